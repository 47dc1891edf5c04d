/*
 * Runs the HTTP request a NetworkTaskInfo describes on a shared pool of daemon threads and posts
 * the outcome to the main thread through the task's NetworkCallback. execute resolves the address,
 * then request opens the connection, sets method, timeouts and headers, and writes a JSON body for
 * POST. read drains the reply or the error stream into a string. A task holds only its callback
 * and main-thread handler, so one task can execute several requests, each reported on its own.
 */
package com.linecorp.games.modules.LGNetworkModule;

import android.os.Handler;
import android.os.Looper;

import com.linecorp.games.modules.LGNetworkModule.exception.NetworkException;
import com.linecorp.games.modules.LGNetworkModule.model.NetworkTaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import jp.quatenex.android.commons.AppConfig;

/**
 * Sends one request on a background thread and reports the reply on the main thread: a 2xx reply
 * gives its body to onResult, any other status or a failed connection gives a NetworkException.
 */
public class NetworkTask {

    /**
     * A cached pool reuses idle threads and starts new ones as needed, with no upper bound; daemon
     * threads do not keep the process's JVM alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "LGNetworkModule");
        thread.setDaemon(true);
        return thread;
    });

    private final NetworkCallback<String> callback;
    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread called
     * execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkTask(NetworkCallback<String> callback) {
        this.callback = callback;
    }

    public void execute(final NetworkTaskInfo info) {
        // The address is settled here, on the caller's thread, so a later change of the setting
        // cannot redirect a request that is already on its way.
        final String url = AppConfig.serverUrl(info.getUrl());
        EXECUTOR.execute(() -> {
            try {
                final String body = request(url, info);
                mainHandler.post(() -> callback.onResult(body));
            } catch (final NetworkException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private static String request(String url, NetworkTaskInfo info) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The enum constant's name, GET or POST, is used directly as the HTTP method string.
            connection.setRequestMethod(info.getMethod().name());
            // Both timeouts are in milliseconds; the builder default of 0 makes HttpURLConnection
            // wait without limit.
            connection.setConnectTimeout(info.getConnectionTimeout());
            connection.setReadTimeout(info.getReadTimeout());
            for (Map.Entry<String, String> header : info.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (info.getMethod() == NetworkTaskInfo.Method.POST) {
                // The parameters become one flat JSON object with string values, e.g. {a=1} is
                // sent as {"a":"1"}, encoded as UTF-8.
                byte[] body = new JSONObject(info.getRequestParams()).toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                // Fixed-length mode sends the exact byte count as Content-Length and streams the
                // body without buffering it first.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Any status from 200 to 299 counts as success, e.g. 204 gives its body, usually "".
            if (status >= 200 && status < 300) {
                return read(connection.getInputStream());
            }
            // A 404 becomes a NetworkException with code 404 and the message "HTTP 404 " followed
            // by the error body. getErrorStream can return null, which read turns into "".
            throw new NetworkException(status, String.format("HTTP %d %s", status, read(connection.getErrorStream())));
        } catch (IOException e) {
            // Covers failures to connect, time-outs and broken reads, where no status is known. An
            // IOException while reading the error body also ends here, so its code is
            // CODE_CONNECTION rather than the status.
            throw new NetworkException(NetworkException.CODE_CONNECTION, e.toString());
        } finally {
            // Runs on success and failure alike, so the connection is released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after all are read, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
