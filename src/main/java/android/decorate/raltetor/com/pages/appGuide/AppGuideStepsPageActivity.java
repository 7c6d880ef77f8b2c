/*
 * Runs a first-launch guide as a pager of two or three fragment pages that moves forward mostly on
 * a timer rather than by free swiping. The public getters and startAutoPlay are the hooks for the
 * pages: each startAutoPlay call advances one page after 500 ms and raises targetPage, and the
 * touch listener lets the user swipe back freely but forward only up to that page. Option data
 * comes from shared preferences or, when none is stored, from embedded JSON, while a background
 * request refreshes the stored copy. Leaving by the skip button or by passing the last page
 * reports the user's choices to analytics and the server, then opens MainActivity.
 */
package android.decorate.raltetor.com.pages.appGuide;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.UserChooseGuiBean;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.view.MyViewPage;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import rx.Observer;

/** app引导页 */
public class AppGuideStepsPageActivity extends AppBaseActivity
    implements ViewPager.OnPageChangeListener, View.OnTouchListener {
  private MyViewPage viewPager;
  private FragmentListAdapter pagerAdapter;

  /**
   * Bound to viewPager only after the adapter is set, so it shows one dot per page in the fragment
   * list.
   */
  CircleIndicator pagerIndicator;
  private TextView skipButton;
  private List<Fragment> fragments; // 装页面的列表
  private AppGuiListBean guideList; // 引导页分步数据

  /** 触摸坐标位置 */
  private float touchDownX = 0;

  private float touchDownY = 0;
  /**
   * Raw "selectPos" extra, null when absent; "2" adds an extra first page, and any non-empty value
   * becomes the decoration stage.
   */
  private String selectedPos;

  // 触摸只能滑到已经自动切换过的页面
  private int currentPage = 0;
  /**
   * Highest page index a forward swipe may reach; only startAutoPlay raises it and nothing lowers
   * it, so after going back the user can swipe forward again up to here.
   */
  private int targetPage = 0;
  /**
   * Holds the user's answers; the shown code sets only the decoration stage, from the extra, and
   * reportGuideResult reads area, style, house type, stage and substage, skipping empty ones.
   */
  private UserChooseGuiBean userChoose = new UserChooseGuiBean();

  @Override
  public String getPageId() {
    // reportGuideResult passes this null as the page id of its analytics event.
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      selectedPos = bundle.getString("selectPos");
    }
    // isEmpty covers a missing bundle as well as a missing or empty extra, leaving the stage unset
    // in those cases.
    if (!TextUtils.isEmpty(selectedPos)) {
      // 以传入的位置作为装修阶段
      userChoose.setDecoration_stage(selectedPos);
    }
    // 跳过引导页按钮
    skipButton = (TextView) findViewById(R.id.tv_skip);
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // 记录点击跳过的时间
        AppGuiSPUtil.saveSkipTime(AppGuideStepsPageActivity.this);
        // "1" marks the report as skipped; this path does not set the finish-guide flag itself.
        finishGuide("1");
      }
    });

    viewPager = (MyViewPage) findViewById(R.id.guide_pager);
    fragments = new ArrayList<>();
    // 位置为"2"时多展示一个页面
    if ("2".equals(selectedPos)) {
      fragments.add(new AppGuideFragment2());
    }
    fragments.add(new AppGuideFragment3());
    fragments.add(new AppGuideFragment4());
    pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pagerAdapter);

    pagerIndicator = (CircleIndicator) findViewById(R.id.indicator);
    pagerIndicator.setViewPager(viewPager);
    // Page changes come only from setCurrentItem calls in onTouch and startAutoPlay, because
    // onTouch consumes every touch.
    viewPager.setOnTouchListener(this);
    viewPager.setOnPageChangeListener(this);

    // 获取本地存储的引导页信息
    if (AppGuiSPUtil.getData(this) != null) {
      guideList = AppGuiSPUtil.getData(this);
    } else {
      // 没有本地存储时使用内置数据
      guideList = JsonConverter.parseObjectFromJsonString(getLocalGuideJson(), AppGuiListBean.class);
    }
    fetchAppGuide();
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        JLog.e("TOUCH", "ACTION_UP==" + event.getY());
        // 手指右滑，回到上一页
        if (touchDownX < event.getX()) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }// 否则前进到下一页
        else {
          // 只允许触摸滑动到已经自动滑过的页面
          if (viewPager.getCurrentItem() < targetPage) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
          }
        }
        break;
      case MotionEvent.ACTION_DOWN:
        touchDownX = event.getX();
        touchDownY = event.getY();
        JLog.e("TOUCH", "downY==" + touchDownY);
        break;
    }
    // Returning true keeps receiving the gesture through ACTION_UP and stops the view's own touch
    // handling, so the pager cannot be dragged past targetPage.
    return true;
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
  }

  // 跳转首页
  public void finishGuide(String skipGuide) {
    // The report runs first, while userChoose still holds the answers; overridePendingTransition
    // follows startActivity so the custom animation applies to this switch, and finish drops the
    // guide from the back stack.
    reportGuideResult(skipGuide);
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    this.overridePendingTransition(R.anim.guide_animin, R.anim.guide_animexit);
    finish();
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  @Override public void onPageSelected(int position) {
    this.currentPage = position;
  }

  public UserChooseGuiBean getUserChoose() {
    return userChoose;
  }

  public AppGuiListBean getGuiList() {
    return guideList;
  }

  /** 是否完成引导步骤， 是：进入首页；否：滑动到下一页 */
  public void startAutoPlay() {
    // new Handler() binds to the calling thread's looper, so this must be called from the main
    // thread. Each call queues its own runnable: with three pages, a call on page 1 sets
    // targetPage 2 and moves there; the next call on page 2 fails the size test and ends the
    // guide.
    new Handler().postDelayed(() -> {
      if (viewPager != null) {
        if (viewPager.getCurrentItem() < fragments.size() - 1) {
          // 没完成引导，滑动到下一页
          targetPage = viewPager.getCurrentItem() + 1;
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {// 完成引导，跳转首页
          // Saved before finishGuide so the failure branch in handleSaveResponse, which checks
          // this flag, keeps this run's params.
          AppGuiSPUtil.saveFinishGuide(AppGuideStepsPageActivity.this, true);
          finishGuide("0");
        }
      }
    },500);
  }

  /**
   * 请求引导页数据并存储到本地
   * */
  private void fetchAppGuide() {
    // The request is sent with no parameters.
    HashMap<String, String> param = new HashMap<>();
    // Raw Observer: onNext casts the response to BaseResponse<AppGuiListBean>, and errors are
    // ignored, so the guide keeps running on whatever data it already has.
    DecorationBiz.getInstance(getApplicationContext()).getAppGuide(param, new Observer() {
      @Override public void onNext(Object response) {
        saveGuide((BaseResponse<AppGuiListBean>) response);
      }

      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {

      }

      public void saveGuide(BaseResponse<AppGuiListBean> result) {
        AppGuiSPUtil.saveData(AppGuideStepsPageActivity.this, result.getData());
      }
    });
  }

  /** 上报用户完成引导步骤的结果 is_skipped：是否跳过引导页 */
  private void reportGuideResult(final String skip) {
    final Map<String, String> param = new HashMap<>();
    AnalyEventMap eventMap = new AnalyEventMap();
    // is_skipped goes only to the server map; the analytics event gets just the non-empty choice
    // fields.
    param.put("is_skipped", skip);

    // Each choice is added only when non-empty, so unanswered fields are left out rather than sent
    // blank.
    if (!TextUtils.isEmpty(userChoose.getArea())) {
      param.put("area", userChoose.getArea());
      eventMap.put("area", userChoose.getArea());
    }
    if (!TextUtils.isEmpty(userChoose.getStyle_id())) {
      param.put("style_id", userChoose.getStyle_id());
      eventMap.put("style_id", userChoose.getStyle_id());
    }
    if (!TextUtils.isEmpty(userChoose.getHouse_type_id())) {
      param.put("house_type_id", userChoose.getHouse_type_id());
      eventMap.put("house_type_id", userChoose.getHouse_type_id());
    }
    if (!TextUtils.isEmpty(userChoose.getDecoration_stage())) {
      param.put("decoration_stage", userChoose.getDecoration_stage());
      eventMap.put("decoration_stage", userChoose.getDecoration_stage());
    }
    if (!TextUtils.isEmpty(userChoose.getDecoration_substage())) {
      param.put("decoration_substage", userChoose.getDecoration_substage());
      eventMap.put("decoration_substage", userChoose.getDecoration_substage());
    }
    AnalyzeAgent.getInstance().onCustomEvent("app_guide_data", this.getPageId(), eventMap);

    // param is final because the observer keeps it to store on a failed report.
    DecorationBiz.getInstance(getApplicationContext())
        .saveAppGuide(param, new Observer() {
          @Override public void onNext(Object response) {
            handleSaveResponse((BaseResponse) response);
          }

          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            JLog.e(TAG, e.getMessage());//上报失败，不存本地
          }

          public void handleSaveResponse(BaseResponse baseResponse) {
            // "1000" is taken as success and clears earlier stored failed params; any other code
            // stores this run's params only when the finish flag is true, which auto-play
            // completion sets but skipping does not. Errors reaching onError store nothing.
            if (baseResponse.getCode().equals("1000")) {
              AppGuiSPUtil.removeFailParams(AppGuideStepsPageActivity.this);
            } else {
              if (AppGuiSPUtil.getFinishGuide(AppGuideStepsPageActivity.this)) {// 只在完成引导时保存上报失败的参数
                AppGuiSPUtil.saveFailParams(AppGuideStepsPageActivity.this, param);
              }
            }
          }
        });
  }

  /**
   * Sends selectPos under the same "selectPos" key that onCreate reads.
   */
  public static void start(Context context, String selectPos) {
    Intent intent = new Intent();
    intent.setClass(context, AppGuideStepsPageActivity.class);
    intent.putExtra("selectPos", selectPos);
    context.startActivity(intent);
  }

  /**
   * Fallback guide data used when preferences hold none: styles, engineer_stage and house_types
   * lists whose entries carry id, name and icon, with house types also carrying sort; onCreate
   * parses it into AppGuiListBean.
   */
  private String getLocalGuideJson() {
    return "{\n"
        + "\t\t\"styles\": [{\n"
        + "\t\t\t\"id\": 27,\n"
        + "\t\t\t\"name\": \"现代\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/xiandai.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 34,\n"
        + "\t\t\t\"name\": \"简约\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/jianyue.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 2,\n"
        + "\t\t\t\"name\": \"欧式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/oushi.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 16,\n"
        + "\t\t\t\"name\": \"田园\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/tianyuan.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 19,\n"
        + "\t\t\t\"name\": \"混搭\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/hunda.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 1,\n"
        + "\t\t\t\"name\": \"新中式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/xinzhongshi.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 9,\n"
        + "\t\t\t\"name\": \"地中海\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/dizhonghai.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 28,\n"
        + "\t\t\t\"name\": \"新古典\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/xingudian.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 30,\n"
        + "\t\t\t\"name\": \"美式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/meishi.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 31,\n"
        + "\t\t\t\"name\": \"东南亚\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/dongnanya.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 32,\n"
        + "\t\t\t\"name\": \"日式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/rishi.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 33,\n"
        + "\t\t\t\"name\": \"北欧\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/beiou.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 35,\n"
        + "\t\t\t\"name\": \"中式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/photo\\/style\\/zhongshi.jpg!c\"\n"
        + "\t\t}],\n"
        + "\t\t\"engineer_stage\": [{\n"
        + "\t\t\t\"id\": 20,\n"
        + "\t\t\t\"name\": \"拆改\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/chaigai@2x.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 30,\n"
        + "\t\t\t\"name\": \"水电\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/shuidian@2x.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 40,\n"
        + "\t\t\t\"name\": \"泥木\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/nimu@2x.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 50,\n"
        + "\t\t\t\"name\": \"油漆\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/youqi@2x.jpg!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 60,\n"
        + "\t\t\t\"name\": \"软装\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/ruanzhuang@2x.png!c\"\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 2000,\n"
        + "\t\t\t\"name\": \"竣工\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/jungong@2x.jpg!c\"\n"
        + "\t\t}],\n"
        + "\t\t\"house_types\": [{\n"
        + "\t\t\t\"id\": 12,\n"
        + "\t\t\t\"name\": \"小户型\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/xiaohuxing@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 2\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 2,\n"
        + "\t\t\t\"name\": \"一居室\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/yijushi@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 1\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 4,\n"
        + "\t\t\t\"name\": \"二居室\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/erjushi@3x.png!c\",\n"
        + "\t\t\t\"sort\": 1\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 7,\n"
        + "\t\t\t\"name\": \"三居室\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/sanjushi@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 1\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 9,\n"
        + "\t\t\t\"name\": \"四居室\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/sihuxing@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 1\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 10,\n"
        + "\t\t\t\"name\": \"跃层\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/yueceng@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 0\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 11,\n"
        + "\t\t\t\"name\": \"公寓\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/gongyu@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 0\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 15,\n"
        + "\t\t\t\"name\": \"复式\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/fushi@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 0\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 16,\n"
        + "\t\t\t\"name\": \"别墅\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/bieshu@3x.jpg!c\",\n"
        + "\t\t\t\"sort\": 0\n"
        + "\t\t}, {\n"
        + "\t\t\t\"id\": 51,\n"
        + "\t\t\t\"name\": \"LOFT\",\n"
        + "\t\t\t\"icon\": \"http:\\/\\/icon.cdn.example\\/appicon\\/start\\/loft@3x.png!c\",\n"
        + "\t\t\t\"sort\": 0\n"
        + "\t\t}]\n"
        + "\t}";
  }
}
