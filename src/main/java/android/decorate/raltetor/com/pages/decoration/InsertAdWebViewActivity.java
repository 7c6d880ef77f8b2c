/*
 * Opens the URL and title passed as intent extras in a WebView, with a header back button, a close
 * button, a progress bar and a JavaScript bridge. UrlWebViewClient sends tel: links to the dialer
 * and adds flash=yes to URLs containing "jm8" before reloading them. It lets the WebView load
 * other URLs itself, ending the current analytics page and starting a new one keyed by the URL.
 * onResume and onPause pass the lifecycle on to the WebView and pair analytics page start and end;
 * onDestroy blanks the page and destroys the WebView.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.callback.JsBridge;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class InsertAdWebViewActivity extends AppBaseActivity {

    private ProgressBar progressBar;
    private MyWebView webView;
    private String url;
    private String title;
    private AnalyEventMap pageEventMap = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
        setContentView(R.layout.activity_web_view);
        readIntentExtras();
        initViews();
    }

    /**
     * The url is loaded in initViews; when the title is empty, the header title is left unchanged.
     */
    private void readIntentExtras() {
        Bundle data = getIntent().getExtras();
        url = data.getString("url");
        title = data.getString("title");
    }


    private void initViews() {
        initHeader();
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        // The settings, the clients and the bridge are installed before loadUrl so the first page
        // already uses them.
        initWebSettings();
        webView.loadUrl(url);
        // Downloads are not handled in the WebView; the URL is passed to an external app through a
        // browsable VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void initHeader() {
        JLog.v(TAG, "initHead");
        findViewById(R.id.head_view).setBackgroundResource(R.color.color_theme);
        ImageView back = (ImageView) findViewById(R.id.head_left_img);
        back.setImageResource(R.mipmap.back_gray);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button walks the WebView history first and only closes the screen when
                // there is none.
                goBackOrClose();
            }
        });
        TextView close = (TextView) findViewById(R.id.head_right_text);
        close.setTextColor(getResources().getColor(R.color.color_text_deep));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button finishes at once, whatever the history holds.
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextColor(getResources().getColor(R.color.color_text_deep));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    // 返回上一页面
    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Loads a blank page before finishing so the current page's content stops.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    /**
     * 初始化WebView的设置
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the bridge; file access, the app cache and HTTP caching are off, so
        // every load goes to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);

        // 自定义的WebViewClient
        webView.addJavascriptInterface(new JsBridge(this), "wjkjNative");
        webView.setWebViewClient(new UrlWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: link is dialled with its prefix stripped ("tel:123" becomes "123"), and
            // returning true keeps the WebView from loading it.
            if (url.startsWith("tel:")) {
                AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
                return true;
            }
            if (url.contains("jm8")) {
                // Adds the flag with "&" when a query already exists, otherwise with "?":
                // "x/a?b=1" becomes "x/a?b=1&flash=yes". The rewritten URL contains flash=yes, so
                // it is not rewritten again if it comes back through here.
                if (!url.contains("flash=yes")) {
                    url = url + (url.contains("?") ? "&" : "?") + "flash=yes";
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
                    AnalyzeAgent.getInstance().onPageStart();
                    pageEventMap.put("url", url);
                    view.loadUrl(url);
                    return true;
                }
            }
            // Each navigation the WebView handles itself closes the current analytics page and
            // opens a new one tagged with the target URL.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            pageEventMap.put("url", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once the page has finished, even if the progress callback never
            // reached 100.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            super.onReceivedSslError(view, sslErrorHandler, sslError);
        }
    }


    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar becomes invisible but keeps its space; any lower value shows it again
            // for a new load and updates its progress.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity lifecycle on to the WebView.
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        // On each resume the analytics URL is reset to the URL from the intent.
        pageEventMap.put("url", url);
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause handling runs.
        webView.onPause();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageEventMap);
    }

    @Override
    public String getPageId() {
        return "webview_detail";
    }
}
