/*
 * Sends one extra GET at app start on its own thread. The request carries the page type in the URL
 * and a user agent built from session fields. It sends a stored NNB cookie when one exists, and
 * otherwise saves the NNB cookie the server returns. makeNNBCookie() shares that stored value with
 * EventCollector's worker, and the configured phase picks the host.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;

import java.util.List;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.PrivateConst;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.HeaderList;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * nStat-LCS連動用クラス。
 */
final class LCSSender {
    private static final LogObject log = PrivateConst.COMMONS_CORE_LOG_OBJECT;

    private static final String NNB_PHASE_REAL_DOMAIN = "log.stats.example";
    private static final String NNB_PHASE_ALPHA_DOMAIN = "alpha-log.stats.example";

    private LCSSender() {
    }

    /**
     * LCS送信用Threadを開始。
     */
    static void sendLCS(final Context appContext, final Session session, final Event event) {
        // Runs on a new thread so that appStart() returns without waiting for the network. A
        // failure is only logged and is not retried.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                NStatLogObject nStatLog = new NStatLogObject();
                nStatLog.lcsRegistered(session);

                final String domain = getDomain();
                final String url = makeUrl(domain, event.pageType);
                final String ua = makeUserAgent(session);
                final Cookie nnbCookie = makeNNBCookie(appContext, domain);
                if (AppConfig.isDebug()) {
                    log.verbose('[' + LCSSender.class.getSimpleName() + "] sendLCS() : " + "\n url = "
                        + url + "\n User-Agent = " + ua + "\n NNB = " + ((nnbCookie == null) ? "" : nnbCookie.getValue()));
                }

                final HeaderList headers = new HeaderList("User-Agent", ua);
                SimpleHttpClient client = new SimpleHttpClient(session, false, false);

                try {
                    if (nnbCookie != null) {
                        client.getCookieStore().addCookie(nnbCookie);
                    }

                    // 初めて獲得した場合は保存する。
                    client.getAndConsume(url, headers, (NameValuePair) null);
                    // Saves only when no cookie was sent, so an already stored value is not
                    // replaced by this response.
                    if (nnbCookie == null) {
                        saveNNB(appContext, client.getCookieStore(), nStatLog);
                    }

                    nStatLog.lcsSended(session);
                } catch (Exception e) {
                    if (AppConfig.isDebug()) {
                        log.info('[' + LCSSender.class.getSimpleName() + "] sendLCS() : failed to send LCS event : " + e);
                    } else {
                        log.warn('[' + LCSSender.class.getSimpleName() + "] sendLCS() : failed to send LCS event.", e);
                    }
                } finally {
                    // Runs whether the request succeeded or threw, so the client is always closed.
                    client.close();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns null when nothing is stored or appContext is null. Otherwise the cookie is scoped to
     * the given domain with path "/".
     */
    static Cookie makeNNBCookie(final Context appContext, final String domain) {
        final String NNB = ValueStore.getNNB(appContext);
        if (StringUtils.isNotEmpty(NNB)) {
            final BasicClientCookie cookie = new BasicClientCookie("NNB", NNB);
            cookie.setDomain(domain);
            cookie.setPath("/");
            return cookie;
        }
        return null;
    }

    private static String getDomain() {
        String domain;
        if (AppConfig.getNstatPhase() == Phase.RELEASE) {
            domain = NNB_PHASE_REAL_DOMAIN;
        } else {
            domain = NNB_PHASE_ALPHA_DOMAIN;
        }
        return domain;
    }

    private static String makeUrl(final String host, final String pageType) {
        StringBuilder sb = new StringBuilder(64)
            .append("http://").append(host).append("/m?")
            .append("u=client%3A%2F%2F").append(pageType)
            .append("&EOU");
        return sb.toString();
    }

    private static String makeUserAgent(Session session) {
        StringBuilder sb = new StringBuilder(64);
        // Produces "nApps (" followed by the OS name and version, the device model, the app ID and
        // the app version, separated by "; " and closed with ")".
        sb.append("nApps (")
            .append(session.osName).append(' ').append(session.osVer).append("; ")
            .append(session.deviceName).append("; ")
            .append(session.appId).append("; ").append(session.appVer).append(')')
            ;
        return sb.toString();
    }

    private static void saveNNB(Context appContext, CookieStore cookieStore, NStatLogObject nStatLog) {
        if (appContext == null) {
            return;
        }

        // The cookie name is compared case-insensitively and only the first match is used. An
        // empty value ends the search without saving.
        List<Cookie> cookies = cookieStore.getCookies();
        for (Cookie cookie : cookies) {
            if ("NNB".equalsIgnoreCase(cookie.getName())) {
                String NNB = cookie.getValue();
                if (AppConfig.isDebug()) {
                    log.verbose("[" + LCSSender.class.getSimpleName()
                                + "] saveNNB() : NNB = " + NNB);
                }
                if (StringUtils.isNotEmpty(NNB)) {
                    ValueStore.setNNB(appContext, cookie.getValue());
                }
                break;
            }
        }
    }
}
