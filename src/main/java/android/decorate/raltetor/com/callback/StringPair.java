/*
 * Two final strings set once in the constructor, either of which may be null.
 */
package android.decorate.raltetor.com.callback;

public class StringPair {

    public final String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
