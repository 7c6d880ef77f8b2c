/*
 * Renovation cost calculator that takes a city, a house area and a phone number, requests an
 * estimate and fills in per-room and total costs from the reply. The city comes from the saved
 * selection at startup, falling back to the located city when the selected id is "0", or from the
 * location picker's result; the cityId field carries it into the request. The policy checkbox
 * gates the quote button, and calculatedPhones remembers phone numbers that already got a result
 * so that repeat requests are flagged. The applied-count banner is filled from cached service info
 * and refreshed from the server.
 */
package android.decorate.raltetor.com.pages.freeapply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.DecorationCalculationResult;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AppInfoWebViewActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ObservableScrollView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class DecorationCalculatorActivity extends AppBaseActivity {

    private HeadView headView;

    private ObservableScrollView scrollView;

    private TextView locationView, parlourView, bedroomView, kitchenView, toiletView, otherView;

    private TextView houseAreaView;

    private EditText phoneEdit;

    private ImageView policyCheckView;

    private TextView policyView;

    private TextView quotationButton;

    private TextView applyNumberView;

    private TextView calculatorResultView;

    /**
     * cityId is sent as the "city" parameter; cityName and provinceName are set only by showCity.
     */
    private String cityName, provinceName, cityId;

    /**
     * Holds phone numbers that have received a successful estimate; only the keys are checked, and
     * the value is always true.
     */
    private Map<String, Boolean> calculatedPhones = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_calculator);

        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                DecorationCalculatorActivity.this.finish();
            }
        });
        headView.setTitle("装修计算器");

        scrollView = (ObservableScrollView) findViewById(R.id.sv_container);
        scrollView.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                ActivityUtil.hideSoft(DecorationCalculatorActivity.this);
            }
        });

        locationView = (TextView) findViewById(R.id.tv_location);

        houseAreaView = (TextView) findViewById(R.id.tv_house_area);

        phoneEdit = (EditText) findViewById(R.id.tv_phone);

        policyCheckView = (ImageView) findViewById(R.id.iv_policy_check);
        // The agreement starts out checked, so the quote button begins usable.
        policyCheckView.setSelected(true);

        policyView = (TextView) findViewById(R.id.tv_policy);

        quotationButton = (TextView) findViewById(R.id.tv_get_quotation);

        applyNumberView = (TextView) findViewById(R.id.tv_number_apply);
        showApplyCount();

        calculatorResultView = (TextView) findViewById(R.id.tv_calculator_result);

        parlourView = (TextView) findViewById(R.id.tv_parlour);
        bedroomView = (TextView) findViewById(R.id.tv_bedroom);
        kitchenView = (TextView) findViewById(R.id.tv_kitchen);
        toiletView = (TextView) findViewById(R.id.tv_toilet);
        otherView = (TextView) findViewById(R.id.tv_other);

        // A logged-in user's phone number is filled in ahead of time.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            phoneEdit.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }

        showCity(locationView);
    }

    private void showCity(TextView textView) {
        City c = LocationSPUtil.getSelectCity(getApplicationContext());
        if (c == null) {
            return;
        }
        if ("0".equals(c.getCity_id())) { //城市ID为0表示未选中城市
            // The located city replaces the selection whose id is "0".
            c = LocationSPUtil.getLocation(getApplicationContext());
        }
        // If the city id, city name or province name is empty, the location view stays blank and
        // cityId stays unset, so the request later stops on the empty-location check.
        if (TextUtils.isEmpty(c.getCity_id()) || TextUtils.isEmpty(c.getCity_name())
                ||TextUtils.isEmpty(c.getProvince_name())) {
            return;
        }
        String title = "";
        if (!TextUtils.isEmpty(c.getCity_name())) {
            // Four municipalities are shown by city name alone; any other city is shown as
            // "province city", for example "江苏 南京".
            switch (c.getCity_name()) {
                case "北京":
                case "上海":
                case "天津":
                case "重庆":
                    title = c.getCity_name();
                    break;
                default:
                    title = c.getProvince_name() + " " + c.getCity_name();
                    break;
            }
        }
        textView.setText(title);
        cityId = c.getCity_id();
        cityName = c.getCity_name();
        provinceName = c.getProvince_name();
    }

    private void showApplyCount() {
        // The unformatted template is shown first as a placeholder until a count is known.
        applyNumberView.setText(Html.fromHtml(getString(R.string.text_quotation_applied)));
        FreeServiceInfo info = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        // With cached info the count is shown at once and refreshed in the background with no
        // callback; without it, the callback re-reads the cache after the fetch and fills in the
        // count.
        if (info != null) {
            applyNumberView.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), info.getServiceNum())));
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(null);
        } else {
            IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo info = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (info != null) {
                        applyNumberView.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), info.getServiceNum())));
                    }
                }
            });
        }
    }

    private void bindListeners() {
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.startActivityForResult(DecorationCalculatorActivity.this);
            }
        });

        policyCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the agreement also swaps the button background, gray while unchecked,
                // but the button stays clickable and the click handler enforces the rule.
                policyCheckView.setSelected(!policyCheckView.isSelected());
                if (!policyCheckView.isSelected()) {
                    quotationButton.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    quotationButton.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.start(DecorationCalculatorActivity.this, false);
            }
        });

        quotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!policyCheckView.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能获取详细报价");
                    return;
                }

                requestQuotation();
            }
        });
    }

    private void requestQuotation() {
        // The checks run in order: location, area, then phone format. The first one that fails
        // shows a toast and stops the request.
        if (TextUtils.isEmpty(locationView.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_location_empty));
            return;
        }

        if (TextUtils.isEmpty(houseAreaView.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_area_empty));
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText()) || !LoginUtil.isPhoneNumberValid(phoneEdit.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            return;
        }

        // The button is disabled while the request is in flight and re-enabled on completion or
        // error, which prevents duplicate submissions.
        quotationButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("area", houseAreaView.getText().toString());
        params.put("phone", phoneEdit.getText().toString());
        params.put("userid", LoginUtil.getUserId(getApplicationContext()));
        params.put("city", cityId);
        params.put("des", "首页-计算器");
        params.put("source_site", "1");

        final String phone = phoneEdit.getText().toString();
        // The first request for a phone sends is_more "0"; after that phone gets a successful
        // estimate, any later request for it sends "1".
        if (calculatedPhones.containsKey(phone)) {
            params.put("is_more", "1");
        } else {
            params.put("is_more", "0");
        }

        DecorationBiz.getInstance(getApplicationContext()).getDecotaionCalculateResult(params, new Observer() {
            @Override
            public void onCompleted() {
                quotationButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                quotationButton.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(Object o) {
                BaseResponse<DecorationCalculationResult> response = (BaseResponse) o;
                // Only reply code "1000" updates the views; other codes leave the previous figures
                // in place and show no message.
                if ("1000".equals(response.getCode())) {
                    bedroomView.setText(getString(R.string.text_cal_result, response.getData().getBedroom()));
                    parlourView.setText(getString(R.string.text_cal_result, response.getData().getParlour()));
                    kitchenView.setText(getString(R.string.text_cal_result, response.getData().getKitchen()));
                    toiletView.setText(getString(R.string.text_cal_result, response.getData().getToilet()));
                    otherView.setText(getString(R.string.text_cal_result, response.getData().getOther()));
                    calculatorResultView.setText("￥" + response.getData().getTotal());
                    quotationButton.setText(getString(R.string.text_refetch_cal_result));
                    // The area is cleared after each result, so a new estimate requires entering
                    // it again, and the phone is recorded for is_more.
                    houseAreaView.setText("");
                    calculatedPhones.put(phone, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a missing intent leaves the current city unchanged.
        if (Activity.RESULT_OK != resultCode || intent == null) return;
        StringBuilder location = new StringBuilder();
        cityId = intent.getStringExtra("city_id");
        String resultProvince = intent.getStringExtra("province_name");
        String resultCity = intent.getStringExtra("cityName");
        String title = "";
        // Uses the same title rule as showCity, but tolerates a missing province. Trimming drops
        // the leading space, so a null province with city "X" gives " X", which becomes "X".
        if (!TextUtils.isEmpty(resultCity)) {
            switch (resultCity) {
                case "北京":
                case "上海":
                case "天津":
                case "重庆":
                    title = resultCity;
                    break;
                default:
                    location.append(resultProvince == null ? "" : resultProvince);
                    location.append(" ");
                    location.append(resultCity == null ? "" : resultCity);
                    title = location.toString().trim();
                    break;
            }
        }

        locationView.setText(title);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DecorationCalculatorActivity.class));
    }

    @Override
    public String getPageId() {
        return "page_apply_price_order";
    }
}
