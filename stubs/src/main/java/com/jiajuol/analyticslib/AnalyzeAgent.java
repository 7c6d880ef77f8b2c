// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyzeAgent), written for this project
// from the app's call sites (not the vendor's code): an analytics service is not rebuilt, so nothing is
// recorded or sent; every call only lets the app's code run on.
package com.jiajuol.analyticslib;

import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class AnalyzeAgent {

    private static final AnalyzeAgent INSTANCE = new AnalyzeAgent();

    public static AnalyzeAgent getInstance() {
        return INSTANCE;
    }

    public void init(AnalyzelibConfiguration configuration, GenerateAnalyzeData.OnSendEventDataListenr listener) {
    }

    public void setBaseUrl(String baseUrl) {
    }

    public void onAppStart() {
    }

    public void onAppEnd() {
    }

    public void onPageStart() {
    }

    public void onPageEnd(String pageId, AnalyEventMap params) {
    }

    public void onPageEnd(String pageId, String title, AnalyEventMap params) {
    }

    public void onCustomEvent(String eventName, String pageId, AnalyEventMap params) {
    }

    public void onCustomPageAction(String pageId, String action) {
    }

    public void onUserLogin(String channel, String userId, String loginName) {
    }

    public void onUserLogout(String channel, String userId, String loginName) {
    }

    public void onUserRegister(String channel, String userId, String loginName) {
    }
}
