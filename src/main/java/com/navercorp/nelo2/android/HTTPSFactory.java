package com.navercorp.nelo2.android;

import jp.quatenex.android.commons.AppConfig;

/**
 * Sends log events as JSON over HTTP(S) to the collector URL given to NeloLog.init.
 */
public class HTTPSFactory implements ProtocolFactory {
    @Override
    public Nelo2Connector connector(Nelo2ConnectorFactory factory) throws Exception {
        return new HttpsConnector(AppConfig.serverUrl(factory.host));
    }
}
