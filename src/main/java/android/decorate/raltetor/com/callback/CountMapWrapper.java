/*
 * Copies the given counts into its own HashMap, so later edits to the caller's map don't show here
 * and a null map throws.
 */
package android.decorate.raltetor.com.callback;

import java.util.HashMap;
import java.util.Map;

public class CountMapWrapper {
    private Map<String, Integer> counts = new HashMap<>();

    public CountMapWrapper(Map<String, Integer> counts) {
        this.counts.putAll(counts);
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }
}
