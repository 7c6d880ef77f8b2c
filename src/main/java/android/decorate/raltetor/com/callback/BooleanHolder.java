/*
 * A mutable boolean wrapped in an object so it can be shared and changed.
 */
package android.decorate.raltetor.com.callback;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
