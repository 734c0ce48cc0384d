/*
 * Web screen for one BarActive item, with a share button. launch puts the item into the "active"
 * extra. initData reads it back and, when it has a non-zero id, loads that item's info page, whose
 * address is built from the id. The share button uses the same address with the name and picture
 * to open a ShareDialog. onActivityResult forwards every result to ShareManager after the default
 * handling. barActive is set only in initData and read again in onClick, so sharing depends on
 * that earlier read.
 */
package com.syvetia.yuexia.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.component.ShareManager;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewShareActivity extends BaseActivity {
    private WebView webView;
    /**
     * Set from the launch extra in initData; null when the extra is missing, which also turns the
     * share button into a no-op.
     */
    private BarActive barActive;

    public static void launch(Context context, BarActive barActive) {
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.putExtra("active", barActive);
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

        Button btn_share = (Button) findViewById(R.id.right_btn);
        btn_share.setVisibility(View.VISIBLE);
        btn_share.setOnClickListener(this);
        btn_share.setBackgroundResource(R.drawable.icon_share);
        TextView title = (TextView) findViewById(R.id.title_txt);
        // The title is a fixed string resource, not taken from the item.
        title.setText(getString(R.string.common_active_title));

        webView = (WebView) findViewById(R.id.webview);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read back under the same "active" key that launch wrote.
            barActive = (BarActive) bundle.get("active");
            // A missing item or an id of 0 leaves the page blank.
            if (barActive != null && barActive.id != 0) {

                webView.loadUrl("http://share.example/appactivity/info/" + barActive.id);
            }
        }

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Without an item, share does nothing.
                if (barActive == null) {
                    break;
                }
                String shareTitle = ShareDialog.getShareTitle();
                // The share text is built from the item's name by ShareDialog's helper.
                String text = ShareDialog.getActivityRecommendText(barActive.name);
                // The share link repeats the address built in initData; both must change together.
                // Only null is checked here, so an item with id 0 still gets a link ending in 0.
                String url = "http://share.example/appactivity/info/" + barActive.id;
                ShareDialog dlg = new ShareDialog(this,shareTitle,text,url,barActive.picUrl,null);
                // The item is passed to the dialog as well as its title, text, link and picture.
                dlg.setBarActive(barActive);
                dlg.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Every result is forwarded, whatever the request code, so ShareManager decides which
        // results belong to it.
        ShareManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }
}
