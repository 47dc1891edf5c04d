/*
 * Exposes the platform back-forward history through the package's types, wrapping each returned
 * history item in a new AndroidWebHistoryItem on every call.
 */
package labs.naver.higgs.hybrid;

class AndroidWebBackForwardList extends WebBackForwardList {
    private final android.webkit.WebBackForwardList mAndroidWebBackForwardList;

    AndroidWebBackForwardList(android.webkit.WebBackForwardList webBackForwardList) {
        mAndroidWebBackForwardList = webBackForwardList;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        final android.webkit.WebHistoryItem webHistoryItem = mAndroidWebBackForwardList.getCurrentItem();
        // A missing current item stays null instead of being wrapped, so callers must check the
        // result for null.
        return webHistoryItem != null ? new AndroidWebHistoryItem(webHistoryItem) : null;
    }

    @Override
    public int getCurrentIndex() {
        return mAndroidWebBackForwardList.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        final android.webkit.WebHistoryItem webHistoryItem = mAndroidWebBackForwardList.getItemAtIndex(index);
        // Wrapping happens per call, so two lookups of the same index return distinct wrapper
        // objects around the same platform entry.
        return webHistoryItem != null ? new AndroidWebHistoryItem(webHistoryItem) : null;
    }

    @Override
    public int getSize() {
        return mAndroidWebBackForwardList.getSize();
    }
}
