/*
 * Collects a feedback message and an optional phone number and submits them through MineBiz,
 * closing the screen when the server accepts them. onCreate builds the header and inputs, attaches
 * a watcher that caps the message at a weighted length of 300, then wires the submit button to
 * sendSuggestion. sendSuggestion validates the input, disables the button and shows a loading
 * dialog. The response observer re-enables the button and dismisses the dialog on completion or
 * error. Page analytics start in onResume and end in onPause.
 */
package android.decorate.raltetor.com.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltetor.base.common.utils.InputMethodUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class SuggestionActivity extends AppBaseActivity {
    private HeadView headView;
    private EditText phoneInput;
    private EditText suggestionInput;
    private Button submitButton;

    /**
     * Order matters here: initViews assigns submitButton, and initSubmitListener needs it to set
     * its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initEmpty();
        initViews();
        initSubmitListener();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SuggestionActivity.class));
    }

    private void initHead(){
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("意见反馈");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand text opens the privacy agreement URL, read from string resources, in
        // WebViewActivity. The two right icon buttons are hidden so that only this text shows.
        headView.setRightText("隐私协议", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.privacy_agreement_ftmd);
                WebViewActivity.launch(SuggestionActivity.this, url, "隐私协议", "");
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        phoneInput = (EditText) findViewById(R.id.et_phone);
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
        suggestionInput.addTextChangedListener(new TextLimitWatcher());
        submitButton = (Button) findViewById(R.id.btn_submit_suggestion);
        // Opens the soft keyboard on the message field so typing can start at once.
        InputMethodUtils.showSoftInputFromWindow(this, suggestionInput);
    }

    private void initSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
    }

    /**
     * The phone number is optional: an empty value passes, and a non-empty one must pass
     * LoginUtil.isPhoneNumberValid. The message is required. Both checks return before the button
     * is disabled, so rejected input leaves the form usable.
     */
    private void sendSuggestion() {
        String phone = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phone) && !LoginUtil.isPhoneNumberValid(phoneInput.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            return;
        }
        String suggestion = suggestionInput.getText().toString();
        if (TextUtils.isEmpty(suggestion)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_input_suggestion_tip));
            return;
        }
        // Disabling the button prevents duplicate submissions until onCompleted or onError enables
        // it again.
        submitButton.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.text_suggestion_submitting);
        Map<String, String> map = new HashMap<>();
        map.put("message", suggestion);
        // The contact is sent even when empty, so the request always carries all three keys.
        map.put("contact", phone);
        map.put("resource", "1");
        MineBiz.getInstance(getApplicationContext()).submitSuggestion(map, new Observer() {
            @Override
            public void onCompleted() {
                submitButton.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                submitButton.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(Object json) {
                BaseResponse response = (BaseResponse) json;
                handleResponse(response);
            }

            // Only the code "1000" finishes the activity. Any other code keeps the form as typed
            // and shows the server's description as a toast.
            public void handleResponse(BaseResponse response) {
                if (response.getCode().equals("1000")) {
                    finish();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Limits the suggestion text to 300 units, counting 3-byte UTF-8 characters as 2.
     */
    class TextLimitWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after each edit. When limitByBytes returns a shorter string, the field is rewritten
         * and the cursor moved to its end. That setText triggers this method again, but the second
         * pass finds the text within the limit and changes nothing.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String current = s.toString();
            if (!TextUtils.isEmpty(current)) {
                String text = limitByBytes(current);
                if (!TextUtils.isEmpty(text) && !text.equals(current)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_suggest_word_number_too_large));
                    suggestionInput.setText(text);
                    suggestionInput.setSelection(text.length());
                }
            }
        }

        /**
         * Each UTF-16 char is converted on its own; one that encodes to 3 UTF-8 bytes, as most CJK
         * characters do, adds 2 units and any other adds 1. The method returns the prefix before
         * the char that first pushes the count past 300. For example, 150 CJK characters reach
         * exactly 300 and are kept whole, and a 151st makes 302, so the first 150 are returned.
         * With ASCII, 300 chars pass and the 301st is cut.
         */
        private String limitByBytes(String data) {
            int len = data.length();
            int count = 0;
            for (int i = 0; i < len; i++) {
                String temp = data.substring(i, i + 1);
                byte[] b;
                try {
                    b = temp.getBytes("utf-8");
                    if (b.length == 3) {
                        count += 2;
                    } else {
                        count++;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (count > 300) {
                    return data.substring(0, i);
                }
            }
            return data;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    private void initEmpty() {

    }

    /**
     * Passed as the page id when analytics ends the page in onPause.
     */
    @Override
    public String getPageId() {
        return "page_feedback";
    }
}
