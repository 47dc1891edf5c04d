/*
 * Holds one immutable analytics event: a page type, an area code, an item code, an optional
 * document ID and a creation time in whole seconds. Every constructor chains to the four-argument
 * one. When the page type passed in is null, that constructor asks the subclass's pageType() for
 * it instead.
 */
package jp.quatenex.android.commons.nstat;

import jp.quatenex.android.commons.annotation.Immutable;

/**
 * nStat 送信イベント。
 */
@Immutable
public abstract class Event {
    /** cc__pagetype。 */
    public final String pageType;

    /** cc__area。 */
    public final String areaCode;

    /** cc__itemcode。 */
    public final String itemCode;

    /** ドキュメントID。 */
    public final String docId;

    /** 生成時間(秒). */
    public final long utcTimestamp;

    /**
     * {@link #Event(String, String, String)}にpageTypeのみnullを渡すバージョン。<br />
     * 下位クラスで{@link #pageType()}をオーバライドした場合のみ使用できる。
     */
    protected Event(String areaCode, String itemCode) {
        this(null, areaCode, itemCode, null);
    }

    /**
     * {@link #Event(String, String, String, String)}にdocIdのみnullを渡すバージョン。
     */
    protected Event(String pageType, String areaCode, String itemCode) {
        this(pageType, areaCode, itemCode, null);
    }

    /**
     * pageTypeがnullの場合、<br />
     * 下位クラスが{@link #pageType()}をオーバライドしている事を想定するので、その値を使う。
     */
    protected Event(String pageType, String areaCode, String itemCode, String docId) {
        this.pageType = (pageType != null) ? pageType : pageType();
        this.areaCode = areaCode;
        this.itemCode = itemCode;
        this.docId = docId;
        // The timestamp is taken once, while the event is built, so it records when the event was
        // made and not when it is sent.
        this.utcTimestamp = utcTimestamp();
    }

    /**
     * コンストラクタ内から呼ばれるので、<br />
     * 下位クラスのフィールドはまだ設定されていない事に注意。
     */
    protected abstract String pageType();

    @Override
    public String toString() {
    	return new StringBuilder(100)
    	    .append(Event.class.getSimpleName()).append('{')
            .append("pageType").append('=').append(pageType).append(',')
            .append("areaCode").append('=').append(areaCode).append(',')
            .append("itemCode").append('=').append(itemCode).append(',')
            .append("docId").append('=').append(docId).append(',')
            .append("utcTimestamp").append('=').append(utcTimestamp).append('}')
            .toString();
        
    }

    private long utcTimestamp() {
        // Integer division drops the milliseconds: 12,345 ms becomes 12 seconds.
        return System.currentTimeMillis() / 1000;
    }

}
