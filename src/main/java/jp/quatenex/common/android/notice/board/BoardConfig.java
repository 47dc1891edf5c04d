/*
 * Holds process-wide static settings for the notice board: which Activity class shows the board,
 * the new-count cache interval, a requested screen orientation, and the list of accepted user
 * hosts. Getters and setters read and write these shared fields directly.
 */
package jp.quatenex.common.android.notice.board;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardConfig {

	/**
	 * The default is 60. Callers change it through the setter; the unit is not defined in this
	 * class.
	 */
	private static volatile long newCountCacheInterval = 60; // 32 bit로 long read/write 명령을 atomic하게 수행
	/**
	 * -1 is the value used until setOrientation is called.
	 */
	private static volatile int orientation = -1;
	private static Class<?> boardClass = NoticeBoardActivity.class;

	/**
	 * 유효한 사용자 호스트 목록입니다.
	 * addValidUserHost()로 호스트를 추가할 수 있습니다.
	 */
	private static volatile List<String> validUserHosts = new ArrayList<String>(Arrays.asList(
			"cs-main.example",
			"cs-alpha.example",
			"cs-beta.example",
			"contact-beta.example",
			"contact-main.example"));

	public static void setBoardActivity(Class<?> boardActivityClass) {
		BoardConfig.boardClass = boardActivityClass;
	}
	
	public static Class<?> getBoardActivity() {
		return boardClass;
	}
	
	public static long getNewCountCacheInterval() {
		return newCountCacheInterval;
	}

	public static void setNewCountCacheInterval(long newCountCacheInterval) {
		BoardConfig.newCountCacheInterval = newCountCacheInterval;
	}
	
	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int orientation) {
		BoardConfig.orientation = orientation;
	}

	/**
	 * Returns the live list, not a copy, so any change the caller makes to it changes the shared
	 * configuration.
	 */
	public static List<String> getValidUserHosts() {
		return validUserHosts;
	}

	/**
	 * Appends to the same list that getValidUserHosts returns. Duplicate hosts are not rejected.
	 */
	public static void addValidUserHost(String host) {
		getValidUserHosts().add(host);
	}

}
