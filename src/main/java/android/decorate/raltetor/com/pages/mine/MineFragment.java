/*
 * Shows the stored user's avatar and nickname on this tab and routes taps to the profile,
 * favorites, login or feedback screens. initView binds the views and makes the fragment the click
 * listener for all of them. loadUserInfo reads the stored user through LoginUtil and refreshes the
 * header on every resume and whenever an EmptyStub event arrives on the default EventBus. The
 * fragment is registered on the bus from onAttach to onDetach. loadUserInfo writes to the view
 * fields, so it relies on initView having run first.
 */
package android.decorate.raltetor.com.pages.mine;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.callback.EmptyStub;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.mine.login.UserInfoActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 我的
 */
public class MineFragment extends AppBaseFragment implements View.OnClickListener {
    private SimpleDraweeView photoView;
    private TextView nameView;
    private RelativeLayout infoLayout;
    private RelativeLayout favoriteLayout;
    private RelativeLayout editLayout;
    private RelativeLayout feedbackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    /**
     * Page analytics start when the tab becomes visible and end, under the id from getPageId, when
     * it is hidden, so time on the tab follows visibility rather than resume and pause.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if(isVisibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        }else{
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    /**
     * Receives the view inflated from getLayoutId. Each id looked up here must exist in
     * fragment_mine, otherwise findViewById returns null and the setOnClickListener calls below
     * throw.
     */
    @Override
    protected void initView(View view) {
        photoView = (SimpleDraweeView) view.findViewById(R.id.iv_user_photo);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.rl_user_favorite);
        editLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_user);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        infoLayout = (RelativeLayout) view.findViewById(R.id.ll_mine_info);

        photoView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * Reloading on every resume lets changes made in the profile or login screens show up when the
     * user comes back to this tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * With a stored user, the avatar is requested through ImageLoaderManager with a default
     * placeholder, then set directly from its URI, or cleared when the image path is empty; the
     * name shows the nickname. Without a user, the avatar is cleared and the name shows a fixed
     * sign-in prompt.
     */
    private void loadUserInfo() {
        UserInfo userInfo = LoginUtil.getUserInfo(mContext);
        if (userInfo != null) {
            new ImageLoaderManager(R.mipmap.ic_avatar_default, 200).show(userInfo.getImgfile(), photoView);
            if (!TextUtils.isEmpty(userInfo.getImgfile())) {
                photoView.setImageURI(Uri.parse(userInfo.getImgfile()));
            } else {
                photoView.setImageURI("");
            }
            nameView.setText(userInfo.getNickname());
        } else {
            photoView.setImageURI("");
            nameView.setText("登录");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Taps on the profile-related views open the profile screen for a logged-in user and the login
     * screen otherwise. The favorites row is gated the same way, and feedback opens with no login
     * check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_photo:
            case R.id.ll_mine_info:
            case R.id.rl_edit_user:
            case R.id.tv_user_name:
                if (LoginUtil.isUserLogin(mContext)) {
                    UserInfoActivity.start(getActivity());
                } else {
                    LoginActivity.launch(getActivity());
                }
                break;
            case R.id.rl_user_favorite:
                if (LoginUtil.isUserLogin(mContext)) {
                    UserFavoriteActivity.start(getActivity());
                } else {
                    LoginActivity.launch(getActivity());
                }
                break;
            case R.id.rl_feedback:
                SuggestionActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public String getPageId() {
        return "page_main_tab_mine";
    }


    /**
     * Registering here and unregistering in onDetach keeps the subscription paired with
     * attachment, since EventBus throws if the same subscriber is registered twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event carries no data and only signals that the header should be re-read from the stored
     * user.
     */
    @Subscribe
    public void onUserStateChange(EmptyStub stub) {
        loadUserInfo();
    }
}
