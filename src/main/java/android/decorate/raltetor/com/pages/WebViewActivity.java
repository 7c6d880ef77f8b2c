/*
 * Full-screen page that loads the URL passed in its intent into a MyWebView, shows the passed
 * title in the header, and closes through a back button. launch builds that intent with url, title
 * and pageId extras. Page-load callbacks drive a progress bar and a refresh text that reloads the
 * same URL. tel: links go to AppUtils.callPhone, and JsBridge is exposed to page scripts.
 * Analytics open on resume and close on pause with the fixed id "webview_detail" and an event map
 * holding the URL.
 */
package android.decorate.raltetor.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.callback.JsBridge;
import android.decorate.raltetor.com.utils.AppUtils;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class WebViewActivity extends AppBaseActivity {

    private ProgressBar progressBar;
    private HeadView headView;
    private MyWebView webView;
    private String pageUrl;
    private String pageTitle;
    private TextView refreshView;
    /**
     * Holds the "url" entry put in initContent; it is sent with every onPageEnd.
     */
    private AnalyEventMap analyEvents = new AnalyEventMap();
    /**
     * Reset to false when each page load starts; onPageFinished leaves the refresh text visible
     * only while this is true.
     */
    private boolean hasLoadError;
    /**
     * Kept from the intent, but analytics use the constant from getPageId instead.
     */
    private String pageId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_web_view);
        initContent();
    }

    private void initContent() {
        pageUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        pageId = getIntent().getStringExtra("pageId");
        analyEvents.put("url", pageUrl);
        initHeadView();
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        // Settings, the JS bridge and both clients must be in place before the first loadUrl so
        // that the initial page gets them.
        initWebSettings();

        webView.loadUrl(pageUrl);
        refreshView = (TextView)findViewById(R.id.tv_rerfesh);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the original intent URL, not whatever page the user has since navigated
                // to.
                webView.loadUrl(pageUrl);
            }
        });
    }

    private void initHeadView() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(pageTitle);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 设置使用够执行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置支持文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // With the app cache off and LOAD_NO_CACHE set, every load is fetched from the network
        // rather than from stored copies.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
        // 判断渲染方式 是否为自适应 可调整字体大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setTextZoom(100);

        // Page scripts reach the JsBridge object as window.wjkjNative; on API 17 and up, only its
        // annotated methods can be called.
        webView.addJavascriptInterface(new JsBridge(this), "wjkjNative");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    public static void launch(Context context, String url, String title, String pageId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        intent.putExtra("pageId", pageId);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
        // Closes the page session opened by onPageStart in onResume, carrying the URL map.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvents);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
       return "webview_detail";
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: links are consumed: "tel:123" passes "123" to AppUtils.callPhone, and returning
            // true stops the WebView from loading it. Every other URL gets the default handling.
            if (url.startsWith("tel:")) {
                AppUtils.callPhone(getApplicationContext(), url.substring("tel:".length()));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hasLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            if (!hasLoadError){
                refreshView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of letting it proceed.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden but keeps its layout space (INVISIBLE). Below that, for
            // example at 40, the bar is made visible if needed and set to 40, so a new load brings
            // it back after onPageFinished set it GONE.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


    }
}
