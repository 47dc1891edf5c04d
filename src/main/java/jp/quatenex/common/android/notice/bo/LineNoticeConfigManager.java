package jp.quatenex.common.android.notice.bo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

/**
 * Reads the module's property file (LineNoticeConfig.getPropertyFile, else line_notice.properties)
 * into LineNoticeConfig. A missing file leaves the config as it is.
 */
public final class LineNoticeConfigManager {
	public static final String DEFAULT_PROPERTY_FILE = "line_notice.properties";

	private static final LogObject log = new LogObject("LAN-ConfigManager");

	private LineNoticeConfigManager() {
	}

	public static void setConfigByPropertyFile() {
		String file = LineNoticeConfig.getPropertyFile();
		if (StringUtils.isEmpty(file)) {
			file = DEFAULT_PROPERTY_FILE;
		}
		Properties p = new Properties();
		try (InputStream in = LineNoticeConfig.getResourceAsStream(file)) {
			if (in == null) {
				log.debug("no property file " + file);
				return;
			}
			p.load(in);
		} catch (IOException e) {
			log.error("property file " + file, e);
			return;
		}
		log.debug("property file " + file + " version " + p.getProperty(LineNoticeConsts.PROPERTIES_VERSION_NAME));
		if (p.getProperty("appId") != null) {
			LineNoticeConfig.setAppId(p.getProperty("appId").trim());
		}
		if (p.getProperty("phase") != null) {
			LineNoticeConfig.setPhase(LineNoticePhase.valueOf(p.getProperty("phase").trim()));
		}
		if (p.getProperty("domain") != null) {
			LineNoticeConfig.setDomain(LineNoticeDomain.valueOf(p.getProperty("domain").trim()));
		}
		if (p.getProperty("marketCode") != null) {
			LineNoticeConfig.setMarketCode(p.getProperty("marketCode").trim());
		}
		if (p.getProperty("debug") != null) {
			LineNoticeConfig.setDebug(Boolean.parseBoolean(p.getProperty("debug").trim()));
		}
		if (p.getProperty("connectionTimeout") != null) {
			LineNoticeConfig.setConnectionTimeout(Integer.parseInt(p.getProperty("connectionTimeout").trim()));
		}
	}
}
