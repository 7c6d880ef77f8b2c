/*
 * Groups two lists, banner_list and channel_list. Either is null until a setter runs, so a caller
 * iterating them must check for null first.
 */
package android.decorate.raltetor.com.bean;

import java.util.List;

/**
 * 首页数据：轮播图与频道。
 */
public class HomeIndexBean {

    private List<BannerListBean> banner_list;
    private List<ChannelListBean> channel_list;

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    public List<ChannelListBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<ChannelListBean> channel_list) {
        this.channel_list = channel_list;
    }
}
