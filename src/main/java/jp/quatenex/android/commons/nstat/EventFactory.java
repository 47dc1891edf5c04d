/*
 * Builds events that all carry the page type given once to the constructor, so callers supply only
 * the area, the item and an optional document ID.
 */
package jp.quatenex.android.commons.nstat;

import jp.quatenex.android.commons.annotation.ThreadSafe;

/**
 * nStatイベント生成工場。<br />
 * pageTypeを作成時必須パラメータとしている。
 */
@ThreadSafe
public class EventFactory {
    private final String pageType;

    public EventFactory(String pageType) {
        this.pageType = pageType;
    }

    public Event newEvent(String areaCode, String itemCode) {
        return new SimpleEvent(pageType, areaCode, itemCode, null);
    }

    public Event newEvent(String areaCode, String itemCode, String docId) {
        return new SimpleEvent(pageType, areaCode, itemCode, docId);
    }

    /**
     * Each factory call passes the factory's page type to the constructor, which consults this
     * override only when that value is null.
     */
    protected static class SimpleEvent extends Event {
        protected SimpleEvent(String pageType, String areaCode, String itemCode, String docId) {
            super(pageType, areaCode, itemCode, docId);
        }

        @Override
        protected String pageType() {
            return pageType;
        }
    }
}
