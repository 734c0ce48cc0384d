/*
 * Full-screen web page screen. launch passes a title and URL as extras. initData shows the back
 * button, enables JavaScript and, on API 17 and newer, exposes a bridge named "Android" whose
 * close method finishes the activity. It then loads the URL and installs WebViewTitleClient with
 * the given title and title view. The back button and the bridge are the two ways this code closes
 * the screen.
 */
package com.syvetia.yuexia.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    /**
     * The extra keys "title" and "webUrl" must match the ones initData reads.
     */
    public static void launch(Context context, String title, String webUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_webview_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        Button btn_back = (Button) findViewById(R.id.left_btn);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_txt);

        webView = (WebView) findViewById(R.id.webview);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // The bridge is added only from API 17, where just @JavascriptInterface methods are
        // reachable from the page; older devices get no bridge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final JsBridge jsBridge = new JsBridge();
            webView.addJavascriptInterface(jsBridge,"Android");
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the title stays as in the layout.
        if (bundle != null) {
            String titleValue = bundle.getString("title");
            title.setText(titleValue);
            String url = bundle.getString("webUrl");
            // The page can close this screen by calling Android.close() through the bridge.
            webView.loadUrl(url);
            WebViewTitleClient webViewTitleClient = new WebViewTitleClient(this, titleValue, title);
            webView.setWebChromeClient(webViewTitleClient);
        }

    }

    /**
     * Reachable from page scripts; close finishes the enclosing activity.
     */
    public class JsBridge{
        @JavascriptInterface
        public void close(){
            WebViewActivity.this.finish();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other views with this activity as listener do nothing.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
