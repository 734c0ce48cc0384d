/*
 * Shows the photos picked for a new community post as square thumbnails, each loaded from its
 * local path string. Each thumbnail carries two taps: the image opens the pager at that photo, and
 * the delete button removes it. The items list is shared with both click listeners, which read or
 * change it by index.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.TypedImageInfo;

public class PublishPhotoAdapter extends BaseListAdapter<String> {
    private int width;

    public PublishPhotoAdapter(Context context) {
        super(context);
        // 80 dp is converted to pixels once, for example 160 px at a density of 2, and used as
        // both the width and the height of every thumbnail.
        this.width = ImageUtils.dip2px(mContext, 80);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhotoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_community_publish_photo_item, null);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
            // The size is set only when a row is created; recycled rows already have it.
            viewHolder.photoImage.getLayoutParams().width = width;
            viewHolder.photoImage.getLayoutParams().height = width;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }

        String photoPath = items.get(position);
        // An empty or null path skips the image load and sets no new listeners.
        if (!TextUtils.isEmpty(photoPath)) {
            ImageLoader.getInstance().displayImage(viewHolder.photoImage, new TypedImageInfo(null, photoPath, ".dynamic"));
            viewHolder.photoImage.setOnClickListener(new PublishPhotoClickListener(this, position));
            viewHolder.deleteButton.setOnClickListener(new PhotoDeleteClickListener(this, position));
        }
        return convertView;
    }

    class PhotoViewHolder {
        ImageView photoImage;
        Button deleteButton;
    }

}
