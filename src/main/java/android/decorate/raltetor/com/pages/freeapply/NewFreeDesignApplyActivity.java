/*
 * Collects a name, phone number and city for a free design appointment and submits them through
 * MineBiz.applyDesign. onCreate turns the "app_from" and "app_from_id" extras into a source label,
 * sent as "des", then builds the form and fills a row of digit views from a stored service count.
 * The city starts from the saved selection and is replaced by SelectLocationActivity's result; the
 * cityId/provinceId fields are shared by showLocation, onActivityResult and sendApplication.
 * Submitting checks the agreement box, validates the fields and sends the request. A "1000"
 * response opens FinishActivity, logs an analytics event, saves a flag and closes the form.
 */
package android.decorate.raltetor.com.pages.freeapply;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 申请装修
 */
public class NewFreeDesignApplyActivity extends AppBaseActivity {
    private HeadView headView;
    private EditText phoneEdit;
    private EditText nameEdit;
    private TextView locationView;
    private TextView submitView;
    /**
     * Set by showLocation or onActivityResult; cityId and provinceId are sent in the request, the
     * names only build the displayed text.
     */
    private String cityId;
    private String cityName;
    private String provinceName;
    private String provinceId;
    private View floatButton;
    private LinearLayout container;
    /**
     * Stays empty when there are no extras or "app_from" matches no case, and is sent as the "des"
     * parameter.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_design_apply);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String from = bundle.getString("app_from");
            String fromId = bundle.getString("app_from_id");
            // Codes "1" to "3" prefix the passed id with a label, for example "2" with id "15"
            // gives "案例ID:15"; codes "4" to "8" use fixed labels and ignore the id.
            switch (from) {
                case "1":
                    source = "图片ID:" + fromId;
                    break;
                case "2":
                    source = "案例ID:" + fromId;
                    break;
                case "3":
                    source = "设计师ID:" + fromId;
                    break;
                case "4":
                    source = "首页-免费设计";
                    break;
                case "5":
                    source = "手工块";
                    break;
                case "6":
                    source = "装修攻略列表";
                    break;
                case "7":
                    source = "装修百科列表";
                    break;
                case "8":
                    source = "弹层引导";
                    break;
            }
        }
        initView();
        initServiceNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent times each visible period under
        // getPageId().
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    public static void start(Context context, String app_from, String id) {
        Intent intent = new Intent(context, NewFreeDesignApplyActivity.class);
        intent.putExtra("app_from", app_from);
        intent.putExtra("app_from_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SELECT_CITY_REQUEST is handled. It reads the keys "cityName", "city_id",
        // "province_name" and "province_id".
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode){
                    case SelectLocationActivity.SELECT_CITY_REQUEST:
                        // All four fields are overwritten with whatever the result holds, even
                        // null values.
                        cityName = data.getStringExtra("cityName");
                        cityId = data.getStringExtra("city_id");
                        provinceName = data.getStringExtra("province_name");
                        provinceId = data.getStringExtra("province_id");
                        StringBuilder builder = new StringBuilder();
                        // For example province "广东" and city " 深圳 " give "广东 深圳"; if both are
                        // empty the text is a single space, which submitApply trims to empty and
                        // rejects as no city.
                        builder.append(TextUtils.isEmpty(provinceName) ? "" : provinceName).append(" ");
                        builder.append(TextUtils.isEmpty(cityName) ? "" : cityName.trim());
                        locationView.setText(builder.toString());
                        break;
                }
            }
        }
    }

    private void initView() {
        initHead();
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone1);
        locationView = (TextView) findViewById(R.id.tv_location);
        // Fills the field and the id fields from the saved city before any result arrives, so a
        // user who never opens the picker can still submit.
        showLocation(locationView);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.startActivityForResult(NewFreeDesignApplyActivity.this);
            }
        });
        submitView = (TextView) findViewById(R.id.tv_submit_apply);

        final ImageView policyCheck = (ImageView) findViewById(R.id.iv_policy_check);
        // Starts selected; the selected state is the agreement flag the submit button checks, and
        // the button background follows it only for looks.
        policyCheck.setSelected(true);
        policyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyCheck.setSelected(!policyCheck.isSelected());
                if (!policyCheck.isSelected()) {
                    submitView.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    submitView.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        TextView policyView = (TextView) findViewById(R.id.tv_policy);
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.start(NewFreeDesignApplyActivity.this, false);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agreement gate runs before any field validation, so an unchecked box always
                // blocks submission, whatever the field contents.
                if (!policyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                submitApply();
            }
        });

        floatButton = findViewById(R.id.btn_float_free_design_apply);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void initServiceNum() {
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        if (freeServiceInfo != null) {
            // Splitting on the empty pattern yields one element per character, for example "1234"
            // gives four digit views; any empty element produced by the split is skipped by the
            // isEmpty check.
            String [] numbs = freeServiceInfo.getServiceNum().split("");
            for (String s : numbs) {
                if(!TextUtils.isEmpty(s)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.view_numb_text, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(s);
                    container.addView(view);
                }
            }
            // With a cached value the digits are drawn at once and getServiceNum is still called
            // with no callback, so nothing is redrawn here; without a cached value the Runnable
            // re-reads AppInfoSPUtil and draws the digits then.
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(null);
        } else {
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    final FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (freeServiceInfo != null) {
                        String [] numbs = freeServiceInfo.getServiceNum().split("");
                        for (String s : numbs) {
                            if(!TextUtils.isEmpty(s)) {
                                View view = LayoutInflater.from(NewFreeDesignApplyActivity.this).inflate(R.layout.view_numb_text, null);
                                TextView textView = (TextView) view.findViewById(R.id.text);
                                textView.setText(s);
                                container.addView(view);
                            }
                        }
                    }
                }
            });
        }
    }

    private void showLocation(TextView location) {
        City city = LocationSPUtil.getSelectCity(getApplicationContext());
        // With no saved city the field stays blank and the id fields stay null until the picker
        // returns a result.
        if (city == null) {
            return;
        } else {
            //定位
            if ("0".equals(city.getCity_id())) {
                city = LocationSPUtil.getLocation(getApplicationContext());
            }
            // Requires city id, city name and province name; province id may be empty, which
            // sendApplication handles by leaving out the "province" parameter.
            if (!TextUtils.isEmpty(city.getCity_id()) && !TextUtils.isEmpty(city.getCity_name()) && !TextUtils.isEmpty(city.getProvince_name())) {
                location.setText(city.getProvince_name() + " " + city.getCity_name());
                cityId = city.getCity_id();
                cityName = city.getCity_name();
                provinceId = city.getProvince_id();
                provinceName = city.getProvince_name();
            } else if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                location.setText(provinceName + " " + cityName);
            }
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        // Transparent header over the page background, paired with the white back icon.
        headView.setBackgroundResource(R.color.color_transparent);
        headView.setVisibility(View.VISIBLE);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();
        headView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks in order: phone (empty or rejected by LoginUtil.isPhoneNumberValid), name, then the
     * displayed location text rather than cityId. The first failure shows a toast and returns
     * before the loading dialog is shown.
     */
    private void submitApply() {
        ActivityUtil.hideSoft(this);
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }
        String location = locationView.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        sendApplication();
    }

    private void sendApplication() {
        // Re-reads the fields instead of taking them from submitApply; the trimming matches the
        // values that were validated.
        final String phone = phoneEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        // Disabled so repeated taps cannot send duplicate requests; onCompleted and onError both
        // turn it back on and dismiss the dialog.
        submitView.setEnabled(false);
        // Built before the request but sent only from handleResponse on success, as the
        // "get_user_clue" event.
        final AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("page_id", getPageId());
        analyEventMap.put("name", name);
        analyEventMap.put("phone", phone);
        analyEventMap.put("city_id", cityId);
        analyEventMap.put("province_id", provinceId);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getApplicationContext()));
        // "city" is always put, even when cityId is null, whereas "province" is added only when
        // non-empty.
        params.put("city", cityId);
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        // "enter_type" and "source_site" are fixed at "1" for this form.
        params.put("enter_type", "1");
        params.put("des", source);
        params.put("source_site", "1");
        MineBiz.getInstance(getApplicationContext()).applyDesign(params, new Observer() {
            @Override
            public void onNext(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                submitView.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                submitView.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse baseResponse) {
                // On success the server description becomes the HTML message on FinishActivity,
                // the saved flag records a completed application, and this form closes so back
                // does not return to it.
                if ("1000".equals(baseResponse.getCode())) {
                    FinishActivity.start(NewFreeDesignApplyActivity.this, baseResponse.getDescription());
                    AnalyzeAgent.getInstance().onCustomEvent("get_user_clue", getPageId(), analyEventMap);
                    AppGuiSPUtil.saveFinishDesign(NewFreeDesignApplyActivity.this, true);
                    finish();
                } else {
                    // Any other code keeps the form open with the server description as a toast;
                    // onCompleted still re-enables the button.
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Used for the analytics page end event, the "page_id" entry and the custom event.
        return "page_apply_design";
    }
}
