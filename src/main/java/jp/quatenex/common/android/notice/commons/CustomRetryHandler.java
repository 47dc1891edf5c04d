package jp.quatenex.common.android.notice.commons;

import java.io.IOException;
import java.util.HashSet;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Decides whether a failed request is sent again, by LineNoticeConfig's retry count and exception
 * lists.
 */
public class CustomRetryHandler {

	/**
	 * @param retried the number of retries made so far
	 * @return true while fewer than getRetryCount retries were made and the exception's class is
	 *         not blacklisted (and is whitelisted, when the whitelist is not empty)
	 */
	public boolean retryRequest(IOException exception, int retried) {
		if (retried >= LineNoticeConfig.getRetryCount()) {
			return false;
		}
		if (LineNoticeConfig.getExceptionBlacklist().contains(exception.getClass())) {
			return false;
		}
		HashSet<Class<?>> whitelist = LineNoticeConfig.getExceptionWhitelist();
		return whitelist.isEmpty() || whitelist.contains(exception.getClass());
	}
}
