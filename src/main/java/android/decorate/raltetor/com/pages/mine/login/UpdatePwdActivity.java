/*
 * Changes the account password. The has_password flag on the cached user info from LoginUtil
 * decides whether the old-password field is shown, required and sent. updatePwd checks the fields,
 * shows a loading dialog and sends the request through LoginBiz.doUpdatePwd, and the dialog is
 * dismissed on completion or error. On code "1000" the cached flag is set to "1" and saved before
 * closing; code "1004" logs the user out.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 更新密码界面
 */
public class UpdatePwdActivity extends AppBaseActivity {
    private static String logTag = "UpdatePwdActivity";

    private HeadView headView;
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextView resetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        initViews();
    }

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, UpdatePwdActivity.class);
        // Started without a request code, so nothing is returned to the caller.
        activity.startActivity(intent);
    }

    private void initHead(){
        JLog.v(logTag, "initHead");

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(getString(R.string.text_update_pwd));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews(){
        initHead();

        oldPwdEdit = (EditText)findViewById(R.id.text_old_pwd);
        // The field is shown only when the flag is exactly "1"; any other value, null included,
        // hides it.
        if("1".equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password())){
            oldPwdEdit.setVisibility(View.VISIBLE);
        }else{
            oldPwdEdit.setVisibility(View.GONE);
        }

        newPwdEdit = (EditText)findViewById(R.id.text_new_pwd);
        confirmPwdEdit = (EditText)findViewById(R.id.text_new_pwd_again);

        resetBtn = (TextView)findViewById(R.id.btn_reset_pwd);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePwd();
            }
        });
    }

    private void updatePwd(){
        // Checks run in order: old password (only when the flag is "1"), new password not empty,
        // then new equal to the confirmation. The first failure shows its message and returns
        // before the loading dialog opens.
        if("1".equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password()) && TextUtils.isEmpty(oldPwdEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_old_pwd_empty));
            return ;
        }

        if(TextUtils.isEmpty(newPwdEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return ;
        }

        if(!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
            return ;
        }

        // 发送修改密码请求
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
        Map<String, String> params = new HashMap<>();
        if("1".equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password())){
            params.put("old_pwd", oldPwdEdit.getText().toString());
        }
        params.put("new_pwd", newPwdEdit.getText().toString());
        // The confirmation is sent as the new password's text, which the check above has already
        // shown to equal the confirmation field.
        params.put("confirm_new_pwd", newPwdEdit.getText().toString());
        LoginBiz.getInstance(getApplicationContext()).doUpdatePwd(params, new Observer() {
            @Override
            public void onNext(Object o) {
                onUpdatePwdResult((BaseResponse)o);
            }

            @Override
            public void onCompleted() {
                // Dismissing in both onCompleted and onError closes the dialog whichever way the
                // request ends.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void onUpdatePwdResult(BaseResponse baseResponse){
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                if(baseResponse.getCode().equals("1000")){
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    // Setting the cached flag to "1" makes the old-password field appear and be
                    // required the next time this screen opens.
                    userInfo.setHas_password("1");
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);

                    finish();
                }else if (baseResponse.getCode().equals("1004")) {
                    // Code "1004" logs out through LoginActivity instead of closing the screen.
                    LoginActivity.logout(UpdatePwdActivity.this);
                }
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
    public String getPageId() {
        // Reported to AnalyzeAgent.onPageEnd from onPause.
        return "page_account_modify_pwd";
    }
}
