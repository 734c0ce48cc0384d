/*
 * Shows the logged-in user's photo album as a pull-to-refresh list, where the user can add photos
 * through a gallery dialog and delete selected photos after confirming. initViews reads the
 * start-up flag and sets the layout, so it must run before initData, whose findViewById calls need
 * that layout. initListeners then creates the adapter, which the click handlers, the upload dialog
 * and the service callbacks all read. Album data comes back through the ServiceListener callbacks,
 * which stop the refresh animation, rebuild the rows in onAlbumLoaded, and update the title count
 * and the empty-state layout.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Album;
import com.syvetia.yuexia.common.bean.PhotoLayout;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.upload.UploadTask;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.PhotoAlbumAdapter;

import java.util.List;

/**
 * Summary:我的相册界面
 */
public class MyPhotoAlbumActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
    public static boolean flagUnused = false;
    public static final int REQUEST_CODE = 10001;
    public static final String OPEN_UPLOAD_EXTRA = "isOpenUpload";
    public static final String ALBUM_LIST_EXTRA = "albumList";
    PullToRefreshListView photoListView; // 相册图片列表
    PhotoAlbumAdapter albumAdapter; // 适配器
    private TextView titleText; // 导航栏标题
    private LinearLayout noDataLayout; // 无数据提示控件
    private Button addButton;
    private TextView completeText;
    private User user;
    private int albumId; // 相册ID
    private boolean openUploadOnStart = false; // 是否启动界面上传相片
    private boolean isLoadingMore = false; // 首次请求之后为 true
    GalleryDialog uploadDialog; // 上传图片选择窗口
    Handler handler = new PhotoAlbumHandler(this);
    public static String pendingTitle;

    /**
     * 启动相册界面
     */
    public static void start(Context ctx, boolean openUpload) {
        // The boolean extra put here is read back in initViews under the same key.
        Intent intent = new Intent(ctx, MyPhotoAlbumActivity.class);
        intent.putExtra(OPEN_UPLOAD_EXTRA, openUpload);
        ctx.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The flag defaults to false when the activity is started without the extra.
        openUploadOnStart = getIntent().getBooleanExtra(OPEN_UPLOAD_EXTRA, false);
        setContentView(R.layout.activity_my_photo_album_layout);
    }

    @Override
    public void initData() {
        titleText = (TextView) findViewById(R.id.title_txt);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        completeText = (TextView) findViewById(R.id.complete_txt);
        completeText.setOnClickListener(this);
        photoListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        photoListView.setOnItemClickListener(this);
        photoListView.setOnRefreshListener(this);
        photoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        user = appManager.accountManager().getLoginUser();
        // The title shows a count of 0 until onAlbumLoaded supplies the real number.
        titleText.setText(String.format(getString(R.string.photo_album_format), "0"));
    }

    @Override
    public void initListeners() {
        // Passing null rows still creates the adapter, so showUploadDialog and the callbacks can
        // call getPhotoCount before any album has loaded.
        refreshAlbumList(null);
        if (openUploadOnStart) {
            showUploadDialog(); // 显示上传对话框
        }
        // This resets the flag so the next loadPhotoPage call tells the album service it is a
        // first request, not a follow-up.
        isLoadingMore = false;
        photoListView.setRefreshing();
    }

    /**
     * 刷新相册列表
     */
    private void refreshAlbumList(List<PhotoLayout> photoList) {
        // The first call builds the adapter and attaches it to the list; later calls swap the rows
        // in place and keep the same adapter.
        if (albumAdapter == null) {
            albumAdapter = new PhotoAlbumAdapter(MyPhotoAlbumActivity.this, photoList, user);
            photoListView.setAdapter(albumAdapter);
        } else {
            albumAdapter.setRows(photoList);
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置编辑按钮
     */
    public void setEditMode(boolean flag) {
        // Edit mode hides the add button and shows the complete text, which acts as the delete
        // action in onClick.
        addButton.setVisibility(flag ? View.GONE : View.VISIBLE);
        completeText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新标题中的相片数量
     */
    public void updatePhotoCount(boolean increment) {
        // The count is read from the adapter, so the adapter's rows must be updated before this is
        // called.
        int count = albumAdapter.getPhotoCount();
        titleText.setText(String.format(getString(R.string.photo_album_format), count + ""));
    }

    /**
     * 上传相册图片
     */
    final void uploadPhotos(List<String> photoList) {
        // albumId comes from the last album passed to onAlbumLoaded and stays 0 until then.
        int entityId = albumId;
        String filePre = "UserAlbum";
        UploadTask uploadTask = new UploadTask();
        uploadTask.startUploadWithId(entityId, filePre, ".album",
                photoList, new PhotoUploadListener(this));
    }

    /**
     * 显示图片上传对话框
     */
    private void showUploadDialog() {
        // A new dialog is built on each call and given the current photo count. uploadDialog keeps
        // a reference so onActivityResult and onAlbumLoaded can reach it.
        uploadDialog = new GalleryDialog(this,
                albumAdapter.getPhotoCount(), new AlbumPhotoSelectListener(this));
        if (!uploadDialog.isShowing())
            uploadDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                return;
            case R.id.add_btn:
                // The cap of 50 matches the page size in loadPhotoPage. For example, 50 photos
                // shows the toast, while 49 opens the dialog.
                if (albumAdapter.getPhotoCount() >= 50) {
                    showToast("您已经上传了50张了");
                } else {
                    showUploadDialog(); // 显示上传窗口
                }
                return;
            case R.id.complete_txt:
                // Deletion asks for confirmation only when at least one photo is selected; the
                // listener passed in handles the user's choice.
                if (!albumAdapter.selectedPhotos.isEmpty()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.showConfirmDialog(this, "温馨提示", "您确定要删除这些图片吗？",
                            new PhotoAlbumClickListener(this));
                    dialog.show();
                } else {
                    showToast("请选择要删除的照片");
                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the dialog is showing, so the dialog can receive what a
        // started picker returns.
        if (uploadDialog != null && uploadDialog.isShowing()) { // 弹出窗口
            uploadDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 查看相册回调
     */
    private void onAlbumLoaded(Album album) {
        // A null album is ignored, and the title, albumId and empty view stay as they were.
        if (album != null) {
            albumId = album.id;
            // When photoList is null the old rows are kept, but the title and empty view below are
            // still refreshed from the adapter.
            if (album.photoList != null) {
                photoListView.setVisibility(View.VISIBLE);
                refreshAlbumList(albumAdapter.buildRows(album.photoList));
            }
            if (uploadDialog != null) {
                uploadDialog.setPhotoCount(album.photoList);
            }
            int count = albumAdapter.getPhotoCount();
            titleText.setText(String.format(getString(R.string.photo_album_format), count + ""));
            updateNoDataView(); // 更新无数据视图
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 服务调用回调
     */
    @Override
    public void onResultObjectObject(ActionTypes action, Object result, Object extra2) {
        // Each result first stops the loading and refresh indicators, whatever the action.
        dismissLoading();
        photoListView.onRefreshComplete(); // 停止加载数据动作
        switch (action) {
            case DEL_PHOTO:
                showToast("照片删除成功");
                // Selected rows are removed locally first, and then the first page is fetched
                // again so the list matches the server.
                albumAdapter.deleteSelected();
                loadPhotoPage(); // 重新加载数据
                break;
            case VIEW_ALBUM: // 显示相册页面
                if (extra2 != null) {
                    onAlbumLoaded((Album) extra2);
                }
                break;
            default:
                break;
        }
        updateNoDataView(); // 更新无数据视图
    }

    /**
     * 服务调用回调
     */
    @Override
    public void onResultObjectInt(ActionTypes action, Object result, int statusCode) {
        dismissLoading();
        photoListView.onRefreshComplete(); // 停止加载数据动作
        updateNoDataView(); // 更新无数据视图
        switch (action) {
            case DEL_PHOTO:
                showToast("删除失败，请检查当前网络状态");
                break;

            default:
                break;
        }
    }

    /**
     * 服务调用回调
     */
    @Override
    public void onResultIntObject(ServiceListener.ActionTypes action, int statusCode, Object result) {
        // Status 5001 carries an album to display, and 5000 only ends the refresh; any other code
        // does nothing here.
        if (statusCode == 5001) {
            if (result != null) {
                onAlbumLoaded((Album) result);
            }
        } else if (statusCode == 5000) {
            photoListView.onRefreshComplete();
        }
    }

    /**
     * 更新无数据视图
     */
    private void updateNoDataView() {
        // There are three cases. With no adapter or zero photos, the hint is centred. With 1 to 8
        // photos it sits at the bottom, so for example 5 photos shows it below the list. With 9 or
        // more photos it is hidden.
        if (albumAdapter != null && albumAdapter.getPhotoCount() > 0) {
            if (albumAdapter.getPhotoCount() < 9) {
                noDataLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            noDataLayout.setGravity(Gravity.CENTER);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求相册页面
     */
    private void loadPhotoPage() {
        // Every request asks for page 1 with 50 rows, so each pull reloads the same first page
        // rather than adding to it.
        int pageSize = 50; // 每页记录数
        int page = 1;
        appManager.getServiceManager().getAlbumService()
                .loadAlbum(user.id, page, pageSize, isLoadingMore, this);
        // The flag is set only after the call, so the request just sent still carries the earlier
        // value.
        isLoadingMore = true;
    }

    /**
     * 刷新回调
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPhotoPage();
    }

    /**
     * 刷新回调
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up reloads page 1 just as pulling down does.
        loadPhotoPage();
    }
}
