/*
 * Shows the recharge screen: the logged-in user's head image, nick and current balance, above a
 * list of Goods loaded from the recharge service. initListeners fills the header from
 * accountManager and starts loadGoods. The result reaches onResultObjectObject and is handed to
 * RechargeAdapter. The activity registers itself with appManager through addLocationListener and
 * unregisters in onDestroy; while registered, onCountUpdated refreshes the balance text.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Goods;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.callback.CountCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.adapter.RechargeAdapter;

import java.util.List;

public class RechargeActivity extends BaseActivity implements CountCallback, ServiceListener {

    private TextView nameText;
    private TextView costText;
    private ListView listView;
    private ImageView headImage;
    private RechargeAdapter adapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_recharge_layout);
    }

    @Override
    public void initData() {
        listView = (ListView) findViewById(R.id.listView);
        headImage = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name);
        costText = (TextView) findViewById(R.id.cost);


        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setVisibility(View.VISIBLE);
        title.setText("充值中心");
    }

    private void showRecharges(List<Goods> results) {
        // The first result creates the adapter with those items. Later calls only notify the
        // existing adapter and do not pass the new list to it.
        if (adapter == null) {
            adapter = new RechargeAdapter(this, appManager);
            adapter.setItems(results);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initListeners() {
        // Must stay paired with removeLocationListener in onDestroy.
        appManager.addLocationListener(this);
        LoginUser account = appManager.accountManager().getLoginUser();
        // Any gender other than exactly "M", including null, gets the female background.
        if ("M".equals(account.gender)) {
            headImage.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        HeadImageInfo headInfo = new HeadImageInfo(account.headUrl, null);
        ImageLoader.getInstance().displayImage(headImage, headInfo);
        nameText.setText(account.nick);
        costText.setText("K钻：" + appManager.accountManager().money);

        showLoading();
        appManager.getLogic().getRechargeService().loadGoods(2, 0, 50, this);
    }

    @Override
    protected void onDestroy() {
        appManager.removeLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result) {
        dismissLoading();
        // A null result leaves the list empty, with the loading indicator dismissed.
        if (result != null) {
            List<Goods> recharges = (List<Goods>) result;
            showRecharges(recharges);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result) {
        dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int resultCode, Object result) {

    }


    @Override
    public void onCountUpdated(int countType, int count, long countTime) {
        // countType, count and countTime are ignored; the text is rebuilt from the account
        // manager's money field on each update.
        costText.setText("K钻：" + appManager.accountManager().money);
    }
}
