/*
 * Shows a web page passed in the launching intent, with a header whose back image steps back
 * through the page history and whose close text goes straight to MainActivity. DetailWebViewClient
 * handles link clicks: it dials tel: links, adds a flash=yes flag to links containing jm8, and
 * lets the WebView load everything else. Each navigation ends the current analytics page with
 * eventMap and starts a new one, and onResume and onPause do the same around the activity's own
 * visibility. Page scripts reach native code through a JsBridge object named wjkjNative.
 */
package android.decorate.raltetor.com.pages;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.MyWebView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class AdvertDetailActivity extends AppBaseActivity {

    private String url;
    private String title;
    private ProgressBar progressBar;
    private MyWebView webView;

    /**
     * Payload passed to onPageEnd; its url entry names the page being timed.
     */
    private AnalyEventMap eventMap = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        readIntentExtras();
        initViews();
    }

    /**
     * The launching intent must carry extras. getExtras returns null otherwise, and the getString
     * call then throws.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    private void initViews() {
        initHead();
        initWebView();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        View headLayout = (View) findViewById(R.id.head_view);

        headLayout.setBackgroundResource(R.color.color_theme);

        ImageView backImg = (ImageView) findViewById(R.id.head_left_img);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrExit();
            }
        });

        TextView closeText = (TextView) findViewById(R.id.head_right_text);
        closeText.setTextColor(getResources().getColor(R.color.color_text_deep));
        closeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads about:blank first, so the page content is replaced before this screen is
                // left.
                webView.loadUrl("about:blank");
                returnToMain();
            }
        });
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSettings();
        webView.loadUrl(url);
    }

    private void goBackOrExit() {
        // Back steps through the WebView history first, and leaves for MainActivity only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            returnToMain();
        }
    }

    /**
     * Starts MainActivity and finishes this one, so leaving opens the main screen rather than only
     * popping back to the opener.
     */
    public void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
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
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        //当前缩放大小
        webSetting.setTextZoom(100);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        // Page scripts reach this JsBridge instance under the name wjkjNative.
        webView.addJavascriptInterface(new JsBridge(this), "wjkjNative");
        webView.setWebViewClient(new DetailWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Starts timing on each resume. onPause closes the timing with eventMap, which after this
        // line holds the url field read at launch rather than a page reached later.
        AnalyzeAgent.getInstance().onPageStart();
        eventMap.put("url", url);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100 it is made visible again if needed, so a new
            // load after a finished one shows progress again.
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


    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // url is the parameter here and shadows the activity's url field, so the rewrite below
            // leaves the field unchanged. tel: links are dialed through AppUtils, and returning
            // true keeps the WebView from loading them.
            if (url.startsWith("tel:")) {
                String ph = url.replace("tel:", "");
                AppUtils.callPhone(getApplicationContext(), ph);
                return true;
            }
            // A jm8 link without the flag gets flash=yes added with ? or &. For example, /jm8/x
            // becomes /jm8/x?flash=yes and /jm8?id=1 becomes /jm8?id=1&flash=yes. The flag stops
            // the rewrite from repeating if the new URL comes back through this method.
            if (url.contains("jm8") && !url.contains("flash=yes")) {
                url = url + (url.contains("?") ? "&" : "?") + "flash=yes";
                // Closes the timed page and opens a new one keyed to the rewritten URL before
                // loading it.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
                AnalyzeAgent.getInstance().onPageStart();
                eventMap.put("url", url);
                view.loadUrl(url);
                return true;
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
            AnalyzeAgent.getInstance().onPageStart();
            eventMap.put("url", url);
            // Other links go to the default handling, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets GONE on finish, while onProgressChanged uses INVISIBLE at 100. The bar keeps
            // its layout space when hidden by progress and gives it up here.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //加载https时的证书验证
            super.onReceivedSslError(view, handler, error);

        }
    }

    @Override
    public String getPageId() {
        // Page id passed to every onPageEnd call from this screen.
        return "webview_detail";
    }
}
