// Stand-in for Facebook's SoLoader, written for this project (not the vendor's code): the real one reads
// the native library folder of an installed APK, which the Robolectric host has not got, so Fresco's
// start-up failed. This host loads no native libraries: Fresco's Java parts run, its native memory does not.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, int flags) {
    }

    /** Nothing is loaded here; false says so to the caller. */
    public static boolean loadLibrary(String shortName) {
        return false;
    }
}
