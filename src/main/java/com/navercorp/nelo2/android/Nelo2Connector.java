package com.navercorp.nelo2.android;

import com.navercorp.nelo2.android.exception.Nelo2Exception;

public interface Nelo2Connector {
    /**
     * Sends one event; throws when the collector did not take it.
     */
    void sendMessage(NeloEvent neloEvent, boolean isRetry) throws Nelo2Exception;

    boolean isOpen();

    void dispose();
}
