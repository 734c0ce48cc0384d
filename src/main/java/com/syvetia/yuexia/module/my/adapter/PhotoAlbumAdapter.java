/*
 * Lays out an album of Photo objects in rows of up to three, opens a pager on tap, and lets a long
 * press switch into an edit mode where check boxes mark photos for deletion. photos is the flat
 * list, rows is the PhotoLayout grouping that the list view counts, and selectedPhotos holds the
 * marked photos. After photos changes, buildRows and setRows must run before notifyDataSetChanged
 * so the rows match. The listener classes in this package read and write these fields and editMode
 * directly. When the context is MyPhotoAlbumActivity, it is told of edit mode and photo count
 * changes.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.PhotoLayout;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.AlbumImageInfo;
import com.syvetia.yuexia.module.my.activity.MyPhotoAlbumActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {

    // 存放所有的照片
    public List<Photo> photos = new ArrayList<>();
    // 存放待删除的照片
    public List<Photo> selectedPhotos = new ArrayList<>();
    // 存放行布局实体
    private List<PhotoLayout> rows = new ArrayList<>();

    /**
     * Each cell is a third of the screen width high; for example, 1080 px gives 360. bindRow sets
     * each row to one or two of these heights.
     */
    private int itemHeight = (int) (ImageUtils.SCREEN_WIDTH / 3.0);

    /**
     * Flipped by a long press and cleared by deleteSelected; bindPhoto shows check boxes only
     * while it is true.
     */
    public boolean editMode = false;

    /**
     * When false, long press and check box listeners are not attached, and a tap opens the pager
     * with code 7001 instead of 7002.
     */
    boolean interactive = true;
    /**
     * Used both to inflate rows and, when it is MyPhotoAlbumActivity or an Activity, to call back
     * or start the pager.
     */
    Context mContext;
    /**
     * Passed to the pager along with the photos.
     */
    User mUser;

    /**
     * The given rows are copied into the adapter's own list. photos stays empty until buildRows
     * runs, so getPhotoCount is 0 until then.
     */
    public PhotoAlbumAdapter(final Context mContext, final List<PhotoLayout> rows, final User user) {
        this.mContext = mContext;
        mUser = user;
        setRows(rows);
    }
    /**
     * Affects only rows bound after the call.
     */
    public void setInteractive(boolean interactive){
        this.interactive = interactive;
    }

    /**
     * Stores the given list as photos, even when it is null or empty, and groups it in order into
     * full rows of three plus one shorter row for a leftover of one or two. For example, 7 photos
     * give 2 groups and remainder 1: rows [0,1,2], [3,4,5], [6]. Returns null for a null or empty
     * list, and setRows treats that as no rows.
     */
    public List<PhotoLayout> buildRows(List<Photo> photos) {
        this.photos = photos;
        List<PhotoLayout> rows = new ArrayList<PhotoLayout>();
        if (photos == null || photos.isEmpty()) {
            return null;
        }

        int size = photos.size();
        int groupCount = size / 3;
        int remainer = size % 3;

        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                rows.add(new PhotoLayout(3, photos.get(3 * i), photos.get(3 * i + 1), photos.get(3 * i + 2)));
            }
        }

        // The last row takes the final one or two photos, which are the ones not covered by the
        // full groups.
        if (remainer > 0) {
            if (remainer == 1) {
                rows.add(new PhotoLayout(3, photos.get(size - 1)));
            } else {
                rows.add(new PhotoLayout(3, photos.get(size - 2), photos.get(size - 1)));
            }
        }

        return rows;
    }

    /**
     * Removes every selected photo, rebuilds rows, leaves edit mode, clears the selection, updates
     * the activity, then redraws. Rows must be rebuilt from the smaller list before
     * notifyDataSetChanged, or deleted photos would still be drawn.
     */
    public void deleteSelected() {
        if (!selectedPhotos.isEmpty()) {
            photos.removeAll(selectedPhotos);
        }
        setRows(buildRows(photos));
        editMode = false;
        selectedPhotos.clear();
        if (mContext instanceof MyPhotoAlbumActivity) {
            ((MyPhotoAlbumActivity) mContext).updatePhotoCount(editMode);
            ((MyPhotoAlbumActivity) mContext).setEditMode(editMode);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not clear first, so already selected photos are added again; removeAll still drops
     * every occurrence. Check boxes show the new state only after a redraw.
     */
    public void selectAll() {
        selectedPhotos.addAll(photos);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Checks for null because buildRows may store a null list.
     */
    public int getPhotoCount() {
        return photos != null ? photos.size() : 0;
    }

    /**
     * Does not redraw; the caller must notify for the check boxes to update.
     */
    public void clearSelection() {
        selectedPhotos.clear();
    }

    public List<PhotoLayout> getRows() {
        return rows;
    }

    /**
     * Keeps the same list instance and replaces its contents; null leaves it empty, so getCount
     * becomes 0.
     */
    public void setRows(List<PhotoLayout> rows) {
        this.rows.clear();
        if (rows != null) {
            this.rows.addAll(rows);
        }
    }

    /**
     * Counts rows, not photos.
     */
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public PhotoLayout getRow(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 视图缓存
        PhotoViewHolder holder;

        // A new row view gets all its views looked up once; after that, the holder in the tag is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_photo_album_item, null);
            holder = new PhotoViewHolder();
            initViews(holder, convertView, getRow(position));
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // Rebinds on every call because a recycled view may hold another row of another style.
        bindRow(holder, position, convertView);
        return convertView;
    }

    /**
     * Finds the views of all three styles, so a recycled row view can switch to any style in
     * bindRow.
     */
    private void initViews(final PhotoViewHolder holder, final View convertView,
            final PhotoLayout photoLayout) {
        // style1 所需要的view
        holder.style1Layout = (LinearLayout) convertView.findViewById(R.id.style1_layout);
        holder.style1Img1 = (ImageView) convertView.findViewById(R.id.style1_img1);
        holder.style1Img2 = (ImageView) convertView.findViewById(R.id.style1_img2);
        holder.style1Img3 = (ImageView) convertView.findViewById(R.id.style1_img3);
        holder.style1Check1 = (CheckBox) convertView.findViewById(R.id.style1_checkbox1);
        holder.style1Check2 = (CheckBox) convertView.findViewById(R.id.style1_checkbox2);
        holder.style1Check3 = (CheckBox) convertView.findViewById(R.id.style1_checkbox3);
        holder.style1Heart1Txt = (TextView) convertView.findViewById(R.id.style1_heart1_txt);
        holder.style1Heart2Txt = (TextView) convertView.findViewById(R.id.style1_heart2_txt);
        holder.style1Heart3Txt = (TextView) convertView.findViewById(R.id.style1_heart3_txt);
        // style2 所需要的view
        holder.style2Layout = (LinearLayout) convertView.findViewById(R.id.style2_layout);
        holder.style2Img1 = (ImageView) convertView.findViewById(R.id.style2_img1);
        holder.style2Img2 = (ImageView) convertView.findViewById(R.id.style2_img2);
        holder.style2Check1 = (CheckBox) convertView.findViewById(R.id.style2_checkbox1);
        holder.style2Check2 = (CheckBox) convertView.findViewById(R.id.style2_checkbox2);
        holder.style2Heart1Txt = (TextView) convertView.findViewById(R.id.style2_heart1_txt);
        holder.style2Heart2Txt = (TextView) convertView.findViewById(R.id.style2_heart2_txt);
        // style3 所需要的view
        holder.style3Layout = (LinearLayout) convertView.findViewById(R.id.style3_layout);
        holder.style3Img1 = (ImageView) convertView.findViewById(R.id.style3_img1);
        holder.style3Img2 = (ImageView) convertView.findViewById(R.id.style3_img2);
        holder.style3Img3 = (ImageView) convertView.findViewById(R.id.style3_img3);
        holder.style3Check1 = (CheckBox) convertView.findViewById(R.id.style3_checkbox1);
        holder.style3Check2 = (CheckBox) convertView.findViewById(R.id.style3_checkbox2);
        holder.style3Check3 = (CheckBox) convertView.findViewById(R.id.style3_checkbox3);
        holder.style3Heart1Txt = (TextView) convertView.findViewById(R.id.style3_heart1_txt);
        holder.style3Heart2Txt = (TextView) convertView.findViewById(R.id.style3_heart2_txt);
        holder.style3Heart3Txt = (TextView) convertView.findViewById(R.id.style3_heart3_txt);

    }

    /**
     * Shows exactly one of three style layouts according to row.style. Style 1 is two cells high;
     * styles 2 and 3 are one cell high. Check boxes are hidden first, and bindPhoto then shows
     * those that hold a photo while in edit mode. A null row returns before any binding.
     */
    private void bindRow(PhotoViewHolder holder, int position, View view) {
        PhotoLayout row = rows.get(position);
        if (row == null) {
            return;
        }

        if (row.style == 1) {
            holder.style1Layout.setVisibility(View.VISIBLE);
            holder.style2Layout.setVisibility(View.GONE);
            holder.style3Layout.setVisibility(View.GONE);
            holder.style1Check1.setVisibility(View.GONE);
            holder.style1Check2.setVisibility(View.GONE);
            holder.style1Check3.setVisibility(View.GONE);
            bindPhoto(row.firstPhoto, holder.style1Img1, holder.style1Check1, holder.style1Heart1Txt);
            bindPhoto(row.secondPhoto, holder.style1Img2, holder.style1Check2, holder.style1Heart2Txt);
            bindPhoto(row.thirdPhoto, holder.style1Img3, holder.style1Check3, holder.style1Heart3Txt);
            // The height is set on the row view itself; for example, 360 px cells make a style 1
            // row 720 px high.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 2));
        } else if (row.style == 2) {
            holder.style2Layout.setVisibility(View.VISIBLE);
            holder.style1Layout.setVisibility(View.GONE);
            holder.style3Layout.setVisibility(View.GONE);
            holder.style2Check1.setVisibility(View.GONE);
            holder.style2Check2.setVisibility(View.GONE);
            bindPhoto(row.firstPhoto, holder.style2Img1, holder.style2Check1, holder.style2Heart1Txt);
            bindPhoto(row.secondPhoto, holder.style2Img2, holder.style2Check2, holder.style2Heart2Txt);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 1));
        } else {
            holder.style3Layout.setVisibility(View.VISIBLE);
            holder.style1Layout.setVisibility(View.GONE);
            holder.style2Layout.setVisibility(View.GONE);
            holder.style3Check1.setVisibility(View.GONE);
            holder.style3Check2.setVisibility(View.GONE);
            holder.style3Check3.setVisibility(View.GONE);
            bindPhoto(row.firstPhoto, holder.style3Img1, holder.style3Check1, holder.style3Heart1Txt);
            bindPhoto(row.secondPhoto, holder.style3Img2, holder.style3Check2, holder.style3Heart2Txt);
            bindPhoto(row.thirdPhoto, holder.style3Img3, holder.style3Check3, holder.style3Heart3Txt);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 1));
        }

        // 绑定查看大图事件
        bindClick(holder.style1Img1, row.firstPhoto);
        // Listeners are set on the images of all three styles, including hidden ones, so each
        // image points at its current row's photo. A null photo from a short row makes the click
        // do nothing.
        bindClick(holder.style1Img2, row.secondPhoto);
       bindClick(holder.style1Img3, row.thirdPhoto);

        bindClick(holder.style2Img1, row.firstPhoto);
        bindClick(holder.style2Img2, row.secondPhoto);

        bindClick(holder.style3Img1, row.firstPhoto);
        bindClick(holder.style3Img2, row.secondPhoto);
        bindClick(holder.style3Img3, row.thirdPhoto);

        // Long press and selection are wired only when interactive.
        if(interactive) {
            // 绑定长按事件
            bindLongPress(holder.style1Img1);
            bindLongPress(holder.style1Img2);
            bindLongPress(holder.style1Img3);

            bindLongPress(holder.style2Img1);
            bindLongPress(holder.style2Img2);

            bindLongPress(holder.style3Img1);
            bindLongPress(holder.style3Img2);
            bindLongPress(holder.style3Img3);

            // 绑定checkbox事件
            bindCheckBox(holder.style1Check1, rows.get(position).firstPhoto);
            // Each check box is tied to the photo at the same slot in this row.
            bindCheckBox(holder.style1Check2, rows.get(position).secondPhoto);
            bindCheckBox(holder.style1Check3, rows.get(position).thirdPhoto);

            bindCheckBox(holder.style2Check1, rows.get(position).firstPhoto);
            bindCheckBox(holder.style2Check2, rows.get(position).secondPhoto);

            bindCheckBox(holder.style3Check1, rows.get(position).firstPhoto);
            bindCheckBox(holder.style3Check2, rows.get(position).secondPhoto);
            bindCheckBox(holder.style3Check3, rows.get(position).thirdPhoto);
        }

    }

    /**
     * Loads the photo and shows its check box only in edit mode. The praise count text is set but
     * stays INVISIBLE. An empty slot turns the image INVISIBLE, keeping its space, and leaves the
     * check box as bindRow set it.
     */
    private void bindPhoto(Photo photo, ImageView img, CheckBox checkBox, TextView praiseNumTxt) {
        if (photo != null) {
            img.setVisibility(View.VISIBLE);
            AlbumImageInfo imageInfo = new AlbumImageInfo(photo.url, 1000);
            ImageLoader.getInstance().displayImage(img, imageInfo);
            if (!editMode) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            praiseNumTxt.setVisibility(View.INVISIBLE);
            praiseNumTxt.setText(String.valueOf(photo.praiseNum));
        } else {
            img.setVisibility(View.INVISIBLE);
            praiseNumTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same binding as bindPhoto, with a Button in place of the check box.
     */
    private void bindPhotoWithButton(Photo photo, ImageView img, Button checkBox, TextView praiseNumTxt) {
        if (photo != null) {
            img.setVisibility(View.VISIBLE);
            AlbumImageInfo imageInfo = new AlbumImageInfo(photo.url, 1000);
            ImageLoader.getInstance().displayImage(img, imageInfo);
            if (!editMode) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            praiseNumTxt.setVisibility(View.INVISIBLE);
            praiseNumTxt.setText(String.valueOf(photo.praiseNum));
        } else {
            img.setVisibility(View.INVISIBLE);
            praiseNumTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every bind makes a new listener; a long press on any image toggles edit mode for the whole
     * adapter.
     */
    private void bindLongPress(View img) {
        img.setOnLongClickListener(new PhotoLongClickListener(this));
    }

    /**
     * photo may be null for the empty slots of a short row.
     */
    private void bindClick(View img, Photo photo) {
        img.setOnClickListener(new PhotoClickListener(this, photo));
    }

    /**
     * The listener is set before setChecked, so restoring the state of a recycled box runs this
     * photo's listener, which only re-adds or re-removes the same photo.
     */
    private void bindCheckBox(CheckBox checkBox, Photo photo) {
        checkBox.setOnCheckedChangeListener(new PhotoCheckedListener(this, photo));
        checkBox.setChecked(selectedPhotos.contains(photo));
    }

    /**
     * A click removes this photo at once through PhotoRemoveClickListener.
     */
    private void bindButton(Button removePhotoBtn, Photo photo) {
        removePhotoBtn.setOnClickListener(new PhotoRemoveClickListener(this, photo));
    }

    /**
     * One set of views per style, all found once in initViews and switched by visibility.
     */
    private class PhotoViewHolder {
        // style1 所需要的view
        LinearLayout style1Layout;

        ImageView style1Img1;
        ImageView style1Img2;
        ImageView style1Img3;

        CheckBox style1Check1;
        CheckBox style1Check2;
        CheckBox style1Check3;

        TextView style1Heart1Txt;
        TextView style1Heart2Txt;
        TextView style1Heart3Txt;

        // style2 所需要的view
        LinearLayout style2Layout;

        ImageView style2Img1;
        ImageView style2Img2;

        CheckBox style2Check1;
        CheckBox style2Check2;

        TextView style2Heart1Txt;
        TextView style2Heart2Txt;

        // style3 所需要的view
        LinearLayout style3Layout;

        ImageView style3Img1;
        ImageView style3Img2;
        ImageView style3Img3;

        CheckBox style3Check1;
        CheckBox style3Check2;
        CheckBox style3Check3;

        TextView style3Heart1Txt;
        TextView style3Heart2Txt;
        TextView style3Heart3Txt;
    }
}
