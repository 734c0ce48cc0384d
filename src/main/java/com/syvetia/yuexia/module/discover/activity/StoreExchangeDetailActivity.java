/*
 * Shows one store item passed in the launching intent (its image, its name, and its cost with the
 * number in red) and lets the user exchange it only after sharing it. The share button shows a
 * loading indicator and asks the share service for a link through shareJifen. The reply arrives in
 * onResultObjectObject, which opens a ShareDialog with this activity as its share callback.
 * onShareSuccess then enables the exchange button, which opens StoreContactWayActivity. The
 * handler stays registered in the app manager's handler map under TAG from initListeners until
 * onDestroy.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;

public class StoreExchangeDetailActivity extends BaseActivity implements ShareManager.ShareCallback, ServiceListener {

    public static final int TIMEOUT_MS = 6000;
    /**
     * Set in initViews and cleared in onDestroy only while it still refers to the activity being
     * destroyed, so destroying an older screen does not clear a newer one.
     */
    public static StoreExchangeDetailActivity instance;

    private StoreItem storeItem;
    private ImageView imageView;
    private TextView nameTextView;
    private TextView valueText;
    private Button shareButton;
    Button exchangeButton;
    /**
     * Registered under TAG in initListeners, so messages sent through the app manager's handler
     * map reach ExchangeDetailCallback while this screen is alive.
     */
    private Handler mHandler = new Handler(new ExchangeDetailCallback(this));

    public static void start(Context context, StoreItem storeItem) {
        Intent start = new Intent(context, StoreExchangeDetailActivity.class);
        start.putExtra("storeItem", storeItem);
        context.startActivity(start);
    }

    @Override
    public void initViews() {
        instance = this;
        // May be null when the extra is missing, so display and sharing both check it before use.
        storeItem = (StoreItem) getIntent().getSerializableExtra("storeItem");
        setContentView(R.layout.activity_discover_store_exchange_detail_layout);
    }

    @Override
    public void initData() {
        Button btnBack = (Button) findViewById(R.id.left_btn);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("兑换详情");

        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.image);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        valueText = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * Uses the views found in initData, so it must run after initData.
     */
    @Override
    public void initListeners() {
        if (storeItem != null) {
            ImageLoader.getInstance().displayImage(imageView, new ActiveImageInfo(storeItem.picUrl, null));
            nameTextView.setText(storeItem.name == null ? "" : storeItem.name);

            // The span covers the last value.length() characters; for a cost of 120 that is the
            // final 3 characters, which hold the number when the format string ends with its
            // placeholder.
            String value = storeItem.cost + "";
            SpannableString costSpan = new SpannableString(String.format(getString(R.string.integral_format), value));
            costSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m_red)), costSpan.length() - value.length(), costSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            valueText.setText(costSpan);
        }
        // Exchange stays disabled until the item has been shared successfully
        exchangeButton.setEnabled(false);

        appManager.getHandlers().put(TAG, mHandler);
    }

    @Override
    protected void onDestroy() {
        appManager.getHandlers().remove(TAG);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;

        case R.id.btn_share:
            if (storeItem != null) {
                showLoading();
                // This activity is passed as the ServiceListener, and both result callbacks
                // dismiss the loading indicator again.
                appManager.getServiceManager().getShareService().shareJifen(storeItem.id, this);
            }
            break;

        case R.id.btn_exchange:
            // Reached only once the button is enabled, which happens after a share that needed a
            // non-null storeItem.
            StoreContactWayActivity.open(this, storeItem);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes type, int errCode, Object data) {
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object data, Object datas) {
        // Dismissed before the type check, so loading ends for every successful result type.
        dismissLoading();
        switch (type) {
        case SHARE_JIFEN:
            if (storeItem != null && datas != null) {
                // For SHARE_JIFEN the second object carries the share link as a String.
                String url = (String) datas;
                ShareDialog sDialog = new ShareDialog(this, ShareDialog.getBenefitShareText(), ShareDialog.getPointsExchangeText(storeItem.name), url, storeItem.picUrl, this);
                sDialog.setStoreItem(storeItem);
                sDialog.show();
            }

            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded so that ShareManager can complete share flows that return through
        // this activity.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object data, int errCode) {
        // The failure path only ends loading, so the exchange button stays disabled.
        dismissLoading();
    }

    @Override
    public void onShareStart() {
    }

    @Override
    public void onShareEnd() {
    }

    @Override
    public void onShareSuccess() {
        exchangeButton.setEnabled(true);
    }

}
