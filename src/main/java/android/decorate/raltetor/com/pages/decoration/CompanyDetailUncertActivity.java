/*
 * Shows one decoration company's detail page together with a free-design appointment form.
 * onCreate reads the company id from the intent, builds the header and form, then requests the
 * company detail. When the server answers with code "1000", showCompany fills the logo, name,
 * address, two HTML web views, a case list and a store list. The form prefills the phone from the
 * logged-in user and the city from stored location, and the city picker result can replace it. The
 * cityId and provinceId fields are shared by fillCityView, onActivityResult and submitApply, and
 * analytics page start and end are sent in onResume and onPause.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.callback.IntHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.adapter.ShopListAdapter;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * One onClick serves the form, policy, join-us, case-more and expand controls by switching on the
 * clicked view id, so a newly wired view also needs a case here.
 */
public class CompanyDetailUncertActivity extends AppBaseActivity implements View.OnClickListener {

    private HeadView headView;

    private ShopListAdapter shopAdapter;
    private SimpleDraweeView logoImage;
    private TextView companyNameView;
    private TextView locationView;
    private WebView serviceWebView;
    private WebView itemsWebView;
    private NoScrollListView shopListView;
    private LinearLayout caseContainer;
    private NoScrollListView caseListView;
    private CaseAdapter caseAdapter;
    private LinearLayout joinUsView;
    private EditText phoneEdit;
    private EditText nameEdit;
    private TextView cityView;
    private View policyCheck;
    private View policyView;
    private TextView submitButton;

    private TextView caseMoreView;


    /**
     * Set by fillCityView from the stored city or by onActivityResult from the picker, and read by
     * submitApply; they stay null if no stored city qualifies and nothing is picked.
     */
    private String cityId;
    private String provinceId;
    private String cityName;
    private String provinceName;
    private TextView applyCountView;

    private TextView descriptionView;
    private ImageView expandImage;
    /**
     * Starts false, meaning the next tap on the expand image will show the full description.
     */
    private boolean expanded;
    /**
     * Null until showCompany receives a non-null response, and the location click passes it on as
     * it is.
     */
    private CompanyInfo companyInfo;
    private String companyId;
    /**
     * Default target for the join-us click; showCompany replaces it when the server sends a
     * non-empty join_url.
     */
    private String joinUrl = "https://m.decor-app.example//special//80?isapp=1";
    private String shortName="";
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail_uncer);
        // Must run before initViews, because initViews ends by requesting the detail with
        // companyId; without the extra, companyId stays null and the request is sent with null.
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getStringExtra("company_id");
        }
    }

    private void initHead() {

        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        // The header is built before loadCompanyDetail runs, because showCompany sets its title
        // from the response.
        initHead();
        initApplyForm();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        logoImage = (SimpleDraweeView) findViewById(R.id.iv_company_photo);
        companyNameView = (TextView) findViewById(R.id.tv_compnay_name);
        locationView = (TextView) findViewById(R.id.tv_compnay_location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location page with whatever companyInfo holds at tap time, which is
                // null if the detail has not loaded yet.
                CompanyLocationActivity.start(CompanyDetailUncertActivity.this, companyInfo);
            }
        });
        applyCountView = (TextView) findViewById(R.id.tv_apply_count);

        serviceWebView = (WebView) findViewById(R.id.tv_company_service);
        itemsWebView = (WebView) findViewById(R.id.tv_service_items);
        shopListView = (NoScrollListView) findViewById(R.id.lv_company_shops);
        caseContainer = (LinearLayout) findViewById(R.id.ll_case_container);
        caseListView = (NoScrollListView) findViewById(R.id.lv_cases);
        caseMoreView = (TextView) findViewById(R.id.tv_case_more);
        joinUsView = (LinearLayout) findViewById(R.id.ll_join_us);
        caseMoreView.setOnClickListener(this);
        joinUsView.setOnClickListener(this);

        // Every view the response callbacks write to is looked up above, so this request must stay
        // last.
        loadCompanyDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_apply:
                // policyCheck starts selected in initApplyForm, and unchecking only greys the
                // button, so this is the check that actually blocks submission.
                if (!policyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                validateAndSubmit();
                break;
            case R.id.tv_designer_more:
                // Posts IntHolder(1) on the default EventBus for whatever subscriber handles it,
                // and the shop-more case below posts IntHolder(3) the same way.
                EventBus.getDefault().post(new IntHolder(1));
                break;
            case R.id.tv_company_shop_more:
                EventBus.getDefault().post(new IntHolder(3));
                break;
            case R.id.tv_case_more:
                MainActivity.launch(this, 3, 0);
                break;
            case R.id.tv_location:
                // The request code must match the check in onActivityResult, or the picked city is
                // ignored.
                startActivityForResult(new Intent(this, SelectLocationActivity.class), SelectLocationActivity.SELECT_CITY_REQUEST);
                break;
            case R.id.iv_policy_check:
                // Flips the selection and keeps the submit background in step: gray when
                // unchecked, the normal selector when checked.
                policyCheck.setSelected(!policyCheck.isSelected());
                if(!policyCheck.isSelected()) {
                    submitButton.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    submitButton.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
                break;
            case R.id.tv_policy:
                AppInfoWebViewActivity.start(this, false);
                break;
            case R.id.ll_join_us:

                // The join_us analytics event carries the company id and is sent before the web
                // page opens.
                AnalyEventMap analyEventMap = new AnalyEventMap();
                analyEventMap.put("company_id", companyId);
                AnalyzeAgent.getInstance().onCustomEvent("join_us", getPageId(), analyEventMap);

                WebViewActivity.launch(this, joinUrl, "", "");
                break;
            case R.id.iv_more_content:
                // Expanding clears the ellipsis and single-line limit so all text shows, while
                // collapsing goes back to three lines ending in an ellipsis; the flag is flipped
                // afterwards so it matches what is shown.
                if (!expanded) {
                    descriptionView.setEllipsize(null);
                    descriptionView.setSingleLine(false);
                    expandImage.setImageResource(R.mipmap.ic_company_description_up);
                } else {
                    expandImage.setImageResource(R.mipmap.ic_company_description_more);
                    descriptionView.setLines(3);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                }

                expanded = !expanded;
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the appointment form: apply count, phone prefilled from the logged-in user, click
     * handlers for city, policy and submit, then the stored city.
     */
    private void initApplyForm() {
        updateApplyCount();
        phoneEdit = (EditText) findViewById(R.id.et_phone1);
        nameEdit = (EditText) findViewById(R.id.et_name);

        if (LoginUtil.isUserLogin(getApplicationContext())) {
            phoneEdit.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
        cityView = (TextView) findViewById(R.id.tv_location);
        cityView.setOnClickListener(this);
        policyCheck = findViewById(R.id.iv_policy_check);
        // Selected by default, so a user can submit without first tapping the agreement box.
        policyCheck.setSelected(true);
        policyView = findViewById(R.id.tv_policy);
        policyCheck.setOnClickListener(this);
        policyView.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.tv_submit_apply);
        submitButton.setOnClickListener(this);
        fillCityView(cityView);
    }

    /**
     * The local applyCountView shadows the field of the same name but refers to the same view id.
     */
    private void updateApplyCount() {
        final TextView applyCountView = (TextView) findViewById(R.id.tv_apply_count);
        // The template is shown unformatted first, so the label has text before any count is
        // known.
        applyCountView.setText(Html.fromHtml(getString(R.string.text_apply_count)));
        FreeServiceInfo companyDecorationInfo = AppInfoSPUtil.getFreeServiceInfo(this);
        // With a cached FreeServiceInfo the count is shown at once and a refresh is requested with
        // no callback; otherwise the runnable re-reads the cache after the fetch and fills the
        // count only if it is present by then.
        if (companyDecorationInfo != null) {
            applyCountView.setText(Html.fromHtml(String.format(getString(R.string.text_apply_count), companyDecorationInfo.getServiceNum())));
            IntegratedServiceBiz.getInstance(this).getServiceNum(null);
        } else {
            IntegratedServiceBiz.getInstance(this).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo companyDecorationInfo = AppInfoSPUtil.getFreeServiceInfo(CompanyDetailUncertActivity.this);
                    if (companyDecorationInfo != null) {
                        applyCountView.setText(Html.fromHtml(String.format(getString(R.string.text_apply_count), companyDecorationInfo.getServiceNum())));
                    }
                }
            });
        }
    }

    /**
     * Reads the selected city from preferences and returns early when there is none, leaving the
     * city text and the city fields unchanged.
     */
    private void fillCityView(TextView cityView) {

        City city = LocationSPUtil.getSelectCity(this);
        if (city == null) {
            return;
        }
        // A selected city whose id is "0" is replaced by the stored location before the checks
        // below.
        if ("0".equals(city.getCity_id())) {
            city = LocationSPUtil.getLocation(this);
        }
        // Only a city with id, city name and province name all non-empty is shown and copied into
        // the fields; for example province "Hebei" and city "Shijiazhuang" display as "Hebei
        // Shijiazhuang".
        if (!TextUtils.isEmpty(city.getCity_id()) &&
                !TextUtils.isEmpty(city.getCity_name()) &&
                !TextUtils.isEmpty(city.getProvince_name())) {
            cityView.setText(city.getProvince_name() + " " + city.getCity_name());
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            provinceId = city.getProvince_id();
            provinceName = city.getProvince_name();
        } else if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            cityView.setText(provinceName + " " + cityName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result with data and the city request code; other results leave the
        // current city untouched.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
                    String selectedCityName = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("city_id");
                    String selectedProvinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province_id");
                    // Null names become empty and the city name is trimmed, so a province "Hebei"
                    // and city " Shijiazhuang " display as "Hebei Shijiazhuang"; if both are empty
                    // the text is a single space, which validateAndSubmit trims to empty and
                    // rejects.
                    selectedCityName = TextUtils.isEmpty(selectedCityName) ? "" : selectedCityName;
                    selectedCityName = selectedCityName.trim();
                    selectedProvinceName = TextUtils.isEmpty(selectedProvinceName) ? "" : selectedProvinceName;
                    String locationText = selectedProvinceName + " " + selectedCityName;
                    // Only the displayed text and the two id fields change here; cityName and
                    // provinceName keep their earlier values.
                    cityView.setText(locationText);
                }
            }
        }
    }

    /**
     * Hides the expand image and leaves the description multi-line and unellipsized, so the full
     * text shows; the text is set only when the description is non-empty.
     */
    private void initDescription() {

        descriptionView = (TextView) findViewById(R.id.tv_company_description);
        expandImage = (ImageView) findViewById(R.id.iv_more_content);
        expandImage.setVisibility(View.GONE);
        descriptionView.setEllipsize(null);
        descriptionView.setSingleLine(false);
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getDescription())) {
            descriptionView.setText(companyInfo.getDescription());
        }
    }


    private void loadCompanyDetail() {
        // The loading dialog is dismissed in onCompleted or onError, so every outcome of the
        // request closes it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        DecorationBiz.getInstance(getApplicationContext()).getCompanyDetail(companyId, new Subscriber() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(Object object) {
                handleResponse((BaseResponse<CompanyInfo>) object);
            }

            public void handleResponse(BaseResponse<CompanyInfo> response) {
                // Code "1000" is the success value; any other code shows the server's description
                // as a toast and leaves the page unfilled.
                if ("1000".equals(response.getCode())) {
                    showCompany(response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Fills the whole page from one detail response; a null response returns right after clearing
     * companyInfo, so the page stays empty.
     */
    public void showCompany(CompanyInfo responseData) {

        this.companyInfo = responseData;
        if (companyInfo == null) {
            return;
        }
        shortName = companyInfo.getShort_name();
        headView.setTitle(""+shortName);
        // A non-empty join_url from the server replaces the default used by the join-us click.
        if (!TextUtils.isEmpty(responseData.getJoin_url())) {
            joinUrl = responseData.getJoin_url();
        }
        initDescription();

        // A single EmptyView is handed to both the case adapter and the shop adapter.
        EmptyView emptyView = new EmptyView(this);
        if (companyInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            logoImage.setImageURI(Uri.parse(companyInfo.getLogo()));
        }
        companyNameView.setText(companyInfo.getShort_name());
        locationView.setText(companyInfo.getAddress());
        // The HTML is loaded as plain UTF-8 text with no base URL, so it is not taken as
        // URL-encoded data.
        serviceWebView.loadDataWithBaseURL(null, responseData.getCompany_service(), "text/html", "UTF-8", null);
        itemsWebView.loadDataWithBaseURL(null, responseData.getCompany_project(), "text/html", "UTF-8", null);

        caseAdapter = new CaseAdapter(getApplicationContext());
        caseListView.setAdapter(caseAdapter);
        caseAdapter.setEmptyView(emptyView);

        // A null subject list leaves the case adapter without data, so its empty view is what
        // appears.
        if (companyInfo != null && companyInfo.getSubject_list() != null) {
            caseAdapter.setData(companyInfo.getSubject_list());
        }

        caseAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {

                if (view.getId() == R.id.iv_title) {
                    if (caseAdapter.isEditMode()) {
                        caseAdapter.toggleSelected(((DecorationCase) caseAdapter.getItem(position)).getId());
                    } else {
                        CaseDetailActivity3.launch(CompanyDetailUncertActivity.this, ((DecorationCase) caseAdapter.getItem(position)).getId(), ((DecorationCase) caseAdapter.getItem(position)).getIs_recommended(), ((DecorationCase) caseAdapter.getItem(position)).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    if (((DecorationCase) caseAdapter.getItem(position)).designer != null && !TextUtils.isEmpty(((DecorationCase) caseAdapter.getItem(position)).designer.getId())) {
                        DesignerDetailActivity.start(CompanyDetailUncertActivity.this, ((DecorationCase) caseAdapter.getItem(position)).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    // A logged-out user is sent to login and the favourite action is not
                    // attempted.
                    if (!LoginUtil.isUserLogin(CompanyDetailUncertActivity.this)) {
                        LoginActivity.launch(CompanyDetailUncertActivity.this);
                        return;
                    }

                    UserLoveModuleUtil.operateCaseFav(getApplicationContext(), view, caseAdapter, position, getPageId());
                }
            }
        });

        shopAdapter = new ShopListAdapter(getApplicationContext());
        shopListView.setAdapter(shopAdapter);
        shopAdapter.setEmptyView(emptyView);
        // The company itself is added as one more Store built from its name, address and
        // coordinates at the end of the server's store list; this happens only when the list is
        // non-null, and it changes the list held by companyInfo.
        if (companyInfo != null && companyInfo.getStore_list() != null) {

            Store store = new Store();
            store.setName(companyInfo.getShort_name());
            store.setAddress(companyInfo.getAddress());
            store.setLatitude(companyInfo.getLatitude());
            store.setLongitude(companyInfo.getLongitude());

            companyInfo.getStore_list().add(store);
            shopAdapter.setData(companyInfo.getStore_list());
        }
    }

    /**
     * Hides the keyboard, then checks phone, name and city in that order; the first failure shows
     * a toast and stops before anything is sent.
     */
    private void validateAndSubmit() {
        ActivityUtil.hideSoft(this);
        String inputPhone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(inputPhone) || !LoginUtil.isPhoneNumberValid(inputPhone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        String name = nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }

        // Checks the displayed city text rather than cityId, so any non-blank text passes even if
        // the id fields are null.
        String cityName = cityView.getText().toString().trim();
        if (TextUtils.isEmpty(cityName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }

        submitApply();
    }

    /**
     * Builds the analytics event and the request parameters from the trimmed inputs, then sends
     * the application.
     */
    private void submitApply() {
        String inputPhone = phoneEdit.getText().toString().trim();
        String inputName = nameEdit.getText().toString().trim();

        final AnalyEventMap event = new AnalyEventMap();
        event.put("page_id", getPageId());
        event.put("name", inputName);
        event.put("phone", inputPhone);
        event.put("city_id", cityId);
        event.put("province_id", this.provinceId);
        // Disabled until onCompleted or onError turns it back on, so a second tap cannot send a
        // duplicate request while one is pending.
        submitButton.setEnabled(false);

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_id", getPageId());
        eventMap.put("name", inputName);
        eventMap.put("phone", inputPhone);
        eventMap.put("city_id", cityId);

        HashMap<String, String> params = new HashMap<>();
        params.put("name", inputName);
        params.put("phone", inputPhone);
        params.put("userid", LoginUtil.getUserId(getApplicationContext()));
        // The city is always put, even when cityId is null, while the province is added only when
        // it is non-empty.
        params.put("city", cityId);
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        // The request also carries the current user id, a fixed entry type and description, and
        // this page's company id.
        params.put("enter_type", "1");
        params.put("des", "服务页");
        params.put("company_id", companyId);

        MineBiz.getInstance(getApplicationContext()).applyDesignCompany(params, new Subscriber() {

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                submitButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                submitButton.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(Object object) {
                handleApplyResponse((BaseResponse) object);
            }

            public void handleApplyResponse(BaseResponse response) {
                // On success both inputs are cleared and the get_user_clue event built above,
                // including province_id, is sent before the success toast.
                if ("1000".equals(response.getCode())) {
                    phoneEdit.setText("");
                    nameEdit.setText("");

                    AnalyzeAgent.getInstance().onCustomEvent("get_user_clue", getPageId(), event);
                    ToastView.showAutoDismiss(getApplicationContext(), "预约成功");
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page end event carries the company id under the key "id".
        AnalyEventMap event = new AnalyEventMap();
        event.put("id", companyId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), event);
    }

    @Override
    public String getPageId() {
        return "page_company_detail_unauth";
    }
}
