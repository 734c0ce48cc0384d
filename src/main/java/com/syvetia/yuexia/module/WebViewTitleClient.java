/*
 * Copies each page title the web view reports into a title TextView, but only when no fixed title
 * was supplied.
 */
package com.syvetia.yuexia.module;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvetia.yuexia.common.util.StringUtils;

class WebViewTitleClient extends WebChromeClient {
    final WebViewActivity activity;
    private final String fixedTitle;
    private final TextView titleView;

    WebViewTitleClient(WebViewActivity activity, String fixedTitle, TextView titleView) {
        this.activity = activity;
        this.fixedTitle = fixedTitle;
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A non-empty fixedTitle turns this off completely, so the page never overwrites the
        // caller's title.
        if (StringUtils.isNullOrEmpty(fixedTitle)) {
            titleView.setText(title);
        }
    }
}
