/*
 * Implements every AdDelegate callback by writing one info-level line to the Android log. Each
 * line is tagged with the inventory id given at construction, not the id passed in each call. It
 * keeps no state beyond that id and gives nothing back to the SDK.
 */
package com.linecorp.games.marketing.ad.sdk.internal.dummy;

import android.util.Log;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdDelegate;
import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;

import java.util.List;

/**
 * Stands for the app when it gave no delegate: every event is only logged.
 */
public class AdDummyDelegate implements AdDelegate {

    private static final String TAG = "LGMA_DummyDelegate";

    /**
     * This id labels every log line, even when a callback passes a different one.
     */
    private final String inventoryId;

    public AdDummyDelegate(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    /**
     * Each line reads "[inventoryId] event", for example "[inv1] onClicked".
     */
    private void log(String event) {
        Log.i(TAG, String.format("[%s] %s", inventoryId, event));
    }

    @Override
    public void onLoaded(String inventoryId, AdUnitMeta meta) {
        log("onLoaded");
    }

    @Override
    public void onError(String inventoryId, MarketingAdErrors.MarketingAdError error) {
        // Error lines add the code and the message, for example "[inv1] onError -2006 not found".
        log(String.format("onError %d %s", error.getCODE(), error.getMESSAGE()));
    }

    @Override
    public void onWillShow(String inventoryId) {
        log("onWillShow");
    }

    @Override
    public void onDidShow(String inventoryId) {
        log("onDidShow");
    }

    @Override
    public void onWillClose(String inventoryId) {
        log("onWillClose");
    }

    @Override
    public void onDidClose(String inventoryId, AdUserStatus status) {
        // The status is not logged, only that the close happened.
        log("onDidClose");
    }

    @Override
    public void onAcquired(String inventoryId, List<AcquiredItem> acquiredItems) {
        // Logs only the number of acquired items, not the items themselves.
        log("onAcquired " + acquiredItems.size());
    }

    @Override
    public void onClicked(String inventoryId) {
        log("onClicked");
    }
}
