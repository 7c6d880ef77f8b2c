/*
 * Shows a full-screen ad page at startup with a countdown that opens MainActivity when it runs
 * out, unless the user skips or follows a link first. countdown starts at 5 or at the durationTime
 * extra, and countdownRunnable lowers it once a second on the main-thread Handler. skipCountdown
 * sets skipped and zeroes countdown, so the pending tick ends the loop without navigating.
 * AdWebViewClient handles every link itself: jm8 links reload in place with a flash=yes flag, tel:
 * links are dialed, and any other link opens AdvertDetailActivity and closes this screen.
 */
package android.decorate.raltetor.com.pages;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.AppUtils;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.imageCompression.StringUtils;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class AdvertWebView extends AppBaseActivity {
    private String url;
    private String title;
    private ProgressBar progressBar;
    private MyWebView webView;
    private HeadView headView;
    private TextView skipButton;
    /**
     * Seconds left; readArguments may replace the default 5 with durationTime.
     */
    private int countdown = 5;
    /**
     * Set by skipCountdown, so a tick still queued on handler does not open MainActivity a second
     * time.
     */
    private boolean skipped = false;

    private AnalyEventMap eventMap = new AnalyEventMap();

    Handler handler = new Handler();
    /**
     * Ticks once a second; initWebView posts the first tick one second after the load starts. With
     * countdown 3 the ticks leave 2, 1 and then 0, so MainActivity opens about three seconds in.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // Once the count reaches zero or below, the chain stops. After skipCountdown,
            // countdown is 0 and the next tick makes it -1; the skipped flag then keeps that tick
            // from navigating.
            if(countdown > 0){
                handler.postDelayed(this, 1000);
            }
            else if(!skipped) {
                goToMain();
                AdvertWebView.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title and fullscreen requests above must come before setContentView, because
        // Android rejects requestWindowFeature once content is set.
        setContentView(R.layout.activity_ad_web_view);
        readArguments();
        // Records the url once here; later jm8 reloads overwrite it.
        eventMap.put("url", url);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    /**
     * 立即跳过
     */
    public void skipCountdown() {
        skipped = true;
        countdown = 0;
    }

    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            url = bundle.getString("url");
            // When extras are present, durationTime must be a numeric string, because
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric value.
            countdown = Integer.parseInt(bundle.getString("durationTime"));
        }
        // An empty or missing url falls back to the fixed landing page.
        if(StringUtils.isEmpty(url)) {
            url = "http://landing.example/page/";
        }
    }

    private void initViews() {
        initHead();
        initWebView();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                // The header back button only finishes this screen and does not start
                // MainActivity.
                AdvertWebView.this.finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);

        skipButton = (TextView) findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping records a skip action, stops the countdown from navigating and opens
                // MainActivity at once.
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "skip");
                skipCountdown();
                goToMain();
            }
        });

        initWebSettings();
        webView.loadUrl(url);
        // Starts the countdown one second after the load is requested, on the main thread.
        handler.postDelayed(countdownRunnable, 1000);


        // Fades the page in from 10% to full opacity over three seconds.
        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(3000);
        webView.startAnimation(animation);
    }

    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        //webSetting浏览器设置
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setTextZoom(100);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webView.setWebViewClient(new AdWebViewClient());
        webView.setWebChromeClient(new AdProgressChromeClient());
    }

    /**
     * 跳转到详情页面并关闭当前页面
     */
    private void openDetail(String url) {
        // Passes only url to AdvertDetailActivity. Finishing here removes the ad from the back
        // stack.
        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "ad_detail");
        Intent intent = new Intent();
        intent.setClass(AdvertWebView.this, AdvertDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
        // Ends the page timed since onResume, using the url currently held in eventMap.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    private class AdProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100; shown with the current value otherwise.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView never loads a link by itself. A jm8 link
            // gets flash=yes added with ? or & when the flag is missing, for example /jm8?id=1
            // becomes /jm8?id=1&flash=yes, and it is loaded here even if it already had the flag.
            if(url.contains("jm8")){
                if(!url.contains("flash=yes")) {
                    url = url + (url.contains("?") ? "&" : "?") + "flash=yes";
                }
                view.loadUrl(url);
                // Closes the timed page and starts a new one for the jm8 URL.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
                AnalyzeAgent.getInstance().onPageStart();
                eventMap.put("url", url);
            }
            else if(url.startsWith("tel:")) {
                String ph = url.replace("tel:", "");
                AppUtils.callPhone(getApplicationContext(), ph);
            } else {
                // Any other link stops the countdown first, so the pending tick does not open
                // MainActivity over the detail page.
                skipCountdown();
                openDetail(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //加载https时的证书验证
            super.onReceivedSslError(view, handler, error);

        }
    }

    /**
     * 跳转到首页
     */
    public void goToMain() {
        // The skip button sets skipped before calling this, so a later tick does not call it
        // again.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }


    @Override
    public String getPageId() {
        // Page id for this screen's analytics calls and its skip and ad_detail actions.
        return "launch_ad";
    }

}
