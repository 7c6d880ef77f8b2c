/*
 * Lets a logged-in user bind a new phone number by requesting an SMS code, typing it and
 * confirming. The code request sends the phone together with the stored user id, and only a "1000"
 * reply starts a 60-second PhoneCodeCountDown that swaps the regain button for a seconds label.
 * Confirming sends phone and code through LoginBiz.bindPhone: code "1000" returns the new phone to
 * the caller and closes, while code "1004" calls LoginActivity.logout. The countDownTimer field is
 * shared by the code reply, the code error path and onDestroy.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 更改号码界面
 */
public class ResetPhoneActivity extends AppBaseActivity {

    private HeadView headView;
    private EditText phoneEdit, codeEdit;
    private TextView regainCodeBtn, countDownText, resetBtn;

    /**
     * Null until the first successful code request; replaced on each later success.
     */
    private PhoneCodeCountDown countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        initViews();
    }

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, ResetPhoneActivity.class);

        // Opened for a result with request code 2; the "phone" extra is set only after a
        // successful bind.
        activity.startActivityForResult(intent, 2);
    }

    private void initViews(){
        initHead();

        phoneEdit = (EditText) findViewById(R.id.et_new_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_telcode);

        // 获取验证码
        regainCodeBtn = (TextView) findViewById(R.id.btn_regain_code);
        countDownText = (TextView) findViewById(R.id.text_count_down);
        regainCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTelCode();
            }
        });

        // 确认更改
        resetBtn = (TextView) findViewById(R.id.btn_reset_phone);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field contents as read at the moment of the tap.
                resetPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
            }
        });
    }

    /**
     * phone is final so the anonymous observer can put it into the result intent. Both values are
     * only checked for emptiness, and the request below reads the text fields again rather than
     * using these parameters.
     */
    private void resetPhone(final String phone, String code){
        if(TextUtils.isEmpty(phone)){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));

            return ;
        }

        if(TextUtils.isEmpty(code)){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return ;
        }

        // 发起手机号码修改请求
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEdit.getText().toString());
        params.put("telcode", codeEdit.getText().toString());
        LoginBiz.getInstance(getApplicationContext()).bindPhone(params, new Observer() {
            @Override
            public void onNext(Object o) {
                onBindResult((BaseResponse)o);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onCompleted() {

            }

            public void onBindResult(BaseResponse baseResponse){
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                // 手机绑定成功，则回传新号码并关闭页面
                if(baseResponse.getCode().equals("1000")){
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }else if(baseResponse.getCode().equals("1004")){
                    // Code "1004" ends the session through LoginActivity.logout instead of closing
                    // normally.
                    LoginActivity.logout(ResetPhoneActivity.this);
                }
            }
        });
    }

    /**
     * Unlike resetPhone, this also checks the phone format, so a number rejected by LoginUtil is
     * never sent.
     */
    private void requestTelCode(){
        if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return ;
        }

        if(!LoginUtil.isPhoneNumberValid(phoneEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return ;
        }

        // 发送获取验证码请求
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEdit.getText().toString());
        // The stored user id from LoginUtil is sent with the phone.
        params.put("user_base_id", LoginUtil.getUserId(this));
        LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer() {
            @Override
            public void onNext(Object o) {
                onTelCodeResult((BaseResponse)o);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if(countDownTimer != null) {
                    // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand
                    // first to bring the regain button back; the null check covers an error before
                    // any countdown existed.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onCompleted() {

            }

            public void onTelCodeResult(BaseResponse baseResponse){
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                // Any other code only shows the description, and the regain button stays visible
                // and usable.
                if(baseResponse.getCode().equals("1000")) { // 成功获取验证码
                    // 倒计时
                    try {
                        // Stops a countdown left over from an earlier successful request, so the
                        // old one is gone before a new one is created.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } catch (Exception e) {
                        JLog.e(TAG, e.toString());
                    }
                    // 进入倒计时状态
                    countDownTimer = new PhoneCodeCountDown(60000, 1000, regainCodeBtn, countDownText);
                    // The constructor has already swapped the views; start begins the ticks.
                    countDownTimer.start();
                }
            }
        });
    }

    private void initHead(){
        JLog.v(TAG, "initHead");

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(getString(R.string.change_bind_phone_num));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

    @Override
    protected void onDestroy() {
        // Stops ticking once the screen is gone and drops the reference.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        // This null is what onPause passes to AnalyzeAgent.onPageEnd as the page id.
        return null;
    }

    /**
     * Static, so it holds only the two views and no reference to the activity. Constructing it
     * already hides the idle view and shows the counting view, even before start is called.
     */
    private static class PhoneCodeCountDown extends CountDownTimer {
        private final TextView idleView;
        private final TextView countingView;

        public PhoneCodeCountDown(long millisInFuture, long countDownInterval, TextView idleView, TextView countingView) {
            super(millisInFuture, countDownInterval);
            this.idleView = idleView;
            this.countingView = countingView;


            this.idleView.setVisibility(View.INVISIBLE);
            this.countingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 59400 ms remaining gives 59400 / 1000 = 59,
            // displayed as "59s".
            this.countingView.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Brings the idle view back; the code-request error path also calls this directly.
            this.countingView.setVisibility(View.INVISIBLE);
            this.idleView.setVisibility(View.VISIBLE);
        }
    }
}
