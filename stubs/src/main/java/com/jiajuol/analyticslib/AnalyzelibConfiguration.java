// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyzelibConfiguration), written for
// this project (not the vendor's code).
package com.jiajuol.analyticslib;

import android.content.Context;

public class AnalyzelibConfiguration {

    private final Context context;
    private final String channel;
    private final String appId;
    private final boolean debugEnable;

    private AnalyzelibConfiguration(Builder builder) {
        this.context = builder.context;
        this.channel = builder.channel;
        this.appId = builder.appId;
        this.debugEnable = builder.debugEnable;
    }

    public Context getContext() { return context; }
    public String getChannel() { return channel; }
    public String getAppId() { return appId; }
    public boolean isDebugEnable() { return debugEnable; }

    public static class Builder {

        private final Context context;
        private String channel;
        private String appId;
        private boolean debugEnable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder app_id(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }
}
