// Stand-in for the maker's analytics library com.jiajuol.analyticslib (GenerateAnalyzeData), written for this
// project from the app's call sites (not the vendor's code). Only the listener type is used.
package com.jiajuol.analyticslib;

public class GenerateAnalyzeData {

    /** Asked for the current user id by the analytics service. */
    public interface OnSendEventDataListenr {
        String getUserId();
    }
}
