package com.raldebex.apptivelearnplus.ui;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.raldebex.apptivelearnplus.R;

/**
 * Shows the web page given in the "link" extra (purchase page from Login, e-book link from the
 * shelf) the way HelpContents shows the help page. Back walks the page history, then closes the
 * screen, returning to the one that opened it.
 */
public class WebViewActivity extends HelpContents {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("link");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !((WebView) findViewById(R.id.mWebView)).canGoBack()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
