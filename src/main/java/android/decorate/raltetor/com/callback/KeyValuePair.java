/*
 * Immutable pair of two strings, a key and its value.
 */
package android.decorate.raltetor.com.callback;

public class KeyValuePair {

    public final String key, value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
