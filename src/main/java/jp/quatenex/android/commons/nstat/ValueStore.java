/*
 * Keeps two strings in one private SharedPreferences file. One is a user ID, created on first use
 * as the MD5 of a random UUID. The other is the NNB cookie value. With a null context, getId()
 * returns a fresh ID that is not saved, and the NNB methods do nothing.
 */
package jp.quatenex.android.commons.nstat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import jp.quatenex.android.commons.annotation.NotThreadSafe;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.util.MD5;

/**
 * 値の保存所
 */
@NotThreadSafe
public final class ValueStore {

    private ValueStore() {
    }

    /**
     * ユーザー識別ID
     */
    public static String getId(Context context) {
        if (context == null) {
            return generateUserId();
        }

        SharedPreferences sp = getSharedPreferences(context);
        String userId = sp.getString("nStat_user_id", null);
        // A missing or empty ID is generated and saved, so later calls return the same value.
        if (StringUtils.isEmpty(userId)) {
            userId = generateUserId();
            saveUserId(sp, userId);
        }
        return userId;
    }

    /**
     * <code>NNB</code>クッキー取得
     */
    static String getNNB(Context appContext) {
        if (appContext == null) {
            return null;
        }
        SharedPreferences sp = getSharedPreferences(appContext);
        return sp.getString("lcs_NNB", null);
    }

    static void setNNB(Context appContext, String NNB) {
        // A null context or an empty value is ignored, so the stored value can never be cleared
        // through this method.
        if (appContext == null || StringUtils.isEmpty(NNB)) {
            return;
        }

        SharedPreferences sp = getSharedPreferences(appContext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lcs_NNB", NNB);
        // commit() writes synchronously before returning, so the caller's thread waits for the
        // write.
        edit.commit();
    }

    private static String generateUserId() {
        String uuid = UUID.randomUUID().toString();
        return MD5.getMD5(uuid);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("_commons_core_prefs",
            Context.MODE_PRIVATE);
    }

    private static void saveUserId(SharedPreferences sharedPreferences, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("nStat_user_id", userId);
        edit.commit();
    }
}
