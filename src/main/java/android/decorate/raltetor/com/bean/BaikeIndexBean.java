/*
 * Two lists, hot and list, start as empty ArrayLists rather than null.
 */
package android.decorate.raltetor.com.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修百科首页
 *
 */
public class BaikeIndexBean {
    public List<BaikeIndexStoryListBean> hot = new ArrayList<>();
    public List<BaikeIndexList> list = new ArrayList<>();

}
