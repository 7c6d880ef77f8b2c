/*
 * Moves focus onto an EditText and asks the system input method to show the keyboard for it.
 */
package com.raltetor.base.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /** Focuses the field and opens the soft keyboard on it. */
    public static void showSoftInputFromWindow(Context context, EditText editText) {
        // Both focus flags are set first so that requestFocus can succeed on a field that was
        // declared unfocusable, in touch mode too.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
