/*
 * Loads device and GPU-driver exception lists from an XML file and answers membership queries
 * against them. load parses the file once into three collections: canvas-whitelist devices,
 * higgs-blacklist devices, and higgs-blacklist driver name/version pairs. Names are stored
 * lowercased and queries lowercase their argument, so matching ignores case. Empty entries are
 * dropped when added, and empty queries return false. Instances come only from load, because the
 * constructor is private.
 */
package labs.naver.higgs.hybrid;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import labs.naver.higgs.Configurations;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class ExceptionPatterns {
    private final static String LOG_TAG = ExceptionPatterns.class.getSimpleName();

    private final static String TAG_HIGGS_BLACKLIST = "higgs-blacklist";
    private final static String TAG_CANVAS_WHITELIST = "canvas-whitelist";
    private final static String TAG_GPU_DRIVER = "gpu-driver";
    private final static String TAG_NAME = "name";
    private final static String TAG_VERSION = "version";
    private final static String TAG_DEVICE = "device";

    private Set<String> mCanvasWhitelistSet;
    private Set<String> mHiggsBlacklistSet;
    private Map<String, GpuDriverInfo> mHiggsBlacklistMap;

    private ExceptionPatterns() {
        mCanvasWhitelistSet = new HashSet<String>();
        mHiggsBlacklistMap = new HashMap<String, GpuDriverInfo>();
        mHiggsBlacklistSet = new HashSet<String>();
    }

    /**
     * Parse and I/O failures propagate with no partial result, and the stream is closed in finally
     * either way. Top-level elements are found with getElementsByTagName, which matches
     * case-sensitively, while their children are matched with equalsIgnoreCase.
     */
    static ExceptionPatterns load(String path, String filename) throws FileNotFoundException, IOException, ParserConfigurationException, SAXException {

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document where the parser allows it
        try {
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        // Leaves entity references as nodes in the tree instead of replacing them with their text.
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(path + "/" + filename));
            ExceptionPatterns patterns = new ExceptionPatterns();
            Document doc = b.parse(is);

            // canvas whitelist
            NodeList canvasExceptionPatternNodes = doc.getElementsByTagName(TAG_CANVAS_WHITELIST);
            for (int i = 0; i < canvasExceptionPatternNodes.getLength(); i++ ) {
                NodeList subChildNodes = canvasExceptionPatternNodes.item(i).getChildNodes();
                for(int j = 0; j < subChildNodes.getLength(); j++) {
                    Node subNode = subChildNodes.item(j);
                    if (subNode.getNodeName().equalsIgnoreCase(TAG_DEVICE)) {
                        // getTextContent is not trimmed, so spaces or newlines around the name
                        // stay in the stored key and must also appear in a query for it to match.
                        String deviceName = subNode.getTextContent();
                        patterns.addDeviceInCanvasWhitelist(deviceName);
                        if (Configurations.isLogiEnabled()) {
                            Log.i(LOG_TAG, "[load] device model in canvas whitelist=" + deviceName);
                        }
                    }
                }
            }

            // higgs blacklist
            NodeList higgsBlacklistNodes = doc.getElementsByTagName(TAG_HIGGS_BLACKLIST);
            for (int i = 0; i < higgsBlacklistNodes.getLength(); i++) {
                NodeList subChildNodes = higgsBlacklistNodes.item(i).getChildNodes();
                for (int j = 0; j < subChildNodes.getLength(); j++) {
                    Node subNode = subChildNodes.item(j);
                    if (subNode.getNodeName().equalsIgnoreCase(TAG_GPU_DRIVER)) {
                        // name and version are read from child elements in any order. A missing
                        // one stays null, which makes the add below drop the entry, and a repeated
                        // one keeps its last value.
                        GpuDriverInfo info = new GpuDriverInfo();
                        NodeList gpuChildNodes = subNode.getChildNodes();
                        for (int k = 0; k < gpuChildNodes.getLength(); k++) {
                            Node gpuNode = gpuChildNodes.item(k);
                            if (gpuNode.getNodeName().equalsIgnoreCase(TAG_NAME)) {
                                info.name = gpuNode.getTextContent();
                            } else if (gpuNode.getNodeName().equalsIgnoreCase(TAG_VERSION)) {
                                info.version = gpuNode.getTextContent();
                            }
                        }
                        patterns.addGpuDriverInfoInHiggsBlacklist(info);
                        if (Configurations.isLogiEnabled()) {
                            Log.i(LOG_TAG, "[load] gpu driver in higgs blacklist. driver name=" + info.name + ", version=" + info.version);
                        }
                    } else if (subNode.getNodeName().equalsIgnoreCase(TAG_DEVICE)) {
                        String deviceName = subNode.getTextContent();
                        patterns.addDeviceInHiggsBlacklist(deviceName);
                        if (Configurations.isLogiEnabled()) {
                            Log.i(LOG_TAG, "[load] device model in higgs blacklist=" + deviceName);
                        }
                    }
                }
            }
            return patterns;
        } finally {
            if(is != null) {
                is.close();
            }
        }
    }


    private void addDeviceInCanvasWhitelist(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        mCanvasWhitelistSet.add(deviceName.toLowerCase());
    }

    boolean isInCanvasWhitelist(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        return mCanvasWhitelistSet.contains(deviceName.toLowerCase());
    }

    private void addGpuDriverInfoInHiggsBlacklist(GpuDriverInfo info) {
        if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.version)) {
            return;
        }
        // Keyed by the lowercased name, so a later driver with the same name replaces the earlier
        // entry.
        mHiggsBlacklistMap.put(info.name.toLowerCase(), info);
    }

    /**
     * Matches by substring: every stored key contained in the lowercased driverName has its listed
     * version checked. Any listed version above the given one returns true. Example: key "abc"
     * listed at "2.0" with query ("ABC 300", "1.5") gives true, because "abc 300" contains "abc"
     * and 1.5 < 2.0, while query version "2.0" gives false. A version that is not a decimal number
     * makes Float.valueOf throw NumberFormatException.
     */
    boolean isInHiggsBlacklist(String driverName, String version) {
        if (TextUtils.isEmpty(driverName) || TextUtils.isEmpty(version)) {
            return false;
        }
        Set<String> keys = mHiggsBlacklistMap.keySet();
        for (String key : keys) {
            if(driverName.toLowerCase().contains(key)) {
                GpuDriverInfo blacklistInfo = mHiggsBlacklistMap.get(key);
                // Compared as floats, so "1.10" reads as 1.1 and counts as lower than "1.9".
                if (Float.valueOf(version) < Float.valueOf(blacklistInfo.version)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addDeviceInHiggsBlacklist(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        mHiggsBlacklistSet.add(deviceName.toLowerCase());
    }

    boolean isInHiggsBlacklist(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        return mHiggsBlacklistSet.contains(deviceName.toLowerCase());
    }

}
