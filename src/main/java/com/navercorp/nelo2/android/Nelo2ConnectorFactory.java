/*
 * Hands out one cached Nelo2Connector built by protocolFactory. getConnector, under the instance
 * lock, returns the cached connector while isOpen reports true. Otherwise it disposes any stale
 * connector and asks protocolFactory for a replacement. dispose releases the connector only when
 * it reports open.
 */
package com.navercorp.nelo2.android;

import com.navercorp.nelo2.android.util.LogUtil;

import java.nio.charset.Charset;

public class Nelo2ConnectorFactory {
    private static final String TAG = "[NELO2]";
    String host;
    ProtocolFactory protocolFactory;
    Charset charset;
    int timeout;
    boolean debug = false;

    String protocol;
    private Nelo2Connector connector = null;

    public Nelo2ConnectorFactory(final String host, final ProtocolFactory protocolFactory, final Charset charset, int timeout, String protocol) {
        this.host = host;
        this.protocolFactory = protocolFactory;
        this.charset = charset;
        this.timeout = timeout;
        this.protocol = protocol;
    }

    synchronized Nelo2Connector getConnector() throws Exception {
        if (this.connector == null || !this.connector.isOpen()) {
            if (this.connector != null) {
                LogUtil.printDebugLog(this.debug, TAG, "[Nelo2ConnectorFactory] getConnector : connector is null or closed > try to dispose");
                connector.dispose();
            }
            // The factory passes itself, exposing its host, charset, timeout, protocol and debug
            // fields to protocolFactory.
            this.connector = protocolFactory.connector(this);
        } else {
            LogUtil.printDebugLog(this.debug, TAG, "[Nelo2ConnectorFactory] getConnector : connector is not null");
        }
        return this.connector;
    }


    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void dispose() {
        if (connector != null) {
            if (connector.isOpen()) {
                connector.dispose();
            }
        }
    }
}
