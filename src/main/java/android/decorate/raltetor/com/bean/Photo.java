/*
 * Plain holder for one photo entry in which every field is a String, with no behaviour beyond
 * getters and setters. The first group carries ad binding, native page and click URL. Then come
 * name, size, description and url, followed by photo ids, photo_img_s, photo_img_m and
 * photo_img_l, subject and favourite details, and the uploader's id, nickname and image file.
 */
package android.decorate.raltetor.com.bean;

/**
 * Feed照片及收藏照片的结构
 */
public class Photo {

    /*
     * 广告绑定id
     */
    private String ad_id;
    /*
     * 原生页面id, 用于区分跳到native页面和h5页面
     */
    private String native_page;
    /*
     * 点击地址
     */
    private String clickurl;
    /**
     * Width and height are Strings here, unlike the ints in ImageModel, so layout code has to
     * parse them before use.
     */
    private String name;
    private String width;
    private String height;
    private String des;
    private String url;

    /**
     * photo_fav_nums is a count held as a String.
     */
    private String photo_id;
    private String photo_des;
    private String photo_img_s;
    private String photo_img_m;
    private String photo_img_l;
    private String subject_id;
    /**
     * favorite_time is kept as a raw String and is not parsed in this class.
     */
    private String favorite_id;
    private String favorite_time;
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;
    private String photo_fav_nums;

    public String getNative_page() {
        return native_page;
    }

    public void setNative_page(String native_page) {
        this.native_page = native_page;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDes() {
        return des;
    }

    /**
     * The parameter is named differently, but the value is stored in des.
     */
    public void setDes(String brief_intro) {
        this.des = brief_intro;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores its argument in name.
     */
    public void setName(String file_name) {
        this.name = file_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_des() {
        return photo_des;
    }

    public void setPhoto_des(String photo_des) {
        this.photo_des = photo_des;
    }

    public String getPhoto_img_s() {
        return photo_img_s;
    }

    public void setPhoto_img_s(String photo_img_s) {
        this.photo_img_s = photo_img_s;
    }

    public String getPhoto_img_m() {
        return photo_img_m;
    }

    public void setPhoto_img_m(String photo_img_m) {
        this.photo_img_m = photo_img_m;
    }

    public String getPhoto_img_l() {
        return photo_img_l;
    }

    public void setPhoto_img_l(String photo_img_l) {
        this.photo_img_l = photo_img_l;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_imgfile() {
        return user_imgfile;
    }

    public void setUser_imgfile(String user_imgfile) {
        this.user_imgfile = user_imgfile;
    }

    public String getPhoto_fav_nums() {
        return photo_fav_nums;
    }

    public void setPhoto_fav_nums(String photo_fav_nums) {
        this.photo_fav_nums = photo_fav_nums;
    }
}
