/*
 * Read-only view of an engine history item through the hybrid WebHistoryItem type. The URL,
 * original URL, title and favicon are fetched from the wrapped engine item on every call, so
 * nothing is cached here.
 */
package labs.naver.higgs.hybrid;

import android.graphics.Bitmap;

class HiggsWebHistoryItem extends WebHistoryItem {
    private final labs.naver.higgs.WebHistoryItem mHiggsWebHistoryItem;

    HiggsWebHistoryItem(labs.naver.higgs.WebHistoryItem higgsWebHistoryItem) {
        mHiggsWebHistoryItem = higgsWebHistoryItem;
    }

    @Override
    public String getUrl() {
        return mHiggsWebHistoryItem.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mHiggsWebHistoryItem.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mHiggsWebHistoryItem.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mHiggsWebHistoryItem.getFavicon();
    }
}
