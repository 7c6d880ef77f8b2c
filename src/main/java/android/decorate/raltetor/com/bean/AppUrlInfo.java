/*
 * Pairs a page link with its title as two strings that are stored and returned unchanged; either
 * one stays null until it is set.
 */
package android.decorate.raltetor.com.bean;

/**
 * 注册协议、用户政策等页面的链接与标题。
 */
public class AppUrlInfo {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
