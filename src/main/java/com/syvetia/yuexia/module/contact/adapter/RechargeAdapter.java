/*
 * Shows purchasable goods with name and price, and runs a payment request when a price is tapped.
 * The adapter itself is the ServiceListener for that request: RechargeClickListener shows a
 * loading indicator and calls requestPayment, and the result callbacks here dismiss the indicator
 * and open a returned URL in a browser. The context must be a BaseActivity, because both sides
 * cast it to call showLoading and dismissLoading.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Goods;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class RechargeAdapter extends BaseListAdapter<Goods> implements ServiceListener {

    MainLogic logic;
    /**
     * Holds the constructor's context and is read by RechargeClickListener and by the result
     * callbacks.
     */
    Context mContext;

    public RechargeAdapter(Context con, MainLogic logic) {
        super(con);
        this.logic = logic;
        this.mContext = con;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discovery_recharge_item, null);
            holder = new RechargeViewHolder();
            holder.nameTxt = (TextView) convertView.findViewById(R.id.recharge_txt);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.recharge_img);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.recharge_price);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }
        holder.nameTxt.setText(items.get(position).name);
        // The raw price value follows the currency sign without further formatting.
        holder.priceTxt.setText("¥ " + items.get(position).price);
        // 进行购买Position
        holder.priceTxt.setOnClickListener(new RechargeClickListener(this, position));
        return convertView;
    }

    class RechargeViewHolder {
        TextView nameTxt;
        ImageView iconImg;
        TextView priceTxt;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object obj1, Object obj2) {
        ((BaseActivity) mContext).dismissLoading();
        // A non-null second result is treated as a payment URL and handed to an ACTION_VIEW
        // intent; a null one only closes the loading indicator.
        if (obj2 != null) {
            // brower上支付
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(obj2.toString()));
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object obj1, int obj2) {
        ((BaseActivity) mContext).dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int obj1, Object obj2) {
    }
}
