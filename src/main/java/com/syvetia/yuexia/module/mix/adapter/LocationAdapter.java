/*
 * Lists map points of interest as AMap PoiItem rows and tracks one selected row. selectedIndex
 * marks the highlighted row and is what getSelectedPoiItem returns. Each bound row gets a
 * LocationItemClickListener that moves the selection and redraws the list. When a Handler was
 * given, the listener also posts it the tapped position.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.syvetia.yuexia.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own list: setPoiItems copies the caller's items into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * Starts at 0, so the first item is highlighted until another row is tapped. Only
     * LocationItemClickListener changes it; setPoiItems does not reset it.
     */
    int selectedIndex = 0;
    /**
     * May be null; taps then only move the highlight.
     */
    Handler mHandler;
    @Override
    public Object getItem(int position) {
        return getPoiItem(position);
    }

    public LocationAdapter(Context mContext,  List<PoiItem> poiItems, Handler handler) {
        this.mContext = mContext;
        mHandler = handler;
        setPoiItems(poiItems);
    }

    public List<PoiItem> getPoiItems() {
        return poiItems;
    }

    /**
     * Clears first, so a null list leaves the adapter empty. Callers must call
     * notifyDataSetChanged themselves for the list to redraw.
     */
    public void setPoiItems(List<PoiItem> list) {
        poiItems.clear();
        if(list!=null){
            poiItems.addAll(list);
        }
    }
    /**
     * Returns null when the list is empty, otherwise the item at selectedIndex.
     */
    public PoiItem getSelectedPoiItem() {

       return   poiItems.size()>0 ? poiItems.get(selectedIndex):null;
    }
    @Override
    public int getCount() {
        return poiItems.size();
    }

    public PoiItem getPoiItem(int index) {
        return poiItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the cached ViewHolder from the tag of a recycled row, and inflates a new row only
     * when convertView is null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_location_item, null);
            initViews(convertView, holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItem poi = getPoiItem(position);
        holder.nameTxt.setText(poi.getTitle());
        // The area name is put in front of the snippet, and a null area name counts as empty. For
        // area "A" and snippet "B" the line reads "AB".
        String location = poi.getAdName() == null ? "" : poi.getAdName();
        location += poi.getSnippet();
        holder.locationTxt.setText(location);

        // Both branches set the colors and the check image's visibility, because a recycled row
        // may have been the selected one.
        if(position == selectedIndex) {
            holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.m_red));
            holder.locationTxt.setTextColor(mContext.getResources().getColor(R.color.m_red));
            holder.selectImg.setVisibility(View.VISIBLE);
        }else {
            holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black_80));
            holder.locationTxt.setTextColor(mContext.getResources().getColor(R.color.black_60));
            holder.selectImg.setVisibility(View.GONE);
        }
        // A new listener per bind captures the current position, so a recycled row never reports
        // the position it had before.
        convertView.setOnClickListener(new LocationItemClickListener(this, position));
        return convertView;
    }

    private void initViews(View v, ViewHolder holder) {
        holder.nameTxt = (TextView)v.findViewById(R.id.name_txt);
        holder.locationTxt = (TextView)v.findViewById(R.id.location_txt);
        holder.selectImg = (ImageView)v.findViewById(R.id.select_img);
    }


    class ViewHolder{
        TextView nameTxt;
        TextView locationTxt;
        ImageView selectImg;
    }
}
