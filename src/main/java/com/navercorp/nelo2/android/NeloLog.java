package com.navercorp.nelo2.android;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends log events to the Nelo2 collector. init names the collector and the project; each log call
 * then queues an event that a sender thread posts. An event the collector does not take is kept in
 * the log files on the device and sent again at the next init. Calls made before init are dropped.
 */
public class NeloLog {
    private static final String TAG = "[NELO2]";
    private static final String CONFIG_NAME = "nelo2";
    private static final String LOG_TYPE = "nelo2-android";
    private static final int TIMEOUT = 5000;

    private static final BlockingQueue<NeloEvent> logQueue = new LinkedBlockingQueue<>();
    private static volatile Config config;
    private static Thread sender;

    private static class Config {
        String filesDir;
        String projectName;
        String projectVersion;
        String logSource;
        Nelo2ConnectorFactory connectorFactory;
        JSONLogFilesHandler filesHandler;
    }

    public static synchronized void init(Application application, String url, ProtocolFactory protocolFactory,
                                         String projectName, String projectVersion, String logSource) {
        if (application == null || url == null || protocolFactory == null) {
            Log.e(TAG, "[NeloLog] init : application, url and protocolFactory are needed");
            return;
        }
        Config newConfig = new Config();
        newConfig.filesDir = application.getFilesDir().getAbsolutePath();
        newConfig.projectName = projectName;
        newConfig.projectVersion = projectVersion;
        newConfig.logSource = logSource;
        newConfig.connectorFactory = new Nelo2ConnectorFactory(url, protocolFactory, Charset.forName("UTF-8"), TIMEOUT, "https");
        if (config != null) {
            config.connectorFactory.dispose();
        }
        // Set before the files handler is made: it asks isInit for this config.
        config = newConfig;
        newConfig.filesHandler = new JSONLogFilesHandler(CONFIG_NAME, false);
        if (sender == null) {
            sender = new Thread(NeloLog::sendLoop, "nelo2-sender");
            sender.setDaemon(true);
            sender.start();
        }
        newConfig.filesHandler.sendExistingLogAsync();
    }

    private static void sendLoop() {
        while (true) {
            NeloEvent event;
            try {
                event = logQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            Config current = config;
            try {
                current.connectorFactory.getConnector().sendMessage(event, false);
            } catch (Exception e) {
                try {
                    current.filesHandler.saveNeloEventToDevice(event);
                } catch (Exception saveError) {
                    Log.e(TAG, "[NeloLog] keeping a failed event : " + saveError);
                }
            }
        }
    }

    private static void log(String logLevel, Throwable throwable, String errorCode, String message, String location) {
        Config current = config;
        if (current == null) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("logLevel", logLevel);
        if (errorCode != null) {
            fields.put("errorCode", errorCode);
        }
        if (location != null) {
            fields.put("location", location);
        }
        if (throwable != null) {
            fields.put("exception", Log.getStackTraceString(throwable));
        }
        logQueue.offer(new NeloEvent(current.projectName, current.projectVersion, System.currentTimeMillis(),
                message, Build.MODEL, current.logSource, LOG_TYPE, fields, null));
    }

    public static void debug(String errorCode, String message) {
        log("DEBUG", null, errorCode, message, null);
    }

    public static void debug(String errorCode, String message, String location) {
        log("DEBUG", null, errorCode, message, location);
    }

    public static void info(String errorCode, String message) {
        log("INFO", null, errorCode, message, null);
    }

    public static void info(Throwable throwable, String errorCode, String message) {
        log("INFO", throwable, errorCode, message, null);
    }

    public static void info(String errorCode, String message, String location) {
        log("INFO", null, errorCode, message, location);
    }

    public static void warn(String errorCode, String message, String location) {
        log("WARN", null, errorCode, message, location);
    }

    public static void error(String errorCode, String message, String location) {
        log("ERROR", null, errorCode, message, location);
    }

    public static void fatal(String errorCode, String message, String location) {
        log("FATAL", null, errorCode, message, location);
    }

    static boolean isInit(String configName) {
        return CONFIG_NAME.equals(configName) && config != null;
    }

    static String getFilesDir(String configName) {
        return isInit(configName) ? config.filesDir : null;
    }

    static String getProjectName(String configName) {
        return isInit(configName) ? config.projectName : null;
    }

    static BlockingQueue<NeloEvent> getLogQueue() {
        return logQueue;
    }
}
