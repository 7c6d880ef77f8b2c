/*
 * Collects a phone number, SMS code, password and nickname, checks them on the device and sends
 * them to LoginBiz to create an account. onCreate must look up the two icon views before
 * initListeners runs, because initViews does not find them and initListeners attaches handlers to
 * both. A successful registration saves the login result, then asks for the user profile through
 * userInfoObserver. Only when that reply also carries code "1000" does the screen hand the phone
 * number and password back to its caller with RESULT_OK and close. The countDownTimer field is
 * shared by the code request, the register error path and onDestroy.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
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

import com.raltetor.base.common.utils.DeviceManager;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 注册界面
 */
public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Log tag used only by initHead.
     */
    private static String logTag = "RegisterActivity";

    private HeadView headView;
    private EditText phoneEdit;
    private ImageView pwdShowIcon;
    private TextView regainCodeBtn;
    private TextView countDownText;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText nicknameEdit;
    private TextView agreePolicyText;
    private TextView registerBtn;
    private ImageView policyCheckIcon;
    /**
     * Null until the first code request; each request cancels and replaces it, and onDestroy
     * cancels whatever is left.
     */
    private CustomCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Must run before initListeners, which calls setOnClickListener on pwdShowIcon and
        // policyCheckIcon; initViews does not look those two up, so swapping the order would leave
        // them null when listeners are attached.
        findIconViews();
        initViews();
        initListeners();
    }

    /**
     * Opens this screen for a result with request code 17, so the caller's onActivityResult
     * receives the "username" and "password" extras set in userInfoObserver.
     */
    public static void launch(Activity activity){
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, 17);
    }

    private void initHead(){
        JLog.v(logTag, "initHead");

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(getString(R.string.register));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the header and the input and button views used by the click handlers; the two icons
     * are found separately in findIconViews.
     */
    private void initViews(){
        initHead();

        phoneEdit = (EditText) findViewById(R.id.text_phone1);
        regainCodeBtn = (TextView) findViewById(R.id.btn_regain_code);
        countDownText = (TextView) findViewById(R.id.text_count_down);
        codeEdit = (EditText) findViewById(R.id.text_code);
        nicknameEdit = (EditText) findViewById(R.id.text_nickname);
        pwdEdit = (EditText) findViewById(R.id.text_new_pwd);
        agreePolicyText = (TextView) findViewById(R.id.agree_policy);
        registerBtn = (TextView) findViewById(R.id.btn_register);
    }

    private void initListeners(){
        regainCodeBtn.setOnClickListener(this);
        agreePolicyText.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        policyCheckIcon.setOnClickListener(this);
        // The policy box starts checked, so doRegister passes its first check unless the user
        // unticks it.
        policyCheckIcon.setSelected(true);

        pwdShowIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves five views, told apart by reference identity.
        if(view == regainCodeBtn){
            requestTelCode();
        }else if(view == agreePolicyText){
            AppInfoWebViewActivity.start(this, true);
        }else if(view == registerBtn){
            doRegister();
        }else if(view == pwdShowIcon){
            // The icon's selected state tracks visibility: selected means plain text, unselected
            // means masked.
            pwdShowIcon.setSelected(!pwdShowIcon.isSelected());
            if(pwdShowIcon.isSelected()){
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示密码
            }else{
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 不显示密码
            }
            pwdEdit.postInvalidate();
            //切换后光标不放到最后的话，会出现 ‘光标位置不变，前面输入的内容被吃掉’问题
            CharSequence text = pwdEdit.getText();
            // The cursor can only be moved on a Spannable; if the text is not one, the cursor
            // stays where it was.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }else if(view == policyCheckIcon){
            // Flips the agreement state that doRegister checks before anything else.
            policyCheckIcon.setSelected(!policyCheckIcon.isSelected());
        }
    }

    /**
     * Only an empty phone is rejected here, not a badly formatted one. Any earlier countdown is
     * cancelled, the code request is sent, and a new countdown starts at once without waiting for
     * the server's reply.
     */
    private void requestTelCode(){
        if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return ;
        }

        // 获取验证码
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            Map<String, String> params = new HashMap<>();
            params.put("phone", phoneEdit.getText().toString());
            params.put("site_id", "1");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer() {
                @Override
                public void onNext(Object o) {
                    onTelCodeResult((BaseResponse)o);
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }

                @Override
                public void onCompleted() {

                }

                // Shows the server's description whatever the result code; the countdown is not
                // touched on this path.
                public void onTelCodeResult(BaseResponse baseResponse){
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            });

        } catch (Exception e) {
            JLog.e("AlertDialogUtil", e.toString());
        }

        // 进入倒计时状态
        countDownTimer = new CustomCountDownTimer(60000, 1000, regainCodeBtn, countDownText);
        // 60000 ms in total with a tick every 1000 ms, that is a 60-second wait shown through the
        // regain button and the countdown text.
        countDownTimer.start();
    }

    /**
     * Checks run in a fixed order (policy box, empty phone, phone format, password, code,
     * nickname). The first failure shows its message and returns, so each tap reports only one
     * problem.
     */
    private void doRegister(){
        if(! policyCheckIcon.isSelected()){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_need_check_register_policy));
            return ;
        }

        if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return ;
        }

        if(!LoginUtil.isPhoneNumberValid(phoneEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return ;
        }

        if(TextUtils.isEmpty(pwdEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return ;
        }

        if(TextUtils.isEmpty(codeEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));

            return ;
        }

        if(TextUtils.isEmpty(nicknameEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.nickname_empty));
            return ;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEdit.getText().toString());
        params.put("passwd", pwdEdit.getText().toString());
        params.put("telcode", codeEdit.getText().toString());
        params.put("nickname", nicknameEdit.getText().toString());
        // The device token from DeviceManager is sent together with the form fields.
        params.put("device_token", DeviceManager.getDeviceToken(getApplicationContext()));
        LoginBiz.getInstance(getApplicationContext()).doRegister(params, new Observer() {
            @Override
            public void onNext(Object o) {
                onRegisterResult((BaseResponse<LoginResult>)o);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if(countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onCompleted() {

            }

            public void onRegisterResult(BaseResponse<LoginResult> baseResponse){
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                // Only response code "1000" continues; any other code just leaves the toast above
                // and keeps the screen open with the form filled in.
                if("1000".equals(baseResponse.getCode())){
                    // 回传AnalyzeAgent
                    AnalyzeAgent.getInstance().onUserRegister("", baseResponse.getData().getUser_base_id(), phoneEdit.getText().toString());

                    // 保存登录结果
                    LoginUtil.saveLoginResult(getApplicationContext(), baseResponse.getData());
                    // 获取用户信息
                    LoginBiz.getInstance(getApplicationContext()).getUserInfo(userInfoObserver);
                    // 获取喜欢列表
                    DecorationBiz.getInstance(getApplicationContext()).getUserFavoriteIds();
                }
            }
        });
    }

    /***
     * 获取用户信息
     */
    Observer<BaseResponse<UserInfo>> userInfoObserver = new Observer<BaseResponse<UserInfo>>()  {
        // Errors while loading the profile are ignored, so the screen stays open even though the
        // login result was already saved.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(BaseResponse<UserInfo> baseResponse) {
            onUserInfoResult(baseResponse);
        }

        public void onUserInfoResult(BaseResponse<UserInfo> baseResponse){
            // On code "1000" the profile is saved, and the phone and password typed on this screen
            // go back in the result intent under "username" and "password" before the screen
            // closes.
            if(baseResponse.getCode().equals("1000")){
                LoginUtil.saveUserInfo(getApplicationContext(), baseResponse.getData());

                Intent intent = new Intent();
                intent.putExtra("username", phoneEdit.getText().toString());
                intent.putExtra("password", pwdEdit.getText().toString());
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports the id returned by getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // Cancels any countdown still running when the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "page_account_register";
    }

    /**
     * Finds the password-visibility and policy-check icons; onCreate must call this before
     * initListeners.
     */
    private void findIconViews(){
        pwdShowIcon = (ImageView) findViewById(R.id.iv_pwd_show);
        policyCheckIcon = (ImageView) findViewById(R.id.iv_policy_check);
    }
}
