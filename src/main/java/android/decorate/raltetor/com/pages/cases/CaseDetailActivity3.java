/*
 * Shows one decoration case identified by the subjectId extra: it fetches the case detail, binds
 * the title, tags, designer, description, like count and images, then fetches a paged list of
 * similar cases into a two-column grid and a grid of users who liked the case. initViews reads the
 * extras first because both request maps are built from subjectId. Each successful detail load
 * chains a first-page reload of the similar cases. A top pull reloads the detail, while a bottom
 * pull or reaching the end of the scroll view requests the next similar-cases page. The liked
 * state is read from SubjectLoveSPUtil, and AnalyzeAgent page start and end events bracket resume,
 * pause and each extra page loaded.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseDetailNewBean;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.CaseDetailAdapter2;
import android.decorate.raltetor.com.pages.adapter.DecorationCaseAdapter;
import android.decorate.raltetor.com.pages.adapter.LikeUserGridAdapter;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.loadmore.NestedScrollViewLoadMoreHelper;
import android.decorate.raltetor.com.pages.loadmore.OnLoadMoreListener;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.share.ShareActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.pages.banner.adapter.CaseLabelAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 案例详情.
 */
public class CaseDetailActivity3 extends AppBaseActivity implements View.OnClickListener {
  /**
   * Section holding the similar-cases grid; it is hidden when the first page of similar cases
   * comes back empty.
   */
  private LinearLayout guessLikeLayout;

  /** 类型. */
  private String refType;

  /** algorithmic. */
  private String algorithmic;
  private LinearLayout detailContainer;
  private FlowTagLayout tagLayout;
  private CaseLabelAdapter labelAdapter;
  /**
   * Last detail returned by loadDetail; the tag listener reads its subject_param_array by tag
   * index, which works because tags only exist after bindDetail has run on this same bean.
   */
  private CaseDetailNewBean detailBean;
  /**
   * Calls loadCases(BOTTOM) when the scroll view reaches its end; it is disabled when the first
   * page of similar cases is empty and re-enabled whenever a page brings items.
   */
  NestedScrollViewLoadMoreHelper scrollLoader;
  private SwipyRefreshLayout refreshLayout;
  private TextView titleText;
  private SimpleDraweeView designerAvatar;
  private TextView designerName;
  private TextView designerCompany;
  private NoScrollListView imageListView;
  private GridView likeUsersGrid;
  private CheckBox likeCheckBox;
  private TextView designDescription;
  private TextView likesCountText;
  private TextView designButton;
  private CaseDetailAdapter2 imageAdapter;
  /** 案例ID. */
  private String subjectId;
  /**
   * Reused for every detail request; loadDetail writes the id into it each time.
   */
  private Map<String, String> requestParams;
  private LikeUserGridAdapter likeUserAdapter;
  private HeadView headView;
  /**
   * Set by bindDetail and shown as the header title once the page is scrolled past the 180dp
   * threshold.
   */
  private String subjectTitle = "";
  /**
   * Share link; the share button reads this field at click time, so a later reload through
   * bindDetail also updates the link.
   */
  private String h5Url;
  private NestedScrollView scrollView;
  private ImageView titleImage;
  private RelativeLayout designerContainer;
  private RecyclerView recyclerView;
  private DecorationCaseAdapter caseAdapter;
  /**
   * Query for the similar-cases list: page as a decimal string, page_size 24 and id. loadCases
   * changes page in place.
   */
  private HashMap<String, String> listParams;
  /**
   * The same list instance is handed to caseAdapter, so clearing or appending here followed by
   * notifyDataSetChanged updates the grid.
   */
  private List<DecorationCase> caseList = new ArrayList<>();
  /**
   * Shared by loadCases, which sets page_index, and reportPageEnd, which adds the case fields and
   * sends it; keys stay in the map between reports.
   */
  private AnalyEventMap eventMap = new AnalyEventMap();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_case_detail1);
    initViews();
  }

  private void initViews() {
    // Must run first because loadDetail, loadLikeUsers and the like-state check all use subjectId
    // and the maps created there.
    readArguments();
    initHead();
    scrollView = (NestedScrollView) findViewById(R.id.scrollView);
    detailContainer = (LinearLayout) findViewById(R.id.ll_detail_container);
    refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.color_theme));
    refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Top pulls reload the detail, which on success reloads page 1 of similar cases; bottom
        // pulls fetch the next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
          loadDetail();
        } else {
          loadCases(direction);
        }
      }
    });

    guessLikeLayout = (LinearLayout) findViewById(R.id.ll_guess_like);
    designerContainer = (RelativeLayout) findViewById(R.id.ll_container_designer);
    titleText = (TextView) findViewById(R.id.tv_title);
    tagLayout = (FlowTagLayout) findViewById(R.id.tag_lables);
    labelAdapter = new CaseLabelAdapter(getApplicationContext());
    tagLayout.setTagCheckedMode(3);
    tagLayout.setAdapter(labelAdapter);
    tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
      @Override public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        // Tag positions match subject_param_array positions because bindDetail builds the labels
        // in the same order; only the first selected index is used.
        CaseDetailNewBean.InfoBean.SubjectParamArrayBean bean =
            detailBean.getInfo().getSubject_param_array().get(selectedList.get(0));
        Log.e(TAG, bean.getCondition_key() + "," + bean.getName() + "," + bean.getId());
        // Navigation happens only when the parameter has a condition key; building_id opens the
        // building page, and any other key opens the label list filtered by that key and id.
        if (!TextUtils.isEmpty(bean.getCondition_key())
            && !TextUtils.isEmpty(bean.getId() + "")) {
          if ("building_id".equals(bean.getCondition_key())) {
            BuildingCaseDetailActivity.start(CaseDetailActivity3.this,
                bean.getId() + "");
          } else {
            LabelCaseListPageActivity.start(CaseDetailActivity3.this,
                bean.getCondition_key(), bean.getId() + "");
          }
        }
      }
    });

    designerAvatar = (SimpleDraweeView) findViewById(R.id.iv_designer);
    designerName = (TextView) findViewById(R.id.tv_designer_name);
    designerCompany = (TextView) findViewById(R.id.tv_designer_jobs);

    imageListView = (NoScrollListView) findViewById(R.id.list_view);
    likeUsersGrid = (GridView) findViewById(R.id.grid_like_users);
    designDescription = (TextView) findViewById(R.id.tv_design_des);
    likesCountText = (TextView) findViewById(R.id.tv_likes_numb);
    designButton = (TextView) findViewById(R.id.tv_design);
    likeCheckBox = (CheckBox) findViewById(R.id.cbx_like);
    titleImage = (ImageView) findViewById(R.id.iv_case_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    GridLayoutManager manager = new GridLayoutManager(this, 2);
    manager.setSmoothScrollbarEnabled(true);
    manager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(manager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    caseAdapter = new DecorationCaseAdapter(this, caseList);
    recyclerView.setAdapter(caseAdapter);
    caseAdapter.setListener(new DecorationCaseAdapter.OnCaseClickListener() {
      @Override
      public void onItemClick(int position, View view) {
        // The love icon needs a logged-in user; without one the login screen opens and nothing is
        // toggled.
        if (view.getId() == R.id.img_love) {
          if (!LoginUtil.isUserLogin(CaseDetailActivity3.this)) {
            LoginActivity.launch(CaseDetailActivity3.this);
            return;
          }
          UserLoveModuleUtil.operateCaseFav(CaseDetailActivity3.this.getApplicationContext(),view,
              caseAdapter, position,getPageId());
        } else {
          // Any other tap opens a new instance of this page for the tapped case, passing its
          // is_recommended as refType and its recommend_algorithm as algorithmic.
          launch(CaseDetailActivity3.this, caseAdapter.getCase(position).getId(),
              caseList.get(position).getIs_recommended(),
              caseList.get(position).getRecommend_algorithm());
        }
      }

      @Override
      public void onItemLongClick(int position, View view) {

      }
    });

    imageAdapter = new CaseDetailAdapter2(this);
    imageListView.setAdapter(imageAdapter);
    likeUserAdapter = new LikeUserGridAdapter(this);
    likeUsersGrid.setAdapter(likeUserAdapter);
    likeUsersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The slot at index getMaxCount() - 1 opens the full likers list; every other position
        // opens the collection page of the user at the same index.
        if (position == likeUserAdapter.getMaxCount() - 1) {
          CaseLikesUserListActivity.start(CaseDetailActivity3.this, subjectId);
          AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "user_list");
        } else {
          Intent intent = new Intent(CaseDetailActivity3.this, OtherCollectionActivity.class);
          intent.putExtra("useid", likeUserAdapter.getLikeUsers().get(position).getUser_base_id());
          intent.putExtra("username", likeUserAdapter.getLikeUsers().get(position).getNickname());
          intent.putExtra("user_url", likeUserAdapter.getLikeUsers().get(position).getAvatar());
          intent.putExtra("user_url_L", likeUserAdapter.getLikeUsers().get(position).getAvatar_l());
          startActivity(intent);
        }
      }
    });
    likeCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A CheckBox flips its checked state before this click listener runs; when logged out the
        // login screen opens, and onResume later resets the box from the local store.
        if (!LoginUtil.isUserLogin(getApplicationContext())) {
          LoginActivity.launch(CaseDetailActivity3.this);
          return;
        }
        toggleLike();
      }
    });

    designButton.setOnClickListener(this);
    // Detail and likers are requested independently; their callbacks update separate views.
    loadDetail();
    loadLikeUsers();

    // The initial checked state comes from the local store, not from the server detail.
    if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
      likeCheckBox.setChecked(true);
    } else {
      likeCheckBox.setChecked(false);
    }

    // Header switch threshold: 180dp converted to pixels, e.g. 540px at density 3.0.
    int viewHeight = DensityUtil.dp2px(this, 180.0f);
    findViewById(R.id.view_height);
    scrollView.getViewTreeObserver()
        .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
          @Override public void onScrollChanged() {
            // Checked on every scroll change: past the threshold the header shows the case title,
            // otherwise the default title.
            if (viewHeight < scrollView.getScrollY()) {
              headView.setTitle(subjectTitle);
            } else {
              headView.setTitle("案例详情");
            }
          }
        });
    scrollLoader = new NestedScrollViewLoadMoreHelper();
    scrollLoader.attachTo(scrollView, new OnLoadMoreListener() {
      @Override public void handle() {
        loadCases(SwipyRefreshLayoutDirection.BOTTOM);
      }
    });
  }

  /**
   * The back button finishes the page; the share button is added later by bindDetail once a detail
   * exists.
   */
  private void initHead() {
    JLog.v(TAG, "initHead");
    headView = (HeadView) findViewById(R.id.head_view);
    headView.setBackgroundResource(R.color.color_theme);
    headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    headView.setTitle("案例详情");
  }

  @Override public void onClick(View v) {
    // Only the design button is registered with this listener; it logs a go_user_clue event with
    // the case id before opening the free design application.
    if (v.getId() == R.id.tv_design) {
      AnalyEventMap eventMap = new AnalyEventMap();
      eventMap.put("page_id", getPageId());
      eventMap.put("id", subjectId);
      AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), eventMap);
      NewFreeDesignApplyActivity.start(this, "2", subjectId);
    }
  }

  /**
   * Copies the detail into the views; it dereferences info and designer directly, while a null
   * subject_param_array just yields no tags.
   */
  private void bindDetail(final CaseDetailNewBean detail) {
    subjectTitle = detail.getInfo().getSubject();
    titleText.setText(subjectTitle);
    ArrayList<String> labels = new ArrayList<>();
    List<CaseDetailNewBean.InfoBean.SubjectParamArrayBean> list =
        detail.getInfo().getSubject_param_array();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        labels.add(list.get(i).getName());
      }
    }
    labelAdapter.clearAndAddAll(labels);
    // The designer row is shown only when a logo URL exists; otherwise the image is cleared and
    // the whole row hidden.
    if (!TextUtils.isEmpty(detail.getInfo().getDesigner().getLogo())) {
      designerAvatar.setImageURI(Uri.parse(detail.getInfo().getDesigner().getLogo()));
      designerContainer.setVisibility(View.VISIBLE);
    } else {
      designerAvatar.setImageURI("");
      designerContainer.setVisibility(View.GONE);
    }
    designerName.setText(detail.getInfo().getDesigner().getName());
    designerCompany.setText(detail.getInfo().getDesigner().getCompany_name());
    designDescription.setText(detail.getInfo().getDescription());
    // toggleLike later parses this text back, so it must stay a plain integer string.
    likesCountText.setText(detail.getInfo().getFavorite_num() + "");

    h5Url = detail.getInfo().getH5_url();
    // 设置图片列表.
    List<CaseDetailNewBean.ImageBoxBean> imageBoxes = new ArrayList<>();
    // House plans go first and image boxes after; setHouseTypeCount tells the adapter how many
    // leading entries are plans, e.g. 2 plans and 10 photos give 12 entries with the first 2
    // counted as plans.
    imageBoxes.addAll(detail.getHousemap());
    imageBoxes.addAll(detail.getImageBox());
    imageAdapter.setHouseTypeCount(detail.getHousemap().size());
    imageAdapter.setImageBoxes(imageBoxes);

    // Registered on each bind; the click uses the captured detail for title, description and
    // image, but the h5Url field for the link.
    headView.setRightOneBtn(R.mipmap.fenxiang, new HeadView.OnButtonClickListener() {
      @Override public void onClick(View v) {
        //分享相关参数
        Intent intent = new Intent(CaseDetailActivity3.this, ShareActivity.class);
        intent.putExtra("sharetitle", detail.getInfo().getSubject());
        intent.putExtra("shareLink", h5Url);
        intent.putExtra("share_des", detail.getInfo().getDescription());
        intent.putExtra("share_type", "case");
        intent.putExtra("share_photo", detail.getInfo().getTitle_img());
        intent.putExtra("ref_type", "default");
        intent.putExtra("origin_item_id", "default");
        intent.putExtra("origin_item_type", "1");
        intent.putExtra("algorithmic", "default");
        startActivity(intent);
      }
    });

    ImageLoaderManager.getInstance().show(detail.getInfo().getTitle_img(), titleImage);
  }

  private void readArguments() {
    // Extras may be absent; subjectId then stays null and every request carries a null id.
    Bundle argument = getIntent().getExtras();
    if (argument != null) {
      subjectId = argument.getString("subjectId");
      refType = argument.getString("ref_type");
      algorithmic = argument.getString("algorithmic");
    }
    requestParams = new HashMap<>();
    listParams = new HashMap<>();
    // The list starts at page 1 with 24 items per page.
    listParams.put("page", "1");
    listParams.put("page_size", "24");
    listParams.put("id", subjectId);
  }

  private void loadDetail() {
    // The loading dialog and the refresh spinner are stopped in both onCompleted and onError, so a
    // top pull always ends its animation.
    ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
    requestParams.put("id", subjectId);
    DecorationBiz.getInstance(getApplicationContext())
        .getSubjectInfo(requestParams, new Observer<BaseResponse<CaseDetailNewBean>>() {
          @Override public void onNext(BaseResponse<CaseDetailNewBean> response) {
            // "1000" is the success code; the similar-cases reload starts only after the detail is
            // bound, and null data skips both.
            if ("1000".equals(response.getCode())) {
              detailBean = response.getData();
              if (detailBean != null) {
                bindDetail(detailBean);
                loadCases(SwipyRefreshLayoutDirection.TOP);
              }
            } else {
              ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            }
          }

          @Override public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
            refreshLayout.setRefreshing(false);
          }

          @Override public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            refreshLayout.setRefreshing(false);
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
          }
        });
  }

  private void loadCases(final SwipyRefreshLayoutDirection direction) {
    // Kept so a failed bottom load can roll the page number back.
    final String previousPage = listParams.get("page");
    // Top loads reset to page 1. Bottom loads parse and increment, so "2" becomes "3"; if parsing
    // fails the increment is skipped and page 1 is requested.
    if (direction == SwipyRefreshLayoutDirection.TOP) {
      listParams.put("page", "1");
      eventMap.put("page_index", listParams.get("page"));
    } else {
      int page = 1;
      try {
        page = Integer.parseInt(listParams.get("page"));
        page++;
      } catch (Exception e) {
        JLog.e(TAG, e.toString());
      }
      // Each extra page is reported as its own analytics page: the previous one ends before the
      // next one starts.
      reportPageEnd();
      AnalyzeAgent.getInstance().onPageStart();
      listParams.put("page", Integer.toString(page));
      eventMap.put("page_index", listParams.get("page"));
    }
    DecorationBiz.getInstance(getApplicationContext())
        .getSimilarlySubjectList(listParams,
            new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
              @Override public void onNext(
                  BaseResponse<BaseListResponseData<DecorationCase>> response) {
                if ("1000".equals(response.getCode())) {
                  List<DecorationCase> list = response.getData().getList();

                  // An empty first page hides the section, limits pulling to the top and stops
                  // scroll loading; an empty later page changes nothing.
                  if (direction == SwipyRefreshLayoutDirection.TOP && (list == null || list.size() == 0)) {
                    guessLikeLayout.setVisibility(View.GONE);
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    scrollLoader.setDisabled(true);
                  }
                  if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    int total = response.getData().getTotal();
                    int size = caseList.size();
                  }
                  // A top load replaces the list and a bottom load appends to it; any non-empty
                  // page re-enables scroll loading.
                  if (list != null && list.size() > 0) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                      caseList.clear();
                    }
                    scrollLoader.setDisabled(false);
                    caseList.addAll(list);
                    caseAdapter.notifyDataSetChanged();
                    eventMap.put("algorithmic", list.get(0).getRecommend_algorithm());
                  }
                } else {
                  ToastView.showAutoDismiss(CaseDetailActivity3.this, response.getDescription());
                }
              }

              @Override public void onCompleted() {
                refreshLayout.setRefreshing(false);
              }

              @Override public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Only bottom loads roll back, e.g. a failed request for page 3 restores "2" so
                // the next attempt asks for 3 again.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                  listParams.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
              }
            });
  }

  private void toggleLike() {
    // The box stays disabled until onCompleted or onError, which blocks a second toggle while one
    // request is in flight.
    likeCheckBox.setEnabled(false);
    final HashMap<String, String> params = new HashMap<>();
    // The action comes from the local store rather than from the box: a case already stored as
    // loved is removed, and anything else is added.
    params.put("action", SubjectLoveSPUtil.isSubjectLoved(this, subjectId) ? "del" : "add");
    params.put("type", "1");
    params.put("collect_id", subjectId);
    final AnalyEventMap map = new AnalyEventMap();
    map.put("id", subjectId);
    map.put("type", params.get("action"));
    DecorationBiz.getInstance(getApplicationContext())
        .operateUserFavoriteList(params, new Observer<BaseResponse>() {
          @Override public void onNext(BaseResponse response) {
            if ("1000".equals(response.getCode())) {
              if ("add".equals(params.get("action"))) {
                // The count is taken from the displayed text: "12" becomes 13 on add; on remove,
                // "0" would become -1 and is clamped to 0.
                int count = Integer.parseInt(likesCountText.getText().toString().trim()) + 1;
                likesCountText.setText(String.valueOf(count));
                SubjectLoveSPUtil.putOneSubject(getApplicationContext(),
                    params.get("collect_id"));
              } else {
                int count = Integer.parseInt(likesCountText.getText().toString().trim()) - 1;
                if (count <= 0) {
                  count = 0;
                }
                likesCountText.setText(String.valueOf(count));
                SubjectLoveSPUtil.removeOneSubject(getApplicationContext(),
                    params.get("collect_id"));
              }

              // The new count, keyed by case id, is posted on the default EventBus, then the
              // likers grid is reloaded so it includes or drops the current user.
              HashMap<String, Integer> countMap = new HashMap<>();
              countMap.put(params.get("collect_id"),
                  Integer.parseInt(likesCountText.getText().toString()));
              EventBus.getDefault().post(new CountMapHolder(countMap));
              AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), map);
              loadLikeUsers();
            } else if ("1004".equals(response.getCode())) {
              // "1004" logs the user out.
              LoginActivity.logout(CaseDetailActivity3.this);
            } else {
              // Any other code reverts the box to its state before the click and reloads the
              // likers.
              refreshLikeState(params.get("action"));
              ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            }
          }

          @Override public void onCompleted() {
            likeCheckBox.setEnabled(true);
          }

          @Override public void onError(Throwable e) {
            likeCheckBox.setEnabled(true);
            refreshLikeState(params.get("action"));
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
          }
        });
  }

  /**
   * Undoes the checked change made by the click: after a failed add the box is unchecked, and
   * after a failed remove it is checked again; the likers grid is reloaded either way.
   */
  private void refreshLikeState(String action) {
    loadLikeUsers();
    if ("add".equals(action)) {
      likeCheckBox.setChecked(false);
    } else {
      likeCheckBox.setChecked(true);
    }
  }

  private void loadLikeUsers() {
    Map<String, String> params = new HashMap<>();
    params.put("subject_id", subjectId);
    // Requests at most 14 likers.
    params.put("page_size", "14");
    DecorationBiz.getInstance(getApplicationContext())
        .getFavoriteUserlist(params, new Observer<BaseResponse<BaseListResponseData
            <LikeUserBean>>>() {
          @Override public void onNext(BaseResponse<BaseListResponseData<LikeUserBean>> response) {
            if ("1000".equals(response.getCode())) {
              likeUserAdapter.setData(response.getData().getList());
              // Fewer than 8 users get one 80dp row and 8 or more get two, e.g. 5 users give 80dp
              // and 14 give 160dp; failures leave the grid unchanged because onError is empty.
              int lineCount = 1;
              if (response.getData().getList().size() < 8) {
                lineCount = 1;
              } else {
                lineCount = 2;
              }
              LinearLayout.LayoutParams layoutParams =
                  (LinearLayout.LayoutParams) likeUsersGrid.getLayoutParams();
              layoutParams.height = lineCount * DensityUtil.dp2px(CaseDetailActivity3.this, 80.0f);
              likeUsersGrid.setLayoutParams(layoutParams);
            }
          }

          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }
        });
  }

  /**
   * 启动.
   *
   * @param context 上下文环境
   * @param subjectId 案例ID
   */
  public static void launch(Context context, String subjectId, String refType,
      String algorithmic) {
    // The extra keys must match the ones readArguments reads.
    Intent intent = new Intent(context, CaseDetailActivity3.class);
    intent.putExtra("subjectId", subjectId);
    intent.putExtra("ref_type", refType);
    intent.putExtra("algorithmic", algorithmic);
    context.startActivity(intent);
  }

  @Override protected void onResume() {
    super.onResume();
    // Pairs with the reportPageEnd call in onPause.
    AnalyzeAgent.getInstance().onPageStart();
    if (likeCheckBox != null) {
      // Resyncs the box with the local store, which may have changed on other pages or after
      // login.
      if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
        likeCheckBox.setChecked(true);
      } else {
        likeCheckBox.setChecked(false);
      }
    }
    if (tagLayout != null) {
      // Clears any tag selection left from the tap that opened a label page.
      tagLayout.setCurrentCheck(new ArrayList<Integer>());
    }

  }

  private void reportPageEnd() {
    // Analytics errors are caught and logged, so reporting cannot crash onPause or a page load.
    try {
      eventMap.put("id", subjectId);
      eventMap.put("ref_type", refType);
      eventMap.put("origin_item_id", subjectId);
      eventMap.put("origin_item_type", "2");
      eventMap.put("algorithmic", algorithmic);

      // case_ids comes from the adapter's recommend algorithms for the cases it holds.
      eventMap.put("case_ids", caseAdapter.getRecommendAlgorithms());
      AnalyzeAgent.getInstance().onPageEnd(getPageId(), "", eventMap);
    } catch (Exception e) {
      JLog.e("", e.toString());
    }
  }

  @Override protected void onPause() {
    super.onPause();
    reportPageEnd();
  }

  @Override public String getPageId() {
    return null;
  }
}
