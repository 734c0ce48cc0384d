/*
 * Lists bars, with each row a horizontal swipe container that holds the bar's content view
 * followed by a slide panel. Tapping the content returns the chosen bar to the calling activity
 * through ReleaseDatingClickListener. The panel's left button is labelled attention and carries a
 * listener that does nothing. As a ServiceListener, the adapter casts mContext to
 * BaseFragmentActivity to dismiss loading, then shows a success or failure toast.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;
import com.syvetia.yuexia.component.image.BarImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的酒吧适配器
 *
 */
public class BarAdapter extends BaseHorizontalAdapter implements ServiceListener {

    /**
     * The list object is never reassigned, only cleared and refilled, so a reference returned by
     * getBars stays live across updates.
     */
    private List<Bar> bars = new ArrayList<Bar>();
    Context mContext;
    private int unusedInt;
    private int barId;
    private int currentPosition;

    /**
     * 获取指定位置的item
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return getBar(position);
    }

    public BarAdapter(Context context, List<Bar> bars) {
        this.mContext = context;
        setBars(bars);
        // The value is read back through getItemWidth in bindViews as the width of the slide
        // panel.
        setItemWidth(94);
    }

    public List<Bar> getBars() {
        return bars;
    }

    /**
     * 刷新适配器
     *
     * @param data
     */
    public void updateBars(List<Bar> data) {
        setBars(data);
        notifyDataSetChanged();
    }

    public void setBars(List<Bar> data) {
        // Null input leaves the current list unchanged. This method does not notify; use
        // updateBars when the view must refresh.
        if (data != null) {
            bars.clear();
            bars.addAll(data);
        }
    }

    public void addBars(List<Bar> data) {
        if (data != null) {
            // Appends without notifying the view.
            bars.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return bars.size();
    }

    public Bar getBar(int position) {
        return bars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        BarViewHolder holder;
        // The views are built only when a new row is inflated; bindData and bindScrollView run on
        // every call, so reused rows get the current bar.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_scroll_item, null);
            holder = new BarViewHolder();
            bindViews(holder, contentView);
            contentView.setTag(holder);
        } else {
            holder = (BarViewHolder) contentView.getTag();
        }
        final Bar bar = getBar(position);
        bindData(holder, bar, position);
        bindScrollView(holder.scrollView, position, mContext);
        return contentView;
    }

    private void bindViews(BarViewHolder holder, View contentView) {
        // The inflated root of adapter_list_scroll_item must itself be a ListHorizontalScroll for
        // this cast to hold.
        holder.scrollView = (ListHorizontalScroll) contentView;
        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_contact_friend_item);
        holder.contentView = LayoutInflater.from(mContext).inflate(R.layout.adapter_nearby_release_address_item, null);
        holder.headImage = (ImageView) holder.contentView.findViewById(R.id.head_img);
        holder.nameText = (TextView) holder.contentView.findViewById(R.id.name_txt);
        holder.addressText = (TextView) holder.contentView.findViewById(R.id.address_txt);
        holder.slideView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_layout, null);
        // The right button is hidden; only the left button of the slide layout is used.
        holder.slideView.findViewById(R.id.right_layout).setVisibility(View.GONE);
        holder.leftLayout = (LinearLayout) holder.slideView.findViewById(R.id.left_layout);
        holder.leftText = (TextView) holder.slideView.findViewById(R.id.left_txt);
        holder.leftImage = (ImageView) holder.slideView.findViewById(R.id.left_img);
        holder.leftText.setText(R.string.attention);
        // The content takes the full screen width, so the slide panel added after it lies past the
        // right edge until the row is scrolled.
        int contentWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int contentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height100);
        int slideWidth = getItemWidth();
        int slideHeight = mContext.getResources().getDimensionPixelSize(R.dimen.session_item_height100);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(contentWidth, contentHeight);
        ViewGroup.LayoutParams slideParams = new ViewGroup.LayoutParams(slideWidth, slideHeight);
        holder.contentView.setLayoutParams(contentParams);
        holder.slideView.setLayoutParams(slideParams);

        contentLayout.addView(holder.contentView);
        contentLayout.addView(holder.slideView);
    }

    private void bindData(BarViewHolder holder, Bar bar, final int position) {
        holder.nameText.setText(bar.name);
        holder.addressText.setText(bar.address);
        BarImageInfo barImage = new BarImageInfo(bar.logoUrl, null);
        ImageLoader.getInstance().displayImage(holder.headImage, barImage);
        LinearLayout linearlayout = holder.leftLayout;
        // New listeners are made on each bind, so a reused row captures the bar now at its
        // position.
        holder.contentView.setOnClickListener(new ReleaseDatingClickListener(this, bar));
        linearlayout.setOnClickListener(new NoOpClickListener(this));
    }

    /**
     * 关注请求成功回调
     *
     * @param actionTypes
     * @param obj
     * @param obj1
     */
    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object obj, Object obj1) {
        ((BaseFragmentActivity) mContext).dismissLoading();
        // The toast text is chosen by the bar's isAttention flag: true gives cancel-success, false
        // gives attention-success.
        Bar bar = bars.get(currentPosition);
        if (bar != null) {
            if (bar.isAttention) {
                Toast.makeText(mContext, mContext.getString(R.string.cancel_attention_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.attention_success), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object obj) {

    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object obj, int i) {
        ((BaseFragmentActivity) mContext).dismissLoading();
        // The failure callback always dismisses loading and shows the failure toast, whatever the
        // action type.
        Toast.makeText(mContext, mContext.getString(R.string.attention_failure), Toast.LENGTH_LONG).show();
    }

    /**
     * Caches the views that bindViews creates for one row, stored as the row's tag.
     */
    private class BarViewHolder {
        LinearLayout extraLayout2;
        View contentView;
        View slideView;
        LinearLayout extraLayout1;
        TextView extraText4;
        TextView extraText3;
        LinearLayout leftLayout;
        ImageView extraImage1;
        TextView extraText2;
        TextView extraText1;
        ImageView extraImage2;
        TextView leftText;
        ListHorizontalScroll scrollView;
        ImageView headImage;
        TextView nameText;
        TextView addressText;
        ImageView leftImage;

        private BarViewHolder() {
            super();
        }

    }
}
