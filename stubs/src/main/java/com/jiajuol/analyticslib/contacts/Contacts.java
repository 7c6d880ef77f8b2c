// Stand-in for the maker's analytics library com.jiajuol.analyticslib (Contacts), written for this project
// (not the vendor's code). The app only calls initialize(); the context is kept.
package com.jiajuol.analyticslib.contacts;

import android.content.Context;

public class Contacts {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
