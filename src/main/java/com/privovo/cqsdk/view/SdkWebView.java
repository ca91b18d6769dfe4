package com.privovo.cqsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The pay page's web view: scripts on, links kept inside it. */
public class SdkWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public SdkWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
