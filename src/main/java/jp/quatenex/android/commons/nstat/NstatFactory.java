/*
 * Holds the app-wide event and session factories set by init(), and offers static helpers that
 * register start and click events through EventCollector. init() validates its input, stores the
 * application context, passes it to EventCollector, then builds an EventFactory and a
 * SessionFactoryImpl. Until init() has run, the getters return null. appStart() and click() then
 * reach EventCollector with null arguments, which it logs and ignores.
 */
package jp.quatenex.android.commons.nstat;

import android.app.Application;
import android.content.Context;

import jp.quatenex.android.commons.annotation.ThreadSafe;
import jp.quatenex.android.commons.lang.StringUtils;

@ThreadSafe
public final class NstatFactory {
    private static volatile EventFactory eventFactory;
    private static volatile Context appContext;
    private static volatile SessionFactory sessionFactory;

    private NstatFactory() {
    }

    /**
     * アプリ起動イベントを登録する。<br />
     * {@link #init(Context, String, int)}後のみ有効。
     */
    public static void appStart() {
        EventCollector.appStart(appContext, getSession(), getEventFactory());
    }

    /**
     * {@link #click(String, String, String)}にdocIdのみnullを渡すバージョン。
     */
    public static void click(String areaCode, String itemCode) {
        click(areaCode, itemCode, null);
    }

    /**
     * クリックイベントを登録する。<br />
     * {@link #init(Context, String, int)}後のみ有効。
     */
    public static void click(String areaCode, String itemCode, String docId) {
        EventCollector.click(getSession(), newEvent(areaCode, itemCode, docId));
    }

    /**
     * {@link #init(Context, String, String, int)}にpageTypeをappIdとしても渡すバージョン。
     */
    public static void init(final Context context, final String pageType, final int nstatVer)
        throws IllegalArgumentException {
        // The page type is also used as the app ID.
        init(context, pageType, pageType, nstatVer);
    }

    /**
     * アプリ共通のEventFactoryとSessionFactoryを設定する。
     * 
     * @throws IllegalArgumentException contextがnull、またはpageTypeかappIdが空の場合
     */
    public static void init(final Context context, final String pageType, final String appId, final int nstatVer)
        throws IllegalArgumentException {
        // A null context or an empty page type or app ID throws with all four values in the
        // message, and no field is changed.
        if (context == null
            || StringUtils.isEmpty(pageType)
            || StringUtils.isEmpty(appId)) {
            StringBuilder errorMessage = new StringBuilder(64)
                .append("context=").append(context)
                .append(", pageType=").append(pageType).append(", appId=").append(appId)
                .append(", nStatVer=").append(nstatVer)
                ;
            throw new IllegalArgumentException(errorMessage.toString());
        }

        // Readers take no lock; each volatile field is read on its own.
        synchronized (NstatFactory.class) {
            appContext = (context instanceof Application) 
                    ? context
                    : context.getApplicationContext();
            EventCollector.setContext(appContext);
            eventFactory = new EventFactory(pageType);
            // A new SessionFactoryImpl starts without a session, so the next getSession() builds a
            // fresh one.
            sessionFactory = new SessionFactoryImpl(appContext, appId, nstatVer);
        }
    }

    public static EventFactory getEventFactory() {
        return eventFactory;
    }

    /**
     * {@link #newEvent(String, String, String)}にdocIdのみnullを渡すバージョン。
     */
    public static Event newEvent(String areaCode, String itemCode) {
        return newEvent(areaCode, itemCode, null);
    }

    public static Event newEvent(String areaCode, String itemCode, String docId) {
        // Returns null before init(), instead of throwing.
        return (eventFactory != null) ? eventFactory
            .newEvent(areaCode, itemCode, docId) : null;
    }

    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public static Session getSession() {
        return (sessionFactory != null) ? sessionFactory.getSession() : null;
    }
}
