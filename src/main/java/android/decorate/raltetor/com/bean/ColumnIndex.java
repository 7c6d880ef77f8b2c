/*
 * Holds one column's id, column text, sub id and news list. newlist starts null, unlike the lists
 * in BaikeIndexList, so a caller must check it before iterating.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 装修攻略首页栏目及其资讯。
 */
public class ColumnIndex {

    private String id;
    private String columns;
    private String sub_id;
    private List<ColumnIndexNews> newlist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public List<ColumnIndexNews> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<ColumnIndexNews> newlist) {
        this.newlist = newlist;
    }
}
