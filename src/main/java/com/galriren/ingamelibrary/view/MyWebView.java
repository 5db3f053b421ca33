package com.galriren.ingamelibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the html screens, inflated from their layouts. The pages call the screens
 * through the "Answer" JavaScript interface and the screens call the pages through
 * "javascript:" URLs, so JavaScript is on; pages open inside the view, not in a browser.
 */
public class MyWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
