/*
 * Full-screen photo picker that lists the device's image folders, shows one folder's photos in a
 * grid and returns either a multi-selection or a single photo handled according to its mode. The
 * constructor chosen sets type and the matching listener; onCreate builds the views and starts
 * AlbumLoaderThread, whose result arrives through GalleryHandler. Album rows, photo cells and the
 * confirm button are handled by separate listener classes that read and write this dialog's
 * package-visible fields such as selectedPaths, albumPhotos, browseState and the views. Camera and
 * other external picks come back through onActivityResult, which the host activity has to call.
 */
package com.syvetia.yuexia.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.FileUploadInfo;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.image.GalleryImageInfo;
import com.syvetia.yuexia.logic.MainLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryDialog extends Dialog implements View.OnClickListener {
    /**
     * Mode values stored in type: the two multi modes collect a selection of paths, while the
     * others start a crop or pass a single path on.
     */
    public static final int TYPE_SINGLE_300 = 7000;
    public static final int TYPE_AVATAR = 7001;
    public static final int TYPE_MULTI = 7002;
    public static final int TYPE_MULTI_ALT = 7003;
    public static final int TYPE_LANDSCAPE = 7004;
    public static final int TYPE_CALLBACK_PATH = 7005;
    private static final String TAG = "GalleryDialog";
    /**
     * Must equal the what value AlbumLoaderThread sends and GalleryHandler handles.
     */
    private static final int MSG_ALBUMS_LOADED = 8001;
    /**
     * Cap on selectedPaths in the multi modes; the listener classes also write it literally as 9.
     */
    private static final int MAX_SELECTION = 9;
    /**
     * Used both as the camera request code and as the message what posted to GalleryHandler when
     * the camera returns.
     */
    private static final int CAMERA = 6001;
    /**
     * Values of browseState: root shows the album list, album shows one album's photo grid.
     */
    private static final int STATE_ROOT = 0;
    private static final int STATE_ALBUM = 1;
    private static final int STATE_PHOTOS = 2;
    /**
     * Filled by GalleryHandler from the loader's result and read by AlbumAdapter.
     */
    ArrayList<FileUploadInfo> albums = new ArrayList<FileUploadInfo>();
    /**
     * Paths of the album currently shown in the grid; AlbumClickListener replaces its contents and
     * PhotoAdapter reads it.
     */
    ArrayList<String> albumPhotos = new ArrayList<String>();
    /**
     * Used as a set: each selected path is stored as both key and value, so selecting the same
     * path twice keeps one entry. Paths are delivered in HashMap iteration order, not in the order
     * they were picked.
     */
    HashMap<String, String> selectedPaths = new HashMap<String, String>();
    /**
     * Created with the dialog, so it runs messages on the looper of the thread that built the
     * dialog.
     */
    Handler mHandler = new GalleryHandler(this);
    int type;
    Activity activity;
    PhotoSelectListener selectListener;
    /**
     * Count of photos already uploaded; against the limit of 50 in DoneClickListener and
     * GalleryHandler it sets how many more may be delivered.
     */
    int uploadedCount;
    /**
     * Set when the camera is launched and read by GalleryHandler after the camera returns.
     */
    String cameraPhotoPath;
    String currentAlbum;
    int browseState;
    GridView photoGrid;
    TextView titleText;
    TextView rightText;
    ListView albumList;
    AlbumAdapter albumAdapter;
    PhotoAdapter photoAdapter;
    private View mainLayout;
    private TextView scheduleText;
    private TextView totalNumText;
    private TextView addNumText;
    private ImageView arrowImage;
    private PopupWindow dirPopup;
    private OnBitmapResultListener bitmapResultListener;
    private OnBitmapSelectListener bitmapSelectListener;
    private OnBitmapCropListener bitmapCropListener;
    OnPathSelectListener pathListener;
    private ListViewAddOn scrollAddOn = new ListViewAddOn();
    /**
     * Album list position saved by hidePopup and restored by showPopup.
     */
    private int savedScrollPosition;
    private View placeholderView;
    private MainLogic appLogic;
    private LinearLayout selectSizeLayout;

    public GalleryDialog(Activity activity, PhotoSelectListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_MULTI;
        this.activity = activity;
        this.selectListener = listener;
    }

    public GalleryDialog(Activity activity, int uploadedCount, PhotoSelectListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_MULTI_ALT;
        this.activity = activity;
        this.selectListener = listener;
        this.uploadedCount = uploadedCount;
    }

    /**
     * Starts in TYPE_MULTI with the given paths already selected, so they show as checked in the
     * grid and count in the title.
     */
    public GalleryDialog(Activity activity, List<String> selectedUrls, PhotoSelectListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_MULTI;
        this.activity = activity;
        this.selectListener = listener;
        if (selectedUrls != null && selectedUrls.size() > 0) {
            for (String p : selectedUrls) {
                selectedPaths.put(p, p);
            }
        }
    }

    public GalleryDialog(Activity activity, OnBitmapResultListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_SINGLE_300;
        this.activity = activity;
        this.bitmapResultListener = listener;
    }

    public GalleryDialog(Activity activity, OnBitmapCropListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_LANDSCAPE;
        this.activity = activity;
        this.bitmapCropListener = listener;
    }

    public GalleryDialog(Activity activity, OnPathSelectListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_CALLBACK_PATH;
        this.activity = activity;
        this.pathListener = listener;
    }

    public GalleryDialog(Activity activity, OnBitmapSelectListener listener) {
        super(activity, R.style.Theme_LargeDialog);
        type = TYPE_AVATAR;
        this.activity = activity;
        this.bitmapSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLogic = MainLogic.getInstance();
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // nothing.
        this.setContentView(R.layout.dialog_gallery);
        initViews();
        // The loader starts only after initViews, so the album adapter and title view exist when
        // GalleryHandler receives its result.
        loadAlbums();
        bindListeners();
    }

    private void initViews() {
        albumList = (ListView) findViewById(R.id.listview);
        scheduleText = (TextView) findViewById(R.id.schedule_txt);
        addNumText = (TextView) findViewById(R.id.add_num_txt);
        totalNumText = (TextView) findViewById(R.id.total_num_txt);
        addNumText.setText("0");
        totalNumText.setText("/50");
        arrowImage = (ImageView) findViewById(R.id.arrow_img);
        rightText = (TextView) findViewById(R.id.right_txt);
        mainLayout = findViewById(R.id.main_layout);
        titleText = (TextView) findViewById(R.id.album_num);
        selectSizeLayout = (LinearLayout) findViewById(R.id.select_size_layout);
        photoGrid = (GridView) findViewById(R.id.gridview);
        titleText.setText(activity.getString(R.string.choose_photos));
        rightText.setVisibility(View.GONE);
        photoAdapter = new PhotoAdapter();
        albumAdapter = new AlbumAdapter();
        photoGrid.setAdapter(photoAdapter);
        albumList.setOnScrollListener(new ImageOnScrollListener(albumList, scrollAddOn));
        albumList.setAdapter(albumAdapter);
        // currentAlbum starts at the "all" label until an album row is tapped.
        currentAlbum = activity.getString(R.string.all);
        // In the multi modes this replaces the choose-photos title just set with the selected
        // count, for example 0 of 9.
        updateTitle();
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Single 300 mode has no confirm step, so the right button is hidden while keeping its
        // space in the layout.
        if (type == TYPE_SINGLE_300) {
            rightText.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.camera_btn).setOnClickListener(this);
    }

    public void setCameraBarVisible(boolean visible) {
        findViewById(R.id.camera_bottom_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPopup() {
        albumList.setSelection(savedScrollPosition);
        dirPopup.showAsDropDown(findViewById(R.id.title_layout));
    }

    /**
     * Results of activities started through the host activity go to that activity, so this must be
     * called from its onActivityResult; only RESULT_OK results are handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // A result for this request code carries a bitmap under the "data" extra, passed to
            // each bitmap listener that is set; each constructor sets at most one of them.
            if (requestCode == 258963) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    Bitmap bitmap = extras.getParcelable("data");

                    if (bitmapResultListener != null) {
                        bitmapResultListener.onBitmap(bitmap);
                    }

                    if (bitmapSelectListener != null) {
                        bitmapSelectListener.onBitmap(bitmap);
                    }

                    if (bitmapCropListener != null) {
                        bitmapCropListener.onBitmap(bitmap);
                    }
                }
            } else if (requestCode == CAMERA) {
                // Handling is deferred to GalleryHandler, which reads cameraPhotoPath stored when
                // the camera was launched.
                mHandler.sendEmptyMessage(CAMERA);
            } else if (requestCode == 6000) {
                Logger.e(TAG, "requestCode--" + requestCode);
                if (data != null) {
                    // Request 6000 returns one picked path in the "path" extra, which is then
                    // handled according to type.
                    String path = data.getExtras().getString("path");
                    if (type == TYPE_SINGLE_300) {
                        ImageUtils.startCrop(path, 300, activity);
                    } else if (type == TYPE_CALLBACK_PATH) {
                        if (pathListener != null) {
                            pathListener.onPath(path);
                        }
                    } else if (type == TYPE_AVATAR) {
                        if (!StringUtils.isNullOrEmpty(path)) {
                            Bitmap bitmap = ImageUtils.loadBitmapFromFile(path);
                            if (bitmap != null) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // The minimum matches the 250 by 350 crop output requested below,
                                // a 5:7 ratio; a 300 by 340 photo fails on height and only shows
                                // the notice.
                                if (width < 250 || height < 350) {
                                    CommonDialog commonDialog = new CommonDialog(activity);
                                    commonDialog.showSignDialog(activity, "温馨提示", "照片像素太低，请更换高清照片",
                                            new NoopAlertCallback(this));
                                    commonDialog.show();
                                } else {
                                    ImageUtils.startCropWithAspect(path, 5, 7, 250, 350, activity);
                                }
                            }
                        }
                    } else if (type == TYPE_LANDSCAPE) {
                        ImageUtils.startCropWithAspect(path, 3, 2, 400, 275, activity);
                    } else if (type == TYPE_MULTI || type == TYPE_MULTI_ALT) {
                        // Same cap as the camera button and PhotoCheckListener: a ninth pick is
                        // accepted and a tenth refused.
                        if (selectedPaths.size() < MAX_SELECTION) {
                            selectedPaths.put(path, path);
                            photoAdapter.notifyDataSetChanged();
                            updateTitle();
                        } else {
                            Toast.makeText(activity, "一次最多只能选取9张", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    private void hidePopup() {
        // Remembers how far the list was scrolled so showPopup can return to it.
        savedScrollPosition = albumList.getFirstVisiblePosition();
        dirPopup.dismiss();
    }

    private void updateSelectedCount(int selectedCount) {
        ViewGroup.LayoutParams params = scheduleText.getLayoutParams();
        // The division happens before the multiply, so each selection adds a whole-pixel step; if
        // dip2px gives 210, each adds 4 px and 10 selections give 40 px.
        params.width = ImageUtils.dip2px(activity, 70) / 50 * selectedCount;
        scheduleText.setLayoutParams(params);
        addNumText.setText(selectedCount + "");
    }

    private void loadAlbums() {
        new AlbumLoaderThread(this).start();
    }

    private void bindListeners() {
        findViewById(R.id.title_arrow_layout).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        rightText.setOnClickListener(new DoneClickListener(this));
    }

    /**
     * Clearing after the base dismiss means a reused dialog starts with nothing selected;
     * listeners have already received their own lists.
     */
    public void dismiss() {
        super.dismiss();
        selectedPaths.clear();
    }

    /**
     * Back is consumed here and routed through handleBack, so in an album's grid it returns to the
     * album list instead of closing the dialog.
     */
    public boolean onKeyUp(int key, KeyEvent event) {
        boolean handled = false;
        if (key == KeyEvent.KEYCODE_BACK) {
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyUp(key, event);
        }
        return handled;
    }

    private void handleBack() {
        switch (browseState) {
            case STATE_ROOT:
                this.dismiss();
                break;
            // Undoes what AlbumClickListener showed; albumPhotos keeps its old paths until another
            // album is opened.
            case STATE_ALBUM:
                browseState = STATE_ROOT;
                titleText.setText(activity.getString(R.string.choose_photos));
                rightText.setVisibility(View.GONE);
                albumList.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
                break;
            case STATE_PHOTOS:
                browseState = STATE_ALBUM;
                break;
        }
    }

    /**
     * Only the multi modes show a count; other modes keep their existing title text.
     */
    final void updateTitle() {
        int selectedCount = selectedPaths.size();
        if (type == TYPE_MULTI || type == TYPE_MULTI_ALT) {
            titleText.setText(activity.getString(R.string.the_selected) + "(" +
                    selectedCount + "/" + MAX_SELECTION + ")");
        }
    }

    public void setPhotoCount(List<Photo> photos) {
        // A null list counts as zero selections.
        updateSelectedCount(photos == null ? 0 : photos.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_btn:
                // The camera is refused once 9 photos are selected, since in the multi modes its
                // photo is delivered along with the selection.
                if (selectedPaths.size() < MAX_SELECTION) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Stored because the camera writes its image to this file and the CAMERA
                    // result is handled without reading the returned intent.
                    cameraPhotoPath = FileUtils.getFilePath(".camera");
                    Uri imageUri = Uri.fromFile(new File(cameraPhotoPath));
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    activity.startActivityForResult(intent, CAMERA);
                } else {
                    Toast.makeText(activity, "一次最多只能选取9张", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.back_button:
                handleBack();
                break;
        }
    }

    public interface PhotoSelectListener {
        public void onSelected(List<String> paths);
    }

    public interface OnBitmapResultListener {
        public void onBitmap(Bitmap bitmap);
    }

    public interface OnBitmapCropListener {
        public void onBitmap(Bitmap bitmap);
    }

    public interface OnBitmapSelectListener {
        public void onBitmap(Bitmap bitmap);
    }

    public interface OnPathSelectListener {
        public void onPath(String path);
    }

    /**
     * Binds albums to the album list; each row shows a cover, the image count and the folder name.
     */
    class AlbumAdapter extends BaseAdapter {
        // outer dialog, used by the item click listeners
        final GalleryDialog dialog = GalleryDialog.this;

        private AlbumAdapter() {
        }

        public int getCount() {
            return albums.size();
        }

        public Object getItem(int index) {
            return getAlbum(index);
        }

        public FileUploadInfo getAlbum(int index) {
            return albums.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.dialog_gallery_dir_item, null);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.gallery_image);
                holder.countText = (TextView) convertView.findViewById(R.id.gallery_num);
                holder.nameText = (TextView) convertView.findViewById(R.id.gallery_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FileUploadInfo album = albums.get(i);
            // retryCount holds the album's image count, set by AlbumLoaderThread.
            holder.countText.setText(album.retryCount + "张");
            File file = new File(album.fileName);
            // fileName is already a bare folder name without separators, so getName returns it
            // unchanged.
            holder.nameText.setText(file.getName());
            GalleryImageInfo imageInfo = new GalleryImageInfo(album.path, false);
            ImageLoader.getInstance().displayImage(holder.coverImage, imageInfo);
            // A new listener on every bind ties a recycled row to the album it now shows.
            convertView.setOnClickListener(new AlbumClickListener(this, album));
            return convertView;
        }

        private class ViewHolder {
            ImageView coverImage;
            TextView countText;
            TextView nameText;
        }
    }


    /**
     * Binds albumPhotos to the grid, with a tappable selection mark per cell in the multi modes.
     */
    class PhotoAdapter extends BaseAdapter {
        // outer dialog, used by the item click listeners
        final GalleryDialog dialog = GalleryDialog.this;
        /**
         * Computed once: the screen width minus 20dp, split into three square cells; at 1080 px
         * and density 3 that is (1080 - 60) / 3 = 340 px.
         */
        int width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(activity, 20)) / 3;

        public PhotoAdapter() {
        }

        public int getCount() {
            return albumPhotos.size();
        }

        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        public String getPhotoPath(int index) {
            return albumPhotos.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int i, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            if (convertView == null) {
                holder = new PhotoHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.dialog_gallery_item, null);
                holder.photoImage = (ImageView) convertView.findViewById(R.id.icon);
                holder.photoImage.getLayoutParams().width = width;
                holder.photoImage.getLayoutParams().height = width;
                holder.selectedMark = (TextView) convertView.findViewById(R.id.isselected);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            if (selectedPaths.size() == 0) {
                holder.selectedMark.setBackgroundResource(R.drawable.icon_photo_album_normal);
            }
            final String path = albumPhotos.get(i);
            // The mark is set from selectedPaths on every bind, so a recycled cell shows the state
            // of the path it now holds.
            if (selectedPaths.containsKey(path)) {
                holder.selectedMark.setBackgroundResource(R.drawable.icon_photo_album_checked);
            } else {
                holder.selectedMark.setBackgroundResource(R.drawable.icon_photo_album_normal);
            }
            // Only the multi modes allow ticking photos, so the mark is hidden in the others.
            if (type == TYPE_MULTI || type == TYPE_MULTI_ALT) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            GalleryImageInfo galleryImageInfo = new GalleryImageInfo(path, false);
            ImageLoader.getInstance().displayImage(holder.photoImage, galleryImageInfo);
            // Both listeners are replaced on each bind so a recycled cell acts on its current path
            // and position.
            holder.selectedMark.setOnClickListener(new PhotoCheckListener(this, path, holder));
            convertView.setOnClickListener(new PhotoClickListener(this, i));
            return convertView;
        }
    }

    /**
     * Declared outside the adapter so PhotoCheckListener can update the mark of the cell it
     * belongs to.
     */
    class PhotoHolder {
        ImageView photoImage;
        TextView selectedMark;

        private PhotoHolder() {
        }
    }
}
