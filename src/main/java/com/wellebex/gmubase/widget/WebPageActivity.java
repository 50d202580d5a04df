/*
 * Opens the url input param in a GmuWebView placed in the page's full content area; the activity's
 * android.R.id.content view is handed to the web view as the root for fullscreen video.
 */
package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellebex.gmubase.webview.GmuWebView;

/**
 * 网页页面（模板 web）：入参 url 在 GmuWebView 中打开，全屏视频放入页面的根视图
 */
public class WebPageActivity extends PageBaseActivity {
    private GmuWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new GmuWebView(this, (ViewGroup) findViewById(android.R.id.content));
        // Zero width and height mean match-constraints in ConstraintLayout, so the size comes from
        // the constraints of the content area.
        webView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        getmLayout().addViewToFullContent(webView);
        // optString yields an empty string when url is missing, and then nothing is loaded.
        String url = getGMUInputParam().optString("url");
        if (!url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    public GmuWebView getWebView() {
        return webView;
    }
}
