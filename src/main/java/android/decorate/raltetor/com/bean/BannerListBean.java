/*
 * Holds one banner's picture, title and two link strings, h5url and appurl. The two links are
 * stored separately, and nothing in this class chooses between them.
 */
package android.decorate.raltetor.com.bean;

/**
 * 首页轮播图。
 */
public class BannerListBean {

    private String pic;
    private String title;
    private String h5url;
    private String appurl;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }
}
