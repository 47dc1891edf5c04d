/*
 * Builds the AdMob network-extras Bundle from the request options' provider client configs,
 * copying the string pairs found under PROVIDER_ADMOB then EXTRAS; null options or any missing
 * level give an empty Bundle.
 */
package com.linecorp.games.marketing.ad.provider.admob.util;

import android.os.Bundle;

import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingAdUnitAdmobUtil {
    public static Bundle getExtra(AdRequestOptions options) {
        Bundle bundle = new Bundle();
        if (options != null && options.getProviderClientConfigs() != null) {
            JSONObject providerClientConfigs = options.getProviderClientConfigs();
            if (providerClientConfigs == null) return bundle;
            JSONObject configs = null;
            try {
                // A missing or non-object PROVIDER_ADMOB entry prints a stack trace and returns
                // the empty bundle.
                configs = providerClientConfigs.getJSONObject("PROVIDER_ADMOB");
            } catch (JSONException e) {
                e.printStackTrace();
                return bundle;
            }
            try {
                Bundle extraBundle = new Bundle();
                // For {"PROVIDER_ADMOB":{"EXTRAS":{"a":"1","b":2}}} the result holds a="1" and
                // b="2", since getString coerces non-string values.
                JSONObject extras = configs.getJSONObject("EXTRAS");

                Iterator<String> key = extras.keys();

                while( key.hasNext() ) {
                    String k=key.next();
                    extraBundle.putString(k, extras.getString(k));
                }

                // A JSONException midway drops any keys already copied and leaves the empty bundle
                // as the result.
                return extraBundle;
            } catch (JSONException ignore) {
                // missing or malformed extras fall back to the empty bundle
            }

        }
        return bundle;
    }
}
