/*
 * Immutable description of one HTTP request, put together with its Builder and read by NetworkTask
 * when it opens the connection. The builder starts with GET, empty parameter and header maps, and
 * zero timeouts, and each setter overrides one of those. build stores the same map objects the
 * caller passed in, without copying. Later changes to those maps therefore show up in the built
 * request.
 */
package com.linecorp.games.modules.LGNetworkModule.model;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request for NetworkTask. A POST sends requestParams as a flat JSON object; a GET sends
 * no body.
 */
public class NetworkTaskInfo {
    public enum Method {
        GET,
        POST,
    }

    private final String url;
    private final Map<String, String> requestParams;
    private final Map<String, String> headers;
    /**
     * Milliseconds, as passed to HttpURLConnection; 0, the builder default, means wait without
     * limit.
     */
    private final int readTimeout;
    private final int connectionTimeout;
    private final Method method;

    private NetworkTaskInfo(Builder builder) {
        url = builder.url;
        requestParams = builder.requestParams;
        headers = builder.headers;
        readTimeout = builder.readTimeout;
        connectionTimeout = builder.connectionTimeout;
        method = builder.method;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public Method getMethod() {
        return method;
    }

    public static class Builder {
        private String url;
        /**
         * Empty maps by default, so a request that never sets parameters or headers can still be
         * iterated by NetworkTask.
         */
        private Map<String, String> requestParams = Collections.emptyMap();
        private Map<String, String> headers = Collections.emptyMap();
        private int readTimeout;
        private int connectionTimeout;
        /**
         * GET unless method is called; only POST makes NetworkTask write a body.
         */
        private Method method = Method.GET;

        /**
         * NetworkTask passes this value to AppConfig.serverUrl and connects to the address that
         * call returns.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder requestParams(Map<String, String> requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public NetworkTaskInfo build() {
            return new NetworkTaskInfo(this);
        }
    }
}
