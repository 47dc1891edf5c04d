/*
 * Immutable value built through its Builder. Each builder setter stores one field and returns the
 * builder for chaining, and build copies all seven fields into a new NeloLog. Any field never set
 * stays null.
 */
package com.linecorp.games.modules.LGNetworkModule.model;

/**
 * The fixed fields of the SDK's remote error logs: who sends them and from which device.
 */
public class NeloLog {
    private final String appId;
    private final String appVersion;
    private final String projectName;
    private final String projectVersion;
    private final String logType;
    private final String platformVersion;
    private final String model;

    /**
     * Copies every field from the builder, so the log keeps the values the builder held at build
     * time. Later builder changes do not reach a log already built.
     */
    private NeloLog(Builder builder) {
        appId = builder.appId;
        appVersion = builder.appVersion;
        projectName = builder.projectName;
        projectVersion = builder.projectVersion;
        logType = builder.logType;
        platformVersion = builder.platformVersion;
        model = builder.model;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public String getLogType() {
        return logType;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getModel() {
        return model;
    }

    /**
     * Holds the values until build. Each setter overwrites an earlier value for the same field, so
     * the last call wins.
     */
    public static class Builder {
        private String appId;
        private String appVersion;
        private String projectName;
        private String projectVersion;
        private String logType;
        private String platformVersion;
        private String model;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder projectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder projectVersion(String projectVersion) {
            this.projectVersion = projectVersion;
            return this;
        }

        public Builder logType(String logType) {
            this.logType = logType;
            return this;
        }

        public Builder platformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        /**
         * Each call makes a new NeloLog, so one builder can produce several logs, e.g. changing
         * only logType between builds.
         */
        public NeloLog build() {
            return new NeloLog(this);
        }
    }
}
