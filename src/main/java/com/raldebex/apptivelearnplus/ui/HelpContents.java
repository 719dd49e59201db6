/*
 * Shows a help page in a WebView, loading the URL that pageUrl reads from preferences. A
 * horizontal bar follows the load progress, and both it and a spinner are hidden when a page
 * finishes or an error is reported. Back moves through the WebView's history first. When there is
 * no history left, it opens BookSelectionActivity and finishes.
 */
package com.raldebex.apptivelearnplus.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;

public class HelpContents extends BaseActivity {

    String WebData;
    private WebView mWebView;
    private ProgressBar progressBar, progressBarSpinner;

    /**
     * Feeds the page's 0–100 load progress into progressBar, whose maximum is set to 100 in
     * onCreate.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.web_display);

        String url = pageUrl();

        mWebView = findViewById(R.id.mWebView);
        progressBar = findViewById(R.id.progressBar);
        progressBarSpinner = findViewById(R.id.progressBarSpinner);

        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);

        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;

        // JavaScript is on. Wide viewport plus overview mode fit the page to the screen width.
        // Pinch zoom works with the on-screen zoom buttons hidden.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultZoom(zoomDensity);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(getWebViewClient());
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        mWebView.loadUrl(url);
    }

    /** The page shown: the help URL the server gave. */
    protected String pageUrl() {
        // When "url_info" is missing, ResponseString.DATA is loaded instead.
        return pHelper.getString("url_info", ResponseString.DATA);
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // This callback also fires for failed sub-resources such as images, so one failing
                // resource is enough to hide both bars.
                progressBar.setVisibility(View.GONE);
                progressBarSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBarSpinner.setVisibility(View.GONE);
            }

            // Shows the bar for each link followed inside the page. A URL containing the listed
            // host is cancelled by returning true, and the bar is left spinning without a defined
            // value.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                progressBar.setVisibility(View.VISIBLE);

                if (url.contains("load.elsewhere.com")) {
                    progressBar.setIndeterminate(true);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // History comes first, so Back only leaves the page once goBack has nothing left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history, BookSelectionActivity is opened and this screen finishes before the
            // key goes on to the default handling.
            Intent intentContentView = new Intent(HelpContents.this, BookSelectionActivity.class);
            startActivity(intentContentView);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
