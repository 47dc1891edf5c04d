/*
 * Builds ad provider objects by reflection from a map of provider key to class name, keeps them
 * keyed by that provider key, and creates ad units through them. warmUp must run before create,
 * because create only finds providers that warmUp stored and throws InvalidUnitTypeException
 * otherwise. checkModule tests whether a class can be loaded, so both getProviderCount and warmUp
 * skip modules that are not on the classpath.
 */
package com.linecorp.games.marketing.ad.sdk.internal.factory;

import android.content.Context;
import android.util.Log;

import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.delegate.AdProviderDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.exception.InvalidUnitTypeException;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdProvider;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MarketingAdProviderFactory {
    private static final String TAG = "LGMAD_PROVIDER_FACTORY";

    /**
     * Filled only by warmUp and read by create. A later warmUp with the same key replaces the
     * earlier instance.
     */
    private final Map<String, MarketingAdProvider> providers = new ConcurrentHashMap<>();

    public MarketingAdProviderFactory() {

    }

    /**
     * Counts the options entries whose class can be loaded. An empty provider map gives 0.
     */
    public int getProviderCount(Context context, AdRequestOptions options) {
        int count = 0;
        Map<String, String> moduleList = options.getProviders();
        for (Map.Entry<String, String> elem : moduleList.entrySet()) {
            if (checkModule(elem.getKey(), elem.getValue())) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Runs two passes: the first builds and configures every loadable provider, and the second
     * warms them up. So every provider is configured before any of them is warmed up.
     */
    public void warmUp(Context context, AdRequestOptions options, AdProviderDelegate delegate) {
        for(Map.Entry<String, String> elem : options.getProviders().entrySet()) {
            if (!checkModule(elem.getKey(), elem.getValue())) {
                continue;
            }

            try {
                Class<?> clazz = Class.forName(elem.getValue());
                // Requires a public no-argument constructor. Without one, NoSuchMethodException is
                // logged and that provider is skipped.
                Constructor<?> cons = clazz.getConstructor();
                MarketingAdProvider result = (MarketingAdProvider)cons.newInstance();
                result.setConfiguration(context, options, delegate);
                providers.put(elem.getKey(), result);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "ClassNotFoundException", e);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException e) {
                Log.e(TAG, "ClassCreateException ", e);
            } catch(InstantiationException e) {
                Log.e(TAG, " NoSuchMethodException",e);
            } catch(InvocationTargetException e) {
                // Wraps an exception thrown by the provider's constructor. It is logged, and no
                // provider is stored for that key.
                Log.e(TAG, "InvocationTargetException", e);
            }
        }

        // Iterates the options map again, not the stored map, so a provider kept from an earlier
        // warmUp but absent from these options is not warmed.
        for(Map.Entry<String, String> elem : options.getProviders().entrySet()) {
            MarketingAdProvider provider = providers.get(elem.getKey());
            if (provider == null) {
                continue;
            }

            provider.warmUp(context, options, delegate);
        }
    }

    public MarketingAdUnit create(Context context, String inventoryId, AdUnitMeta meta,
                                      AdRequestOptions options, AdInternalDelegate delegate)
            throws InvalidUnitTypeException {
        // Matches the unit's provider type against the keys that warmUp used from
        // options.getProviders().
        MarketingAdProvider result = providers.get(meta.getProviderType());
        if (result == null) {
            throw new InvalidUnitTypeException(
                    String.format("inventory Id : [%s] - unit type : [%s]", meta.getInventoryId(), meta.getUnitType()));
        }
        return result.createWithData(context, inventoryId, meta, options, delegate);
    }

    private boolean checkModule(String provider, String moduleClassString) {
        try {
            // Class.forName also initializes the class, so a module's static initializers run
            // during this check.
            Class.forName(moduleClassString);
            return true;
        } catch (ClassNotFoundException e) {
            Log.i(TAG,  String.format("[%s] module not exist",  provider));
            return false;
        }
    }
}
