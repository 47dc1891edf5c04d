/*
 * Fetches the popup notice list with an HTTP GET carrying app, language, OS, API version and
 * format parameters, then parses the XML reply with a SAX handler into a result code and a list.
 * getNoticeList runs the fetch on a NoticeGetterThread and hands the result to the listener on
 * that worker thread. Only the latest request is tracked in sCurrentThread, and starting a new one
 * drops the listener of the previous one. getNoticeListWithoutThread does the same work on the
 * calling thread.
 */
package jp.quatenex.common.android.popupnotice.control;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Notice 데이터를 가져오기 위한 스레드를 이용하는 클래스 
 *
 */
public final class PopupNoticeGetter {
    
	private static final String PARAM_APP = "app";
	private static final String PARAM_OS = "os";
	private static final String PARAM_API_VER = "api";
	private static final String PARAM_LANGUAGE = "lng";
	private static final String PARAM_FORMAT = "fmt";
	private static final String OS_NAME = "android";
	private static final String API_VER = "2.2";
	
	/**
	 * This default is also restored when setHostUrl gets null or too short a value.
	 */
	private static String sHost = "http://appnotice.example/notice/list";
	private static NoticeGetterThread sCurrentThread = null;
	
	
	/**
	 * OnReceiveNoticeListListener 리스너를 이용하여 Notice 데이터를 가져오기 위해서 쓰는 메소드
	 * 접속하고, 파싱하는 것을 별도의 스레드에서 처리한다.
	 */
	public static void getNoticeList(OnReceiveNoticeListListener listener, String appName, String lng) {
		// cancel only drops the old thread's listener; its HTTP request still runs to the end and
		// its result is discarded.
		if (sCurrentThread != null) {
			sCurrentThread.cancel(); //기존에 요청중이던 것은 취소.
		}
		sCurrentThread = new NoticeGetterThread(listener, appName, lng);
		sCurrentThread.start();
	}
	
	public static PopupNoticeResult getNoticeListWithoutThread(String appName, String lng, ArrayList<PopupNoticeData> outList) {
		//app, os, version, lng, fmt
		SimpleHttpClient httpClient = new SimpleHttpClient(); 

		PopupNoticeResult resultCode = new PopupNoticeResult();
		// Starts as SUCCESS and is lowered by each failure below. A network exception gives
		// FAIL_NETWORK and leaves response null, so parsing is skipped. A parse exception or an
		// error message from the handler gives FAIL_SERVER_ERROR.
		resultCode.code = PopupNoticeResult.ResultCode.SUCCESS;
		
		NameValuePairList params = makeParams(appName, lng);
		HttpResponse response = null;
		try {
			if (AppConfig.isDebug()) {
				Log.v("PopupNotice", "PopupNotice request: " + sHost + " " + params);
			}
			response = httpClient.get(sHost, params);
		} catch (Exception e) {
			e.printStackTrace();
			resultCode.code = PopupNoticeResult.ResultCode.FAIL_NETWORK;
		}
		
		PopupNoticeXmlHandler parseHandler = new PopupNoticeXmlHandler();;
		ArrayList<PopupNoticeData> resultList = null; 
		
		if (response != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
			
				Log.e("","HttpClient : "+ response.toString());
				
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 외부 엔티티를 읽지 않도록 한다. (지원하지 않는 파서에서는 무시)
				try {
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				reader.setContentHandler(parseHandler);
				reader.setErrorHandler(parseHandler);
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				InputSource source = new InputSource(is);
				reader.parse(source);
				
				resultList = parseHandler.getNoticeList();
				resultCode.message = parseHandler.getErrorMessage();
				if (!StringUtils.isEmpty(resultCode.message)) {
					resultCode.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode.code = PopupNoticeResult.ResultCode.FAIL_SERVER_ERROR;
				resultCode.message = "XML parse error.";
			} finally {
				// Runs even when parsing throws, so the response content is consumed on both
				// paths.
				SimpleHttpClient.consumeContent(response);
			}
		}
		httpClient.close();
		
		// outList is replaced whenever the handler produced a list, even if an error message set
		// FAIL_SERVER_ERROR; after a network failure it keeps its earlier content.
		if(outList != null && resultList != null) {
			outList.clear();
			outList.addAll(resultList);
		}

		return resultCode;
	}
	
	/**
	 * True from getNoticeList until that thread finishes or the request is cancelled.
	 */
	public static boolean isRequestRunning() {
		return sCurrentThread != null;
	}
	
	public static void setHostUrl(String hostUrl) {
		//endsWith("/")인 경우 slash를 제거할 것
		if (hostUrl == null || hostUrl.length() <= 3) {
			sHost = "http://appnotice.example/notice/list";
			return;
		}
		
		if (hostUrl.endsWith("/")) {
			sHost = hostUrl.substring(0, hostUrl.length() - 1);
		} else {
			sHost = hostUrl;
		}
	}
	
	public static void cancelGettingNoticeList() {
		if (sCurrentThread != null) {
			sCurrentThread.cancel();
		}
		sCurrentThread = null;
	}
	
	private static NameValuePairList makeParams(String appName, String lng) {
		NameValuePairList params = new NameValuePairList(5);
		
		//app, os, api(version), lng, fmt
		//App
		if (appName != null && appName.length() >= 0) {
			params.add(PARAM_APP, appName);
		}
		
		if (lng != null && lng.length() >= 0) {
			params.add(PARAM_LANGUAGE, lng);
		}

		//OS
		params.add(PARAM_OS, OS_NAME);
		
		//ApiVer
		params.add(PARAM_API_VER, API_VER);
		
		//Response Format
		params.add(PARAM_FORMAT, ResponseFormat.XML.toString());
		
		return params;
	}
	
	/**
	 * 반환 형식
	 *
	 */
	public enum ResponseFormat {
		JSON,
		XML;
	}
	
	
	/**
	 * Notice를 별도의 스레드를 돌려서 받아오기 위한 Thread 클래스
	 *
	 */
	public static class NoticeGetterThread extends Thread {

		private OnReceiveNoticeListListener mListener;
		private String mAppName, mLanguageCode;
		
		public NoticeGetterThread(OnReceiveNoticeListListener listener, String appName, String lng) {
			mListener = listener;
			mAppName = appName;
			mLanguageCode = lng;
		}
		
		@Override
		public void run() {
			super.run();
			
			ArrayList<PopupNoticeData> newList = new ArrayList<PopupNoticeData>();
			PopupNoticeResult resultCode = getNoticeListWithoutThread(mAppName, mLanguageCode, newList);
			
			// Read once into a local, so a cancel() from another thread between the check and the
			// call cannot null it mid-call.
			OnReceiveNoticeListListener listener = mListener;
			if (listener != null) {
				listener.onReceiveNoticeList(resultCode, newList);
			}

			mListener = null;
			// Cleared only if no newer request has replaced this thread.
			if (sCurrentThread == this) {
				sCurrentThread = null;
			}
		}
		
		protected void cancel() {
			mListener = null;
			sCurrentThread = null;
		}
	}
	
	/**
	 * Notice 정보를 받아오기 위한, 리스너 인터페이스
	 *
	 */
	public interface OnReceiveNoticeListListener {
		/**
		 * Called on the NoticeGetterThread, not the UI thread, and not at all for a request
		 * cancelled before its listener is read.
		 */
		public void onReceiveNoticeList(PopupNoticeResult resultCode, ArrayList<PopupNoticeData> result);
	}

}
