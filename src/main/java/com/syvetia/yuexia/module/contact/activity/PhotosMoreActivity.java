/*
 * Shows a user's photos as a read-only pull-to-refresh list. start packs the user and photos into
 * the intent, initViews reads them back, initData wires the title, back button and list listeners,
 * and initListeners builds the first rows from the passed photos. A pull asks the user service for
 * the album, and a VIEW_ALBUM result rebuilds the rows. A result code of 6000 carrying image_list
 * replaces the user's photos and rows the same way.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Album;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.PhotoLayout;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.PhotoAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotosMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView photoListView;
    private PhotoAlbumAdapter photoAdapter;

    private User mUser;
    private List<Photo> photoList = new ArrayList<Photo>();

    public static void start(Activity activity, User user, List<Photo> photos) {
        Intent intent = new Intent(activity, PhotosMoreActivity.class);
        intent.putExtra("mUser", user);
        // The cast lets the list travel as a Serializable extra, so callers must pass an ArrayList
        // or this throws ClassCastException.
        intent.putExtra("mPhotoList", (ArrayList) photos);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                PhotosMoreActivity.this.finish();
                break;
        }
    }

    @Override
    public void initViews() {
        mUser = (User) getIntent().getSerializableExtra("mUser");
        // Replaces the field's initial empty list, and becomes null if the extra is absent.
        photoList = (ArrayList) getIntent().getSerializableExtra("mPhotoList");
        setContentView(R.layout.activity_nearby_photos_more_layout);
    }

    @Override
    public void initData() {
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        // With a null nick the generic album title is used; otherwise the nick is followed by the
        // people_album string.
        String title = mUser.nick == null ? getString(R.string.photo_album) : new StringBuilder(mUser.nick).append(getString(R.string.people_album)).toString();
        titleTxt.setText(title);

        photoListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        photoListView.setOnItemClickListener(this);
        photoListView.setOnRefreshListener(this);
        photoListView.setOnLastItemVisibleListener(this);
        // Only pulling from the start is enabled, so the pull-up callback is not reached in this
        // mode.
        photoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * The first call creates the adapter with interaction off and attaches it, and later calls
     * only swap rows and notify. photoListView must already be found in initData.
     */
    private void refreshPhotos(List<PhotoLayout> rows) {
        if (photoAdapter == null) {
            photoAdapter = new PhotoAlbumAdapter(PhotosMoreActivity.this, rows, mUser);
            photoAdapter.setInteractive(false);
            photoListView.setAdapter(photoAdapter);
        } else {
            photoAdapter.setRows(rows);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListeners() {
        // Called first with null so an adapter exists, since buildRows is an adapter method; the
        // second call then replaces the null rows.
        refreshPhotos(null);
        List<PhotoLayout> rows = photoAdapter.buildRows(photoList);
        refreshPhotos(rows);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so 6000 from any request is handled.
        switch (resultCode) {
            case 6000:

                if (data != null && data.hasExtra("image_list")) {
                    ArrayList<Photo> imageList = (ArrayList<Photo>) data.getSerializableExtra("image_list");
                    if (imageList != null && !imageList.isEmpty()) {
                        // Updates mUser.photoList, while the photoList field keeps its earlier
                        // contents.
                        mUser.photoList = imageList;
                        List<PhotoLayout> rows = photoAdapter.buildRows(mUser.photoList);
                        refreshPhotos(rows);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object object1, Object object2) {
        // Ends the refresh indicator before checking the action, so it stops even when no album
        // arrives.
        photoListView.onRefreshComplete();

        switch (actionType) {
            case VIEW_ALBUM:
                // A null album leaves the current rows showing.
                Album album = object2 == null ? null : (Album) object2;
                if (album != null) {
                    List<PhotoLayout> rows = photoAdapter.buildRows(album.photoList);
                    refreshPhotos(rows);
                }
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object object, int errCode) {
        // On error only the indicator stops, and the existing rows stay.
        photoListView.onRefreshComplete();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int errCode, Object object) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always requests page 1 with 50 items, so a refresh reloads only the first 50 photos.
        appManager.getServiceManager().getUserService().viewAlbum
                (mUser.id, 1, 50, false, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the same request as a pull-down.
        appManager.getServiceManager().getUserService().viewAlbum
                (mUser.id, 1, 50, false, this);
    }
}
