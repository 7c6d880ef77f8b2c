/*
 * Shows either the registration notes or the user policy in a web view, chosen by the "isRegNote"
 * extra, which defaults to true. The URL and title come from AppInfoSPUtil. When that has nothing,
 * IntegratedServiceBiz is asked to fetch, and the Runnable reads AppInfoSPUtil again, loading only
 * if an entry is now present. A progress bar follows WebChromeClient progress and is hidden when
 * loading reaches 100 or the page finishes. The web view's onResume and onPause are forwarded from
 * the activity's.
 */
package android.decorate.raltetor.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppUrlInfo;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;

/**
 * APP相关信息，如注册协议、用户服务条款
 */
public class AppInfoWebViewActivity extends AppBaseActivity {

    private HeadView headView;
    private MyWebView webView;
    private ProgressBar progressBar;

    /**
     * True shows the registration notes and false shows the user policy.
     */
    private boolean isRegNote;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);

        readIntent();
        loadContent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as true, so the registration notes are shown by default.
            isRegNote = intent.getBooleanExtra("isRegNote", true);
        }
    }

    private void loadContent() {
        // initHead must run first, because every branch below calls headView.setTitle. webView
        // must be found and configured before any loadUrl call.
        initHead();
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebView();
        if (isRegNote) {
            AppUrlInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
            if (regInfo != null) {
                url = regInfo.getUrl();
                title = regInfo.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                // The Runnable gets no data of its own and re-reads AppInfoSPUtil. If that still
                // returns null when it runs, the title stays unset and nothing loads.
                IntegratedServiceBiz.getInstance(getApplicationContext()).fetchRegNote(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
                        if (regInfo != null) {
                            url = regInfo.getUrl();
                            title = regInfo.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        } else {
            AppUrlInfo policyInfo = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
            if (policyInfo != null) {
                url = policyInfo.getUrl();
                title = policyInfo.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                // Same fetch-then-reread fallback as the registration branch, but for the policy
                // entry.
                IntegratedServiceBiz.getInstance(getApplicationContext()).fetchUserPolicy(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo policyInfo = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
                        if (policyInfo != null) {
                            url = policyInfo.getUrl();
                            title = policyInfo.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initWebView() {
        WebSettings ws = webView.getSettings();
        // JavaScript is on. Wide viewport with overview mode fits the page to the screen width.
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes each visit fetch the page from the network rather than a stored
        // copy.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        ws.setSupportZoom(true);
        // 设置出现缩放工具
        ws.setBuiltInZoomControls(true);

        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Launcher that selects the document: true for the registration notes, false for the user
     * policy.
     */
    public static void start(Activity activity, boolean isRegNote) {
        Intent intent = new Intent(activity, AppInfoWebViewActivity.class);
        intent.putExtra("isRegNote", isRegNote);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause. onResume does the reverse,
        // resuming it after super.
        webView.onPause();
        super.onPause();
    }

    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fully removes the bar once the page has finished loading.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar turns invisible. Below that it is made visible again if needed and
            // set to the value. For example, 40 shows a bar filled to 40.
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
}
