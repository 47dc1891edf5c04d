package com.navercorp.nelo2.android;

/**
 * Makes the connector that carries log events to the collector named by the factory's host.
 */
public interface ProtocolFactory {
    Nelo2Connector connector(Nelo2ConnectorFactory factory) throws Exception;
}
