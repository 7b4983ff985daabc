/*
 * In-app browser that loads the URL given as the intent's data, with the toolbar title from
 * EXTRA_TITLE and a back arrow. A WebChromeClient feeds load progress to the progress bar. The
 * WebViewClient tracks two flags so that the bar is hidden only after the last page of a redirect
 * chain finishes. Back steps through the web history before closing the screen.
 */
package com.sellano.android.bbbf.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sellano.android.bbbf.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebBrowserActivity extends ToolbarActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        // initViews must run first, since it assigns mWebView, which loadData uses.
        initViews();
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        setupToolbar(title != null ? title : "", true, R.drawable.ic_menu_back_white);
        mProgressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.web_view);

        CookieManager.getInstance().setAcceptCookie(true);
        // Each new screen starts with an empty cache and history, so Back only walks the pages
        // opened here.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // loadingFinished is false between a page start and its final finish. redirect marks a
            // URL override that arrived while a load was still running.
            boolean loadingFinished = true;
            boolean redirect = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // Trace: page A starts, then redirects to B before finishing, which sets redirect.
                // When A finishes, the else branch clears redirect and the bar stays. When B
                // finishes, redirect is false, so loading counts as finished and the bar is
                // hidden.
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect) {
                    //HIDE LOADING IT HAS FINISHED
                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    redirect = false;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including one inside a redirect, shows the bar again from 0.
                loadingFinished = false;
                //SHOW LOADING IF IT ISNT ALREADY VISIBLE
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request that arrives while the current page has not finished is counted as a
                // redirect.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                // The URL is loaded in this same WebView.
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void loadData() {
        // With no data URI nothing is loaded and the page stays blank.
        if (getIntent().getData() != null) {
            mWebView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Goes back in the page history first; the activity closes only when no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

}
