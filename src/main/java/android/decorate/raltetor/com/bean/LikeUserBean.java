/*
 * A plain holder for one user entry, with four string fields and their accessors. It is neither
 * Parcelable nor Serializable, so it cannot be put into an Intent as it stands.
 */
package android.decorate.raltetor.com.bean;

/**
 * 喜欢案例的用户。
 */
public class LikeUserBean {

    private String user_base_id;
    private String nickname;
    private String avatar;
    private String avatar_l;

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * avatar_l is a separate value from avatar; neither one is derived from the other here.
     */
    public String getAvatar_l() {
        return avatar_l;
    }

    public void setAvatar_l(String avatar_l) {
        this.avatar_l = avatar_l;
    }
}
