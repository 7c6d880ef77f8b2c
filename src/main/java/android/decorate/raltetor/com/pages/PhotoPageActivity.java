/*
 * Shows a swipeable gallery of ImageModel pictures and lets the user like, share or save the one
 * in view. start() stores the list through ImageViewSPUtil and passes only the position and an
 * optional parent id as extras; onCreate reads both back before building views, because initViews
 * indexes the list at currentPosition. currentPosition is the shared state: page swipes update it,
 * and every click handler, the permission callback and the favorite response read it to pick the
 * image. Tapping the picture slides the header and footer bars in or out, and each page change or
 * pause/resume reports an analytics page span carrying the current image id.
 */
package android.decorate.raltetor.com.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.callback.ValueHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.share.ShareActivity;
import android.decorate.raltetor.com.utils.ImageFileUtil;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.ImageViewSPUtil;
import android.decorate.raltetor.com.view.photoview.HackyViewPager;
import android.decorate.raltetor.com.view.photoview.ImageViewClickInterface;
import android.decorate.raltetor.com.view.photoview.PhotoViewAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Requires the stored image list to be non-empty and the saved position to lie inside it, since
 * initViews and the click handlers index imageList at currentPosition without bounds checks.
 */
public class PhotoPageActivity extends AppBaseActivity implements View.OnClickListener {
    private List<ImageModel> imageList = new ArrayList<>();
    private int currentPosition;
    private ViewPager viewPager;
    private PhotoViewAdapter photoAdapter;
    private ImageView saveView;

    /**
     * Shared analytics payload for page start/end events; its "id" entry is rewritten on every
     * page change so onPause reports the image last in view.
     */
    private AnalyEventMap analyEventMap = new AnalyEventMap();
    private ImageView backView;
    private ImageView likeView;
    private ImageView shareView;
    private TextView likeNumView;
    private RelativeLayout freeDesignLayout;
    private RelativeLayout headerLayout, footerLayout;
    /**
     * Id of the photo this gallery was opened from, used as "origin_item_id" in like, save and
     * share events; null when the one-argument-shorter start() was used.
     */
    private String parentsPhotoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        // Must run before initViews, which reads imageList.get(currentPosition) to set the heart
        // icon and like count.
        readIntentData();
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        freeDesignLayout.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.image_turn_show_layout_header);
        footerLayout = (RelativeLayout) findViewById(R.id.image_turn_show_layout_footer);
        backView = (ImageView) findViewById(R.id.iv_back);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        shareView = (ImageView) findViewById(R.id.iv_share);
        freeDesignLayout = (RelativeLayout) findViewById(R.id.rl_free_design);
        likeView = (ImageView) findViewById(R.id.iv_like);
        likeNumView = (TextView) findViewById(R.id.tv_like_num);
        saveView = (ImageView) findViewById(R.id.image_detail_save);
        // The heart state comes from the locally stored set of loved ids, not from the server, so
        // it reflects only likes made through PhotoLoveSPUtil on this device.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), imageList.get(currentPosition).getId())) {
            likeView.setImageResource(R.mipmap.ic_image_heart);
        } else {
            likeView.setImageResource(R.mipmap.ic_image_heart_normal);
        }
        // Images without an id cannot be favorited by id, so the like button is hidden for them.
        if (TextUtils.isEmpty(imageList.get(currentPosition).getId())) {
            likeView.setVisibility(View.GONE);
        } else {
            likeView.setVisibility(View.VISIBLE);
        }
        photoAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, imageList, parentsPhotoId, new ImageViewClickInterface() {
            @Override
            public void onGestureImageViewClick() {
                toggleBars();
            }

            // Only acts when the bars are hidden, so leaving full screen always brings the bars
            // back instead of toggling them away.
            @Override
            public void onClickExitFullScreen() {
                if (!barsVisible)
                    toggleBars();
            }

            @Override
            public void onLong() {

            }
        });
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(currentPosition);
        // Concatenation with "" turns the numeric favorite count into text; the like handler later
        // parses this text back to compute the new count.
        likeNumView.setText("" + imageList.get(currentPosition).getFavorite_num());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Closes the analytics span for the image being left (the map still holds its id)
                // before starting a new one, then swaps the map's id to the new image.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
                AnalyzeAgent.getInstance().onPageStart();
                likeNumView.setText("" + imageList.get(position).getFavorite_num());
                // Updated before the like-state checks below so they, and all later click
                // handlers, act on the newly selected image.
                currentPosition = position;
                analyEventMap.put("id", imageList.get(position).getId());
                if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), imageList.get(currentPosition).getId())) {
                    likeView.setImageResource(R.mipmap.ic_image_heart);
                } else {
                    likeView.setImageResource(R.mipmap.ic_image_heart_normal);
                }
                if (TextUtils.isEmpty(imageList.get(currentPosition).getId())) {
                    likeView.setVisibility(View.GONE);
                } else {
                    likeView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 70 is the request code used by the save branch of onClick; only the first result is
            // checked, which is WRITE_EXTERNAL_STORAGE as it is listed first there.
            case 70:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Saves the image at the position current when the result arrives, which is
                    // the one the user tapped save on unless they swiped meanwhile.
                    ImageFileUtil.saveImage(this, imageList.get(currentPosition).getImgurl_big());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list is handed over through ImageViewSPUtil storage, not the intent; readIntentData
     * loads it back with ImageViewSPUtil.getImageData, so both sides must use that utility.
     */
    public static void start(Context context, List<ImageModel> imageList, int currentPosition) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra("current_position", currentPosition);
        ImageViewSPUtil.saveImageData(context, imageList);
        context.startActivity(intent);
    }

    /**
     * Same as the shorter start() but also passes the id of the photo the gallery was opened from.
     */
    public static void start(Context context, List<ImageModel> imageList, int currentPosition, String parentsPhotoId) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        ImageViewSPUtil.saveImageData(context, imageList);
        intent.putExtra("current_position", currentPosition);
        intent.putExtra("parents_photo_id", parentsPhotoId);
        context.startActivity(intent);
    }


    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "current_position" extra defaults to 0, the first image.
            currentPosition = bundle.getInt("current_position", 0);
            parentsPhotoId = bundle.getString("parents_photo_id");
        }
        List<ImageModel> list = ImageViewSPUtil.getImageData(getApplication());
        // If nothing was stored the list stays empty and no id is put into the analytics map.
        if (list != null && list.size() > 0) {
            imageList.addAll(list);
            analyEventMap.put("id", imageList.get(currentPosition).getId());
        }
    }

    /**
     * True while the bars are considered shown; toggleBars reads it to pick exit or enter
     * animations and then flips it.
     */
    private boolean barsVisible = true;

    /**
     * Moves the header and footer with translate animations measured in multiples of their own
     * height, keeping both views VISIBLE throughout. setFillAfter(true) keeps each view at its end
     * offset, so "hidden" means parked off screen rather than GONE. Example: when bars are
     * visible, the header moves from 0 to -1.0 of its height (fully above its slot) over 250 ms
     * while the footer moves from 0 to +1.0 of its height over 200 ms; the next call plays the
     * reverse pair back to 0.
     */
    private void toggleBars() {
        // Footer entering: starts one footer height below its place and eases into it.
        Animation enterFromBottomToTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        enterFromBottomToTop.setInterpolator(new DecelerateInterpolator(1.0f));
        enterFromBottomToTop.setDuration(250);
        enterFromBottomToTop.setFillAfter(true);
        // Footer leaving: slides down by its own height, speeding up.
        Animation exitFromTopToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        exitFromTopToBottom.setInterpolator(new AccelerateInterpolator(1.0f));
        exitFromTopToBottom.setDuration(200);
        exitFromTopToBottom.setFillAfter(true);
        // Header entering: starts one header height above its place.
        Animation enterFromTopToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        enterFromTopToBottom.setInterpolator(new AccelerateInterpolator(1.0f));
        enterFromTopToBottom.setDuration(200);
        enterFromTopToBottom.setFillAfter(true);
        // Header leaving: slides up by its own height.
        Animation exitFromBottomToTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        exitFromBottomToTop.setInterpolator(new DecelerateInterpolator(1.0f));
        exitFromBottomToTop.setDuration(250);
        exitFromBottomToTop.setFillAfter(true);
        if (barsVisible) {
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            headerLayout.startAnimation(exitFromBottomToTop);
            footerLayout.startAnimation(exitFromTopToBottom);
        } else {
            headerLayout.startAnimation(enterFromTopToBottom);
            footerLayout.startAnimation(enterFromBottomToTop);
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        }
        // Flipped after starting the animations, so the flag always describes the state the bars
        // are moving to.
        barsVisible = !barsVisible;

    }

    @Override
    public String getPageId() {
        // Analytics page id used for page spans and all custom events on this screen.
        return "page_details_gallery";
    }

    @Override
    public void onClick(View v) {
        // Click handler that dispatches on the tapped view; every branch except back reads the
        // image at currentPosition.
        if (v == freeDesignLayout) {
            AnalyEventMap map = new AnalyEventMap();
            map.put("page_id", getPageId());
            map.put("id", imageList.get(currentPosition).getId());
            AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), map);
            // Opens the free design application form with this image's id; "1" is passed as given.
            NewFreeDesignApplyActivity.start(this, "1", imageList.get(currentPosition).getId());
        } else if (v == backView) {
            finish();
        } else if (v == likeView) {
            // Liking requires a logged-in user; otherwise the login screen opens and nothing is
            // sent.
            if (!LoginUtil.isUserLogin(getApplicationContext())) {
                LoginActivity.launch(this);
                return;
            }
            final AnalyEventMap eventMap = new AnalyEventMap();
            eventMap.put("id", imageList.get(currentPosition).getId());
            eventMap.put("title", imageList.get(currentPosition).getLabel());
            eventMap.put("ref_type", imageList.get(currentPosition).getIs_recommended());
            // The origin item is the parent photo when one was supplied, otherwise the image
            // itself.
            if (TextUtils.isEmpty(parentsPhotoId)) {
                eventMap.put("origin_item_id", imageList.get(currentPosition).getId());
            } else {
                eventMap.put("origin_item_id", parentsPhotoId);
            }
            eventMap.put("origin_item_type", "1");
            eventMap.put("algorithmic", imageList.get(currentPosition).getRecommend_algorithm());
            // Direction is decided from the local loved set: already loved means this tap removes
            // it.
            if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), imageList.get(currentPosition).getId())) {
                eventMap.put("type", "remove");
            } else {
                eventMap.put("type", "add");
            }
            // Disabled until the request finishes (onCompleted or onError) to stop repeated taps
            // sending several requests.
            likeView.setEnabled(false);
            // 收藏、取消收藏请求
            final HashMap<String, String> params = new HashMap<String, String>();
            // Same local check as the analytics "type", so the request action "del"/"add" matches
            // the reported "remove"/"add".
            params.put("action", PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), imageList.get(currentPosition).getId()) ? "del" : "add");
            params.put("type", "2");
            params.put("collect_id", imageList.get(currentPosition).getId());
            // Captured so the response updates the heart and count only if the user is still on
            // the same image, and computes the count from the text shown at tap time.
            final int tappedPosition = currentPosition;
            final String tappedNumText = likeNumView.getText().toString();
            DecorationBiz.getInstance(getApplicationContext()).operateUserFavoriteList(params, new Observer() {


                @Override
                public void onCompleted() {
                    likeView.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    likeView.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(Object object) {
                    handleFavoriteResponse((BaseResponse) object);
                }

                // Code "1000" applies the change locally: the id is added to or removed from the
                // loved set, the heart is updated and the count text is adjusted. Example: shown
                // "12" with action add gives "13"; remove on "0" stays "0" because the count is
                // floored at zero. A count text that does not parse is left unchanged. Code "1004"
                // logs the user out; any other code shows the server description.
                public void handleFavoriteResponse(BaseResponse baseResponse) {
                    if ("1000".equals(baseResponse.getCode())) {
                        String likeNumText = tappedNumText;
                        // 主打添加、取消收藏
                        AnalyzeAgent.getInstance().onCustomEvent("collection_photo", getPageId(), eventMap);
                        if ("add".equals(params.get("action"))) {
                            PhotoLoveSPUtil.putOnePhoto(getApplicationContext(), params.get("collect_id"));
                            if (currentPosition == tappedPosition) {
                                likeView.setImageResource(R.mipmap.ic_image_heart);
                            }
                            try {
                                int likeNum = Integer.parseInt(tappedNumText) + 1;
                                likeNumText = String.valueOf(likeNum);
                                if (currentPosition == tappedPosition) {
                                    likeNumView.setText(likeNumText);
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            PhotoLoveSPUtil.removeOnePhoto(getApplicationContext(), params.get("collect_id"));
                            if (currentPosition == tappedPosition) {
                                likeView.setImageResource(R.mipmap.ic_image_heart_normal);
                            }
                            try {
                                int likeNum = Integer.parseInt(tappedNumText);
                                likeNum = likeNum > 0 ? likeNum - 1 : 0;
                                likeNumText = String.valueOf(likeNum);
                                if (currentPosition == tappedPosition) {
                                    likeNumView.setText(likeNumText);
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Posts the image id with its new count over EventBus so other subscribed
                        // screens can refresh their own counts for that id.
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(params.get("collect_id"), Integer.parseInt(likeNumText));
                        EventBus.getDefault().post(new CountMapWrapper(map));
                    } else if ("1004".equals(baseResponse.getCode())) {
                        LoginActivity.logout(PhotoPageActivity.this);
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                }
            });
        } else if (v == shareView) {
            // The share link is built from the image id plus the app identifier.
            String shareLink = "http://m.decor-share.example/pic/" + imageList.get(currentPosition).getId() + "?app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("sharetitle", getString(R.string.share_title));
            intent.putExtra("shareLink", shareLink);
            intent.putExtra("share_des", imageList.get(currentPosition).getDes());
            intent.putExtra("share_type", "photo");
            intent.putExtra("share_photo", imageList.get(currentPosition).getImgurl_big());
            intent.putExtra("ref_type", imageList.get(currentPosition).getIs_recommended());
            // Unlike the like and save events, share passes parentsPhotoId as given, which can be
            // null.
            intent.putExtra("origin_item_id", parentsPhotoId);
            intent.putExtra("origin_item_type", "1");
            intent.putExtra("algorithmic", imageList.get(currentPosition).getRecommend_algorithm());
            startActivity(intent);
        } else if (v == saveView) {
            // 点击保存
            if (!LoginUtil.isUserLogin(getApplicationContext())) {
                LoginActivity.launch(this);
                return;
            }
            final AnalyEventMap eventMap = new AnalyEventMap();
            eventMap.put("id", imageList.get(currentPosition).getId());
            eventMap.put("title", imageList.get(currentPosition).getLabel());
            eventMap.put("ref_type", imageList.get(currentPosition).getIs_recommended());
            if (TextUtils.isEmpty(parentsPhotoId)) {
                eventMap.put("origin_item_id", imageList.get(currentPosition).getId());
            } else {
                eventMap.put("origin_item_id", parentsPhotoId);
            }
            eventMap.put("origin_item_type", "1");
            eventMap.put("algorithmic", imageList.get(currentPosition).getRecommend_algorithm());
            eventMap.put("isfrom", "click");
            AnalyzeAgent.getInstance().onCustomEvent("save_photo",
                    getPageId(), eventMap);
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "save_local");
            // 权限判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 权限未获取，申请权限
                if (PackageManager.PERMISSION_GRANTED != this.getPackageManager()
                        .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())) {
                    // Asks for both storage permissions and returns; the save then resumes in
                    // onRequestPermissionsResult under request code 70.
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 70);
                    return;
                }
            }
            ImageFileUtil.saveImage(this, imageList.get(currentPosition).getImgurl_big());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so each visible stretch of the screen is reported as one analytics
        // page span.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the span with analyEventMap, whose "id" is the image currently shown.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the header to the new screen width and a fixed 50 dp height after rotation.
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.width = ActivityUtil.getScreenWidth(this);
        layoutParams.height = DensityUtil.dp2px(this, 50);
        headerLayout.setLayoutParams(layoutParams);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            EventBus.getDefault().post(new ValueHolder(0));
        } else {
            // Broadcasts the orientation over EventBus as a ValueHolder: 0 for landscape, 1 for
            // any other orientation.
            EventBus.getDefault().post(new ValueHolder(1));
        }
    }
}
