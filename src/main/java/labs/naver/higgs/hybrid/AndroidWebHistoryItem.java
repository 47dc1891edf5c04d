/*
 * Presents one platform history entry as the package's WebHistoryItem, reading URL, original URL,
 * title and favicon from the wrapped entry on each call rather than caching them; instances are
 * created by AndroidWebBackForwardList.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;

class AndroidWebHistoryItem extends WebHistoryItem {

    private final android.webkit.WebHistoryItem mAndroidWebHistoryItem;

    AndroidWebHistoryItem(android.webkit.WebHistoryItem webHistoryItem) {
        mAndroidWebHistoryItem = webHistoryItem;
    }

    @Override
    public String getUrl() {
        return mAndroidWebHistoryItem.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mAndroidWebHistoryItem.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mAndroidWebHistoryItem.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mAndroidWebHistoryItem.getFavicon();
    }
}
