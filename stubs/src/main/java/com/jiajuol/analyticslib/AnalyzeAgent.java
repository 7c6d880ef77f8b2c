// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyzeAgent), written for this project
// from the app's call sites (not the vendor's code). Nothing is sent: every call is recorded in memory as an
// Event (kind, page, name, params copy, user id) that tests can read back with getEvents().
package com.jiajuol.analyticslib;

import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyzeAgent {

    public static class Event {
        public final String kind;   // app_start, app_end, page_start, page_end, custom, page_action, login, logout, register
        public final String pageId;
        public final String name;
        public final Map<String, Object> params;
        public final String userId;

        Event(String kind, String pageId, String name, Map<String, Object> params, String userId) {
            this.kind = kind;
            this.pageId = pageId;
            this.name = name;
            this.params = params;
            this.userId = userId;
        }

        @Override
        public String toString() {
            return kind + " " + pageId + " " + name + " " + params;
        }
    }

    private static final int MAX_EVENTS = 10000;
    private static final AnalyzeAgent INSTANCE = new AnalyzeAgent();

    private final List<Event> events = new ArrayList<>();
    private AnalyzelibConfiguration configuration;
    private GenerateAnalyzeData.OnSendEventDataListenr userIdSource;
    private String baseUrl;

    public static AnalyzeAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(AnalyzelibConfiguration configuration, GenerateAnalyzeData.OnSendEventDataListenr listener) {
        this.configuration = configuration;
        this.userIdSource = listener;
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void onAppStart() {
        record("app_start", null, null, null);
    }

    public void onAppEnd() {
        record("app_end", null, null, null);
    }

    public void onPageStart() {
        record("page_start", null, null, null);
    }

    public void onPageEnd(String pageId, AnalyEventMap params) {
        record("page_end", pageId, null, params);
    }

    public void onPageEnd(String pageId, String title, AnalyEventMap params) {
        record("page_end", pageId, title, params);
    }

    public void onCustomEvent(String eventName, String pageId, AnalyEventMap params) {
        record("custom", pageId, eventName, params);
    }

    public void onCustomPageAction(String pageId, String action) {
        record("page_action", pageId, action, null);
    }

    public void onUserLogin(String channel, String userId, String loginName) {
        record("login", null, channel, account(userId, loginName));
    }

    public void onUserLogout(String channel, String userId, String loginName) {
        record("logout", null, channel, account(userId, loginName));
    }

    public void onUserRegister(String channel, String userId, String loginName) {
        record("register", null, channel, account(userId, loginName));
    }

    private static AnalyEventMap account(String userId, String loginName) {
        return new AnalyEventMap().put("user_id", userId).put("login_name", loginName);
    }

    private synchronized void record(String kind, String pageId, String name, AnalyEventMap params) {
        String userId = null;
        if (userIdSource != null) {
            try {
                userId = userIdSource.getUserId();
            } catch (RuntimeException e) {
                // the app's user store may not be ready: record without a user
            }
        }
        Map<String, Object> copy = params == null
                ? Collections.<String, Object>emptyMap() : new LinkedHashMap<>(params.getMap());
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(kind, pageId, name, copy, userId));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** Names of the custom events recorded, in order. */
    public synchronized List<String> getEventNames() {
        List<String> names = new ArrayList<>();
        for (Event event : events) {
            if ("custom".equals(event.kind)) {
                names.add(event.name);
            }
        }
        return names;
    }

    public synchronized void clearEvents() {
        events.clear();
    }

    public synchronized AnalyzelibConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }
}
