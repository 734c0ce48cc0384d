/*
 * Feeds a two-column store grid. toRows pairs StoreItem objects into StoreItemLayout rows, and
 * getView binds one row into a recycled two-half view. Each exchange button gets a listener that
 * compares the logged-in user's money with the item's cost. items2 keeps a flat item list apart
 * from the rows the adapter shows, which live in the inherited items list.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.StoreItemLayout;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class StoreExchangeAdapter extends BaseListAdapter<StoreItemLayout> {

    private LayoutInflater inflater;

    /**
     * Flat list kept for callers; getView reads only the inherited rows.
     */
    private List<StoreItem> items2 = new ArrayList<StoreItem>();
    private int imageHeight;

    LoginUser currentUser;

    public StoreExchangeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(mContext);
        // Image height is half of the screen width minus 27 dp, using integer division. For a 1080
        // px screen where dip2px returns 81, the height is (1080 - 81) / 2 = 499.
        imageHeight = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context, 27f)) / 2;
        // Read once here and shared with every exchange listener this adapter creates.
        currentUser = MainLogic.getInstance().getAccountManager().getLoginUser();
    }

    public List<StoreItemLayout> toRows(List<StoreItem> src) {
        List<StoreItemLayout> rows = new ArrayList<StoreItemLayout>();
        StoreItemLayout data = null;
        if (src != null && !src.isEmpty()) {
            int count = src.size();
            int lines = count / 2;
            int mod = count % 2;
            if (lines > 0) {
                for (int i = 0; i < lines; i++) {
                    data = new StoreItemLayout(2, src
                            .get(2 * i), src.get(2 * i + 1));
                    rows.add(data);
                }
            }
            if (mod > 0) {
                data = new StoreItemLayout(2,
                        src.get(count - 1));
                rows.add(data);
            }
        } else {
            return null;
        }
        return rows;
    }

    /**
     * Replaces the contents of the same list; null just empties it.
     */
    public void setItems2(List<StoreItem> items) {
        items2.clear();
        if (items != null) {
            items2.addAll(items);
        }
    }

    /**
     * Adds to the end of the list; null is ignored.
     */
    public void appendItems(List<StoreItem> items) {
        if (items != null) {
            items2.addAll(items);
        }
    }

    /**
     * Returns items2 itself, so changes the caller makes alter this adapter's list.
     */
    public List<StoreItem> getItems2() {
        return items2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and their images sized only on first creation; recycled views reuse
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_discover_store_item, null);
            holder.itemLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.item_layout1);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.value1 = (TextView) convertView.findViewById(R.id.tv_value1);
            holder.exchangeButton1 = (Button) convertView
                    .findViewById(R.id.btn_exchange1);
            holder.itemLayout2 = (LinearLayout) convertView
                    .findViewById(R.id.item_layout2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            holder.value2 = (TextView) convertView.findViewById(R.id.tv_value2);
            holder.exchangeButton2 = (Button) convertView
                    .findViewById(R.id.btn_exchange2);
            holder.image1.getLayoutParams().height = imageHeight;
            holder.image2.getLayoutParams().height = imageHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreItemLayout data = items.get(position);
        // Rows that are null or not of style 2 are returned without being bound.
        if (data == null || data.style != 2) {
            return convertView;
        }

        StoreItem rowItem = null;
        rowItem = data.firstItem;
        // A missing half is made INVISIBLE rather than GONE, so it still keeps its space in the
        // row.
        if (rowItem != null) {
            holder.itemLayout1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(holder.image1,
                    new ActiveImageInfo(rowItem.picUrl, null));
            holder.name1.setText(rowItem.name == null ? "" : rowItem.name);

            String text = rowItem.cost + "";
            // Formats the cost into integral_format and colors the last text.length() characters
            // m_red; for a cost of 120, the span covers the last 3 characters of the formatted
            // text.
            SpannableString value = new SpannableString(String.format(
                    mContext.getString(R.string.integral_format), text));
            value.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.m_red)), value.length() - text.length(),
                    value.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.value1.setText(value);

            // A new listener is set on every bind, so a recycled button always acts on the item
            // now shown.
            holder.exchangeButton1.setOnClickListener(new ExchangeOneListener(this, rowItem));
        } else {
            holder.itemLayout1.setVisibility(View.INVISIBLE);
        }
        // Same steps for the right half, using secondItem.
        rowItem = data.secondItem;
        if (rowItem != null) {
            holder.itemLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(holder.image2,
                    new ActiveImageInfo(rowItem.picUrl, null));
            holder.name2.setText(rowItem.name == null ? "" : rowItem.name);

            String text = rowItem.cost + "";
            SpannableString value = new SpannableString(String.format(
                    mContext.getString(R.string.integral_format), text));
            value.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.m_red)), value.length() - text.length(),
                    value.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.value2.setText(value);

            holder.exchangeButton2.setOnClickListener(new ExchangeTwoListener(this, rowItem));
        } else {
            holder.itemLayout2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout itemLayout1;
        private ImageView image1;
        private TextView name1;
        private TextView value1;
        private Button exchangeButton1;
        private LinearLayout itemLayout2;
        private ImageView image2;
        private TextView name2;
        private TextView value2;
        private Button exchangeButton2;
    }

    /**
     * Notice dialog shown when the balance is too low. mContext must be an Activity for the cast,
     * and the confirm button only dismisses the dialog.
     */
    final void showDialog() {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_store_exchange_dialog, null);

        final CommonDialog dialog = new CommonDialog((Activity)mContext, view);
        view.findViewById(R.id.confirm_btn).setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

}
