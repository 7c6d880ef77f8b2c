package android.decorate.raltetor.com.bean;

/**
 * 装修攻略文章列表项。
 */
public class GuidesItemBean extends BaiKeItemBean {
}
