/*
 * Queues analytics events in memory and sends each one as an HTTP GET, mostly from a background
 * thread. put() records every non-null event in a ten-entry history and, when sending is enabled,
 * also adds it with its session to a concurrent queue. The Worker thread wakes at a fixed interval
 * and drains that queue, and sendEvents() runs the same drain at once on the caller's thread. One
 * instance is created lazily under a static lock. Each getInstance() call refreshes a timestamp,
 * and the worker loop ends and drops the singleton once thirty minutes pass with no such call.
 * appStart() also hands its launch event to LCSSender.
 */
package jp.quatenex.android.commons.nstat;

import android.app.Application;
import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.PrivateConst;
import jp.quatenex.android.commons.annotation.ThreadSafe;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.HeaderList;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * nStat イベント収集及び送信用クラス。
 */
@ThreadSafe
public final class EventCollector {

    private static final NStatLogObject nStatLog = new NStatLogObject();

    /**
     * Guards both singleton and timestamp, so that activity checks and lazy creation never
     * interleave.
     */
    private static final Object lock = new Object();

    private static EventCollector singleton;

    /**
     * A worker is started only if sending is enabled when the instance is built. Otherwise worker
     * stays null, sendEvents() does nothing and events only reach the history.
     */
    private EventCollector() {
        if (AppConfig.isNstatSendable()) {
            worker = new Worker();
            worker.start();
        } else {
            worker = null;
        }
    }

    /**
     * DBの読み書きを伴うので、UIスレッドで呼び出さない事。
     */
    public static void appStart(Context context, Session session, EventFactory eventFactory) {
        // Returns before anything is queued, so no initialize, update or launch event is
        // registered for this call.
        if (context == null || session == null || eventFactory == null) {
            log.warn("EventCollector.appStart() : context or session or eventFactory are null.");
            return;
        }

        if (AppConfig.isDebug()) {
            nStatLog.verbose("EventCollector.appStart() : nstatSendable = " + AppConfig.isNstatSendable()
                             + ", nstatPhase = " + AppConfig.getNstatPhase());
        }

        EventCollector instance = EventCollector.getInstance();

        // Stores the application context instead of an Activity, because the long-lived singleton
        // keeps it. The worker later reads it to build the NNB cookie.
        instance.appContext = (context instanceof Application) ? context : context.getApplicationContext();

        // The stored status adds at most one event ahead of launch: INITIALIZED adds
        // "bas"/"initialize", UPDATED adds "bas"/"update", and any other status adds none. Launch
        // is always queued after it.
        NstatDB.AppStatus appStatus = NstatDB.getAppStatus(instance.appContext, session);
        switch (appStatus) {
        case INITIALIZED:
            instance.put(session, eventFactory.newEvent("bas", "initialize"));
            break;
        case UPDATED:
            instance.put(session, eventFactory.newEvent("bas", "update"));
            break;
        default:
            break;
        }
        Event event = eventFactory.newEvent("bas", "launch");
        instance.put(session, event);

        // The same launch event is passed so that the separate request uses its page type. That
        // request runs on its own thread and is not awaited.
        LCSSender.sendLCS(context, session, event);
    }

    public static void click(Session session, Event event) {
        EventCollector instance = EventCollector.getInstance();
        instance.put(session, event);
    }

    /**
     * @return 履歴のコピー
     */
    public static Queue<Event> getHistory() {
        EventCollector instance = EventCollector.getInstance();
        synchronized (instance.historyLock) {
            // The copy is made under historyLock so that callers can iterate it while record()
            // keeps changing the original.
            return (Queue<Event>) instance.history.clone();
        }
    }

    /**
     * @deprecated use {@link #appStart(Context, Session, EventFactory)}
     */
    @Deprecated
    public static void initialize(Session session, InitializeEvent initializeEvent) {
        EventCollector.getInstance().put(session, initializeEvent);
    }

    /**
     * @deprecated use {@link #appStart(Context, Session, EventFactory)}
     */
    @Deprecated
    public static void launch(Session session, LaunchEvent launchEvent) {
        EventCollector.getInstance().put(session, launchEvent);
    }

    /**
     * 即時にイベント送信を開始する。
     */
    public static void sendEvents() {
        // send() takes workerLock, so this call cannot overlap a pass the worker thread is
        // running.
        Worker w = EventCollector.getInstance().worker;
        if (w != null) {
            w.send();
        }
    }

    public static void setContext(Context appContext) {
        EventCollector instance = EventCollector.getInstance();
        instance.appContext = (appContext instanceof Application) ? appContext : appContext.getApplicationContext();
    }

    /**
     * Every public entry point comes through here, so any call counts as activity that keeps the
     * worker loop alive.
     */
    private static EventCollector getInstance() {
        synchronized (lock) {
            // 最後に取得された時刻を記録し、TIMEOUT経過後に消滅させる
            timestamp = System.currentTimeMillis();

            if (singleton == null) {
                singleton = new EventCollector();
            }
            return singleton;
        }
    }

    private static boolean checkActive() {
        synchronized (lock) {
            // Active means sending is enabled and the last getInstance() call was less than
            // TIMEOUT ago: a call 29 minutes ago keeps the loop going, one 30 minutes ago ends it.
            // After the singleton is cleared, the next call builds a new collector whose queue and
            // history start empty.
            boolean isActive = (AppConfig.isNstatSendable() && (System.currentTimeMillis() - timestamp < TIMEOUT));
            if (!isActive) {
                // 非アクティブならSingletonも消滅させる
                singleton = null;
            }
            return isActive;
        }
    }

    private void put(Session session, Event event) {
        if (session == null || event == null) {
            log.warn("EventCollector.put() : session or event are null.");
            return;
        }
        // When sending is disabled, the event is still recorded in history but never queued.
        if (AppConfig.isNstatSendable()) {
            itemQueue.add(new Item(session, event));
        }
        record(event);

        if (AppConfig.isDebug()) {
            log.verbose("# EventCollector.put()\n " + session + "\n " + event);
            nStatLog.nstatRegistered(event);
        }
    }

    // 直近HISTORY_SIZE件のイベントを保持する。
    private void record(Event event) {
        synchronized (historyLock) {
            history.add(event);
            // Caps the history at HISTORY_SIZE: the eleventh add removes the oldest entry, leaving
            // ten.
            if (HISTORY_SIZE < history.size()) {
                history.poll();
            }
        }
    }

    private class Worker extends Thread {
        private final String host;
        private final String url;
        private final int sleepInterval;
        private List<Header> headers;
        private final Object workerLock = new Object();

        private Worker() {
            // The release phase polls every 10 seconds against its own host. Every other phase
            // polls every second against another host.
            if (AppConfig.getNstatPhase() == Phase.RELEASE) {
                host = "count.stats.example";
                sleepInterval = 10000;
            }
            else {
                host = "alpha-count.stats.example";
                sleepInterval = 1000;
            }
            url = "http://" + host + "/cc";
            if (AppConfig.isDebug()) {
                nStatLog.verbose("EventCollector.Worker : url = " + url);
            }
        }

        @Override
        public void run() {
            // The loop sleeps, then sends, and ends the first time checkActive() finds the
            // collector idle. An interrupted sleep is ignored and just leads to an earlier pass.
            while (checkActive()) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (Exception e) {
                }
                send();
            }
        }

        private void send() {
            synchronized (workerLock) {
                if (itemQueue.isEmpty()) {
                    return;
                }

                // タイムアウトしたらHttpClientを作り直す方式を取る。
                SimpleHttpClient client = null;

                // cookieは一度作成したら使い回す。
                Cookie nnbCookie = null;

                // Each pass walks the queue in order. A send or a drop removes the item, while a
                // failure that keeps it moves on to the next one, so the loop stops at the queue's
                // end.
                for (Iterator<Item> it = itemQueue.iterator(); it.hasNext();) {
                    Item item = it.next();
                    // The client is built on first use within a pass and reused for each later
                    // item until a socket timeout discards it.
                    if (client == null) {
                        client = new SimpleHttpClient("", false, false);
                    }

                    // When no NNB value is stored, this stays null and is tried again for the next
                    // item, so a value saved by LCSSender during the pass is picked up.
                    if (nnbCookie == null) {
                        nnbCookie = LCSSender.makeNNBCookie(appContext, host);
                    }

                    try {
                        if (AppConfig.isDebug()) {
                            log.verbose("# Worker.send() :\n " + item);
                        }
                        if (nnbCookie != null) {
                            client.getCookieStore().addCookie(nnbCookie);
                        }
                        client.getAndConsume(url, headers(item), params(item));
                        // The item is removed only after the request returns without throwing. The
                        // iterator of ConcurrentLinkedQueue is weakly consistent, so items put()
                        // during the pass may or may not be reached.
                        it.remove();
                        if (AppConfig.isDebug()) {
                            nStatLog.nstatSended(item.event);
                            log.verbose("# Worker.send() sended :\n " + item);
                        }
                    }
                    catch (Exception e) {
                        if (AppConfig.isDebug()) {
                            log.info("failed to send nStat event : " + e);
                        } else {
                            log.warn("failed to send nStat event.", e);
                        }

                        // Only a socket timeout closes the client; the next item then builds a
                        // fresh one. After any other error the same client keeps being used.
                        if (e instanceof SocketTimeoutException) {
                            client.close();
                            client = null;
                        }
                        // errorCount builds up across passes. With NOT_LOST_MAX at 3, the first
                        // and second failures keep the item and the third drops it unsent.
                        if (NOT_LOST_MAX <= ++item.errorCount) {
                            it.remove();
                        }
                    }
                }

                if (client != null) {
                    client.close();
                }
            }
        }

        private List<Header> headers(Item item) {
            // Headers are built from the first item ever sent and cached. Every later item reuses
            // them, even if its session differs.
            if (headers != null) {
                return headers;
            }

            Session session = item.session;

            HeaderList hl = new HeaderList(3);
            String refererScheme = "client";
            hl.add("Referer", refererScheme + "://" + session.appId);
            hl.add("User-Agent", session.appId + "/" + session.appVer);

            hl.add("Host", host);

            headers = hl;
            return hl;
        }

        private NameValuePairList params(Item item) {
            Event event = item.event;

            NameValuePairList nvpl = new NameValuePairList(5);
            nvpl.add("nsc", event.pageType);
            // Area and item are joined with a dot, so area "bas" and item "launch" give
            // "bas.launch". The "i" pair is added only when docId is non-empty.
            nvpl.add("a", event.areaCode + "." + event.itemCode);
            nvpl.add("m", "0");
            nvpl.add("u", "about:blank");
            if (StringUtils.isNotEmpty(event.docId)) {
                nvpl.add("i", event.docId);
            }
            return nvpl;
        }
    }

    /**
     * Pairs a queued event with the session it was put with. errorCount is changed only inside
     * send(), under workerLock.
     */
    private static class Item {
        private final Session session;
        private final Event event;
        private int errorCount;

        private Item(Session session, Event event) {
            this.session = session;
            this.event = event;
        }

        @Override
        public String toString() {
            return new StringBuilder(300).append(this.getClass().getSimpleName()).append('{')
                .append("session").append('=').append(session).append("\n ,")
                .append("event").append('=').append(event).append("\n ,")
                .append("errorCount").append('=').append(errorCount).append('}')
                .toString();
        }

    }

    /**
     * 履歴の保持件数。
     */
    private static final int HISTORY_SIZE = 10;
    // 送信失敗の許容回数。超えたらイベントを破棄する。
    private static final int NOT_LOST_MAX = 3;
    // 30分以上呼び出されなければ消滅する。
    private static final long TIMEOUT = 1000L * 60 * 30;

    private static final LogObject log = PrivateConst.COMMONS_CORE_LOG_OBJECT;

    // 最後にgetInstance()された時刻
    private static long timestamp;

    /**
     * Written by put() on callers' threads and drained by send(); the concurrent queue lets both
     * run without a shared lock.
     */
    private final ConcurrentLinkedQueue<Item> itemQueue = new ConcurrentLinkedQueue<Item>();

    private final Worker worker;

    /**
     * LinkedList is not thread-safe, so every access goes through historyLock.
     */
    private final LinkedList<Event> history = new LinkedList<Event>();
    private final Object historyLock = new Object();

    /**
     * volatile, so that a context set by appStart() or setContext() on one thread is seen by the
     * worker thread.
     */
    private volatile Context appContext;
}
