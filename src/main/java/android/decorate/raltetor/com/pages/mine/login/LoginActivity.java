/*
 * Runs the login screen, which signs a user in by phone and password, phone and SMS code, or
 * WeChat, QQ or Weibo authorization. Every route ends in a LoginBiz request that reports to
 * loginCallback. handleLoginResponse saves the result and asks for the user's profile, and
 * handleUserInfoResponse then stores it, reports the login, finishes the activity and posts an
 * EmptyStub event. The channel field records which route was chosen so that route can be saved and
 * reported. A WeChat login is finished in handleWeChatCode, which reads the two static fields on
 * each onResume.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.callback.EmptyStub;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.CustomCountDownTimer;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {
  /**
   * Public static, so any class can set this flag and weChatCode; handleWeChatCode reads both on
   * resume and clears only the flag once it has sent the code.
   */
  public static boolean weChatLoginPending = false;
  public static String weChatCode = "";

  private HeadView headView;

  private LinearLayout pwdLoginLayout;
  private RelativeLayout codeLoginLayout;

  private TextView loginByCodeTab;
  private TextView loginByPwdTab;

  private EditText pwdPhoneInput;
  private EditText passwordInput;
  private EditText codePhoneInput;
  private EditText codeInput;

  private TextView pwdLine;
  private TextView codeLine;

  private RelativeLayout codeStubLayout;
  private TextView regainCodeButton;
  private TextView countDownText;
  private TextView loginButton;
  private TextView forgetPwdButton;

  private ImageButton wechatButton;
  private ImageButton qqButton;
  private ImageButton weiboButton;

  private IWXAPI wxApi;
  private com.tencent.tauth.Tencent qqAuth;
  private SsoHandler weiboSsoHandler;
  private CustomCountDownTimer countDownTimer;

  /**
   * False by default, so the SMS-code form is shown unless the saved last-login info says the
   * password form was used.
   */
  private boolean pwdLoginMode = false;

  /**
   * onClick picks entries by index: 0 for WeChat, 1 for Weibo, 2 for QQ, 3 for the password form
   * and 4 for the SMS-code form. The chosen value is later passed to AnalyzeAgent.onUserLogin.
   */
  private String[] channels = new String[]{"weixin", "weibo", "tencent ", "telpass", "telcode"};
  private String channel;

  /**
   * Shared by all five login routes. Its onError closes the loading dialog that the route opened
   * and shows the network error; a reply from the server goes to handleLoginResponse.
   */
  Observer<BaseResponse<LoginResult>> loginCallback = new Observer<BaseResponse<LoginResult>>() {
    @Override public void onNext(BaseResponse<LoginResult> response) {
      LoginActivity.this.handleLoginResponse(response);
    }

    @Override public void onCompleted() {

    }

    @Override public void onError(Throwable e) {
      ProgressDialogUtil.dismissLoadingDialog();
      ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
      ProgressDialogUtil.dismissLoadingDialog();
      JLog.e("message", "" + e.toString());
    }
  };

  /**
   * Second step of a login. onCompleted or onError dismisses the loading dialog that the login
   * request opened.
   */
  Observer<BaseResponse<UserInfo>> userInfoCallback = new Observer<BaseResponse<UserInfo>>() {
    @Override public void onNext(BaseResponse<UserInfo> response) {
      LoginActivity.this.handleUserInfoResponse(response);
    }

    @Override public void onCompleted() {
      ProgressDialogUtil.dismissLoadingDialog();
    }

    @Override public void onError(Throwable e) {
      ProgressDialogUtil.dismissLoadingDialog();
      ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
    }
  };

  /**
   * Clears the stored login, keeping only the last user name, before opening the screen, so
   * onResume does not finish it straight away.
   */
  public static void launch(Context context) {
    LoginUtil.deleteAllWithoutLastUserName(context);
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  /**
   * The user base id is read before the stored login is deleted so it can still be reported.
   * FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an Activity.
   */
  public static void logout(Context context) {
    LoginUtil.getLoginResult(context).getAuth_token();
    String userBaseId = LoginUtil.getLoginResult(context).getUser_base_id();
    // A second "1004" finds the login already cleared (no user info): only the first reports.
    if (LoginUtil.isUserLogin(context)) {
      AnalyzeAgent.getInstance().onUserLogout(LoginUtil.getChannel(context), userBaseId,
          LoginUtil.getUserInfo(context).getLoginname());
    }
    LoginUtil.deleteAllWithoutLastUserName(context);
    Intent intent = new Intent(context, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    // The SDK objects must exist before initViews wires the buttons whose clicks use them.
    initSdks();
    initViews();
  }

  @Override protected void onResume() {
    super.onResume();
    AnalyzeAgent.getInstance().onPageStart();
    // An already logged-in user is sent back at once. finish() does not return early, so
    // handleWeChatCode still runs afterwards.
    if (LoginUtil.isUserLogin(getApplicationContext())) {
      finish();
    }
    handleWeChatCode();
  }

  @Override protected void onPause() {
    super.onPause();
    AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
  }

  @Override protected void onDestroy() {
    // Stops the countdown so it no longer ticks into views of a destroyed activity.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroy();
  }

  private void initSdks() {
    wxApi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, true);
    wxApi.registerApp(RunTimeConstant.WECHAT_APP_ID);
    qqAuth = com.tencent.tauth.Tencent.createInstance(RunTimeConstant.QQ_APP_ID, getApplicationContext());
    weiboSsoHandler = new SsoHandler(this);
  }

  private void initViews() {
    initHeadView();

    loginByPwdTab = (TextView) findViewById(R.id.tv_login_by_pwd);
    loginByCodeTab = (TextView) findViewById(R.id.tv_login_by_code);

    pwdLoginLayout = (LinearLayout) findViewById(R.id.rl_login_by_pwd);
    pwdPhoneInput = (EditText) findViewById(R.id.text_phone);
    pwdLine = (TextView) findViewById(R.id.tv_line);
    passwordInput = (EditText) findViewById(R.id.text_password);

    codeLoginLayout = (RelativeLayout) findViewById(R.id.rl_login_by_code);
    codePhoneInput = (EditText) findViewById(R.id.text_phone1);
    codeLine = (TextView) findViewById(R.id.tv_line1);
    codeStubLayout = (RelativeLayout) findViewById(R.id.stub_code);
    codeInput = (EditText) findViewById(R.id.text_code);
    regainCodeButton = (TextView) findViewById(R.id.btn_regain_code);
    countDownText = (TextView) findViewById(R.id.text_count_down);

    loginButton = (TextView) findViewById(R.id.tv_login);
    forgetPwdButton = (TextView) findViewById(R.id.tv_forget_pwd);

    wechatButton = (ImageButton) findViewById(R.id.wexinBtn);
    qqButton = (ImageButton) findViewById(R.id.qqBtn);
    weiboButton = (ImageButton) findViewById(R.id.sinaBtn);

    loginByPwdTab.setOnClickListener(this);
    loginByCodeTab.setOnClickListener(this);
    regainCodeButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    forgetPwdButton.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    qqButton.setOnClickListener(this);
    weiboButton.setOnClickListener(this);

    // Restores both phone fields and the last mode. setSelection puts the cursor after the text: a
    // saved name of 11 characters puts it at index 11.
    LoginUtil.LastLoginInfo info = LoginUtil.getLastLoginInfo(getApplicationContext());
    if (info != null) {
      pwdLoginMode = info.getPwdLogin();
      pwdPhoneInput.setText(info.getPwdLoginName());
      codePhoneInput.setText(info.getFastLoginName());
      if (!TextUtils.isEmpty(info.getPwdLoginName()))
        pwdPhoneInput.setSelection(info.getPwdLoginName().length());
      if (!TextUtils.isEmpty(info.getFastLoginName()))
        codePhoneInput.setSelection(info.getFastLoginName().length());
    }
    // Runs even when no info is saved, so exactly one of the two forms is visible from the start.
    switchLoginMode(pwdLoginMode);
  }

  private void initHeadView() {
    headView = (HeadView) findViewById(R.id.head_view);
    headView.setBackgroundResource(R.color.color_theme);
    headView.setTitle("登录");
    headView.setTextColor(R.color.head_view_text_color);
    headView.setRightOneBtnGone();
    headView.setRightTwoBtnGone();
    headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
      @Override public void onClick(View v) {
        LoginActivity.this.finish();
      }
    });
    headView.setRightText("立即注册", new HeadView.OnButtonClickListener() {
      @Override public void onClick(View v) {
        RegisterActivity.launch(LoginActivity.this);
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with request code 17 or 1108 and RESULT_OK carry "username" and "password" extras
    // and go straight to password login. Codes 11101 and 10102 are handed to the QQ SDK, whose
    // listener here only reports errors and cancels.
    if ((requestCode == 17 || requestCode == 1108) && resultCode == RESULT_OK) {
      loginWithPassword(data.getStringExtra("username"), data.getStringExtra("password"));
    } else if (requestCode == 11101 || requestCode == 10102) {
      com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, new com.tencent.tauth.IUiListener() {
        @Override public void onError(UiError error) {
          ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
        }

        @Override public void onCancel() {
          ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
        }

        @Override public void onComplete(Object o) {

        }
      });
    }
    // Runs after the if-chain for every result, so the Weibo handler sees each request code,
    // including those handled above.
    if (weiboSsoHandler != null) {
      weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * Sets channel before starting the chosen route. The save at the end runs for every click, tab
   * switches too, and stores whatever channel was last set.
   */
  @Override
  public void onClick(View v) {
    if (v == wechatButton) {
      channel = channels[0];
      startWeChatLogin();
    } else if (v == qqButton) {
      channel = channels[2];
      startQqLogin();
    } else if (v == weiboButton) {
      channel = channels[1];
      startWeiboAuth();
    } else if (v == loginButton) {
      if (pwdLoginMode) {
        channel = channels[3];
        loginWithPassword(pwdPhoneInput.getText().toString(), passwordInput.getText().toString());
      } else {
        channel = channels[4];
        loginWithCode(codePhoneInput.getText().toString(), codeInput.getText().toString());
      }
    } else if (v == forgetPwdButton) {
      FindPwdActivity.start(this);
    } else if (v == loginByPwdTab) {
      pwdLoginMode = true;
      switchLoginMode(pwdLoginMode);
    } else if (v == loginByCodeTab) {
      pwdLoginMode = false;
      switchLoginMode(pwdLoginMode);
    } else if (v == regainCodeButton) {
      sendTelCode();
    }
    LoginUtil.saveChannel(this, channel);
  }

  /**
   * Requests an SMS code for the phone in the code form and starts a 60-second countdown on the
   * regain button. The countdown starts after the request is sent, without waiting for its reply.
   */
  private void sendTelCode() {
    String phone = codePhoneInput.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
      return;
    }
    try {
      // Cancelling the old timer first keeps two countdowns from driving the same views when the
      // button is tapped again.
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer = null;
      }
      Map<String, String> params = new HashMap<>();
      params.put("phone", codePhoneInput.getText().toString());
      params.put("site_id", "1");
      // Any exception thrown while building or sending the request is only logged; the new
      // countdown below still starts.
      LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer() {
        @Override public void onNext(Object response) {
          handleTelCodeResponse((BaseResponse) response);
        }

        @Override public void onCompleted() {
        }

        // The countdown is created just after the request is sent, so by the time this error
        // arrives it exists and is ended early so the user can retry.
        @Override public void onError(Throwable e) {
          ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
          countDownTimer.onFinish();
          countDownTimer.cancel();
        }
      });
    } catch (Exception e) {
      JLog.e("AlertDialogUtil", e.toString());
    }
    // 60000 ms in steps of 1000 ms gives 60 one-second ticks, shown through the regain button and
    // the count-down text.
    countDownTimer = new CustomCountDownTimer(60000, 1000, regainCodeButton, countDownText);
    countDownTimer.start();
  }

  /**
   * Checks both fields before opening the loading dialog, so an empty phone or code returns with
   * only a toast and no request.
   */
  private void loginWithCode(String phone, String code) {
    if (TextUtils.isEmpty(phone)) {
      ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
      return;
    }

    if (TextUtils.isEmpty(code)) {
      ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
      return;
    }

    ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
    Map<String, String> params = new HashMap<>();
    params.put("phone", phone);
    params.put("telcode", code);
    LoginBiz.getInstance(getApplicationContext()).doFastLogin(params, loginCallback);
  }

  /**
   * Takes no checks, since it is also reached from onActivityResult with extras from another
   * screen. Empty strings are sent as they are.
   */
  private void loginWithPassword(String usr, String pwd) {
    ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
    Map<String, String> params = new HashMap<>();
    params.put("loginname", usr);
    params.put("passwd", pwd);
    LoginBiz.getInstance(getApplicationContext()).doNormalLogin(params, loginCallback);
  }

  /**
   * Every reply's description is shown as a toast. Only code "1000" goes on. Any other code closes
   * the loading dialog here, while "1000" leaves it open for userInfoCallback to close.
   */
  private void handleLoginResponse(BaseResponse<LoginResult> response) {
    JLog.e("message", response.getCode() + "===" + response.getDescription());
    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
    if ("1000".equals(response.getCode())) {
      // Updates only the name for the mode just used, so the other mode's saved name survives. For
      // example, a code login keeps the earlier password-login name.
      LoginUtil.LastLoginInfo info = LoginUtil.getLastLoginInfo(getApplicationContext());
      if (info == null) {
        info = new LoginUtil.LastLoginInfo();
      }
      info.setPwdLogin(pwdLoginMode);
      if (pwdLoginMode) {
        info.setPwdLoginName(pwdPhoneInput.getText().toString());
      } else {
        info.setFastLoginName(codePhoneInput.getText().toString());
      }
      LoginUtil.saveLastUsername(this, info);
      // The login result is saved before getUserInfo is called, since that request takes no
      // parameters of its own here. The favourite-ids request is sent alongside and its reply is
      // not awaited.
      LoginUtil.saveLoginResult(getApplicationContext(), response.getData());
      LoginBiz.getInstance(getApplicationContext()).getUserInfo(userInfoCallback);
      DecorationBiz.getInstance(getApplicationContext()).getUserFavoriteIds();
    } else {
      ProgressDialogUtil.dismissLoadingDialog();
    }
  }

  /**
   * On "1000" the profile is stored and reported with the channel chosen in onClick, then the
   * activity finishes and an EmptyStub is posted on the default EventBus. Other codes do nothing
   * here, and the screen stays open.
   */
  private void handleUserInfoResponse(BaseResponse<UserInfo> response) {
    if (response.getCode().equals("1000")) {
      LoginUtil.saveUserInfo(getApplicationContext(), response.getData());

      AnalyzeAgent.getInstance().onUserLogin(channel, response.getData().getId(),
          response.getData().getLoginname());
      LoginActivity.this.finish();
      EventBus.getDefault().post(new EmptyStub());
    }
  }

  private void handleTelCodeResponse(BaseResponse response) {
    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
  }

  /**
   * The active tab gets a transparent background and the other gets color_f9f9f9. The hidden form
   * is INVISIBLE rather than GONE, so it keeps its layout space.
   */
  private void switchLoginMode(boolean pwdMode) {
    if (pwdMode) {
      loginByCodeTab.setBackgroundResource(R.color.color_f9f9f9);
      loginByPwdTab.setBackgroundResource(android.R.color.transparent);
      pwdLoginLayout.setVisibility(View.VISIBLE);
      codeLoginLayout.setVisibility(View.INVISIBLE);
    } else {
      loginByPwdTab.setBackgroundResource(R.color.color_f9f9f9);
      loginByCodeTab.setBackgroundResource(android.R.color.transparent);
      pwdLoginLayout.setVisibility(View.INVISIBLE);
      codeLoginLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The loading dialog opens before authorization. Each listener path either closes it or passes
   * to loginWithWeiboToken, where loginCallback takes over.
   */
  private void startWeiboAuth() {
    ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);

    weiboSsoHandler.authorize(new WbAuthListener() {
      @Override public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // A token that comes back without a valid session counts as a failed login and sends no
        // request.
        if (oauth2AccessToken.isSessionValid()) {
          loginWithWeiboToken(oauth2AccessToken);
        } else {
          ProgressDialogUtil.dismissLoadingDialog();
          ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
        }
      }

      @Override public void cancel() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
      }

      @Override public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
      }
    });
  }

  private void loginWithWeiboToken(Oauth2AccessToken accessToken) {
    String uid = accessToken.getUid();
    String weiboToken = accessToken.getToken();
    Map<String, String> params = new HashMap<>();
    // The Weibo uid is sent under the "openid" key, the same key the QQ route uses.
    params.put("openid", uid);
    params.put("access_token", weiboToken);
    LoginBiz.getInstance(getApplicationContext()).loginByWeibo(params, loginCallback);
  }

  /**
   * Starts QQ authorization with scope "all". When it completes, the returned openid and token are
   * stored on qqAuth, and fetchQqUserInfo reads them back from it.
   */
  private void startQqLogin() {
    ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
    qqAuth.login(this, "all", new com.tencent.tauth.IUiListener() {
      @Override public void onComplete(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        String openID = "";
        String access_token = "";
        String expires_in = "";
        // If a key is missing, the JSONException is only printed and fetchQqUserInfo still runs
        // with whatever was stored on qqAuth before.
        try {
          openID = jsonObject.getString("openid");
          access_token = jsonObject.getString("access_token");
          expires_in = jsonObject.getString("expires_in");
          qqAuth.setOpenId(openID);
          qqAuth.setAccessToken(access_token, expires_in);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        fetchQqUserInfo();
      }

      @Override public void onError(UiError error) {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
      }

      @Override public void onCancel() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
      }
    });
  }

  /**
   * Fetches the QQ profile with the stored token and sends openid, access_token, nickname and the
   * "figureurl_qq_2" image URL to the server in a single login call.
   */
  private void fetchQqUserInfo() {
    final Map params = new HashMap();
    new com.tencent.connect.UserInfo(getApplicationContext(), qqAuth.getQQToken()).getUserInfo(new com.tencent.tauth.IUiListener() {
      @Override public void onComplete(Object response) {
        // The keys are added in order, so if nickname is missing the params hold only openid and
        // access_token, and loginByQQ is still called.
        try {
          params.put("openid", qqAuth.getOpenId());
          params.put("access_token", qqAuth.getAccessToken());
          params.put("nickname", ((JSONObject) response).getString("nickname"));
          params.put("imgfile", ((JSONObject) response).getString("figureurl_qq_2"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        LoginBiz.getInstance(getApplicationContext()).loginByQQ(params, loginCallback);
      }

      @Override public void onError(UiError error) {
        JLog.e(AppBaseActivity.TAG, error.toString());
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
      }

      @Override public void onCancel() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
      }
    });
  }

  /**
   * Checks that the WeChat app is installed before opening the loading dialog. The sign-in does
   * not finish here: sendReq returns at once, and the login goes on in handleWeChatCode on a later
   * onResume.
   */
  private void startWeChatLogin() {
    if (!wxApi.isWXAppInstalled()) {
      ProgressDialogUtil.dismissLoadingDialog();
      ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
      return;
    }

    ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);

    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_sdk_demo_test";
    wxApi.sendReq(req);
  }

  /**
   * Sends the stored WeChat code only when weChatLoginPending is set. With the flag set but no
   * code, it closes the dialog and keeps the flag, so a later resume can try again.
   */
  private void handleWeChatCode() {
    // the authorization code is a credential, so only its presence is logged
    JLog.e("loginByWeChatToken", TextUtils.isEmpty(weChatCode) ? "empty" : "received");
    JLog.e("loginByWeChatID", RunTimeConstant.WECHAT_APP_ID);
    if (weChatLoginPending) {
      if (TextUtils.isEmpty(weChatCode)) {
        ProgressDialogUtil.dismissLoadingDialog();
        return;
      }

      Map<String, String> params = new HashMap<>();
      params.put("weixin_code", weChatCode);
      JLog.e("message", "code received");
      LoginBiz.getInstance(getApplicationContext()).loginByWeChat(params, loginCallback);
      // The flag is cleared after the request is sent but weChatCode is kept, so only the flag
      // stops the same code being sent again.
      weChatLoginPending = false;
    }
  }

  /**
   * Passed to AnalyzeAgent.onPageEnd in onPause.
   */
  @Override public String getPageId() {
    return "page_account_login";
  }
}
