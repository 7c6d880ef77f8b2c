// Stand-in for the maker's analytics library com.jiajuol.analyticslib (Contacts), written for this project
// (not the vendor's code). The app only calls initialize().
package com.jiajuol.analyticslib.contacts;

import android.content.Context;

public class Contacts {
    public static void initialize(Context context) {
    }
}
