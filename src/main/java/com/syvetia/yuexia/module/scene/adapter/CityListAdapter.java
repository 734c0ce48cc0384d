/*
 * Adapter for an alphabetical city list: each row shows a city name under a letter header that
 * appears only where the pinyin initial changes from the row before. Non-letter initials fall
 * under "#". A click on a row hands the preference store, held in a package field, to
 * CityItemClickListener.
 */
package com.syvetia.yuexia.module.scene.adapter;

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
import com.syvetia.yuexia.logic.PreferenceStore;

import java.util.Locale;

public class CityListAdapter extends BaseListAdapter<City> implements SectionIndexer {

	PreferenceStore preferences; //是否定位过的kv存储

	public CityListAdapter(Context context, PreferenceStore preferences) {
		super(context);
		this.preferences = preferences;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;

		if (convertView == null) {
			holder = new CityViewHolder();
			// The city item is inflated separately and added to the row's container once, so
			// recycled rows reuse it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_slide_city_scroll_item, null);
			holder.headText = (TextView) convertView.findViewById(R.id.head_txt);

			LinearLayout layoutView = (LinearLayout) convertView.findViewById(R.id.ll_data_item);
			holder.cityItemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_nearby_bar_city_item, null);

			holder.cityNameText = (TextView) holder.cityItemView.findViewById(R.id.bar_city_txt);

			layoutView.addView(holder.cityItemView);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		//头部
		updateSectionHeader(holder, position);

		// 更新数据
		City city = items.get(position);

		holder.cityNameText.setText(city.cityName);

		// A new listener is bound on each call, so the captured position matches the row now
		// shown.
		holder.cityItemView.setOnClickListener(new CityItemClickListener(this, position));

		return convertView;
	}

	/**
	 * For example, "chengdu" after "beijing" shows the header 'C', but "baoding" after "beijing"
	 * hides it because both give 'B'. Row 0 always shows its header.
	 */
	private void updateSectionHeader(CityViewHolder holder, int position) {
		String pinyin = items.get(position).pinyin;
		// A null, empty or digit-led pinyin becomes "#".
		String currentHeader = (isLetterInitial(pinyin) ? pinyin : "#").toUpperCase(Locale.CHINA);
		char initialChar = currentHeader.charAt(0);
		if (0 == position) { //第一个
			holder.headText.setText(String.valueOf(initialChar));
			holder.headText.setVisibility(View.VISIBLE);
		} else {
			String str = items.get(position-1).pinyin;
			String previousHeader = (isLetterInitial(str) ? str : "#").toUpperCase(Locale.CHINA);
			char previousInitialChar = previousHeader.charAt(0);
			if (initialChar != previousInitialChar) {
				holder.headText.setText(String.valueOf(initialChar));
				holder.headText.setVisibility(View.VISIBLE);
			} else {
				holder.headText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only for an ASCII letter in the first position; null or empty gives false.
	 */
	public static boolean isLetterInitial(String str) {
		boolean r = false;
		if (str != null && !"".equals(str)) {
			char c = str.charAt(0);
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')
				r = true;
		}
		return r;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns 0 for '#'; otherwise it returns the first row whose upper-cased initial equals the
	 * section, so 'S' finds the first city starting with s or S. It returns -1 when no row
	 * matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section == '#') {
			return 0;
		}
		for (int i = 0; i < items.size(); i++) {
			char firstChar = items.get(i).pinyin.toUpperCase(Locale.CHINA)
					.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	class CityViewHolder {
		TextView headText; //字母首部
		View cityItemView; //item视图
		TextView cityNameText;
	}
}
