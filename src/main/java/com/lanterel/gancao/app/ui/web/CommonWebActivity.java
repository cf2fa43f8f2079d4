/*
 * Full-screen in-app browser that shows the page named by the EXTRA_URL intent extra under a title
 * bar, with a progress bar and an error panel that has a reload button. onCreate inflates the
 * layout, binds the views and configures the WebView, and only then loads the intent data, so the
 * first load already runs through the custom clients. PageViewClient and ProgressChromeClient
 * switch the page, progress and error views through the shared set…Visible helpers. The back key
 * walks WebView history before it closes the activity, and onDestroy tears the WebView down.
 */
package com.lanterel.gancao.app.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.gancao.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.util2.StatusBarUtils;

public class CommonWebActivity extends RxAppCompatActivity implements View.OnClickListener {

    public TextView titleView;

    public ProgressBar progressBar;

    public WebView webView;

    public Button reloadButton;

    public RelativeLayout errorView;

    public String title;

    public String url;

    public ImageView backButton;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here fixes the font scale for every resource this activity
        // inflates, so the system font-size setting does not resize the page chrome.
        super.attachBaseContext(applyFontScale(newBase));
    }

    /**
     * Forces fontScale to 1.0 on the Configuration taken from the given context's resources,
     * changing that object in place, then builds the new context from it.
     */
    public static Context applyFontScale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        config.fontScale = 1.0f;
        return context.createConfigurationContext(config);
    }


    public final void setWebViewVisible(boolean visible){
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setErrorViewVisible(boolean visible){
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resetting to 0 when the bar is shown keeps a new load from briefly showing the previous
     * page's final progress.
     */
    public final void setProgressBarVisible(boolean visible){
        if (visible){
            progressBar.setProgress(0);
        }
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_reload) {
            // Reload hides the error panel and the page and shows a fresh progress bar;
            // onPageStarted makes the WebView visible again once the new load begins.
            setErrorViewVisible(false);
            setWebViewVisible(false);
            setProgressBarVisible(true);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        bindViews();
        // Must run before loadIntentData so the first page reports progress and errors through
        // PageViewClient and ProgressChromeClient.
        configureWebView();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        // Clears history and cache, then destroys the WebView and drops the field; any later
        // callback that touches webView would hit null.
        webView.clearHistory();
        webView.clearCache(true);
        webView.freeMemory();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; only when the history is empty does
        // the default handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载传递来的数据
     */
    public final void loadIntentData() {
        title = getIntent().getStringExtra("EXTRA_TITLE");
        url = getIntent().getStringExtra("EXTRA_URL");
        // If an extra is missing, the value is null: the title then shows empty and loadUrl
        // receives null.
        titleView.setText(title);
        webView.loadUrl(url);
    }

    /**
     * 绑定控件点击事件
     */
    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        errorView = (RelativeLayout) findViewById(R.id.error_view);
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * 配置webview
     */
    public final void configureWebView() {
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an https page load some http subresources; JavaScript, DOM
        // storage and script-opened windows are enabled for pages that need them.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(true);
        // Wide viewport together with overview mode fits the page width to the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress runs from 0 to 100; at 100 the bar is hidden, and
            // setProgressBarVisible(true) on the next load resets it to 0.
            progressBar.setProgress(progress);
            if(progress == 100){
                setProgressBarVisible(false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class PageViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page start clears any previous error and shows the progress bar and the
            // WebView together.
            setErrorViewVisible(false);
            setProgressBarVisible(true);
            setWebViewVisible(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-frame failure shows the error panel; a failed image or script leaves the
            // page as it is.
            if (request.isForMainFrame()) {
                setErrorViewVisible(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default implementation forwards to the String overload below, so both callback
            // paths share its scheme routing.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // http and https links load in this same WebView. Any other scheme, such as tel:
                // or mailto:, goes to another app through ACTION_VIEW with the browsable category,
                // and component and selector are cleared. True marks the URL as handled; a null
                // url or no matching app throws, and false then lets the WebView handle it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding, so such a page does
            // not open.
            if (handler != null){
                handler.cancel();
            }
        }
    }
}
