/*
 * Static facade over NeloLog. init sets NeloLog up once with an HTTPS factory and the caller's
 * project name, version and log source. Each level method (debug, info, warn, error, fatal) then
 * forwards its error code, message and location unchanged to the matching NeloLog call.
 */
package com.veldemex.bridge;

import android.app.Application;

import com.navercorp.nelo2.android.HTTPSFactory;
import com.navercorp.nelo2.android.NeloLog;

/**
 * NELO 로그를 사용하기 위한 브리지입니다.<br>
 * 로그는 NeloLog를 통해 고정된 수집 주소로 전송되며, init의 url과 port 인자는 사용하지 않습니다.
 */
public class NELOBridge {

	private static final String TAG = NELOBridge.class.getSimpleName();
	
	/**
	 * Call this before any level method, since those forward straight to NeloLog with no check of
	 * their own that setup has happened.
	 */
	public static void init(Application app, String url, int port,
							String projectName, String projectVersion, String logSource) {
		
		NeloLog.init(app, "https://nelo-collector.example/_store",
				     new HTTPSFactory(), projectName, projectVersion, logSource);
	}
	
	public static void debug(final String errorCode, final String message, final String location){
		NeloLog.debug(errorCode, message, location);
	}
	
	public static void error(final String errorCode, final String message, final String location){
		NeloLog.error(errorCode, message, location);
	}
	
	public static int getLastError() {
		return 0;
	}
	
	public static void fatal(final String errorCode, final String message, final String location){
		NeloLog.fatal(errorCode, message, location);
	}
	
	public static void info(final String errorCode, final String message, final String location){
		NeloLog.info(errorCode, message, location);
	}
	
	public static void setErrorCode(int errno){
	
	}
	
	public static void warn(final String errorCode, final String message, final String location){
		NeloLog.warn(errorCode, message, location);
	}
}
