/*
 * Shows one photo full-screen with pinch zoom and, below it, a two-column grid of similar photos
 * fetched page by page. The photo comes as JSON in the fragment arguments. getBundleData parses it
 * and must run before initParams and initViews, because both read photoData. Scrolling down from
 * the top switches to list mode: the image shrinks to its aspect-ratio height, the list slides in,
 * and page 1 is fetched when the slide ends. Scrolling back to the top restores the full-screen
 * image. The isScrollTop flag tracks which of the two modes is showing, and the page analytics
 * (page start and end, swipe-up events) follow it.
 */
package android.decorate.raltetor.com.view.photoview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.callback.ValueHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.loadmore.NestedScrollViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.tagImage.TagImageActivity;
import android.decorate.raltetor.com.utils.ImageFileUtil;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.view.MyStaggeredGridLayoutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.MyNestedScrollView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class PhotoViewFragment extends AppBaseFragment {

  /**
   * Argument key for the ImageModel JSON parsed in getBundleData. PARENTS_PHOTO_ID is optional;
   * when it is empty, analytics send the photo's own id as origin_item_id.
   */
  public static final String IMAGE_DATA = "image_data";
  public final static String PARENTS_PHOTO_ID = "PARENTS_PHOTO_ID";
  /**
   * Matched in onRequestPermissionsResult to finish a save that was waiting for storage
   * permission.
   */
  private final static int REQUEST_EXTERNAL_STORAGE_CODE = 51;

  /**
   * Grid adapter built over the same galleryPhotoList instance, so fetch results are written into
   * that list and then announced with notifyDataSetChanged.
   */
  private GalleryLibraryRecyclerAdapter adapter;
  LinearLayout loading;
  private MyNestedScrollView nestedScrollView;
  /**
   * Supplied from outside through setAdapter; used to toggle the footer on tap and to leave full
   * screen when list mode starts.
   */
  private PhotoViewAdapter mAdapter;
  private LinearLayout layout2;
  private RecyclerView gridview_library_photo;
  private SwipyRefreshLayout swipeToLoadLayout;
  NestedScrollViewLoadMoreHelper nestedScrollViewUtil;

  private String mSubjectName;
  private String mSubjectImg;
  private String mSubjectLabel;
  private LinearLayout ll_case;

  /**
   * 更多图片数据
   */
  private List<ImageModel> pagingPhotoList = new ArrayList<>();
  /**
   * Holds every loaded page in order; a pull-down refresh clears it before page 1 is appended.
   */
  private List<ImageModel> galleryPhotoList = new ArrayList<>();

  /**
   * 请求找同款参数
   */
  private Map<String, String> params;
  private PhotoView mGestureImageView;
  private Bitmap mBitmap;
  /**
   * Height the image gets in list mode: screen width times the photo's height/width ratio, or
   * 200dp when that ratio is not finite.
   */
  private int imageHeigh;
  private ImageModel photoData;

  private String parentsPhotoId;

  /**
   * Loading types for fetchGalleryLibraryPhotos: refresh resets to page 1 and replaces the list,
   * load-more advances the page and appends.
   */
  private static final int PULL_DOWN_REFRESH = 0x0011;
  private static final int PULL_UP_LOAD_MORE = 0x0012;
  /**
   * Sent as open_time in photo_swipe_up. It is reset when list mode starts, when the fragment
   * becomes visible or pauses while in list mode.
   */
  private Long upTime = System.currentTimeMillis();
  /**
   * True while the full-screen image is showing. It picks the analytics page name and gates the
   * switch to list mode in onScroll.
   */
  boolean isScrollTop = true;
  int sreenOrientation = Configuration.ORIENTATION_PORTRAIT;
  // 在顶部向下快速滑动时关闭页面
  GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Positive velocityY is a downward fling, because screen y grows downward; the page closes
      // only when the scroll view is at its top.
      if (velocityY > 0 && nestedScrollView.getScrollY() == 0) {
        getActivity().finish();
      }
      // SimpleOnGestureListener returns false here, so the touch listener does not consume the
      // event and the scroll view still scrolls.
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  });

  /**
   * Runs on EventBus orientation events. It jumps back to the top in full-screen mode, re-reading
   * screen width and height so the image fits the new dimensions.
   */
  public void changeScreen(int orientation) {
    nestedScrollView.scrollTo(0, 0);
    isScrollTop = true;
    ViewGroup.LayoutParams layoutParams = mGestureImageView.getLayoutParams();
    layoutParams.width = ActivityUtil.getScreenWidth(mContext);
    layoutParams.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
    mGestureImageView.setLayoutParams(layoutParams);

  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_photo_view_show;
  }


  @Override
  public String getPageId() {
    return null;
  }


  @Override
  public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
    if (isVisibleToUser) {
      if (isScrollTop) {
        AnalyzeAgent.getInstance().onPageStart();
      } else {
        upTime = System.currentTimeMillis();
        AnalyzeAgent.getInstance().onPageStart();
      }
    } else {
      sendFinishPageAnalyzeAgent();
    }
  }

  /**
   * Ends the current analytics page under the name of the current mode; in list mode it first
   * sends photo_swipe_up. onScroll calls it before flipping isScrollTop, so the page that ends is
   * the one being left.
   */
  public void sendFinishPageAnalyzeAgent() {
    String activityFlag = "";
    if (isScrollTop) {
      activityFlag = "page_details_gallery";
    } else {
      // 滚动到底部页面相似
      activityFlag = "details_gallery_similarly";
      sendPhotoSwipeUp();
    }
    AnalyEventMap eventMap = new AnalyEventMap();
    eventMap.put("id", photoData.getId());
    eventMap.put("title", photoData.getLabel());
    eventMap.put("ref_type", photoData.getIs_recommended());
    // With no parent photo id, the photo itself is reported as the origin item.
    if (TextUtils.isEmpty(parentsPhotoId)) {
      eventMap.put("origin_item_id", photoData.getId());
    } else {
      eventMap.put("origin_item_id", parentsPhotoId);
    }
    eventMap.put("origin_item_type", "1");
    eventMap.put("algorithmic", photoData.getRecommend_algorithm());
    AnalyzeAgent.getInstance().onPageEnd(activityFlag, photoData.getLabel(), eventMap);
  }

  @Override
  protected void initView(View rootView) {
    this.getBundleData();
    initParams();
    initViews(rootView);
  }

  private void initViews(View view) {
    initHeader(view);
    loading = (LinearLayout) view.findViewById(R.id.loading);
    ll_case = (LinearLayout) view.findViewById(R.id.ll_case);
    layout2 = (LinearLayout) view.findViewById(R.id.layout2);
    ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);

    gridview_library_photo = (RecyclerView) view.findViewById(R.id.gridview_library_photo);
    swipeToLoadLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
    swipeToLoadLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

    swipeToLoadLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull past the top closes the page, mirroring the fling gesture; a pull at the bottom
        // loads the next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
          getActivity().finish();
          return;
        }
        PhotoViewFragment.this.fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);
      }
    });

    adapter = new GalleryLibraryRecyclerAdapter(getContext(), this.galleryPhotoList);
    // Two vertical columns. Nested scrolling is off, so the outer scroll view does all scrolling
    // and its load-more helper sees the list's end.
    MyStaggeredGridLayoutManager mLayoutManager = new MyStaggeredGridLayoutManager(2,
      StaggeredGridLayoutManager.VERTICAL);
    mLayoutManager.setAutoMeasureEnabled(true);
    gridview_library_photo.setLayoutManager(mLayoutManager);
    gridview_library_photo.setHasFixedSize(true);
    gridview_library_photo.setNestedScrollingEnabled(false);
    gridview_library_photo.setAdapter(adapter);
    adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onClick(final int position, View view) {
        // A tap on ll_container toggles the favorite and needs a logged-in user. Other taps open
        // the pager over the whole loaded list at this position, passing this photo's id.
        if (view.getId() == R.id.ll_container) {
          if (!LoginUtil.isUserLogin(getActivity())) {
            LoginActivity.launch(getActivity());
            return;
          }
          UserLoveModuleUtil.operatePhotoFav(mContext, view, adapter, position,
            getPageId());
        } else {
          PhotoPageActivity.start(getContext(), galleryPhotoList, position, photoData.getId());
        }
      }

      @Override
      public void onLongClick(final int position, View view) {

      }
    });

    String subjectId = photoData.getSubject_id();
    // A subject id that is empty, "-1" or "0" hides the case card; otherwise the card shows the
    // name, label and cover gathered in getBundleData.
    if (TextUtils.isEmpty(subjectId) || "-1".equals(subjectId) || "0".equals(subjectId)) {
      ll_case.setVisibility(View.GONE);
    } else {
      ll_case.setVisibility(View.VISIBLE);
      TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
      TextView tv_label = (TextView) view.findViewById(R.id.tv_label);

      tv_title.setText(mSubjectName);
      tv_label.setText(mSubjectLabel);
      new ImageLoaderManager().show(mSubjectImg, iv_cover);
    }
    ll_case.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the case detail with the same recommendation fields that analytics use.
        if (!TextUtils.isEmpty(photoData.getSubject_id())) {
          AnalyzeAgent.getInstance().onCustomPageAction("page_details_gallery", "to_case");
          CaseDetailActivity3.launch(mContext, photoData.getSubject_id(), photoData.getIs_recommended(), photoData.getRecommend_algorithm());
        }
      }
    });
  }

  private void initHeader(View view) {
    mGestureImageView = (PhotoView) view.findViewById(R.id.image_turn_show_gestureImageView);
    nestedScrollView = (MyNestedScrollView) view.findViewById(R.id.scroll_container);
    // Every touch goes through gestureDetector for the fling-to-close check.
    nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    /***监听滚动事件***/
    nestedScrollView.setOnScrollChanged(new MyNestedScrollView.OnScrollChanged() {
      @Override
      public void onScroll(int l, int t, int oldl, int oldt) {
        // Switches to list mode only from full-screen mode and only on a downward step of more
        // than 10 px, e.g. oldt 0 to t 15 switches but t 8 does not. The end event is sent before
        // the flag flips, and setStopMove(true) blocks dragging until setCanScroll releases it.
        if (isScrollTop && t - oldt > 10) {
          sendFinishPageAnalyzeAgent();
          isScrollTop = false;
          nestedScrollView.setStopMove(true);
          //上滑
          if (photoData.getId().equals("-1")) {
            return;
          }
          ViewGroup.LayoutParams layoutParams = mGestureImageView.getLayoutParams();
          layoutParams.width = ActivityUtil.getScreenWidth(mContext);
          layoutParams.height = imageHeigh;
          mGestureImageView.setLayoutParams(layoutParams);
          // Scrolls so the bottom 150dp of the image stays in view above the list; e.g. imageHeigh
          // 810 px at density 3 gives a target of 810 - 450 = 360.
          nestedScrollView.smoothScrollTo(0, imageHeigh - DensityUtil.dp2px(mContext, 150));
          setCanScroll();
          mAdapter.exitFullScreen();
          footerAnim();
          upTime = System.currentTimeMillis();
          AnalyzeAgent.getInstance().onPageStart();
        } else if (t == 0 && oldt != 0) {
          sendFinishPageAnalyzeAgent();
          AnalyzeAgent.getInstance().onPageStart();
          bigImageUI();
        }
      }
    });

    // Initial image size is full screen width by screen height minus 20dp, the same as in
    // bigImageUI and changeScreen.
    ViewGroup.LayoutParams layoutParams = mGestureImageView.getLayoutParams();
    layoutParams.width = ActivityUtil.getScreenWidth(mContext);
    layoutParams.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
    mGestureImageView.setLayoutParams(layoutParams);
    // Tap and click both toggle the footer; mAdapter is checked because setAdapter may not have
    // run.
    mGestureImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        if (mAdapter != null) {
          mAdapter.switchFooter();
        }
      }
    });
    mGestureImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mAdapter != null) {
          mAdapter.switchFooter();
        }
      }
    });
    // The long-press menu exists only when a big image URL is present. The tag option is listed
    // first, and only when the processed flag is "1".
    if (StringUtils.isNotBlank(photoData.getImgurl_big())) {
      final List<String> list = new ArrayList<String>();
      if ("1".equals(photoData.getIs_jiatu_processed())) {
        list.add(getString(R.string.tag_image));
      }
      list.add(getString(R.string.save_image));
      list.add(getString(R.string.cancel));
      mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          AnalyzeAgent.getInstance().onCustomPageAction("page_details_gallery", "long_press");
          AlertDialogUtil.showMultiItemDialog(getActivity(), null, null, list,
            new AlertDialogUtil.OnItemClickListener() {
              @Override
              public void onItemClick(int position) {
                // The chosen item is matched by its text, not its index, because the menu may or
                // may not start with the tag option.
                if (getString(R.string.save_image).equals(list.get(position))) {
                  if (!LoginUtil.isUserLogin(mContext.getApplicationContext())) {
                    LoginActivity.launch(mContext);
                  } else {
                    AnalyEventMap eventMap = new AnalyEventMap();
                    eventMap.put("id", photoData.getId());
                    eventMap.put("title", photoData.getLabel());
                    eventMap.put("ref_type", photoData.getIs_recommended());
                    eventMap.put("isfrom", "long_press");
                    if (TextUtils.isEmpty(parentsPhotoId)) {
                      eventMap.put("origin_item_id", photoData.getId());
                    } else {
                      eventMap.put("origin_item_id", parentsPhotoId);
                    }
                    eventMap.put("origin_item_type", "1");
                    eventMap.put("algorithmic", photoData.getRecommend_algorithm());
                    AnalyzeAgent.getInstance().onCustomEvent("save_photo", getPageId(), eventMap);
                    // 6.0才用动态权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                      // 检查是否有存储权限
                      int checkCallPhonePermission = getActivity().getPackageManager().checkPermission(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().getPackageName());
                      if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                          new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                          REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                      }
                    }
                    //保存图片
                    ImageFileUtil.saveImage(getActivity(), photoData.getImgurl_big());
                  }
                } else if (getString(R.string.tag_image).equals(list.get(position))) {
                  AnalyEventMap eventMap = new AnalyEventMap();
                  eventMap.put("photo_id", photoData.getId());
                  AnalyzeAgent.getInstance().onCustomEvent("event_click_image_ai", getPageId(), eventMap);
                  TagImageActivity.open(mContext, photoData);
                  ((Activity) mContext).overridePendingTransition(R.anim.slide_bottom_in,
                    R.anim.slide_bottom_none);
                }
                // Runs for every choice, cancel included.
                AlertDialogUtil.dismissDialog();
              }
            });
          return true;
        }
      });
      if (!TextUtils.isEmpty(photoData.getImgurl_big())) {
        mGestureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.image_load_square_placeholder).showImageOnFail(R.mipmap.image_load_failure_square).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(photoData.getImgurl_big(), mGestureImageView, options);
      }
    }

    // When the helper reports the scroll view's end, the next page is fetched;
    // fetchGalleryLibraryPhotos turns the helper off and on through setDisabled.
    nestedScrollViewUtil = new NestedScrollViewLoadMoreHelper();
    nestedScrollViewUtil.attachTo(nestedScrollView, new OnLoadMoreListener() {
      @Override
      public void handle() {
        PhotoViewFragment.this.fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);
      }
    });

  }

  /**
   * Restores full-screen mode with the same size used in initHeader and changeScreen.
   */
  private void bigImageUI() {
    isScrollTop = true;
    ViewGroup.LayoutParams layoutParams = mGestureImageView.getLayoutParams();
    layoutParams.width = ActivityUtil.getScreenWidth(mContext);
    layoutParams.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
    mGestureImageView.setLayoutParams(layoutParams);
  }


  /**
   * Reports list-mode use with the current page number and the grid's ids. Any exception is logged
   * and dropped, so the page-end call that follows still runs.
   */
  private void sendPhotoSwipeUp() {
    try {
      AnalyEventMap eventMap = new AnalyEventMap();
      eventMap.put("open_time", Long.toString(upTime));
      eventMap.put("id", photoData.getId());
      eventMap.put("title", photoData.getLabel());
      eventMap.put("ref_type", photoData.getIs_recommended());
      if (TextUtils.isEmpty(parentsPhotoId)) {
        eventMap.put("origin_item_id", photoData.getId());
      } else {
        eventMap.put("origin_item_id", parentsPhotoId);
      }
      eventMap.put("origin_item_type", "1");
      eventMap.put("algorithmic", photoData.getRecommend_algorithm());
      eventMap.put("page_index", params.get("page"));
      eventMap.put("photo_ids", adapter.getIdsMap());
      eventMap.put("case_ids", photoData.getSubject_id());
      AnalyzeAgent.getInstance().onCustomEvent("photo_swipe_up", getPageId(), eventMap);
    } catch (Exception e) {
      JLog.e("", e.toString());
    }
  }

  // 相似图片列表从底部滑入，结束后刷新数据
  private void footerAnim() {
    // Clears any running slide so it restarts. The layout moves from one full own-height below to
    // its place in 500 ms, and fillAfter keeps it there.
    layout2.clearAnimation();
    Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
    anim.setDuration(500);
    anim.setFillAfter(true);
    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Page 1 is requested only once the slide ends, so results land in a list that is already
        // in place.
        PhotoViewFragment.this.fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    layout2.startAnimation(anim);
  }

  /**
   * The task runs on a background Timer thread after 1000 ms; each call creates a new Timer, which ends after it.
   */
  private void setCanScroll() {
    final Timer timer = new Timer();
    TimerTask task = new TimerTask() {
      public void run() {
        timer.cancel();
        nestedScrollView.setStopMove(false);
      }
    };
    // Until the task runs, the drag lock set in onScroll stays on while smoothScrollTo moves the
    // view.
    timer.schedule(task, 1000);
  }

  public void resetGestureImageView() {
  }

  /**
   * Must be called before the first switch to list mode, because onScroll calls exitFullScreen on
   * it without a null check.
   */
  public void setAdapter(PhotoViewAdapter mAdapter) {
    this.mAdapter = mAdapter;
  }

  private void getBundleData() {
    // Arguments must hold IMAGE_DATA. Height and width are parsed as floats; a width of "0" yields
    // an infinite or NaN ratio and the 200dp fallback.
    Bundle bundle = getArguments();
    String imageJson = bundle.getString(IMAGE_DATA);
    parentsPhotoId = bundle.getString(PARENTS_PHOTO_ID);
    photoData = JsonConverter.parseObjectFromJsonString(imageJson, ImageModel.class);
    float scaleSize = Float.valueOf(photoData.getHeight()) / Float.valueOf(photoData.getWidth());
    if (Float.isInfinite(scaleSize) || Float.isNaN(scaleSize)) {
      imageHeigh = DensityUtil.dp2px(mContext, 200);
    } else {
      // E.g. a 1080 px wide screen and an 800x600 photo give 1080 * 0.75 = 810.
      imageHeigh = (int) (ActivityUtil.getScreenWidth(mContext) * scaleSize);
    }
    if (photoData.subject_info != null) {
      mSubjectName = photoData.subject_info.getSubject_name();
      mSubjectImg = photoData.subject_info.getSubject_title_img_s();
      List<String> list = new ArrayList<>();
      if (!TextUtils.isEmpty(photoData.subject_info.getHouse_type_name())) {
        list.add(photoData.subject_info.getHouse_type_name());
      }
      if (!TextUtils.isEmpty(photoData.subject_info.getStyle_name())) {
        list.add(photoData.subject_info.getStyle_name());
      }

      if (!TextUtils.isEmpty(photoData.subject_info.getArea())) {
        list.add(photoData.subject_info.getArea());
      }

      if (!TextUtils.isEmpty(photoData.subject_info.getPrice())) {
        list.add(photoData.subject_info.getPrice());
      }

      // House type, style, area and price are joined in that order, skipping empty ones; e.g. only
      // style and area give "style | area".
      mSubjectLabel = TextUtils.join(" | ", list);
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Registered only while resumed, so orientation events reach changeScreen only then.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    // In list mode, open_time is restarted when the page pauses.
    if (!isScrollTop) {
      upTime = System.currentTimeMillis();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Recycles the bitmap only if one is held and not already recycled.
    if (mBitmap != null && !mBitmap.isRecycled()) {
      mBitmap.recycle();
      mBitmap = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 权限回调
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case REQUEST_EXTERNAL_STORAGE_CODE:
        // Two permissions were requested, so both results must be granted; otherwise a toast
        // reports no storage permission and nothing is saved.
        if (!(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
          && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
          ToastView.showAutoDismiss(getContext(), getString(R.string.no_storage_permission_to_share));
        } else {
          ImageFileUtil.saveImage(getActivity(), photoData.getImgurl_big());
        }
        break;
      default:
        break;
    }
  }

  private void initParams() {
    // Page 1 of 24 photos similar to this photo's id; fetchGalleryLibraryPhotos later rewrites
    // "page".
    params = new HashMap<>();
    params.put("page", "1");
    params.put("id", photoData.getId());
    params.put("page_size", "24");
  }

  private void fetchGalleryLibraryPhotos(final int loadingType) {
    pagingPhotoList = null;
    // With no id, or id "-1", no request is made and only the refresh spinner is stopped.
    if (TextUtils.isEmpty(photoData.getId()) || photoData.getId().equals("-1")) {
      swipeToLoadLayout.setRefreshing(false);
      return;
    }
    // A refresh resets to page 1. Otherwise the stored page is advanced before the request, e.g.
    // "3" becomes "4". An unparsable value restarts at 1. A failure restores the page it started
    // from.
    final String previousPage = params.get("page");
    if (loadingType == PULL_DOWN_REFRESH) {
      params.put("page", "1");
    } else {
      //加载更多
      int page = 1;
      try {
        page = Integer.parseInt(params.get("page")) + 1;
      } catch (Exception e) {
        page = 1;
      }
      params.put("page", Integer.toString(page));
    }

    DecorationBiz.getInstance(mContext.getApplicationContext()).getSimilarlyPhotoList(params,
      new Observer<BaseResponse<BaseListResponseData<ImageModel>>>() {

        @Override
        public void onCompleted() {

          // The spinner stops on completion as well as on error.
          swipeToLoadLayout.setRefreshing(false);
        }

        @Override
        public void onError(Throwable throwable) {
          swipeToLoadLayout.setRefreshing(false);
          // Restores the page number the request started from, so the next load-more asks for the
          // same page again.
          params.put("page", previousPage);
          ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
        }

        @Override
        public void onNext(
          BaseResponse<BaseListResponseData<ImageModel>> baseResponse) {
          // Only code "1000" is treated as data; any other code goes to the else branch.
          if ("1000".equals(baseResponse.getCode())) {
            loading.setVisibility(View.GONE);
            pagingPhotoList = baseResponse.getData().getList();

            // The total is compared with the count before this page is added; e.g. total 48 with
            // 48 loaded shows "no more data" and turns the helper off, as does an empty or null
            // page.
            if ((loadingType == PULL_UP_LOAD_MORE && baseResponse.getData().getTotal() == galleryPhotoList.size())
              || pagingPhotoList == null || pagingPhotoList.size() == 0) {
              ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
              nestedScrollViewUtil.setDisabled(true);
            }

            // An empty page returns here and leaves the loaded list unchanged.
            if (pagingPhotoList == null
              || pagingPhotoList.size() <= 0) {
              return;
            }

            // A refresh replaces the list, and a loaded page turns the load-more helper back on
            // before its items are appended.
            if (loadingType == PULL_DOWN_REFRESH) {
              galleryPhotoList.clear();
            }
            nestedScrollViewUtil.setDisabled(false);
            galleryPhotoList.addAll(pagingPhotoList);

            adapter.notifyDataSetChanged();

            // The similar-photos section shows only when at least one photo is loaded.
            if (galleryPhotoList.size() == 0) {
              layout2.setVisibility(View.GONE);
            } else {
              layout2.setVisibility(View.VISIBLE);
            }

            // After a refresh, the grid returns to its first item.
            if (loadingType == PULL_DOWN_REFRESH) {
              if (galleryPhotoList.size() > 0) {
                gridview_library_photo.smoothScrollToPosition(0);
              }
            }
          } else {
            // A failure code rolls the page back; the server's description is shown only when
            // photos are already listed.
            params.put("page", previousPage);
            if (galleryPhotoList.size() != 0) {
              ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
            }
          }


        }
      });
  }

  /**
   * Reaching 0 from a nonzero offset fires the top branch of onScroll, which restores full-screen
   * mode.
   */
  public void backTop() {
    nestedScrollView.smoothScrollTo(0, 0);
  }

  /**
   * Receives only while registered between onResume and onPause; the holder's value is passed on
   * as the orientation.
   */
  @Subscribe
  public void onOrientationEvent(ValueHolder orientation) {
    changeScreen(orientation.value);
  }
}
