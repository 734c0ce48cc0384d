/*
 * Shows one dating post with its comment thread, and lets the user comment, reply, delete
 * comments, share, report or delete the post, and create or join its group chat. The post comes in
 * through the launching intent and is bound into a list header right away. Each server request
 * passes this activity as its ServiceListener, and the three result callbacks then update the
 * views. Comments load in pages of 20 through the pull-to-refresh list. The three floating menus
 * send their button clicks back to onClick, and bindActive decides which menu buttons appear and
 * what they say.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.bean.UserActiveComment;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.EmoticonEditText;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;
import com.syvetia.yuexia.module.contact.activity.AccountReportActivity;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;
import com.syvetia.yuexia.module.scene.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneDatingDetailActivity extends BaseActivity implements EmoticonEditText.OnEmoticonSubmitListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
    /**
     * Used as the request code when launching, and onBackPressed also returns it as the result
     * code along with the position and comment count.
     */
    public static final int REQUEST_CODE_DETAIL = 6005;
    /**
     * Result code used only after the server confirms the post was deleted; the intent holds just
     * the list position.
     */
    public static final int RESULT_CODE_DELETED = 6006;

    /**
     * 头像
     */
    private ImageView headImage;

    /**
     * 昵称
     */
    private TextView nameText;

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 详情
     */
    private TextView detailText;

    /**
     * 留言数
     */
    private TextView commentNumText;

    /**
     * 留言背景
     */
    private TextView commentBgText;

    /**
     * 发布时间
     */
    private TextView apartText;

    /**
     * 适配器
     */
    private CommentListAdapter commentAdapter;

    /**
     * 是否正在回复
     */
    boolean isReplying = false;

    /**
     * 弹框
     */
    private FloatingDialog moreDialog;

    /**
     * 悬浮菜单
     */
    private FloatingDialog joinGroupDialog;

    /**
     * 删除按钮
     */
    private Button deleteDatingButton;

    /**
     * 分享按钮
     */
    private Button shareDatingButton;

    /**
     * 顶部标题
     */
    private Button deleteTxtButton;

    /**
     * 选中的评论
     */
    UserActiveComment selectedComment;

    /**
     * 评论的弹出菜单
     */
    FloatingDialog commentDialog;

    /**
     * 下拉加载视图
     */
    private PullToRefreshListView listView;

    /**
     * ListView的附加组件
     */
    private ListViewAddOn listAddOn = new ListViewAddOn();

    /**
     * 用户登录
     */
    LoginUser currentUser;

    /**
     * 评论输入框
     */
    EmoticonEditText inputEdit;

    /**
     * 约会实体
     */
    private UserActive active;

    /**
     * 是否为场景
     */
    private boolean isScene = false;

    /**
     * 位置
     */
    private int position = 0;

    /**
     * 悬赏标签
     */
    private ImageView rewardLabel;

    /**
     * 悬赏布局
     *
     */
    private LinearLayout rewardLayout;
    /**
     * 悬赏详情
     *
     */
    private TextView rewardText;

    /**
     * 位置
     */
    private LinearLayout locationLayout;
    /**
     * Header text that shows the place name; its layout appears only when the post is not a scene
     * and has a bar.
     */
    private TextView locationText;
    private TextView commentCountText;
    private LinearLayout groupLayout;
    private ImageView groupImage;
    /**
     * Menu entry for creating a group chat; bindActive shows it only to the post's owner, and only
     * while the post has no group with a nonzero id.
     */
    private TextView createGroupButton;
    private TextView groupLine;

    /**
     * Puts the post, the scene flag and the caller's list position into the intent so the caller
     * can match results back to a row. If the context is neither base activity type, nothing is
     * started.
     */
    public static void launchForResult(Context context, UserActive active, boolean isScene, int position) {
        Intent intent = new Intent(context, SceneDatingDetailActivity.class);
        intent.putExtra("active", active);
        intent.putExtra("isScene", isScene);
        intent.putExtra("mPosition", position);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * Same as launchForResult but without a position, so the detail screen reads position 0 and
     * returns that in its result.
     */
    public static void launch(Context context, UserActive active, boolean isScene) {
        Intent intent = new Intent(context, SceneDatingDetailActivity.class);
        intent.putExtra("active", active);
        intent.putExtra("isScene", isScene);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new CommentMessageHandler(this);

    /**
     * Handles clicks from the title bar, the list header and all three floating menus, so ids
     * shared across dialogs, such as btn_cancel, come through one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            inputEdit.hideAll();
            onBackPressed();
            break;
        // Toggles the post menu; the menu's contents were already set by bindActive.
        case R.id.right_btn:
            if(moreDialog.isShowing()){
                moreDialog.dismiss();
            }else{
                moreDialog.show();
            }
            break;
        case R.id.active_user_top_ll:
            if (active.user != null) {
                UserInfoActivity.start(this, active.user);
            }
            break;
        case R.id.detail_layout:
            resetInput();
            break;
        // Opens the group chat directly for the owner, when a group exists, or for a member who
        // already joined; anyone else gets the join dialog. group_img below repeats the same
        // rules.
        case R.id.group_layout:
            currentUser = appManager.getUserManager().getLoginUser();
            if(active.user != null && currentUser.id == active.user.id && active.group != null){
                ChatActivity.startGroupChat(this, active.group);
            }else if (active.group != null && active.group.isJoined){
                ChatActivity.startGroupChat(this, active.group);
            }else {
                if(joinGroupDialog != null){
                   joinGroupDialog.show();
                }
            }
            break;
        case R.id.group_img:
            currentUser = appManager.getUserManager().getLoginUser();
            if(active.user != null && currentUser.id == active.user.id && active.group != null){
                ChatActivity.startGroupChat(this, active.group);
            }else if (active.group != null && active.group.isJoined){
                ChatActivity.startGroupChat(this, active.group);
            } else {
                if(joinGroupDialog != null){
                    joinGroupDialog.show();
                }
            }
            break;
        // Each dialog's cancel button shares this id, so all three menus are closed no matter
        // which one was open.
        case R.id.btn_cancel:
            if(commentDialog != null){
                commentDialog.dismiss();
            }
            if(moreDialog != null){
                moreDialog.dismiss();
            }
            if(joinGroupDialog != null){
                joinGroupDialog.dismiss();
            }
            break;
        case R.id.btn_join_group:
            if(joinGroupDialog != null){
                joinGroupDialog.dismiss();
            }
            if(active != null && active.group != null){
                showLoading();
                currentUser = appManager.getUserManager().getLoginUser();
                // The join request carries a one-element list holding only the logged-in user, and
                // passes the group id as a string.
                List<User> list = new ArrayList<>();
                list.add(currentUser);
                appManager.getServiceManager().getActiveService().joinGroup(active.group.id+"", list, "", this);
            }
            break;
        case R.id.btn_create_group:
            if(joinGroupDialog != null){
                joinGroupDialog.dismiss();
            }
            if(moreDialog != null){
                moreDialog.dismiss();
            }
            if(commentDialog != null){
                commentDialog.dismiss();
            }
            if (active != null){
                showLoading();
                appManager.getServiceManager().getActiveService().createGroup(active.id, SceneDatingDetailActivity.this);
            }
            break;
        case R.id.btn_delete_dating:
            if(joinGroupDialog != null){
                joinGroupDialog.dismiss();
            }
            if(moreDialog != null){
                moreDialog.dismiss();
            }
            if(commentDialog != null){
                commentDialog.dismiss();
            }
            // The label set in bindActive picks the action: "举报" for other users' posts opens the
            // report screen, and any other label deletes the post. Example: a visitor sees "举报"
            // and goes to AccountReportActivity with the author id, or 0 when there is no author.
            if(deleteDatingButton.getText().toString().equals("举报")){
                if(active != null){
                    AccountReportActivity.start(SceneDatingDetailActivity.this,active.user == null? 0 :active.user.id, 5, active.id + "");
                }
            }else{
                showLoading();
                appManager.getServiceManager().getActiveService().deleteActive(active.id,SceneDatingDetailActivity.this);
            }
            break;
        case R.id.btn_share_dating:
            if(joinGroupDialog != null){
                joinGroupDialog.dismiss();
            }
            if(moreDialog != null){
                moreDialog.dismiss();
            }
            if(commentDialog != null){
                commentDialog.dismiss();
            }
            if(active != null){
                showLoading();
                // Only asks the server for share content here; the dialog opens later in
                // onResultObjectObject under MEETING, once a string comes back.
                appManager.getServiceManager().getActiveService().shareActive(active.id,SceneDatingDetailActivity.this);
            }
            break;
        case R.id.btn_delete_comment:
                if(commentDialog.isShowing()){
                    commentDialog.dismiss();
                }
                // Deleting a comment needs confirmation first; the actual request comes from
                // DatingCommentDeleteListener, and its result is MEETING_DEL_COMMENT.
                CommonDialog dialog = new CommonDialog(this);
                dialog.showConfirmDialog(this, "提示", "删除后将无法恢复！\n您确定要删除本条评论吗？", new DatingCommentDeleteListener(this));
                dialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * Sends back the list position and the current comment count so the calling list can update
     * that row. The count may have changed after comments were posted or reloaded here.
     */
    @Override
    public void onBackPressed() {
        if(active != null){
            Intent intent = new Intent();
            intent.putExtra("mPosition", position);
            intent.putExtra("mCommentNum", active.commentNum);
            setResult(REQUEST_CODE_DETAIL, intent);
        }
        super.onBackPressed();
    }

    /**
     * 重置评论栏
     */
    final void resetInput() {
        // Leaves reply mode so that the next submit publishes a new top-level comment, not a reply
        // to selectedComment.
        isReplying = false;
        inputEdit.setText("");
        inputEdit.setHint(getString(R.string.talk_something));
        inputEdit.hideAll();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_scene_dating_detail_layout);
    }

    /**
     * Sets up every view the other methods use, so it must run before initListeners, which reads
     * listView and the menu buttons.
     */
    @Override
    public void initData() {
        // 加载列表头布局
        View view = LayoutInflater.from(this).inflate(R.layout.activity_scene_dating_detail_header_layout
                , null);

        // 下拉刷新组件
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().addHeaderView(view);

        //标题栏
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);

        // 输入栏
        inputEdit = (EmoticonEditText) findViewById(R.id.ee_input);
        inputEdit.setListener(this);
        // Comment input is capped at 120 characters.
        inputEdit.setMaxLength(120);

        // 用户头像
        view.findViewById(R.id.active_user_top_ll).setOnClickListener(this);
        headImage = (ImageView) view.findViewById(R.id.head_img);
        nameText = (TextView) view.findViewById(R.id.name_txt);
        timeText = (TextView) view.findViewById(R.id.time_txt);

        rewardLayout = (LinearLayout) view.findViewById(R.id.reward_layout);
        rewardText = (TextView) view.findViewById(R.id.reward_txt);

        // 约会主体
        detailText = (TextView) view.findViewById(R.id.detail_txt);
        apartText = (TextView) view.findViewById(R.id.active_apart);
        commentNumText = (TextView) view.findViewById(R.id.active_comment_num);
        rewardLabel = (ImageView) view.findViewById(R.id.dating_reward_label);
        commentBgText = (TextView) view.findViewById(R.id.comment_bg);
        commentCountText = (TextView) view.findViewById(R.id.comment_count_txt);
        locationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
        locationText = (TextView) view.findViewById(R.id.location_txt);
        groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
        groupImage = (ImageView) view.findViewById(R.id.group_img);
        groupImage.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        view.findViewById(R.id.detail_layout).setOnClickListener(this);


        // 评论底部菜单
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scene_dating_detail, null);
        dialogView.findViewById(R.id.btn_delete_comment).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        commentDialog = new FloatingDialog(this, dialogView, true);

        // 动态底部菜单
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scene_dating_more, null);
        deleteTxtButton = (Button) dialogView.findViewById(R.id.btn_delete_txt);
        deleteDatingButton = (Button) dialogView.findViewById(R.id.btn_delete_dating);
        shareDatingButton = (Button) dialogView.findViewById(R.id.btn_share_dating);
        lineShareText = (TextView) dialogView.findViewById(R.id.line_share_dating);
        createGroupButton = (TextView) dialogView.findViewById(R.id.btn_create_group);
        groupLine = (TextView) dialogView.findViewById(R.id.group_line);
        createGroupButton.setOnClickListener(this);
        deleteDatingButton.setOnClickListener(this);
        shareDatingButton.setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        moreDialog = new FloatingDialog(this, dialogView, true);

        // 加入圈子弹框
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scene_dating_join_group, null);
        dialogView.findViewById(R.id.btn_join_group).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        joinGroupDialog = new FloatingDialog(this, dialogView, true);
    }

    /**
     * Creates the empty adapter first so the list has one before any data arrives. It then binds
     * the post from the intent and requests comment page 1 of size 20. That request needs active,
     * so the intent must carry the "active" extra.
     */
    @Override
    public void initListeners() {
        // With commentAdapter still null, this call takes the create branch and attaches a new
        // adapter holding a null item list.
        refreshComments(null, false);

        currentUser = appManager.getUserManager().getLoginUser();
        // 读取传入的约会实体
        if(getIntent() != null){
            active = (UserActive) getIntent().getExtras().get("active");
            isScene = getIntent().getExtras().getBoolean("isScene", false);
            position = getIntent().getIntExtra("mPosition",0);
            bindActive(active);
        }

        listView.setRefreshing();
        appManager.getServiceManager().getActiveService().loadComments(String.valueOf(active.id), 1, 20, "0", this);

    }

    /**
     * 刷新评论列表
     * @param comments
     * @param isLoadMore
     */
    private void refreshComments(List<UserActiveComment> comments, boolean isLoadMore) {
        if (commentAdapter == null) {
            commentAdapter = new CommentListAdapter(this);
            commentAdapter.setItems(comments);
            commentAdapter.setAddOn(listAddOn);
            commentAdapter.setHandler(mHandler);
            listView.setAdapter(commentAdapter);
        } else {
            if (isLoadMore) {
                commentAdapter.addItems(comments);
            } else {
                commentAdapter.setItems(comments);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 约会文本和图提取
     */
    private void bindActive(UserActive active) {
        // 图片
        if (active.user != null) {
            HeadImageInfo headInfo = new HeadImageInfo(active.user.headUrl, null);
            ImageLoader.getInstance().displayImage(headImage, headInfo);
            nameText.setText(active.user.getShowName());
            if ("M".equals(active.user.gender)) {
                headImage.setBackgroundResource(R.drawable.bg_head_male);
            } else {
                headImage.setBackgroundResource(R.drawable.bg_head_female);
            }
        }

        // 悬赏标签和细节
        if (active.reward != null && !active.reward.isEmpty()) {
            this.rewardLabel.setVisibility(View.VISIBLE);
            this.rewardLayout.setVisibility(View.VISIBLE);
            this.rewardText.setText(active.reward == null ? "" : active.reward);
        } else {
            this.rewardLabel.setVisibility(View.GONE);
            this.rewardLayout.setVisibility(View.GONE);
        }

        // 位置信息
        if(isScene){
            locationLayout.setVisibility(View.GONE);
        }else{
            if(active.bar != null){
                locationText.setText(active.bar.name);
                locationLayout.setVisibility(View.VISIBLE);
            }else {
                locationLayout.setVisibility(View.GONE);
            }

        }

        // 时间
        if(active.meetingTime != 0){
            this.timeText.setText(TimeUtil.formatMeetingTime(active.meetingTime, this));
        }
        if(active.createtime != 0){
            this.apartText.setText(TimeUtil.formatRelativeTime(active.createtime, this));
        }
        this.commentNumText.setText(active.commentNum + "");
        this.detailText.setText(active.brief == null ? "" : active.brief);


        currentUser = appManager.getUserManager().getLoginUser();
        if (active.user != null && currentUser.id == active.user.id) {
            deleteTxtButton.setText("操作");
            deleteDatingButton.setText("删除约会");
            shareDatingButton.setVisibility(View.GONE);
            lineShareText.setVisibility(View.GONE);
            // The owner is offered group creation only while no group with a nonzero id exists.
            // This matches the test used to show the group header.
            if(active.group != null && active.group.id != 0){
                createGroupButton.setVisibility(View.GONE);
                groupLine.setVisibility(View.GONE);
            }else{
                createGroupButton.setVisibility(View.VISIBLE);
                groupLine.setVisibility(View.VISIBLE);
            }
        } else {
            deleteTxtButton.setText("操作");
            deleteDatingButton.setText("举报");
            shareDatingButton.setVisibility(View.VISIBLE);
            lineShareText.setVisibility(View.VISIBLE);
            createGroupButton.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
        }
    }

    /**
     * Handles successful server results. MEETING_LISTS carries the refreshed post and its
     * comments. Comment, reply and delete actions reload page 1, and the remaining cases finish
     * the screen or show a toast.
     */
    @Override
    public void onResultObjectObject(ActionTypes actionType, Object param, Object resultObject) {
        switch (actionType) {
        case MEETING_LISTS:
            UserActive result = (UserActive) resultObject;
            if (result != null) {
                // The returned post replaces the current one, so the header, the menu and the
                // comment count all match the server.
                this.active = result;
                bindActive(active);
                if(result.commentList != null && !result.commentList.isEmpty()){
                    commentBgText.setVisibility(View.GONE);
                    commentCountText.setVisibility(View.VISIBLE);
                }else{
                    commentCountText.setVisibility(View.GONE);
                }
                // When the list is loading more, the new comments are appended; a pull-down reload
                // replaces them.
                refreshComments(active.commentList, listView.isLoadingMore());
                if(active.group != null && active.group.id != 0){
                    HeadImageInfo headInfo = new HeadImageInfo(active.group.logoUrl, null);
                    ImageLoader.getInstance().displayImage(groupImage, headInfo);
                    groupLayout.setVisibility(View.VISIBLE);
                    groupImage.setVisibility(View.VISIBLE);
                }else {
                    groupLayout.setVisibility(View.GONE);
                    groupImage.setVisibility(View.GONE);
                }
            }
            listView.onRefreshComplete();
            dismissLoading();
            // 根据是否还有更多评论设置刷新模式
            listView.setMode(hasMoreComments() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            break;
        case MEETING_COMMENT:
        case MEETING_REPLY_COMMENT:
        case MEETING_DEL_COMMENT:
            resetInput();
            // After a comment changes, the first page of 20 is reloaded, so any extra pages loaded
            // earlier are replaced.
            appManager.getServiceManager().getActiveService().loadComments(String.valueOf(active.id), 1, 20, "0", this);
            break;
        case MEETING_DELETE:
            dismissLoading();
            showToast("删除约会成功");
            Intent intent = new Intent();
            intent.putExtra("mPosition", position);
            setResult(RESULT_CODE_DELETED, intent);
            finish();
            break;
        case MEETING:
            dismissLoading();
            if(resultObject!= null && resultObject instanceof String){
                // The string returned by the share request is handed to the share dialog together
                // with the invite text and a short text made from the post brief.
                ShareDialog activeShareDialog = new ShareDialog(this, ShareDialog.getMoonInviteText(), ShareDialog.getBriefShareText(active.brief), (String)resultObject, R.drawable.icon_on_date_f, null);
                activeShareDialog.setUseTitle(true);
                activeShareDialog.userActive = active;
                activeShareDialog.show();
            }
            break;
        case FORUM_ADD:
            dismissLoading();
            // Puts the list into its refreshing state after the group is created, so the header
            // can show the new group.
            listView.setRefreshing();
            showToast("讨论组创建成功");
            break;
        case FORUM_JOIN:
            dismissLoading();
            showToast("您的申请已经成功提交");
            break;
        }
    }

    /**
     * Handles failed server results. The refresh indicator and the loading dialog are always
     * cleared, and only some actions show a failure toast.
     */
    @Override
    public void onResultObjectInt(ActionTypes actionType, Object param, int resultCode) {
        this.listView.onRefreshComplete();
        dismissLoading();
        switch (actionType) {
        case MEETING_COMMENT:
            showToast("评论失败，请检查当前网络状态");
            break;
        case MEETING_DELETE:
            showToast("删除约会失败");
            break;
        case FORUM_ADD:
            dismissLoading();
            showToast("讨论组创建失败");
            break;
        case FORUM_JOIN:
            dismissLoading();
            showToast("您的申请提交失败");
            break;
        }
    }

    /**
     * For this callback the only work is clearing the loading and refresh indicators.
     */
    @Override
    public void onResultIntObject(ActionTypes actionType, int resultCode, Object resultObject) {
        dismissLoading();
        this.listView.onRefreshComplete();

    }

    /**
     * 下拉刷新评论
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        appManager.getServiceManager().getActiveService().loadComments(String.valueOf(active.id), 1, 20, "0", this);
    }

    /**
     * 上拉加载更多评论
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (commentAdapter != null) {
            int count = commentAdapter.getCount();
            if (hasMoreComments()) {
                // The page number comes from how many comments are already shown. Example: with 40
                // loaded, pageIndex is 2, and page 3 is requested.
                int pageIndex = count / 20;
                appManager.getServiceManager().getActiveService().loadComments(String.valueOf(active.id), pageIndex + 1, 20, "0", this);
            }
        }
    }

    /**
     * True only for a non-zero count that is a multiple of the page size of 20. A full last page
     * is taken as a sign that more comments may exist.
     */
    private boolean hasMoreComments() {
        if (commentAdapter != null) {
            int count = commentAdapter.getCount();
            return (count != 0 && count % 20 == 0);
        }
        return false;
    }

    /**
     * Blank or whitespace-only input is turned away with a toast. Otherwise the text is sent as a
     * reply when isReplying is set, which needs selectedComment to be non-null, or as a new
     * comment. The input is then cleared without waiting for the server.
     */
    @Override
    public boolean onSubmit(String inputContent) {
        if(inputContent != null && !"".equals(inputContent.trim())){
            showLoading();
            if (this.isReplying){
                appManager.getServiceManager().getActiveService().replyComment(this.selectedComment.commentId, inputContent, this);
            } else {
                appManager.getServiceManager().getActiveService().publishComment(active.id, inputContent, this);
            }
            this.resetInput();
        } else {
            showToast("请输入评论内容");
        }

        // Always returns false, whether or not the comment was sent.
        return false;
    }

    /**
     * 返回键时收起表情面板
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first clears the input and leaves reply mode. If the emoticon panel is still
        // visible, back only hides it and the key is consumed, so a second press is needed to
        // leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetInput();

            if (inputEdit.emoticonPanel.getRootView().getVisibility() != View.GONE) {
                inputEdit.emoticonPanel.getRootView().setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Divider next to the share button; it is hidden and shown together with the button.
     */
    private TextView lineShareText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to ShareManager, so a share flow started from the
        // share dialog can finish its callback here.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
