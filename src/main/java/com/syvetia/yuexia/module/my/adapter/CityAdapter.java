/*
 * Lists City entries from the inherited items list and shows each city's name under a letter
 * header. A header appears only on rows whose first pinyin letter differs from the previous row's,
 * so the items must already be ordered by pinyin for each letter to get a single header.
 * getPositionForSection maps a letter char, or '#', to the first matching row. getView inflates a
 * row view once, caches its parts in a holder, then rebinds the header and name on every call.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.City;

import java.util.Locale;

public class CityAdapter extends BaseListAdapter<City> implements SectionIndexer {
    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Section indexes are compared as char codes, so '#' always lands on row 0, whatever
        // letter the first city has.
        if (sectionIndex == '#') {
            return 0;
        }

        // Linear scan returning the first city whose upper-cased pinyin starts with the given
        // char, else -1. For example, 'B' with "beijing" at index 2 as the first B returns 2.
        // Unlike bindHeader, this needs every pinyin to be non-null and non-empty, or charAt(0)
        // throws.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).pinyin.toUpperCase(Locale.CHINA).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when the first char is an ASCII letter; null or empty input gives false, which
     * callers map to '#'.
     */
    public static boolean isLetterInitial(String province) {
        if (province == null || "".equals(province))
            return false;
        char c1 = province.charAt(0);
        if ((c1 >='A' && c1 <= 'Z') || (c1 >= 'a' && c1 <= 'z'))
            return true;
        else
            return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //视图缓存
        CityViewHolder holder = null;
        // Views are built only for a new row; a recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_city_scroll_item, null);

            holder.headText = (TextView) convertView.findViewById(R.id.head_txt);
            LinearLayout llDataItem = (LinearLayout) convertView.findViewById(R.id.ll_data_item);
            // The city item is inflated on its own and added into ll_data_item, so the click
            // listener sits on the city item and not on the header.
            holder.barCityItem = LayoutInflater.from(mContext).inflate(R.layout.adapter_nearby_bar_city_item, null);
            holder.barCityText = (TextView) holder.barCityItem.findViewById(R.id.bar_city_txt);
            llDataItem.addView(holder.barCityItem);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Both header and name are rebound on every call because a recycled view still shows the
        // previous city.
        bindHeader(holder, position);
        holder.barCityText.setText(items.get(position).cityName);

        holder.barCityItem.setOnClickListener(new CityItemClickListener(this));
        return convertView;
    }

    /**
     * 设置title
     *
     * @param holder holder
     * @param position position
     */
    private void bindHeader(CityViewHolder holder, int position) {
        // A pinyin that does not start with a letter is grouped under '#'. For example, "anshan",
        // "beijing", "baoding" show headers A and B, and baoding's header is hidden because its
        // letter matches the row before.
        String pinyin = items.get(position).pinyin;
        String province = isLetterInitial(pinyin) ? pinyin : "#";
        char prev = province.toUpperCase(Locale.CHINA).charAt(0);
        if (position == 0) {
            holder.headText.setText(String.valueOf(prev));
            holder.headText.setVisibility(View.VISIBLE);
        } else {
            String prevProvince = items.get(position - 1).pinyin;
            String prevPr = isLetterInitial(prevProvince) ? prevProvince : "#";
            char prevPrev = prevPr.toUpperCase(Locale.CHINA).charAt(0);
            if (prev != prevPrev) {
                holder.headText.setText(String.valueOf(prev));
                holder.headText.setVisibility(View.VISIBLE);
            } else {
                // GONE must be set explicitly, since a recycled view may still have a visible
                // header from earlier use.
                holder.headText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the header text, the added city item and its name text, so findViewById runs once per
     * row view.
     */
    class CityViewHolder {
        TextView headText;
        View barCityItem;
        TextView barCityText;
    }
}
