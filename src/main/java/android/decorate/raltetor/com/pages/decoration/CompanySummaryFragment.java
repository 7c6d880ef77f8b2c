/*
 * Shows one decoration company's summary tab: a header, a description, and designer, case and shop
 * lists, all built from a CompanyInfo passed as JSON in the fragment arguments, plus a
 * free-application form. initView reads the arguments first so the header and description setup
 * can use companyInfo, and onViewCreated then fills the three lists from the same object. The
 * "more" links and scroll changes post IntHolder and BooleanHolder events on EventBus for whatever
 * subscribes. The form requires the policy check, then validates phone, name and location before
 * sending parameters through MineBiz.applyDesignCompany. Between onAttach and onDetach the
 * fragment is registered on EventBus to receive favorite-count updates for the case list.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.callback.BooleanHolder;
import android.decorate.raltetor.com.callback.IntHolder;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.ShopListAdapter;
import android.decorate.raltetor.com.pages.adapter.DesignerAdapter;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.AppUtils;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ObservableScrollView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 【更多】、【公司简介】
 */
public class CompanySummaryFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Read from the "company_id" argument; sent as "company_id" with the application and passed to
     * the shop location page.
     */
    private String companyId;

    /**
     * Selected city, set by fillCityLocation from saved preferences or by onActivityResult from
     * the location picker; cityId is sent as "city".
     */
    private String cityId;
    private String cityName;

    /**
     * Optional; submitApplication adds it as "province" only when non-empty.
     */
    private String provinceId;
    private String provinceName;

    /**
     * Parsed from the "companyinfo" JSON argument in readArguments; it feeds the header, the
     * description and the three lists.
     */
    private CompanyInfo companyInfo;

    private LinearLayout designerContainer;
    private LinearLayout caseContainer;
    private LinearLayout shopContainer;

    private TextView designerMoreView;
    private TextView caseMoreView;
    private TextView shopMoreView;

    private ListView designerList;
    private ListView caseList;
    private ListView shopList;

    /**
     * Created in setupLists; all three share one EmptyView instance.
     */
    private DesignerAdapter designerAdapter;
    private CaseAdapter caseAdapter;
    private ShopListAdapter shopAdapter;

    private TextView descriptionView;
    private ImageView descriptionToggleIcon;
    private View policyView;
    private View policyCheck;

    /**
     * Disabled while an application request is in flight and re-enabled when it completes or
     * fails.
     */
    private TextView submitButton;
    private EditText phoneInput;
    private EditText nameInput;
    private TextView locationView;

    private ObservableScrollView scrollView;

    /**
     * Flipped by each iv_more_content click; false means the next click expands the text and true
     * means it collapses to three lines.
     */
    private boolean descriptionExpanded;

    /**
     * On becoming visible, reposts whether the scroll view is at its attach position, so
     * subscribers see the current state without waiting for a scroll. It also starts or ends page
     * analytics under getPageId.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean firstTime) {
        super.onVisibleToUserChanged(visible, firstTime);
        if (visible) {
            EventBus.getDefault().post(new BooleanHolder(github.chenupt.dragtoplayout.AttachUtil.isScrollViewAttach(scrollView)));
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    /**
     * readArguments must run first because the description and header setup dereference
     * companyInfo. The list views found here are only bound to adapters later, in setupLists.
     */
    @Override
    protected void initView(View view) {
        readArguments();
        initApplyForm(view);

        initDescription(view);

        designerMoreView = (TextView) view.findViewById(R.id.tv_designer_more);
        designerMoreView.setOnClickListener(this);
        designerList = (ListView) view.findViewById(R.id.lv_designers);
        designerContainer = (LinearLayout) view.findViewById(R.id.ll_designer_team_container);

        caseMoreView = (TextView) view.findViewById(R.id.tv_case_more);
        caseMoreView.setOnClickListener(this);
        caseList = (ListView) view.findViewById(R.id.lv_cases);
        caseContainer = (LinearLayout) view.findViewById(R.id.ll_case_container);

        shopMoreView = (TextView) view.findViewById(R.id.tv_company_shop_more);
        shopMoreView.setOnClickListener(this);
        shopList = (ListView) view.findViewById(R.id.lv_company_shops);
        shopContainer = (LinearLayout) view.findViewById(R.id.ll_shop_container);

        // Every scroll re-posts the attach state and hides the soft keyboard, so the form's
        // keyboard closes once the user scrolls.
        scrollView = (ObservableScrollView) view.findViewById(R.id.sv_container);
        scrollView.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int x, int y, int oldX, int oldY) {
                EventBus.getDefault().post(new BooleanHolder(github.chenupt.dragtoplayout.AttachUtil.isScrollViewAttach(scrollView)));
                ActivityUtil.hideSoft(getActivity());
            }
        });

        initCompanyHeader(view);
    }

    /**
     * Fills the logo, short name and address from companyInfo. Tapping the address opens
     * CompanyLocationActivity with the whole companyInfo object.
     */
    private void initCompanyHeader(View view) {
        SimpleDraweeView logoView = (SimpleDraweeView) view.findViewById(R.id.iv_company_photo);
        TextView nameTextView = (TextView) view.findViewById(R.id.tv_compnay_name);
        TextView locationTextView = (TextView) view.findViewById(R.id.tv_compnay_location);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyLocationActivity.start(getActivity(), companyInfo);
            }
        });

        // The logo is only loaded for a non-empty URL; otherwise the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(companyInfo.getLogo())) {
            logoView.setImageURI(Uri.parse(companyInfo.getLogo()));
        }
        nameTextView.setText(companyInfo.getShort_name());
        locationTextView.setText(companyInfo.getAddress());
    }

    /**
     * Runs setupLists on the list views already looked up in initView, using the companyInfo field
     * read from the arguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLists(companyInfo);
    }

    /**
     * Builds one EmptyView holding a centered "no data" text 50 dp tall and gives it to all three
     * adapters. Each adapter gets data only when its list in companyInfo is non-null, then the row
     * click handlers are attached.
     */
    private void setupLists(CompanyInfo companyInfo) {
        EmptyView emptyView = new EmptyView(getActivity());
        TextView emptyText = new TextView(mContext);
        int height = AppUtils.dip2px(mContext, 50.0F);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("暂无数据~");
        emptyText.setLayoutParams(lp);
        emptyView.setCustomView(emptyText);

        designerAdapter = new DesignerAdapter(mContext);
        designerList.setAdapter(designerAdapter);

        caseAdapter = new CaseAdapter(mContext);
        caseList.setAdapter(caseAdapter);
        // Clicks inside a case row are dispatched by child view id: the title image, the designer
        // photo and the like icon each have their own branch, and other ids are ignored.
        caseAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    // In edit mode, tapping the title image toggles that case's selection instead
                    // of opening its detail page.
                    if (caseAdapter.isEditMode()) {
                        caseAdapter.toggleSelected(((DecorationCase) caseAdapter.getItem(position)).getId());
                    } else {
                        CaseDetailActivity3.launch(getActivity(), ((DecorationCase) caseAdapter.getItem(position)).getId(),
                                ((DecorationCase) caseAdapter.getItem(position)).getIs_recommended(),
                                ((DecorationCase) caseAdapter.getItem(position)).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    // A case may have no designer or an empty designer id; in that case the tap
                    // does nothing.
                    if (((DecorationCase) caseAdapter.getItem(position)).designer != null
                            && !TextUtils.isEmpty(((DecorationCase) caseAdapter.getItem(position)).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), ((DecorationCase) caseAdapter.getItem(position)).designer.getId());
                    }
                } else if (view.getId() == R.id.iv_like) {
                    // Users who are not logged in are sent to login rather than having the
                    // favorite toggled.
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                    } else {
                        UserLoveModuleUtil.operateCaseFav(mContext, view, caseAdapter, position, getPageId());
                    }
                }
            }
        });

        shopAdapter = new ShopListAdapter(mContext);
        shopList.setAdapter(shopAdapter);

        shopAdapter.setEmptyView(emptyView);
        caseAdapter.setEmptyView(emptyView);
        designerAdapter.setEmptyView(emptyView);

        // A missing list leaves its adapter without data rather than failing.
        if (companyInfo != null && companyInfo.getDesigner_list() != null) {
            designerAdapter.setData(companyInfo.getDesigner_list());
        }
        if (companyInfo != null && companyInfo.getSubject_list() != null) {
            caseAdapter.setData(companyInfo.getSubject_list());
        }
        if (companyInfo != null && companyInfo.getStore_list() != null) {
            shopAdapter.setData(companyInfo.getStore_list());
        }

        // Opens the shop's location page with this company's id and the tapped Store.
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CompanyShopLocationActivity.launch(getActivity(), companyId, (Store) shopAdapter.getItem(position));
            }
        });

        // Whole-row clicks open the case detail page directly, without the edit-mode check used
        // for the title image.
        caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CaseDetailActivity3.launch(getActivity(), ((DecorationCase) caseAdapter.getItem(position)).getId(),
                        ((DecorationCase) caseAdapter.getItem(position)).getIs_recommended(),
                        ((DecorationCase) caseAdapter.getItem(position)).getRecommend_algorithm());
            }
        });

        designerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DesignerDetailActivity.start(getActivity(), ((DesignerDetail) designerAdapter.getItem(position)).getId());
            }
        });
    }

    /**
     * Without arguments, companyId and companyInfo both stay null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            companyId = bundle.getString("company_id");
            companyInfo = JsonConverter.parseObjectFromJsonString(bundle.getString("companyinfo"), CompanyInfo.class);
        }
    }

    /**
     * Shows the description at full length on multiple lines and hides the expand icon. Text is
     * only set when the description is non-empty.
     */
    private void initDescription(View view) {
        descriptionView = (TextView) view.findViewById(R.id.tv_company_description);
        descriptionToggleIcon = (ImageView) view.findViewById(R.id.iv_more_content);
        descriptionToggleIcon.setVisibility(View.GONE);

        descriptionView.setEllipsize(null);
        descriptionView.setSingleLine(false);
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getDescription())) {
            descriptionView.setText(companyInfo.getDescription());
        }
    }

    /**
     * First shows the raw count template, then the cached FreeServiceInfo count when one exists.
     * With a cache, it refetches with no callback, so the screen keeps the cached number. Without
     * a cache, the callback rereads the cache after the fetch and updates the text if data
     * arrived.
     */
    private void initApplyCount(View view) {
        final TextView applyCountView = (TextView) view.findViewById(R.id.tv_apply_count);
        applyCountView.setText(Html.fromHtml(getString(R.string.text_apply_count)));

        FreeServiceInfo serviceInfo = AppInfoSPUtil.getFreeServiceInfo(mContext);
        if (serviceInfo != null) {
            // The template from R.string.text_apply_count is formatted with the cached service
            // count and rendered as HTML.
            applyCountView.setText(Html.fromHtml(String.format(getString(R.string.text_apply_count), serviceInfo.getServiceNum())));

            // get again
            IntegratedServiceBiz.getInstance(mContext).getServiceNum(null);
        } else {
            // get again
            IntegratedServiceBiz.getInstance(mContext).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo info = AppInfoSPUtil.getFreeServiceInfo(mContext);
                    if (info != null) {
                        applyCountView.setText(Html.fromHtml(String.format(getString(R.string.text_apply_count), info.getServiceNum())));
                    }
                }
            });
        }
    }

    /**
     * Prefills the phone for a logged-in user, starts with the policy box checked, wires the
     * location, policy and submit clicks to onClick, and fills the location from saved
     * preferences.
     */
    private void initApplyForm(View view) {
        initApplyCount(view);
        phoneInput = (EditText) view.findViewById(R.id.et_phone1);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        if (LoginUtil.isUserLogin(mContext)) {
            phoneInput.setText(LoginUtil.getUserInfo(mContext).getPhone());
        }

        locationView = (TextView) view.findViewById(R.id.tv_location);
        locationView.setOnClickListener(this);

        policyCheck = view.findViewById(R.id.iv_policy_check);
        policyCheck.setSelected(true);
        policyView = view.findViewById(R.id.tv_policy);
        policyCheck.setOnClickListener(this);
        policyView.setOnClickListener(this);
        submitButton = (TextView) view.findViewById(R.id.tv_submit_apply);
        submitButton.setOnClickListener(this);

        fillCityLocation(locationView);
    }

    /**
     * Returns early, leaving the text unchanged, when no city was saved. A saved city id of "0" is
     * swapped for the saved located city. If that city lacks an id, a name or a province name, the
     * existing fields are kept and shown only when cityId, provinceName and cityName are all set.
     * Otherwise it shows "Province City" and stores all four id and name fields.
     */
    private void fillCityLocation(TextView view) {
        City selectCity = LocationSPUtil.getSelectCity(mContext);
        if (selectCity == null)
            return;
        if ("0".equals(selectCity.getCity_id())) {
            selectCity = LocationSPUtil.getLocation(mContext);
        }
        if (TextUtils.isEmpty(selectCity.getCity_id()) || TextUtils.isEmpty(selectCity.getCity_name())
                || TextUtils.isEmpty(selectCity.getProvince_name())) {
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                view.setText(provinceName + " " + cityName);
            }
        } else {
            String location = selectCity.getProvince_name() + " " + selectCity.getCity_name();
            view.setText(location);

            cityId = selectCity.getCity_id();
            cityName = selectCity.getCity_name();

            provinceId = selectCity.getProvince_id();
            provinceName = selectCity.getProvince_name();
        }
    }

    /**
     * Handles only a RESULT_OK picker result with data for SELECT_CITY_REQUEST. It updates cityId,
     * provinceId and the shown text; cityName and provinceName are left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // result of SelectLocationActivity
            if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
                String pcName = data.getStringExtra("cityName");
                cityId = data.getStringExtra("city_id");

                // Null or empty names become "" so the concatenation below never shows "null".
                pcName = TextUtils.isEmpty(pcName) ? "" : pcName;

                String pName = data.getStringExtra("province_name");
                pName = TextUtils.isEmpty(pName) ? "" : pName;

                provinceId = data.getStringExtra("province_id");

                // Example: province "A" and city " B " give "A B". If both names are empty, the
                // text is " ", which trims to "" and makes validateAndSubmit ask for a city.
                String location = pName + " " + pcName.trim();
                locationView.setText(location);
            }
        }
    }

    /**
     * Routes every click registered with this fragment by view id. The three "more" links post
     * IntHolder codes: 1 for designers, 2 for cases and 3 for shops.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_case_more:
                EventBus.getDefault().post(new IntHolder(2));
                break;

            case R.id.tv_designer_more:
                EventBus.getDefault().post(new IntHolder(1));
                break;

            case R.id.tv_company_shop_more:
                EventBus.getDefault().post(new IntHolder(3));
                break;

            // The result comes back through onActivityResult with SELECT_CITY_REQUEST.
            case R.id.tv_location:
                Intent selectIntent = new Intent(getActivity(), SelectLocationActivity.class);
                startActivityForResult(selectIntent, SelectLocationActivity.SELECT_CITY_REQUEST);
                break;

            case R.id.tv_submit_apply:
                // Submission stops here while the policy box is unchecked; the gray background
                // alone does not block clicks.
                if (!policyCheck.isSelected()) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                validateAndSubmit();
                break;

            case R.id.tv_policy:
                AppInfoWebViewActivity.start(getActivity(), false);
                break;

            // Toggles the policy selection and swaps the submit background between gray and the
            // normal selector. The button stays enabled either way.
            case R.id.iv_policy_check:
                policyCheck.setSelected(!policyCheck.isSelected());
                if (!policyCheck.isSelected()) {
                    submitButton.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    submitButton.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
                break;

            case R.id.iv_more_content:
                // Expanding removes the ellipsis and line limit; collapsing shows three lines
                // ending in an ellipsis.
                if (!descriptionExpanded) {
                    descriptionView.setEllipsize(null);
                    descriptionView.setSingleLine(false);
                    descriptionToggleIcon.setImageResource(R.mipmap.ic_company_description_up);
                } else {
                    descriptionToggleIcon.setImageResource(R.mipmap.ic_company_description_more);
                    descriptionView.setLines(3);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                }

                descriptionExpanded = !descriptionExpanded;
                break;

            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then checks the phone, the name and the location in that order. The
     * first failure shows a toast and stops without sending.
     */
    private void validateAndSubmit() {
        ActivityUtil.hideSoft(getActivity());

        String phone = phoneInput.getText().toString().trim();
        // Phone input is trimmed before the emptiness and format checks, so a number with only
        // surrounding spaces is still accepted.
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请输入正确的手机号");
            return;
        }

        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请输入昵称");
            return;
        }

        // Checks the displayed location text, not cityId, so any non-blank text passes.
        String location = locationView.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请选择城市");
            return;
        }

        submitApplication();
    }

    /**
     * Rereads and trims the inputs, then builds the analytics event map and the request
     * parameters. Province is included only when known, and enter_type and des are fixed values.
     * The submit button is disabled until onCompleted or onError.
     */
    private void submitApplication() {
        String phone = phoneInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();

        // Final so the success branch can log it as the "get_user_clue" event.
        final AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("page_id", getPageId());
        eventMap.put("name", name);
        eventMap.put("phone", phone);
        eventMap.put("city_id", cityId);
        eventMap.put("province_id", provinceId);

        // Stops repeat taps from sending duplicate applications while the request is pending.
        submitButton.setEnabled(false);
        Map<String, String> analyParams = new HashMap<>();
        analyParams.put("page_id", getPageId());
        analyParams.put("name", name);
        analyParams.put("phone", phone);
        analyParams.put("city_id", cityId);

        HashMap<String, String> paras = new HashMap<>();
        paras.put("name", name);
        paras.put("phone", phone);
        paras.put("userid", LoginUtil.getUserId(mContext));
        paras.put("city", cityId);
        if (!TextUtils.isEmpty(provinceId)) {
            paras.put("province", provinceId);
        }
        paras.put("enter_type", "1");
        paras.put("des", "服务页");
        paras.put("company_id", companyId);

        MineBiz.getInstance(mContext).applyDesignCompany(paras, new Observer() {
            @Override
            public void onNext(Object obj) {
                handleResponse((BaseResponse) obj);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                submitButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                submitButton.setEnabled(true);
                // Shows a toast built from the network exception instead of the server
                // description.
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            // Code "1000" counts as success: it clears phone and name, logs the clue event and
            // shows a success toast. Any other code shows the server's description text.
            public void handleResponse(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    phoneInput.setText("");
                    nameInput.setText("");
                    AnalyzeAgent.getInstance().onCustomEvent("get_user_clue", getPageId(), eventMap);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "预约成功");
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Redraws the case rows when any are loaded, so they reflect adapter state that changed while
     * the fragment was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (caseList != null && caseAdapter != null && caseAdapter.getDataCount() > 0) {
            caseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registration here pairs with unregister in onDetach, so onUserFavChanged is only delivered
     * while the fragment is attached.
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
     * Passes the favorite-count map to the case adapter. It is skipped if the adapter has not been
     * created yet.
     */
    @Subscribe
    public void onUserFavChanged(CountMapHolder holder) {
        if (caseAdapter != null) {
            caseAdapter.updateFavoriteNum(holder.getCounts());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_summary;
    }

    /**
     * Used as the analytics page id, in the application event map, and for favorite operations.
     */
    @Override
    public String getPageId() {
        return "page_company_detail_introduce";
    }
}
