/*
 * Callback with one method for success and one for failure, neither carrying data.
 */
package android.decorate.raltetor.com.callback;

public interface CompletionCallback {
    void onDone();

    void onFailure();
}
