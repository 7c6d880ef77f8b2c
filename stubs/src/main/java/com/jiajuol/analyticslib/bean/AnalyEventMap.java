// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyEventMap), written for this project
// (not the vendor's code): the parameters of one analytics event (text values, or maps of text).
package com.jiajuol.analyticslib.bean;

import java.util.HashMap;
import java.util.Map;

public class AnalyEventMap {
    private final Map<String, Object> map = new HashMap<>();

    public AnalyEventMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
