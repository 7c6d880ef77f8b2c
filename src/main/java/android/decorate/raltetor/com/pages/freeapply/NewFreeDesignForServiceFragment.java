/*
 * A fragment form that collects a name, a phone number and a city and sends them as a free design
 * request through MineBiz.applyDesign. The city fields are filled from the stored location each
 * time the fragment becomes visible, or from SelectLocationActivity when the user taps the city
 * field. The cityPicked flag is set by onActivityResult, read by fillLocation and cleared after a
 * successful reply, so a picked city survives visibility changes. Submitting checks the agreement
 * toggle, then submitApply validates the input and submitApplyRequest sends it while the button is
 * disabled. initData draws the stored service number into the container with one view per
 * character.
 */
package android.decorate.raltetor.com.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

public class NewFreeDesignForServiceFragment extends AppBaseFragment {

    private HeadView headView;

    private LinearLayout container;

    private EditText nameEdit;

    private EditText phoneEdit;

    private TextView locationText;

    /**
     * The four city fields are set either by fillLocation from the stored city or by
     * onActivityResult from the picker; cityId and provinceId go into the request, and cityId and
     * provinceId also go into the analytics event.
     */
    private String cityName;

    private String cityId;

    private String provinceName;

    private String provinceId;

    /** A city picked in the form's own city field stands over the saved city until the form is sent. */
    private boolean cityPicked;

    private TextView submitText;

    private View floatButton;

    private View rootView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onVisibleToUserChanged(boolean visible, boolean firstVisible) {
        // Runs on each visibility change: becoming visible refills the city field from storage and
        // starts page timing, and becoming hidden ends the page under getPageId with an empty
        // event map.
        super.onVisibleToUserChanged(visible, firstVisible);
        if (visible) {
            fillLocation(locationText);
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap map = new AnalyEventMap();
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached by the fragment host, not
        // by this inflate call.
        rootView = inflater.inflate(R.layout.activity_new_free_design_apply, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData adds the number views to the
        // container that initView looks up.
        initView(view);
        initData();
    }

    @Override
    protected void initView(View rootView) {
        headView = (HeadView) rootView.findViewById(R.id.head_view);
        headView.setVisibility(View.GONE);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone1);

        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        // Fills the field as soon as it exists, so a stored city shows before the user opens the
        // picker.
        fillLocation(locationText);

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                // The result comes back to onActivityResult under the same request code.
                startActivityForResult(intent, SelectLocationActivity.SELECT_CITY_REQUEST);
            }
        });

        submitText = (TextView) rootView.findViewById(R.id.tv_submit_apply);
        final ImageView policyCheck = (ImageView) rootView.findViewById(R.id.iv_policy_check);
        // The agreement starts accepted. Toggling it only swaps the submit button's background;
        // the submit listener reads the selected state itself.
        policyCheck.setSelected(true);

        policyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyCheck.setSelected(!policyCheck.isSelected());

                if (!policyCheck.isSelected()) {
                    submitText.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    submitText.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        TextView policy = (TextView) rootView.findViewById(R.id.tv_policy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfoWebViewActivity.start(getActivity(), false);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked agreement stops the submit here with a toast, before any validation
                // runs.
                if (!policyCheck.isSelected()) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                submitApply();
            }
        });

        floatButton = rootView.findViewById(R.id.btn_float_free_design_apply);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        container = (LinearLayout) rootView.findViewById(R.id.ll_container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, leaves the current city fields and text
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
                cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("cityName");
                provinceId = data.getStringExtra("province_id");
                provinceName = data.getStringExtra("province_name");
                // Set so that later fillLocation calls, such as when the fragment becomes visible
                // again, do not overwrite the picked city with the stored one.
                cityPicked = true;
                // Missing parts become empty strings. For example, province "A" with city " B "
                // shows "A B". With both missing the text is a single space, which the trimmed
                // check in submitApply treats as empty, so the submit is rejected.
                String location = (TextUtils.isEmpty(provinceName) ? "" : provinceName) + " " + (TextUtils.isEmpty(cityName) ? "" : cityName.trim());
                locationText.setText(location);
            }
        }
    }

    @Override
    protected void initData() {
        // When a service number is cached, it is drawn at once and getServiceNum(null) only
        // requests it again. When nothing is cached, the request carries a callback that draws the
        // number once it has been stored.
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(mContext);
        if (freeServiceInfo != null) {
            // split("") yields one string per character, so "123" becomes three views of one
            // character each; any empty piece is skipped.
            String[] numbs = freeServiceInfo.getServiceNum().split("");
            for (String numb : numbs) {
                if (TextUtils.isEmpty(numb))
                    continue;
                View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_numb_text, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(numb);
                container.addView(view);
            }

            // This request passes no callback, so the views drawn above stay based on the cached
            // value.
            IntegratedServiceBiz.getInstance(mContext).getServiceNum(null);
        } else {
            IntegratedServiceBiz.getInstance(mContext.getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(mContext);
                    if (freeServiceInfo != null) {
                        String[] numbs = freeServiceInfo.getServiceNum().split("");
                        for (String numb : numbs) {
                            // The callback skips drawing while mContext is null. Any exception
                            // from inflating or adding a view is logged, so the characters already
                            // added stay in place.
                            if (TextUtils.isEmpty(numb) || mContext == null)
                                continue;
                            try {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
                                TextView text = (TextView) view.findViewById(R.id.text);
                                text.setText(numb);
                                container.addView(view);
                            } catch (Exception e) {
                                JLog.e("getServiceNum", e.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the stored selected city, or the stored located city when the selected id is "0". A
     * stored city with id, name and province all present overwrites the fields. Otherwise the
     * earlier fields are shown, but only if they are complete. Nothing changes when no city is
     * stored or while a city picked in the form stands.
     */
    private void fillLocation(TextView locationText) {
        City city = LocationSPUtil.getSelectCity(mContext);
        if (city == null || cityPicked)
            return;
        if ("0".equals(city.getCity_id())) {
            city = LocationSPUtil.getLocation(mContext);
        }
        // The completeness check covers the id, the name and the province name, but not the
        // province id. provinceId may therefore be empty, and submitApplyRequest then leaves the
        // province parameter out.
        if (!TextUtils.isEmpty(city.getCity_id()) && !TextUtils.isEmpty(city.getCity_name()) && !TextUtils.isEmpty(city.getProvince_name())) {
            locationText.setText(city.getProvince_name() + " " + city.getCity_name());
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            provinceId = city.getProvince_id();
            provinceName = city.getProvince_name();
        } else {
            // When the stored city is incomplete, the earlier fields are repainted only if they
            // are complete themselves; otherwise the text is left as it was.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                locationText.setText(provinceName + " " + cityName);
            }
        }
    }

    private void submitApply() {
        // The keyboard is hidden first, so it does not cover the validation toasts that follow.
        ActivityUtil.hideSoft(getActivity());
        String phone = phoneEdit.getText().toString().trim();
        // The checks run in this order: phone, then name, then city. The first one that fails
        // shows a toast and stops. The city check reads the displayed text, not cityId.
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(locationText.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext.getApplicationContext(), "请选择城市");
            return;
        }
        // The dialog is dismissed by the observer's onCompleted or onError in submitApplyRequest.
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        submitApplyRequest();
    }

    private void submitApplyRequest() {
        // The phone and name are read and trimmed again here, matching the values submitApply
        // already checked.
        String phone = phoneEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();

        //防止重复点击
        submitText.setEnabled(false);
        //数据统计
        final AnalyEventMap eventMap = new AnalyEventMap();
        // The event map is final because the observer uses it, and it is sent only after a reply
        // whose code is "1000".
        eventMap.put("page_id", getPageId());
        eventMap.put("name", name);
        eventMap.put("phone", phone);
        eventMap.put("city_id", cityId);
        eventMap.put("province_id", provinceId);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(mContext));
        // The city is always sent, while the province is sent only when provinceId is non-empty.
        params.put("city", cityId);
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        // These three parameters are fixed for every request from this form.
        params.put("enter_type", "1");
        params.put("des", "tabbar");
        params.put("source_site", "1");

        MineBiz.getInstance(mContext).applyDesign(params, new Observer() {
            @Override
            public void onNext(Object o) {
                // Each emitted item is cast to BaseResponse.
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Clearing cityPicked lets the next fillLocation show the stored city again.
                    // The finish page receives the reply's description, and the analytics event is
                    // sent after it opens.
                    cityPicked = false;
                    FinishActivity.start(getActivity(), baseResponse.getDescription());
                    AnalyzeAgent.getInstance().onCustomEvent("get_user_clue", getPageId(), eventMap);
                } else {
                    // For any other code the server's description is shown as a toast, and the
                    // button is re-enabled by onCompleted.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                // onCompleted and onError both close the dialog and re-enable the button, so
                // either ending restores the form.
                ProgressDialogUtil.dismissLoadingDialog();
                submitText.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                submitText.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }


        });
    }

    @Override
    public String getPageId() {
        // This id tags the page start and end events, the request event map, and the custom event
        // sent after a successful submit.
        return "page_main_tab_apply_design";
    }

}
