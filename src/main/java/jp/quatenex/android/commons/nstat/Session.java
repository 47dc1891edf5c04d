/*
 * Captures device, OS, locale, user and app details once, when the object is built, for sending
 * with events. Subclasses supply the app ID and the nstat version. The user ID, session ID and app
 * version have overridable defaults. Every field is final, so a changed locale or app version
 * shows only in a newly built Session.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import jp.quatenex.android.commons.PrivateConst;
import jp.quatenex.android.commons.annotation.Immutable;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.util.Base64Utils;

/**
 * nStat 送信用セッション情報。
 */
@Immutable
public abstract class Session {
    protected static final LogObject log = PrivateConst.COMMONS_CORE_LOG_OBJECT;

    public final String osName;
    public final String deviceName;
    public final String osVer;
    /** OSビルドのID。 */
    public final String buildId;
    public final Locale locale;
    public final String userId;
    public final String sessionId;

    /** アプリID。 */
    public final String appId;
    /** アプリ自身のバージョン。 */
    public final String appVer;
    public final int nstatVer;

    /**
     * The overridable methods run inside this constructor, before any subclass field is set.
     * SessionFactoryImpl's inner class reads the fields of its enclosing factory instead.
     */
    protected Session(Context context) {
        this.osName = "Android";
        this.deviceName = Build.MODEL;
        this.osVer = Build.VERSION.RELEASE;
        this.buildId = Build.ID;
        // context must be non-null, because getResources() is called on it directly.
        this.locale = context.getResources().getConfiguration().locale;
        this.userId = userId(context);
        this.sessionId = sessionId(context);

        this.appId = appId(context);
        this.appVer = appVersion(context);
        this.nstatVer = nstatVersion(context);
    }

    @Override
    public String toString() {
    	return new StringBuilder(256)
    	    .append(Session.class.getSimpleName()).append('{')
            .append("deviceName").append('=').append(deviceName).append(',')
            .append("osName").append('=').append(osName).append(',')
            .append("osVer").append('=').append(osVer).append(',')
            .append("buildId").append('=').append(buildId).append(',')
            .append("locale").append('=').append(locale).append(',')
            .append("userId").append('=').append(userId).append(',')
            .append("sessionId").append('=').append(sessionId).append(',')
            .append("appId").append('=').append(appId).append(',')
            .append("appVer").append('=').append(appVer).append(',')
            .append("nstatVer").append('=').append(nstatVer)
            .append('}')
            .toString();
    }

    protected String appVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            log.warn(e);
            return "1.0";
        }
    }

    protected abstract String appId(Context context);

    protected String userId(Context context) {
        // The stored ID persists across sessions and app restarts, unlike sessionId.
        return ValueStore.getId(context);
    }

    protected abstract int nstatVersion(Context context);

    protected String sessionId(Context context) {
        // 現在時刻をBase64化したものをセッションIDとする
        return Base64Utils.encode(String.valueOf(System.currentTimeMillis()));
    }

}
