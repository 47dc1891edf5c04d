/*
 * Sends one log event per call to a fixed URL as a JSON POST through HttpURLConnection.
 * sendMessage runs three steps in order. initHttpsClientFactory opens and configures a new
 * connection in the shared httpsURLConnection field, neloEventToJSONString flattens the event into
 * JSON, and sendMessageByHttps writes the body, reads the status and disconnects. Any status other
 * than 200 becomes a Nelo2Exception. close does not shut down at once: it schedules a task on a
 * daemon Timer that later sets the closed flag and calls dispose on the timer thread, and dispose
 * and close both lock the instance.
 */
package com.navercorp.nelo2.android;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.navercorp.nelo2.android.exception.Nelo2Exception;
import com.navercorp.nelo2.android.util.IOUtils;
import com.navercorp.nelo2.android.util.LogUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpsConnector implements Nelo2Connector {

    private static final String TAG = "[NELO2] HttpsConnector";

    private final String requestHost;
    private boolean debug = false;

    /**
     * Set to true only inside the scheduled closer, so the closer's dispose runs at most once.
     * Nothing in this class sets it back to false, and close returns early while it is true.
     */
    AtomicBoolean closed = new AtomicBoolean(false);
    private Timer timer = null;
    private TimerTask closer = null;
    private int waitClosedTime = 10 * 1000;

    /**
     * Replaced by a new connection on every sendMessage. isValid and isOpen only test it for null,
     * so they report true once any send has opened a connection.
     */
    HttpURLConnection httpsURLConnection = null;


    /**
     * Stores the URL as given. Passing true to Timer makes its thread a daemon, so a pending close
     * does not keep the process alive.
     */
    public HttpsConnector(String hostUrl) throws Exception {
        this.requestHost = hostUrl;
        LogUtil.printDebugLog(this.debug, TAG, "[HttpsConnector] host : " + hostUrl);
        this.timer = new Timer(true);
        this.closed.set(false);
    }

    private String convertHttpToHttps(String url) {
        if (url.contains("http://")) {
            return url.replace("http://", "https://");
        }
        return url;
    }

    /**
     * TextUtils.isEmpty covers both null and "" and returns false. Otherwise the whole upgraded
     * URL must match Patterns.WEB_URL, not just part of it.
     */
    private boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        url = convertHttpToHttps(url);
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Failures are only logged, and the field keeps whatever it held before, so the following send
     * runs on that value.
     */
    private void initHttpsClientFactory() {
        final int HTTPS_TIMEOUT = 5000;
        try {
            URL hostUrl = new URL(requestHost);
            httpsURLConnection = (HttpURLConnection) hostUrl.openConnection();
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setConnectTimeout(HTTPS_TIMEOUT);
            httpsURLConnection.setReadTimeout(HTTPS_TIMEOUT);
            httpsURLConnection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length header.
            httpsURLConnection.setChunkedStreamingMode(0);
            httpsURLConnection.setRequestProperty("Accept", "application/json");
            httpsURLConnection.setRequestProperty("Content-type", "application/json");
        } catch (MalformedURLException e) {
            Log.e(TAG, "[initHttpsClientFactory] MalformedURLException occur : " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "[initHttpsClientFactory] IOException occur : " + e.getMessage());
        }
    }

    /**
     * The seven fixed keys go in first and the custom fields after them, so a field with a fixed
     * key's name, e.g. "host", overwrites it. Any exception, including a null fields map, yields
     * "{}".
     */
    private String neloEventToJSONString(NeloEvent neloEvent) {
        Map<String, String> logInfoMap = new HashMap<>();
        JSONObject jsonObj;

        try {
            logInfoMap.put("projectName", neloEvent.getProjectName());
            logInfoMap.put("projectVersion", neloEvent.getProjectVersion());
            logInfoMap.put("sendTime", String.valueOf(neloEvent.getSendTime()));
            logInfoMap.put("body", neloEvent.getBody());
            logInfoMap.put("host", neloEvent.getHost());
            logInfoMap.put("logSource", neloEvent.getLogSource());
            logInfoMap.put("logType", neloEvent.getLogType());

            for (Map.Entry<String, String> entry : neloEvent.getFields().entrySet()){
                logInfoMap.put(entry.getKey(), entry.getValue());
            }

            jsonObj = new JSONObject(logInfoMap);
            // The dump is Base64-encoded with NO_WRAP, so the JSON string value has no line
            // breaks.
            byte[] dmpData = neloEvent.getNdkDump();
            if (dmpData != null) {
                jsonObj.put("DmpData", Base64.encodeToString(dmpData, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Log.e(TAG, "[neloEventToJSONString] error occur : " + e.getMessage());
            logInfoMap.clear();
            jsonObj = new JSONObject(logInfoMap);
        }
        return jsonObj.toString();
    }

    /**
     * Returns the HTTP status, or 500 on an IOException so the caller treats it as a failed send.
     * The finally block closes the writer chain and disconnects, so each connection carries one
     * request and must be reopened before the next.
     */
    private int sendMessageByHttps(String jsonStr) {
        OutputStream os = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try {
            os = httpsURLConnection.getOutputStream();
            osw = new OutputStreamWriter(os, "UTF-8");
            writer = new BufferedWriter(osw);

            writer.write(jsonStr);
            writer.flush();

            httpsURLConnection.connect();
            return httpsURLConnection.getResponseCode();
        } catch (IOException e1) {
            Log.e(TAG, Thread.currentThread().getName() + "[sendMessageByHttps] IOException occur : " + e1.getMessage());
            e1.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(osw);
            IOUtils.closeQuietly(os);
            httpsURLConnection.disconnect();
        }
        return 500;
    }

    /**
     * Only 200 counts as success, so 201 or 204 also throw. isRetry only silences the error log;
     * the exception is thrown either way.
     */
    @Override
    public void sendMessage(NeloEvent neloEvent, boolean isRetry) throws Nelo2Exception {
        try {
            LogUtil.printDebugLog(this.debug, TAG, "[ThriftConnector] sendMessage start");
            initHttpsClientFactory();

            String jsonStr = neloEventToJSONString(neloEvent);
            int ret = sendMessageByHttps(jsonStr);

            if (ret != HttpsURLConnection.HTTP_OK) {
                if (!isRetry) {
                    Log.e(TAG, "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send failed..  Error occur : " + ret);
                }
                throw new Nelo2Exception("[HttpsConnector] sendMessage Send failed..   throw Nelo2Exception : Error occur : " + ret);
            } else {
                LogUtil.printDebugLog(debug, TAG, "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send succeed..");
            }
        } catch (Nelo2Exception e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "[HttpsConnector] sendMessage (" + System.currentTimeMillis() + ") send failed..   Exception : " + e.toString() + " / message : " + e.getMessage());
            throw new Nelo2Exception("[HttpsConnector] sendMessage Send failed..   throw Nelo2Exception : Exception : " + e.toString());
        }
    }

    public boolean isValid() {
        return httpsURLConnection != null;
    }

    /**
     * Cancelling the timer also drops a pending closer, and nulling it makes later close calls
     * return early. This can run on the timer thread itself, from inside the closer.
     */
    public synchronized void dispose() {
        if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isOpen() {
        return isValid();
    }

    /**
     * Each call cancels any pending closer and starts the 10 s delay again, so closes at 0 s and 4
     * s dispose at 14 s. If scheduling throws, dispose runs at once.
     */
    public synchronized void close() {
        try {
            if (this.closed.get() || timer == null) {
                LogUtil.printDebugLog(debug, TAG, "[HttpsConnector] close (" + System.currentTimeMillis() + ") called close  : already Closed");
                return;
            }
            LogUtil.printDebugLog(debug, TAG, "[HttpsConnector] close (" + System.currentTimeMillis() + ") called close");

            if (closer != null) {
                closer.cancel();
                closer = null;
            }

            closer = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (closed.compareAndSet(false, true)) {
                            LogUtil.printDebugLog(debug, TAG, "[HttpsConnector] TimerTask run : dispose()");
                            dispose();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[HttpsConnector] Close http error occur : " + e.getMessage());
                    }
                }
            };
            timer.schedule(closer, this.waitClosedTime);
        } catch (Exception e) {
            Log.e(TAG, "[HttpsConnector] close occur error : " + e.toString() + " / " + e.getMessage());
            Log.e(TAG, "[HttpsConnector] force close transport");
            dispose();
        }
    }
}
