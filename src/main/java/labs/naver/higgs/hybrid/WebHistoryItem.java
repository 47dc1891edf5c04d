/*
 * Abstract, Cloneable view of one history entry: its URL, original URL, title and favicon.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;

public abstract class WebHistoryItem implements Cloneable {
	public abstract String getUrl();
	public abstract String getOriginalUrl();
	public abstract String getTitle();
	public abstract Bitmap getFavicon();
}
