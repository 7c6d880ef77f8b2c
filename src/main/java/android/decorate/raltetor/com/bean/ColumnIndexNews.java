/*
 * Extends the article row with a parent id, a sub id and two display fields.
 */
package android.decorate.raltetor.com.bean;

/**
 * 装修攻略首页资讯；showHeader、parentTitle 仅客户端使用。
 */
public class ColumnIndexNews extends BaiKeItemBean {

    private String pid;
    private String sub_id;
    /**
     * showHeader starts false, and its getter is named getShowHeader, not isShowHeader.
     */
    private boolean showHeader;
    /**
     * parentTitle stays null until it is set.
     */
    private String parentTitle;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
}
