/*
 * Base for classes that make network calls: it keeps the application context and one Rx
 * subscription, which unsubscribe cancels if it is still active.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;

import rx.Subscription;

public class BaseBiz {

    private static final String TAG = "BaseBiz";

    protected Context context;
    public Subscription subscription;

    public BaseBiz(Context context) {
        // A null context leaves the field null instead of throwing.
        if (context == null) return;
        this.context = context.getApplicationContext();
    }

    public void unsubscribe() {
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }
}
