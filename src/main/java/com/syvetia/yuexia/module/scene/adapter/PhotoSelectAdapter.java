/*
 * Grid adapter for choosing one photo, with square cells a third of the screen width after 20 dp
 * is taken off. The field index holds the chosen position, or -1 when none is chosen. getView
 * shows the marker only on the cell at index, and PhotoClickListener updates index.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.AlbumImageInfo;

public class PhotoSelectAdapter extends BaseListAdapter<Photo> {

	int index = -1;
	/**
	 * Field initializers run after super(context), so mContext is already set here. For example, a
	 * 1080 px screen with 20 dp equal to 60 px gives 340 px cells.
	 */
	private int width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 20.0F)) / 3;

	public PhotoSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;

		if(convertView == null) {
			holder = new PhotoViewHolder();

			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_scene_vote_yuexia_photo_item, null);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.icon);

			holder.photoImage.getLayoutParams().width = width;
			holder.photoImage.getLayoutParams().height = width;

			holder.selectedText = (TextView) convertView.findViewById(R.id.tv_selected);

			convertView.setTag(holder);
		}else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// The marker is set on every bind, because a recycled view may still show a marker from
		// another position.
		if(index == position) {
			holder.selectedText.setVisibility(View.VISIBLE);
		}else {
			holder.selectedText.setVisibility(View.GONE);
		}

		final Photo photo = items.get(position);
		if(photo != null) {
			AlbumImageInfo imageInfo = new AlbumImageInfo(photo.url, 1000, false);
			com.component.imageloader.ImageLoader.getInstance().displayImage(holder.photoImage, imageInfo);

			convertView.setOnClickListener(new PhotoClickListener(this, holder, position));
		}

		return convertView;
	}

	public int getIndex() {
		return index;
	}

	class PhotoViewHolder{
		ImageView photoImage;
		TextView selectedText;
	}
}
