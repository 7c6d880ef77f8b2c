/*
 * Immutable wrapper around a single int fixed at construction.
 */
package android.decorate.raltetor.com.callback;

public class ValueHolder {
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
