// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyzelibConfiguration), written for
// this project (not the vendor's code): the builder the app calls; the analytics stand-in reads nothing of it.
package com.jiajuol.analyticslib;

import android.content.Context;

public class AnalyzelibConfiguration {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder app_id(String appId) {
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration();
        }
    }
}
