/*
 * Holds one article row's image, title, summary, date and link as strings with plain accessors.
 * BaikeIndexStoryListBean and ColumnIndexNews extend it, so adding or renaming a field here
 * changes those types too.
 */
package android.decorate.raltetor.com.bean;

/**
 * 装修百科文章列表项。
 */
public class BaiKeItemBean {

    private String img_url;
    private String title;
    private String short_summary;
    /**
     * date is kept as text with no parsing or format check.
     */
    private String date;
    private String link;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_summary() {
        return short_summary;
    }

    public void setShort_summary(String short_summary) {
        this.short_summary = short_summary;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
