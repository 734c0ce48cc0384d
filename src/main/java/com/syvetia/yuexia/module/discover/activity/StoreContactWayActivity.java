/*
 * Collects a contact name and mobile number for a store item and submits a redemption request for
 * it. open() passes the item as an intent extra, which initViews reads back before the layout is
 * inflated. initData wires the back and confirm buttons, both routed to onClick. Confirm validates
 * the input, shows a loading indicator and calls redemptionBarter with this activity as listener.
 * The result callbacks dismiss that indicator: an object result updates the logged-in user's money
 * and closes this screen and the exchange detail screen, while an int result only shows a failure
 * toast.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class StoreContactWayActivity extends BaseActivity implements ServiceListener {

    private EditText nameInput;
    private EditText phoneInput;
    private StoreItem storeItem;

    public static void open(Context context, StoreItem storeItem) {
        Intent intent = new Intent(context, StoreContactWayActivity.class);
        // The key "storeItem" must match the one read in initViews, and the item is stored as a
        // Serializable extra.
        intent.putExtra("storeItem", storeItem);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // This may be null if the activity was started without the extra; submission then sends id
        // 0.
        storeItem = (StoreItem) getIntent().getSerializableExtra("storeItem");
        setContentView(R.layout.activity_discover_store_contactway_layout);
    }

    @Override
    public void initData() {
        Button left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(this);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("填写联系方式");

        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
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
            case R.id.btn_confirm:
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // The name is checked first, so the phone is only validated once a name is
                // present, and at most one toast is shown per tap.
                if (StringUtils.isNullOrEmpty(name)) {
                    showToast("请填写联系人姓名");
                } else if (!StringUtils.matches("^[1][3-8]\\d{9}$", phone)) {
                    // 11-digit mobile number starting with 13-18
                    showToast("请输入正确的手机号码");
                } else {
                    showLoading();
                    // This activity is the listener, so the result arrives in one of the onResult
                    // callbacks below.
                    appManager.getServiceManager().getService().redemptionBarter(
                            storeItem == null ? 0 : storeItem.id,
                            name, phone, this);
                }
                break;
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object param1, Object param2) {
        dismissLoading();
        switch (actionTypes) {
            case REDEMPTION_BARTER:
                // If param2 is null the loading indicator is dismissed but no toast is shown and
                // the screen stays open.
                if (param2 != null) {
                    // The cast unboxes the returned value, which replaces the logged-in user's
                    // money rather than being added to it.
                    int money = (int) param2;
                    getLoginUser().money = money;

                    showToast("提交成功");

                    if (StoreExchangeDetailActivity.instance != null) {
                        StoreExchangeDetailActivity.instance.finish();
                        // Clearing the static reference keeps a finished activity from being
                        // finished again later.
                        StoreExchangeDetailActivity.instance = null;
                    }

                    finish();
                }
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object param1, int param2) {
        dismissLoading();
        // Every int-result callback is reported as a failure, whatever the action type.
        showToast("提交失败");
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int param1, Object param2) {

    }
}
