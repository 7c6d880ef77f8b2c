package android.decorate.raltetor.com.bean;

/**
 * 装修百科首页文章。
 */
public class BaikeIndexStoryListBean extends BaiKeItemBean {
}
