/*
 * Every setter returns the same builder without reading its argument, and build returns a new,
 * empty options object, unlike Urban Airship's builder, which keeps the values.
 */
package com.urbanairship;

/**
 * Stand-in for Urban Airship's settings (see UAirship, which reaches no server, so nothing of them
 * is kept).
 */
public class AirshipConfigOptions {
    public static final class Builder {
        public Builder setDevelopmentAppKey(String developmentAppKey) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setGcmSender(String gcmSender) {
            return this;
        }

        public Builder setProductionLogLevel(int logLevel) {
            return this;
        }

        public Builder setDevelopmentLogLevel(int logLevel) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
