package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UserInfo;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.regex.Pattern;

/**
 * The login state, kept as JSON in the private preferences file "login_sp": the login result (user
 * id and token), the cached user info, the sign-in channel and the names last typed on the login
 * screen. A user is logged in while a login result with a user id is stored; logged out, the id
 * and token read as "" (never null, they go straight into request maps).
 */
public class LoginUtil {
    private static final String LOGIN_SP = "login_sp";
    private static final String LOGIN_RESULT_KEY = "login_result";
    private static final String USER_INFO_KEY = "user_info";
    private static final String CHANNEL_KEY = "channel";
    private static final String LAST_LOGIN_KEY = "last_login_info";
    /** Mainland mobile number: 11 digits starting with 1, e.g. 13800138000. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * Names last used on the login screen, one per tab, and which tab was used.
     */
    public static class LastLoginInfo {
        private boolean pwdLogin;
        private String pwdLoginName;
        private String fastLoginName;

        public boolean getPwdLogin() {
            return pwdLogin;
        }

        public void setPwdLogin(boolean pwdLogin) {
            this.pwdLogin = pwdLogin;
        }

        public String getPwdLoginName() {
            return pwdLoginName;
        }

        public void setPwdLoginName(String pwdLoginName) {
            this.pwdLoginName = pwdLoginName;
        }

        public String getFastLoginName() {
            return fastLoginName;
        }

        public void setFastLoginName(String fastLoginName) {
            this.fastLoginName = fastLoginName;
        }
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveLoginResult(Context context, LoginResult loginResult) {
        putString(context, LOGIN_RESULT_KEY, JsonConverter.toJsonString(loginResult));
    }

    /**
     * Never null: with nothing stored an empty LoginResult is returned.
     */
    public static LoginResult getLoginResult(Context context) {
        LoginResult loginResult = JsonConverter.parseObjectFromJsonString(
                getSp(context).getString(LOGIN_RESULT_KEY, ""), LoginResult.class);
        if (loginResult == null) {
            loginResult = new LoginResult();
        }
        return loginResult;
    }

    public static boolean isUserLogin(Context context) {
        return !TextUtils.isEmpty(getLoginResult(context).getUser_base_id());
    }

    /**
     * The stored user_base_id, "" when logged out.
     */
    public static String getUserId(Context context) {
        String userId = getLoginResult(context).getUser_base_id();
        return userId == null ? "" : userId;
    }

    /**
     * The stored auth_token, "" when logged out.
     */
    public static String getAppToken(Context context) {
        String token = getLoginResult(context).getAuth_token();
        return token == null ? "" : token;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        putString(context, USER_INFO_KEY, JsonConverter.toJsonString(userInfo));
    }

    /**
     * The cached user info. Null when logged out; a logged-in user whose info has not been
     * fetched yet gets an empty UserInfo.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = JsonConverter.parseObjectFromJsonString(
                getSp(context).getString(USER_INFO_KEY, ""), UserInfo.class);
        if (userInfo == null && isUserLogin(context)) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * The channel the user signs in through (password, code, WeChat ...); null is ignored.
     */
    public static void saveChannel(Context context, String channel) {
        if (channel == null) {
            return;
        }
        putString(context, CHANNEL_KEY, channel);
    }

    /**
     * The saved sign-in channel, "" if none.
     */
    public static String getChannel(Context context) {
        return getSp(context).getString(CHANNEL_KEY, "");
    }

    public static void saveLastUsername(Context context, LastLoginInfo info) {
        putString(context, LAST_LOGIN_KEY, JsonConverter.toJsonString(info));
    }

    /**
     * Null when nothing was saved yet.
     */
    public static LastLoginInfo getLastLoginInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(
                getSp(context).getString(LAST_LOGIN_KEY, ""), LastLoginInfo.class);
    }

    /**
     * Logs out locally: clears the login result, user info and channel, keeps only the last login
     * names, and empties the liked photo and case sets, which belong to the logged-out user.
     */
    public static void deleteAllWithoutLastUserName(Context context) {
        SharedPreferences sp = getSp(context);
        String lastLogin = sp.getString(LAST_LOGIN_KEY, null);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        if (lastLogin != null) {
            editor.putString(LAST_LOGIN_KEY, lastLogin);
        }
        editor.commit();
        PhotoLoveSPUtil.deleteAll(context);
        SubjectLoveSPUtil.deleteAll(context);
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
    }
}
