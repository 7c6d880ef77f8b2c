/*
 * Holds one image's id, URL, caption and size, all as strings.
 */
package android.decorate.raltetor.com.bean;

/**
 * 旧版案例详情中的图片；宽高为数字串。
 */
public class CaseDetailImage {

    private String photo_id;
    private String photo_url;
    private String photo_des;
    /**
     * width and height must be parsed before an aspect ratio is computed: "800" and "600" give 600
     * * 1.0 / 800 = 0.75. A width of "0" divides by zero, and null text makes parseInt throw
     * NumberFormatException.
     */
    private String width;
    private String height;

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getPhoto_des() {
        return photo_des;
    }

    public void setPhoto_des(String photo_des) {
        this.photo_des = photo_des;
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
}
