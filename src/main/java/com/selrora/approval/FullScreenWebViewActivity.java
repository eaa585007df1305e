/*
 * Shows the URL passed in the FULLSCREEN extra in a WebView that fills the screen, with JavaScript
 * on and the same user agent as MainApprovalActivity. The back key walks the page history before
 * it closes the screen.
 */
package com.selrora.approval;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrora.approval.comm.ui.BaseActivity;

/**
 * 전체화면 웹뷰 (extra "FULLSCREEN" = URL)
 */
public class FullScreenWebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(MainApprovalActivity.userAgent);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("FULLSCREEN"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
