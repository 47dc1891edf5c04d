package jp.quatenex.common.android.notice;

import java.io.InputStream;

/**
 * Loads the module's resources (property file, strings) in place of the class loader.
 */
public interface LineNoticeResourceLoader {
	InputStream getResourceAsStream(String resource);
}
