/*
 * A plain holder for a user's profile: id, login name, nickname, image file, phone, province and
 * city names, and a password flag. All are strings, and none is validated here.
 */
package android.decorate.raltetor.com.bean;

/**
 * 用户信息；has_password 为 "1" 表示已设置密码。
 */
public class UserInfo {

    private String id;
    private String loginname;
    private String nickname;
    private String imgfile;
    /**
     * The phone number is kept as a string, so it is compared and displayed exactly as received,
     * with no numeric conversion.
     */
    private String phone;
    private String province_name;
    private String city_name;
    /**
     * has_password is text rather than a boolean. Any check must compare strings, and a null value
     * must be handled by the caller because nothing here supplies a default.
     */
    private String has_password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getHas_password() {
        return has_password;
    }

    public void setHas_password(String has_password) {
        this.has_password = has_password;
    }
}
