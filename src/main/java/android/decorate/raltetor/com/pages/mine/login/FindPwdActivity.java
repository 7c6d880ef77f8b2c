/*
 * Lets a user reset a forgotten password by entering a phone number, requesting a verification
 * code, typing a new password and submitting. requestTelCode sends the phone number through
 * LoginBiz and starts a 60-second countdown bound to the resend button and the countdown label.
 * submitFindPwd checks the three fields, shows a loading dialog and posts phone, code and new
 * password. On a success response the activity hands the phone number and new password back to its
 * caller as result extras and closes. The countDownTimer field is shared by the code request, its
 * error callback and onDestroy.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.CustomCountDownTimer;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class FindPwdActivity extends AppBaseActivity implements View.OnClickListener {

    private static String TAG = "FindPwdActivity";

    private HeadView headView;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView regainCodeButton;
    private TextView countDownText;
    private EditText newPwdEditText;
    private ImageView pwdShowIcon;
    private TextView findPwdButton;

    /**
     * At most one countdown runs at a time: requestTelCode cancels the old one before creating a
     * new one, and onDestroy cancels it so it stops driving views after the activity is gone.
     */
    private CustomCountDownTimer countDownTimer;

    /**
     * Uses request code 1108, so the caller's onActivityResult must match that code to read the
     * username and password extras set on success.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FindPwdActivity.class), 1108);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so each visible period of the page is reported under
        // the id from getPageId.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after the first code request, so it can still be null here.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);

        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(getString(R.string.find_pwd));

        // The back button finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();
        phoneEditText = (EditText) findViewById(R.id.text_phone);
        codeEditText = (EditText) findViewById(R.id.text_code);
        regainCodeButton = (TextView) findViewById(R.id.btn_regain_code);
        regainCodeButton.setOnClickListener(this);
        countDownText = (TextView) findViewById(R.id.text_count_down);
        newPwdEditText = (EditText) findViewById(R.id.text_new_pwd);
        pwdShowIcon = (ImageView) findViewById(R.id.iv_pwd_show);
        pwdShowIcon.setOnClickListener(this);
        findPwdButton = (TextView) findViewById(R.id.btn_find_pwd);
        findPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three views whose listener was set in
        // initView.
        if (view == findPwdButton) {
            submitFindPwd();
        } else if (view == regainCodeButton) {
            requestTelCode();
        } else if (view == pwdShowIcon) {
            // The selected state flips on each tap; selected means the password is shown as plain
            // text.
            pwdShowIcon.setSelected(!pwdShowIcon.isSelected());
            if (pwdShowIcon.isSelected()) {
                newPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdEditText.postInvalidate();
            // Moves the caret to the end after switching the transformation, e.g. for an
            // 8-character password the selection is set to 8.
            CharSequence text = newPwdEditText.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        }
    }

    private void requestTelCode() {
        // Only an empty field is rejected here; the text is not trimmed or checked with LoginUtil
        // before it is sent.
        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        //还有定时器启动
        try {
            // Cancelling first keeps two countdowns from updating the same button and label.
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            Map<String, String> map = new HashMap<>();
            map.put("phone", phoneEditText.getText().toString());
            map.put("site_id", "1");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(map, new Observer() {
                @Override
                public void onNext(Object o) {
                    showResponse((BaseResponse) o);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // Calls onFinish and then cancel on whatever timer the field holds when the
                    // error arrives, which is the one started after this request was sent.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }

                // The server's description is shown whatever its result code.
                public void showResponse(BaseResponse data) {
                    ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                }
            });
        } catch (Exception e) {
            JLog.e("AlertDialogUtil", e.toString());
        }
        // This sits outside the try, so the countdown starts even if sending the request threw; 60
        // * 1000 ms with 1000 ms ticks gives 60 one-second steps.
        countDownTimer = new CustomCountDownTimer(60 * 1000L, 1000L, regainCodeButton, countDownText);
        countDownTimer.start();
    }

    private void submitFindPwd() {
        // All three values are trimmed before they are checked and sent.
        String phoneNumber = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        String newPwd = newPwdEditText.getText().toString().trim();
        // Checks run in order and the first failure shows its toast and returns, so the user sees
        // one message at a time.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(phoneNumber)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        // The dialog is dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_modify);
        // The request carries exactly the keys phone, telcode and passwd.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("telcode", code);
        map.put("passwd", newPwd);
        LoginBiz.getInstance(getApplicationContext()).doFindPwd(map, new Observer() {
            @Override
            public void onNext(Object o) {
                showResponse((BaseResponse) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void showResponse(BaseResponse data) {
                ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
                // Only the result code "1000" leads to returning RESULT_OK and closing; any other
                // code leaves the user on the form after the toast.
                if (data.getCode().equals("1000")) {
                    Intent intent = new Intent();
                    // These extras are read from the fields again without trimming, so they can
                    // differ from the trimmed values that were sent.
                    intent.putExtra("username", phoneEditText.getText().toString());
                    intent.putExtra("password", newPwdEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Page id reported to the analytics agent in onPause.
        return "page_account_reset_pwd";
    }
}
