package jp.quatenex.common.android.notice.appinfo.dto;

/**
 * The app's market links and latest version.
 */
public class AppInfoData {
	public String marketAppLink;
	public String marketBrowserLink;
	public String marketShortUrl;
	public String version;
	/** The JSON it was read from, kept as the cache. */
	public String json;

	public String getMarketAppLink() {
		return marketAppLink;
	}

	public String getMarketBrowserLink() {
		return marketBrowserLink;
	}

	public String getMarketShortUrl() {
		return marketShortUrl;
	}

	public String getVersion() {
		return version;
	}
}
