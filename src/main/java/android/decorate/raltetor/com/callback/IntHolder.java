/*
 * Wraps one int that is set at construction and can only be read afterwards.
 */
package android.decorate.raltetor.com.callback;

public class IntHolder {
    private int value;

    public IntHolder(int current) {
        this.value = current;
    }

    public int getValue() {
        return value;
    }
}
