/*
 * Receives WeChat SDK callbacks: onCreate builds and registers the API for the app id and
 * dispatches the launching intent, and onNewIntent dispatches later ones. onResp handles two
 * response types and ignores others. A share result dismisses the loading dialog, toasts a message
 * for the error code and closes the activity. A login authorization result stores the returned
 * code in LoginActivity's static fields, or an empty code on failure, marks the login as pending
 * and closes the activity.
 */
package android.decorate.raltetor.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.os.Bundle;
import android.widget.Toast;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private Bundle bundle;

    // 微信请求Code
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, false);
        wxApi.registerApp(RunTimeConstant.WECHAT_APP_ID);
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent matters because the auth branch reads getIntent extras; without it
        // a second callback would parse the first intent's data.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Holds a string resource id for the toast.
        int result = 0;
        switch (type) {
            // share result
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Requires a transaction containing a colon; with none, callbacks has one
                        // element and reading index 1 throws.
                        String[] callbacks = baseResp.transaction.split(":");
                        String firstCallback = callbacks[0];
                        String secondCallback = callbacks[1];
                        result = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }
                // Runs for every share outcome, so the dialog closes and the activity finishes
                // whether sharing succeeded or not.
                ProgressDialogUtil.dismissLoadingDialog();
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            // login authorization result
            case ConstantsAPI.COMMAND_SENDAUTH:
                bundle = this.getIntent().getExtras();
                // Rebuilds the auth response from the intent extras to read its code field, which
                // BaseResp does not carry.
                SendAuth.Resp resp = new SendAuth.Resp(bundle);
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    LoginActivity.weChatCode = resp.code;
                    // Pending is set on both branches, so success versus failure is told apart by
                    // the code being non-empty.
                    LoginActivity.weChatLoginPending = true;
                    // 传递code到登陆页面
                    finish();
                } else {
                    LoginActivity.weChatCode = "";
                    LoginActivity.weChatLoginPending = true;
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
