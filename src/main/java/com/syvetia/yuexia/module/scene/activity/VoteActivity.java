/*
 * Shows a voting event's entrants in a parallax list and runs the sign-up flow for it. The event
 * arrives as a DraftActive extra, and each response from the activity service replaces it. pageNum
 * drives paging: entrants come 20 per page, and page 1 replaces the list while later pages append
 * to it. Sign-up starts from a floating dialog that offers the camera, a gallery dialog or a
 * photo-picking screen. Each of these leaves a file path that is handed to VoteApplyActivity. As
 * an UploadSingleManager listener, the screen also shows a banner with the background upload's
 * progress, success or failure.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.ParallaxListView;
import com.syvetia.yuexia.common.view.ReFreshWidget;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.ActivePiaoImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;
import com.syvetia.yuexia.module.scene.UploadSingleManager;
import com.syvetia.yuexia.module.scene.adapter.SceneVoteAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(9)
public class VoteActivity extends BaseActivity implements ParallaxListView.LoadMoreListener,
        ServiceListener, UploadSingleManager.UploadListener {


    LinearLayout topRightLayout;
    private SceneVoteAdapter voteAdapter;
    private ReFreshWidget refreshWidget;
    DraftActive draftActive;
    private ParallaxListView listView;
    private LinearLayout uploadingLayout;
    private LinearLayout uploadSuccessLayout;
    private ImageView headerImage;
    RelativeLayout topLayout;
    RelativeLayout titleLayout;
    LinearLayout uploadLayout;
    private TextView activeTitleText;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and a full page of 20 moves
     * it on by one.
     */
    private int pageNum = 1;
    private FloatingDialog uploadDialog;
    Button applyButton;
    private TextView noDataText;

    private TextView uploadingText;
    private ImageView uploadImage;
    private AnimationDrawable animationDrawable;

    private Handler mHandler;

    TextView titleText;

    /**
     * The event goes in as a serializable extra under "draftActive", the same key initViews reads
     * back.
     */
    public static void start(Context context, DraftActive activeInfo) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra("draftActive", activeInfo);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        mHandler = new Handler();

        // Null when the extra is missing. loadVoters then returns early, and refreshActiveInfo
        // skips all header updates.
        draftActive = (DraftActive) getIntent().getSerializableExtra("draftActive");
        setContentView(R.layout.activity_scene_vote_layout);
    }

    @Override
    public void initData() {
        findViewById(R.id.left_btn).setOnClickListener(this);

        applyButton = (Button) findViewById(R.id.apply_btn);
        applyButton.setOnClickListener(this);

        // The header is inflated with no parent because it is only attached by addHeaderView
        // below. All header widgets must therefore be found on headerView, not through the
        // activity.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_scene_vote_header_layout, null);

        topLayout = (RelativeLayout) headerView.findViewById(R.id.top_layout);
        headerImage = (ImageView) headerView.findViewById(R.id.header_iv);

        // The header image height is the screen width scaled by the minSpan-to-maxSpan ratio, so
        // the image keeps that aspect whatever the screen.
        headerImage.getLayoutParams().height = ImageUtils.SCREEN_WIDTH / ActiveImageInfo.maxSpan * ActiveImageInfo.minSpan;

        noDataText = (TextView) headerView.findViewById(R.id.no_data_tv);

        topRightLayout = (LinearLayout) headerView.findViewById(R.id.top_right_layout);

        activeTitleText = (TextView) headerView.findViewById(R.id.active_title_tv);

        headerView.findViewById(R.id.detail_btn).setOnClickListener(this);
        headerView.findViewById(R.id.share_btn).setOnClickListener(this);
        topLayout.setOnClickListener(this);

        refreshWidget = (ReFreshWidget) findViewById(R.id.refreshGres);
        uploadingLayout = (LinearLayout) findViewById(R.id.uploading_layout);
        uploadingLayout.setOnClickListener(this);

        uploadSuccessLayout = (LinearLayout) findViewById(R.id.upload_success_layout);
        uploadImage = (ImageView) findViewById(R.id.upload_image);
        uploadingText = (TextView) findViewById(R.id.uploading_tv);


        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        uploadLayout = (LinearLayout) findViewById(R.id.upload_layout);
        titleText = (TextView) findViewById(R.id.title_txt);

        listView = (ParallaxListView) findViewById(R.id.listview);
        listView.addHeaderView(headerView);
        listView.setParallaxView(topLayout);
        listView.setHeaderImage(headerImage);
        listView.setRefreshWidget(refreshWidget);
        listView.setLoadMoreListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOverlapHeight(ImageUtils.dip2px(this, 50));
        // The overlap of 50dp and the clip listener both act on the same headerView the list was
        // given above.
        listView.setClipListener(new VoteParallaxListener(this, headerView));

        View uploadPopView = LayoutInflater.from(this).inflate(R.layout.adapter_scene_vote_upload_item, null);

        uploadDialog = new FloatingDialog(this, uploadPopView, true);

        uploadPopView.findViewById(R.id.camera_btn).setOnClickListener(this);
        uploadPopView.findViewById(R.id.local_btn).setOnClickListener(this);
        uploadPopView.findViewById(R.id.select_btn).setOnClickListener(this);
        uploadPopView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }


    /**
     * With no adapter yet, this builds one and attaches it. Later calls reuse it: page 1 replaces
     * users and rows, and any higher page appends. This works because the response handler calls
     * it before incrementing pageNum, so the page just received is still the current value.
     */
    private void setVoteList(List<User> users) {
        if (voteAdapter == null) {
            voteAdapter = new SceneVoteAdapter(this, draftActive);

            voteAdapter.setUsers(users);
            voteAdapter.setItems(voteAdapter.buildVoteRows(users));


            listView.setAdapter(voteAdapter);
        } else {
            if (pageNum == 1) {
                voteAdapter.setUsers(users);
                voteAdapter.setItems(voteAdapter.buildVoteRows(users));
            } else {
                voteAdapter.addUsers(users);
                voteAdapter.addItems(voteAdapter.buildVoteRows(users));
            }
            // The adapter gets the latest DraftActive because each list response replaces the
            // object this activity holds.
            voteAdapter.setDraft(draftActive);
            voteAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The 100dp parallax offset is reapplied on every focus change, since the list may only
        // have its final layout once the window has focus.
        listView.setParallaxOffset(ImageUtils.dip2px(this, 100));
    }

    @Override
    public void initListeners() {

        // The intent's entrant list is shown at once, and then page 1 is fetched to replace it.
        refreshActiveInfo();
        loadVoters(true);

        // This registration is paired with the removal in onDestroy, so the manager does not keep
        // calling back into a destroyed activity.
        UploadSingleManager.getInstance().addListener(this);

    }

    @Override
    protected void onDestroy() {
        UploadSingleManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * A null event passes a null list to setVoteList. A null name shows as an empty title in both
     * the header and the title bar.
     */
    private void refreshActiveInfo() {
        setVoteList(draftActive == null ? null : draftActive.userList);

        if (draftActive != null) {
            activeTitleText.setText(draftActive.name == null ? "" : draftActive.name);

            titleText.setText(draftActive.name == null ? "" : draftActive.name);

            if (!StringUtils.isNullOrEmpty(draftActive.picUrl)) {
                ActivePiaoImageInfo imageInfo = new ActivePiaoImageInfo(draftActive.picUrl, null);
                ImageLoader.getInstance().displayImage(headerImage, imageInfo);
            }
            try {
                // Any failure to parse titleColor, such as a null or unknown colour string, is
                // caught here. The header then keeps its default background and the rest of the
                // screen still renders.
                topLayout.setBackgroundColor(Color.parseColor(draftActive.titleColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateEmptyView() {
        // The empty label is shown both when no adapter exists yet and when the adapter has zero
        // items.
        if (voteAdapter != null && voteAdapter.getCount() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void loadVoters(boolean isRefresh) {
        if (draftActive == null) {
            return;
        }

        // Only a refresh shows the spinner and goes back to page 1. A load-more keeps the pageNum
        // left by the last full page.
        if (isRefresh) {
            listView.showRefresh();
            pageNum = 1;
            if (voteAdapter != null) {
                voteAdapter.setPageNum(pageNum);
            }
        }
        // The page size of 20 must match the % 20 checks that decide whether another page exists.
        appManager.getServiceManager().getActivityService().getShowList(draftActive.id, pageNum, 20, this);
    }

    @Override
    public void onRefresh() {
        loadVoters(true);
    }

    @Override
    public void onLoadMore() {
        loadVoters(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_layout:
            case R.id.detail_btn:
                VoteDetailActivity.start(this, draftActive);
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.uploading_layout:
                openApplyActivity(true);
                break;
            case R.id.share_btn:
                if (draftActive != null) {
                    showLoading();
                    appManager.getServiceManager().getShareService().shareActive("" + draftActive.id, this);
                }
                break;
            case R.id.apply_btn:
                // isStart 0 opens the result screen. Value 1 offers the upload dialog unless the
                // user has already applied, which gives a toast instead. Any other value gives the
                // not-started toast.
                if (draftActive.isStart == 0) {
                    VoteResultActivity.start(VoteActivity.this, draftActive);
                } else if (draftActive.isStart == 1) {
                    if (!draftActive.isApplyed) {
                        if (uploadDialog!=null){
                            uploadDialog.show();
                        }
                    } else {
                        showToast("您已经报过名了！");
                    }
                } else {
                    showToast("活动还没开始 ,等会儿再来吧！");
                }
                break;
            case R.id.camera_btn:
                if (uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The path is kept in a field because the camera returns no path of its own.
                // onActivityResult copies it to filePath once the capture succeeds.
                cameraFilePath = FileUtils.createFilePath(".camera");
                Uri uri = Uri.fromFile(new File(cameraFilePath));
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CAMERA);
                break;
            case R.id.local_btn:
                if (uploadDialog!=null){
                    uploadDialog.dismiss();
                }
                // Only a gallery dialog that is still showing gets results forwarded in
                // onActivityResult.
                photoPickerDialog = new GalleryDialog(this, new VoteFilePathListener(this));
                photoPickerDialog.show();
                photoPickerDialog.setCameraBarVisible(false);
                break;
            case R.id.select_btn:
                if (uploadDialog!=null){
                    uploadDialog.dismiss();
                }
                VoteYueXiaPhotoActivity.start(this);

                break;
            case R.id.btn_cancel:
                if (uploadDialog!=null){
                    uploadDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Does nothing until some source has set filePath. hasUpload is true only when the user taps
     * the uploading banner, and false for a freshly picked photo.
     */
    final void openApplyActivity(boolean hasUpload) {
        if (!StringUtils.isNullOrEmpty(filePath)) {
            VoteApplyActivity.start(this, filePath, draftActive, hasUpload);
        }
    }


    private static final int CAMERA = 6001;
    private String cameraFilePath;
    String filePath;
    GalleryDialog photoPickerDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery dialog's own picks come back through the activity, so results are forwarded
        // to it while it is open.
        if (photoPickerDialog != null && photoPickerDialog.isShowing()) {
            photoPickerDialog.onActivityResult(requestCode, resultCode, data);
        }
        // Result code 20001 carries a replacement entrant list and its page number. The list and
        // page are applied as given, without incrementing. For example, 40 users returned means
        // more pages, while 37 ends paging and clears the footer text.
        if (resultCode == 20001 && data != null) {
            ArrayList<User> list = (ArrayList<User>) data.getSerializableExtra("mUsersList");
            pageNum = (int) data.getIntExtra("pageNum", pageNum);
            if (list != null) {
                if (list.size() > 0 && (list.size() % 20 == 0)) {
                    listView.setHasMore(true);
                } else {
                    listView.setHasMore(false);
                    listView.getFooter().setFooterText("");
                }
            }
            if (voteAdapter != null) {
                voteAdapter.setUsers(list);
                voteAdapter.setItems(voteAdapter.buildVoteRows(list));
                voteAdapter.notifyDataSetChanged();
                voteAdapter.setPageNum(pageNum);
            }
        }
        // Result code 10001 supplies a chosen photo path under "path". An empty path is ignored,
        // so filePath keeps its earlier value.
        if (resultCode == 10001 && data != null) {
            String profession = data.getStringExtra("path");
            if (!StringUtils.isNullOrEmpty(profession)) {
                filePath = profession;
                openApplyActivity(false);
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA) {
            filePath = cameraFilePath;
            openApplyActivity(false);
        }
        // The share manager always sees the result, whatever code or branch handled it above.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object request, Object response) {
        // Loading, load-more and refresh indicators are cleared before any action-specific
        // handling, including for share responses.
        dismissLoading();
        listView.finishLoadMore();
        listView.hideRefresh();
        switch (actionType) {
            case ACTIVITY_GETSHOWLIST:
                if (response != null) {
                    draftActive = (DraftActive) response;
                    refreshActiveInfo();
                    // Paging is inferred from a full page. For example, 20 users means more may
                    // follow and pageNum goes from 1 to 2, while 0 or 13 users stops paging and
                    // clears the footer text.
                    if ((draftActive != null
                            && draftActive.userList != null && draftActive.userList.size() > 0
                            && draftActive.userList.size() % 20 == 0)) {
                        listView.setHasMore(true);
                        pageNum++;
                        if (voteAdapter != null) {
                            voteAdapter.setPageNum(pageNum);
                        }
                    } else {
                        listView.setHasMore(false);
                        listView.getFooter().setFooterText("");
                    }
                }
                break;
            case SHARE_ACTIVE:
                if (draftActive != null) {
                    if (response != null && response instanceof String) {
                        // icon is an Object because it holds either the picture URL or, when that
                        // is empty, a drawable resource id.
                        Object icon = draftActive.picUrl;
                        if (StringUtils.isNullOrEmpty(draftActive.picUrl)) {
                            icon = R.drawable.bg_active_piao;
                        }

                        ShareDialog dialog = new ShareDialog(VoteActivity.this,
                                ShareDialog.getShareTitle(), ShareDialog.getActivityRecommendText(draftActive.name),
                                (String) response, icon, null);
                        dialog.setDraftActive(draftActive);
                        dialog.show();
                    }
                }
                break;
        }
        // Runs after both cases, so the empty label also follows the list after a share response.
        updateEmptyView();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object paramObject, int errno) {
        dismissLoading();
        listView.finishLoadMore();
        listView.hideRefresh();
        updateEmptyView();
    }

    /**
     * This callback only stops the list indicators. It leaves any loading dialog and the empty
     * label as they are.
     */
    @Override
    public void onResultIntObject(ActionTypes actionType, int errno, Object paramObject) {
        listView.finishLoadMore();
        listView.hideRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the upload dialog if it is open, and only closes the activity when no
        // dialog is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgress(float percent) {

        if (uploadLayout.getVisibility() == View.GONE) {
            uploadLayout.setVisibility(View.VISIBLE);
        }

        if (uploadingLayout.getVisibility() == View.GONE) {
            uploadingLayout.setVisibility(View.VISIBLE);
        }
        if (uploadSuccessLayout.getVisibility() == View.VISIBLE) {
            uploadSuccessLayout.setVisibility(View.GONE);
        }

        uploadingText.setText("报名照片后台上传 " + percent + "%");

        startUploadAnimation();
    }

    @Override
    public void onResult(FileInfo fileInfo) {
        if (uploadLayout.getVisibility() == View.GONE) {
            uploadLayout.setVisibility(View.VISIBLE);
        }

        uploadingLayout.setVisibility(View.GONE);
        uploadSuccessLayout.setVisibility(View.VISIBLE);

        stopUploadAnimation();
        draftActive.isApplyed = true;

        loadVoters(true);

        mHandler.postDelayed(new VoteHideRunnable(this), 5000);
    }

    @Override
    public void onFinish() {

        if (uploadLayout.getVisibility() == View.GONE) {
            uploadLayout.setVisibility(View.VISIBLE);
        }

        uploadingText.setText("报名照片后台上传失败,请重新上传");

        stopUploadAnimation();
    }

    /**
     * The AnimationDrawable is fetched lazily from uploadImage's background, so that background
     * must be an animation-list drawable or the cast fails. Starting is skipped while it is
     * already running.
     */
    private void startUploadAnimation() {
        if (uploadImage != null) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) uploadImage.getBackground();
                animationDrawable.setFilterBitmap(false);
            }
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Repeated stops are harmless, because the reset and stop happen only while the animation is
     * running.
     */
    private void stopUploadAnimation() {
        if (uploadImage != null) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) uploadImage.getBackground();
                animationDrawable.setFilterBitmap(false);
            }
            if (animationDrawable.isRunning()) {
                //先回到第一帧再停止
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        }
    }
}
