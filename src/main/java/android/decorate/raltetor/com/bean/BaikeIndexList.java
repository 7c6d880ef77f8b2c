/*
 * Holds one category with its child categories and its stories. Both lists start as empty
 * ArrayLists, so a fresh bean can be iterated without a null check. A setter passed null still
 * replaces a list with null.
 */
package android.decorate.raltetor.com.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修百科首页分类，含二级分类和文章；两个列表默认为空列表。
 */
public class BaikeIndexList {

    private String id;
    private String name;
    /**
     * The getter returns this same list, not a copy, so adding to the returned list changes the
     * bean.
     */
    private List<BaikeIndexSubBean> sub = new ArrayList<>();
    private List<BaikeIndexStoryListBean> storyList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BaikeIndexSubBean> getSub() {
        return sub;
    }

    public void setSub(List<BaikeIndexSubBean> sub) {
        this.sub = sub;
    }

    public List<BaikeIndexStoryListBean> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<BaikeIndexStoryListBean> storyList) {
        this.storyList = storyList;
    }
}
