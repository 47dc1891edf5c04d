/*
 * Parses an XML manifest into an engine version string and a map from component file name to MD5
 * string. load is the only way to build one, since the constructor is private and only load calls
 * it. Lookups go by file name through getMD5Hash, or over all entries through getComponentSet,
 * which returns the live entry set of the map.
 */
package labs.naver.higgs.hybrid;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class Manifest {
	
	private static final String TAG_ENGINE_VERSION = "engine-version";
	private static final String TAG_COMPONENT = "component";
	private static final String TAG_FILENAME = "filename";
	private static final String TAG_MD5 = "md5";
	
	/**
	 * Keyed by the filename text of each component. A later component with the same filename
	 * replaces the earlier one.
	 */
	private Map<String, String> mMD5HashMap = new HashMap<String, String>();
	private String mEngineVersion;
	
	private Manifest() {
	}

	/**
	 * Parser, I/O and XML errors propagate to the caller, and the stream is closed in every case.
	 */
	static Manifest load(String basePath, String fileName) throws FileNotFoundException, IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		
		InputStream inputStream = null;
		
		try {
			// The path is basePath + "/" + fileName, for example "/data/e" and "manifest.xml" give
			// "/data/e/manifest.xml". A null basePath becomes the text "null".
			inputStream = new BufferedInputStream(new FileInputStream(new StringBuilder(String.valueOf(basePath))
					.append("/").append(fileName).toString()));
			Manifest manifest = new Manifest();
			Document document = builder.parse(inputStream);
			// Requires at least one engine-version element; only the text of the first one is
			// used.
			manifest.setEngineVersion(document.getElementsByTagName(TAG_ENGINE_VERSION).item(0).getTextContent());
			
			NodeList components = document.getElementsByTagName(TAG_COMPONENT);
			for (int componentIndex = 0; componentIndex < components.getLength(); ++componentIndex) {
				Node component = components.item(componentIndex);
				
				// A missing filename or md5 child leaves null here, and null is then stored as the
				// key or the value.
				String fileNameTextContent = null;
				String md5TextContent = null;
				
				NodeList childNodeList = component.getChildNodes();
				for (int childNodeIndex = 0; childNodeIndex < childNodeList.getLength(); ++childNodeIndex) {
					Node childNode = childNodeList.item(childNodeIndex);
					// Only direct children are examined, and names match case-insensitively. If a
					// child name repeats within one component, its last occurrence wins.
					if (childNode.getNodeName().equalsIgnoreCase(TAG_FILENAME)) {
						fileNameTextContent = childNode.getTextContent();
						
					} else if (childNode.getNodeName().equalsIgnoreCase(TAG_MD5)) {
						md5TextContent = childNode.getTextContent();
					}
				}
				
				manifest.setMD5Hash(fileNameTextContent, md5TextContent);
			}

			return manifest;

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
	
	String getEngineVersion() {
		return mEngineVersion;
	}

	private void setEngineVersion(String engineVersion) {
		mEngineVersion = engineVersion;
	}
	
	String getMD5Hash(String fileName) {
		return mMD5HashMap.get(fileName);
	}

	private void setMD5Hash(String fileName, String md5Hash) {
		this.mMD5HashMap.put(fileName, md5Hash);
	}

	Set<Map.Entry<String, String>> getComponentSet() {
		return mMD5HashMap.entrySet();
	}
}
