// Stand-in for the ad mediation SDK's InitConfiguration (com.mitavio.sdk): the settings passed to OmAds.init.
package com.mitavio.sdk;

public class InitConfiguration {

    // Read by OmAds.init.
    final String appKey;
    final boolean logEnable;
    final String channel;

    private InitConfiguration(Builder builder) {
        appKey = builder.appKey;
        logEnable = builder.logEnable;
        channel = builder.channel;
    }

    public static class Builder {
        private String appKey;
        private boolean logEnable;
        private String channel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
