/*
 * Lets the user pick one photo from their album and hands its local path back to the activity that
 * started this screen. initListeners asks the album service for photos and registers this activity
 * as the listener. Each callback fills or refreshes the grid through showPhotos and then updates
 * the empty-state text. Pressing the right button reads the adapter's selected index and returns a
 * path under the image cache directory.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Album;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceManager;
import com.syvetia.yuexia.module.scene.adapter.PhotoSelectAdapter;

import java.io.File;
import java.util.List;

public class VoteYueXiaPhotoActivity extends BaseActivity implements ServiceListener {
    /**
     * Used as the request code in start and also as the result code in setResult, so the caller
     * sees the same value for both.
     */
    public static final int REQUEST_CODE = 10001;
    private GridView gridView;
    private PhotoSelectAdapter adapter;
    private String path;
    private TextView noDataText;




    public static void start(Activity activity) {
        Intent i = new Intent(activity, VoteYueXiaPhotoActivity.class);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                // With no adapter or no photos, confirming just closes the screen without setting
                // a result.
                if (adapter == null || adapter.getCount() <= 0) {
                    finish();
                } else {
                    // The adapter reports -1 when nothing is selected.
                    int selectIndex = adapter.getIndex();
                    if (selectIndex == -1) {
                        showToast("请选择照片!");
                    } else {
                        Photo mPhoto = (Photo) adapter.getItems().get(selectIndex);
                        String url = mPhoto.url;
                        // Only the file name taken from the photo URL is kept, placed under the
                        // ".album" folder of AppCache.imageDir; whether the file exists is not
                        // checked here.
                        String photoUrl = AppCache.imageDir + File.separator + ".album" + File.separator + FileUtils.getFileName(url);
                        if (!StringUtils.isNullOrEmpty(photoUrl)) {
                            Intent intent = new Intent(this, VoteActivity.class);
                            intent.putExtra("path", photoUrl);
                            // The caller reads the chosen file from the "path" extra of this
                            // intent.
                            setResult(REQUEST_CODE, intent);
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_scene_vote_yuexia_photo_layout);
    }

    @Override
    public void initData() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_txt).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridview);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
    }

    @Override
    public void initListeners() {
        // The loading indicator stays up until a service callback calls dismissLoading.
        showLoading();
        ServiceManager.getInstance().getAlbumService().loadAlbum(0, 1, 50, false, this);
        // The adapter is still null at this point, so the no-data text shows until photos arrive.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter == null || adapter.getCount() <= 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the adapter and fills it before attaching it to the grid; later calls
     * swap the items and notify the adapter to redraw.
     */
    private void showPhotos(List<Photo> content) {
        if (adapter == null) {
            adapter = new PhotoSelectAdapter(this);
            adapter.setItems(content);
            gridView.setAdapter(adapter);
        } else {
            adapter.setItems(content);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResultObjectObject(ActionTypes action, Object object, Object payload) {
        dismissLoading();
        switch (action) {

            case VIEW_ALBUM:
                // A null album leaves the grid unchanged, though the empty-view check below still
                // runs.
                Album album = (Album) payload;
                if (album != null) {
                    showPhotos(album.photoList);
                }
                break;
            default:
                break;

        }
        updateEmptyView();
    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object object, int error) {
        dismissLoading();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes action, int error, Object payload) {
        // 5001 carries the album payload, 5000 ends the loading state
        if (error == 5001) {
            Album album = (Album) payload;
            if (album != null) {
                showPhotos(album.photoList);
            }
        }
        if (error == 5000) {
            dismissLoading();
        }
        updateEmptyView();
    }



}
