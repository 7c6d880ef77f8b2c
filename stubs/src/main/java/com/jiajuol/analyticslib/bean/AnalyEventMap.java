// Stand-in for the maker's analytics library com.jiajuol.analyticslib (AnalyEventMap), written for this project
// (not the vendor's code): the parameters of one analytics event (text values, or maps of text).
package com.jiajuol.analyticslib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyEventMap {

    private final Map<String, Object> map = new LinkedHashMap<>();

    public AnalyEventMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
