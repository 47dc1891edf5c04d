/*
 * Presents an engine-side back/forward list through the hybrid WebBackForwardList type. Index and
 * size come straight from the engine, and each item lookup wraps the engine item in a new
 * HiggsWebHistoryItem.
 */
package labs.naver.higgs.hybrid;

class HiggsWebBackForwardList extends WebBackForwardList {

    private final labs.naver.higgs.WebBackForwardList mHiggsWebBackForwardList;

    HiggsWebBackForwardList(labs.naver.higgs.WebBackForwardList higgsWebBackForwardList) {
        mHiggsWebBackForwardList = higgsWebBackForwardList;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        labs.naver.higgs.WebHistoryItem currentItem = mHiggsWebBackForwardList.getCurrentItem();
        // A null engine item stays null rather than becoming a wrapper around nothing; each call
        // with a non-null item returns a new wrapper object.
        return currentItem != null ? new HiggsWebHistoryItem(currentItem) : null;
    }

    @Override
    public int getCurrentIndex() {
        return mHiggsWebBackForwardList.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        labs.naver.higgs.WebHistoryItem itemAtIndex = mHiggsWebBackForwardList.getItemAtIndex(index);
        return itemAtIndex != null ? new HiggsWebHistoryItem(itemAtIndex) : null;
    }

    @Override
    public int getSize() {
        return mHiggsWebBackForwardList.getSize();
    }
}
