package com.navercorp.nelo2.android;

import java.util.HashMap;
import java.util.Map;

/**
 * One log record as the collector receives it: the fixed keys plus free fields such as logLevel,
 * errorCode and location.
 */
public class NeloEvent {
    private final String projectName;
    private final String projectVersion;
    private final long sendTime;
    private final String body;
    private final String host;
    private final String logSource;
    private final String logType;
    private final Map<String, String> fields;
    private final byte[] ndkDump;

    public NeloEvent(String projectName, String projectVersion, long sendTime, String body, String host,
                     String logSource, String logType, Map<String, String> fields, byte[] ndkDump) {
        this.projectName = projectName;
        this.projectVersion = projectVersion;
        this.sendTime = sendTime;
        this.body = body;
        this.host = host;
        this.logSource = logSource;
        this.logType = logType;
        this.fields = fields == null ? new HashMap<String, String>() : fields;
        this.ndkDump = ndkDump;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getBody() {
        return body;
    }

    public String getHost() {
        return host;
    }

    public String getLogSource() {
        return logSource;
    }

    public String getLogType() {
        return logType;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public byte[] getNdkDump() {
        return ndkDump;
    }
}
