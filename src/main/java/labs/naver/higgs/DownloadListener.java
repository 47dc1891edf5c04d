package labs.naver.higgs;

/**
 * contentLength is a long, so sizes beyond the int range fit.
 */
public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
