package com.raltetor.base.common.pages;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every page. setStatusBar tints the status bar; pages of the app override it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * @param statusBarColor colour resource id of the status bar
     */
    public void setStatusBar(int statusBarColor) {
        getWindow().setStatusBarColor(getResources().getColor(statusBarColor));
    }
}
