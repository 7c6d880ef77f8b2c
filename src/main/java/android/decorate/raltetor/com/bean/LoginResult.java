/*
 * Pairs a user id with an auth token in two plain String fields. Each setter stores its argument
 * as given and each getter returns it, with no validation.
 */
package android.decorate.raltetor.com.bean;

/**
 * 登陆
 *
 */
public class LoginResult {
    /**
     * Both values are Strings and stay null until set.
     */
    private String user_base_id;
    private String auth_token;

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
