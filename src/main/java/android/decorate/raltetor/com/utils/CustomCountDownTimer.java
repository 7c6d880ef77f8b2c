/*
 * Drives a resend-code countdown: while it runs, one TextView is hidden and a second shows the
 * remaining seconds, and when it finishes the two swap back.
 */
package android.decorate.raltetor.com.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {
    private final TextView btnRegainCode;
    private final TextView textCountDown;


    /**
     * Visibility changes here at construction, not at start(), so create the timer only when the
     * countdown is about to begin.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView mTextView, TextView mTextCountDown) {
        super(millisInFuture, countDownInterval);
        btnRegainCode = mTextView;
        textCountDown = mTextCountDown;
        btnRegainCode.setVisibility(View.INVISIBLE);
        textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows "59s".
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }
}
