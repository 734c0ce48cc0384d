/*
 * Shows one community post in detail and lets the viewer praise it, comment on it, reply to other
 * users' comments, delete their own post or comments, or report someone else's post. The post
 * arrives as a BarMessage extra. Its author, text, video, up to nine images and praise list are
 * bound into a header view that sits above a pull-to-refresh comment list. Praise, comment,
 * comment-list and delete requests go to the bar service with this activity as listener. The
 * success and failure callbacks, told apart by action type, update barMessage in place and redraw
 * the header. On back, or after the post is deleted, the activity returns the list position and
 * the post's current praise and comment state as its result.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.bean.Comment;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.EmoticonEditText;
import com.syvetia.yuexia.common.view.KTextView;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.image.StyledImageInfo;
import com.syvetia.yuexia.component.recorder.VideoPlayView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.OperaterDialog;
import com.syvetia.yuexia.module.contact.activity.AccountReportActivity;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.scene.adapter.CommentAdapter;
import com.syvetia.yuexia.module.scene.barinfo.SceneCommunityFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as listener for submits from the emoticon input, for pull-to-refresh, for bar service
 * results and for dialog menu selections; all four roles read and update the shared barMessage.
 */
public class SceneCommunityDetailActivity extends BaseActivity implements EmoticonEditText.OnEmoticonSubmitListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener, OperaterDialog.ItemSelectedListener {

    /**
     * Used both as the request code in start and as the ordinary result code in onBackPressed;
     * RESULT_DELETED is returned only after a successful post delete.
     */
    public static final int RESULT_CHANGED = 20001;
    public static final int RESULT_DELETED = 20002;
    /**
     * Menu values put into the OperaterDialog maps and matched again in onItemSelected; as final
     * fields with constant initializers they are constant variables, which lets them serve as case
     * labels.
     */
    private final int deletePostAction = 1;
    private final int reportAction = 2;
    private final int deleteCommentAction = 3;
    private Button rightButton;

    /**
     * The position passed here is echoed back in every result intent, so the caller can tell which
     * row a result belongs to; BarMessage travels as a Serializable extra.
     */
    public static void start(Activity activity, int position, BarMessage barMessage) {
        Intent intent = new Intent(activity, SceneCommunityDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("barMessage", barMessage);
        activity.startActivityForResult(intent, RESULT_CHANGED);
    }

    /**
     * True when a submit comments on the post itself; false after tapping someone else's comment,
     * in which case onSubmit replies to selectedComment's author.
     */
    private boolean commentToBar = true;
    private OperaterDialog actionMenu;
    private EmoticonEditText inputEdit;
    private PullToRefreshListView listView;
    private int width;
    BarMessage barMessage;
    private CommentAdapter commentAdapter;
    Comment selectedComment;
    private int position = 0;
    private ListViewAddOn listViewAddOn = new ListViewAddOn();
    /**
     * 0 until the first pull-down, which sets it to 1; after that it grows by one after each
     * full-page response. bindMessage replaces the list on page 1 and appends otherwise, so the
     * first bind from the intent, at page 0, appends.
     */
    private int pageIndex = 0;
    /**
     * Id of the first comment of page 1, sent with every later page request; requestComments
     * clears it whenever page 1 is requested.
     */
    private String lastCommentId = "";
    private View noDataLayout;
    /**
     * Set by the last detail response and true only when that response held a non-zero multiple of
     * 20 comments.
     */
    private boolean hasMore = false;
    private boolean commentsLoading = true;

    @Override
    public void initViews() {
        // A missing position extra defaults to 0; a missing barMessage extra leaves barMessage
        // null, which later header code does not allow.
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        barMessage = (BarMessage) intent
                .getSerializableExtra("barMessage");
        setContentView(R.layout.activity_scene_community_detail_layout);
    }

    @Override
    public void initData() {
        Button leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText("详情");
        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setBackgroundResource(R.drawable.btn_more_selector);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        // Inflated without a parent and then added as a list header, so the post scrolls together
        // with its comments.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_scene_community_detail_header_layout, null);
        //head_icon
        headIcon = (ImageView) headerView.findViewById(R.id.iv_head_icon);
        //detail_intro_layout
        userNameText = (TextView) headerView.findViewById(R.id.tv_username);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        // 视频
        videoLayout = (RelativeLayout) headerView.findViewById(R.id.video_layout);
        videoPlayView = (VideoPlayView) headerView.findViewById(R.id.video_play_view);
        // The video is as wide as the screen minus 50dp, the same span that bindImages splits into
        // three image cells.
        videoPlayView.setVideoWidth(ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(this, 50.0F));
        // img
        imgLayout = (LinearLayout) headerView.findViewById(R.id.img_layout);
        styleImgLayout1 = (LinearLayout) headerView.findViewById(R.id.style_img_layout1);
        img1 = (ImageView) headerView.findViewById(R.id.img1);
        img2 = (ImageView) headerView.findViewById(R.id.img2);
        img3 = (ImageView) headerView.findViewById(R.id.img3);
        styleImgLayout2 = (LinearLayout) headerView.findViewById(R.id.style_img_layout2);
        img4 = (ImageView) headerView.findViewById(R.id.img4);
        img5 = (ImageView) headerView.findViewById(R.id.img5);
        img6 = (ImageView) headerView.findViewById(R.id.img6);
        styleImgLayout3 = (LinearLayout) headerView.findViewById(R.id.style_img_layout3);
        img7 = (ImageView) headerView.findViewById(R.id.img7);
        img8 = (ImageView) headerView.findViewById(R.id.img8);
        img9 = (ImageView) headerView.findViewById(R.id.img9);
        //prais_list
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.praise_layout);
        //点赞列表用户名
        praiseUserText = (KTextView) headerView.findViewById(R.id.tv_praise_user);
        praiseNumText = (TextView) headerView.findViewById(R.id.tv_praise_num);
        //comment
        commentsLayout = (LinearLayout) headerView.findViewById(R.id.comments_layout);
        //评论
        commentsNumText = (TextView) headerView.findViewById(R.id.tv_comments_num);
        btnPraise = (LinearLayout) headerView.findViewById(R.id.btn_praise);
        praiseText = (TextView) headerView.findViewById(R.id.tv_praise);
        //点赞标志
        praiseIcon = (ImageView) headerView.findViewById(R.id.iv_praise);
        btnComments = (LinearLayout) headerView.findViewById(R.id.btn_comments);
        //展开全部
        unfoldCheckBox = (CheckBox) headerView.findViewById(R.id.unfold_layout);
        unfoldCheckBox.setOnCheckedChangeListener(
                new SceneCommunityCheckedListener(
                        this
                )
        );
        unfoldCheckBox.setVisibility(View.GONE);
        // Must come after praiseUserText, praiseNumText and unfoldCheckBox are looked up, and it
        // already builds the praise text from barMessage.praiseList, so barMessage has to be
        // non-null at this point.
        this.setPraiseExpanded(false);
        // 默认隐藏
        imgLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        praiseLayout.setVisibility(View.GONE);
        // list view
        noDataLayout = headerView.findViewById(R.id.no_data_layout);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down at first; pull-up is switched on later, when a detail response suggests
        // more pages exist.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().addHeaderView(headerView);
        headerView.setOnClickListener(
                new SceneCommunityClickListener(
                        this
                )
        );
        // comment input
        inputEdit = (EmoticonEditText) findViewById(R.id.ee_input);
        // Text submitted from the input comes back through onSubmit.
        inputEdit.setListener(this);
        btnPraise.setOnClickListener(this);
        btnComments.setOnClickListener(this);
        inputEdit.setHint("说点什么吧~");
    }

    /**
     * 布局完成后才能判断点赞名单是否显示不下
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, so the expand toggle is re-evaluated each time the window
        // regains focus and is offered only while the single-line name list is cut off.
        if (praiseUserText.isTextOverflowing()) {
            unfoldCheckBox.setVisibility(View.VISIBLE);
        } else {
            unfoldCheckBox.setVisibility(View.GONE);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        // Stops playback once the screen is no longer visible.
        videoPlayView.pause();
        super.onStop();
    }

    /**
     * Collapsed shows the names on one line, ellipsized at the end, with the separate count text
     * beside them; expanded lets the names wrap, hides that count text and has updatePraiseList
     * append the count to the names instead.
     */
    final void setPraiseExpanded(boolean expand) {
        unfoldCheckBox.setChecked(expand);
        if (!expand) {
            unfoldCheckBox.setText("展开全部");
            praiseNumText.setVisibility(View.VISIBLE);
            praiseUserText.setSingleLine(true);
        } else {
            unfoldCheckBox.setText("收起全部");
            praiseNumText.setVisibility(View.GONE);
            praiseUserText.setSingleLine(false);
        }
        // isChecked mirrors expand here, because it was set at the top of the method.
        if (unfoldCheckBox.isChecked()) {
            praiseUserText.setEllipsize(null);
        } else {
            praiseUserText.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Rebuilt because the collapsed text stops after twelve names while the expanded text
        // holds every name.
        updatePraiseList();
    }

    /**
     * Puts the input back to commenting on the post; called before each comment tap is handled and
     * after each successful comment.
     */
    final void resetInput() {
        commentToBar = true;
        inputEdit.setHint("说点什么吧~");
    }

    /**
     * Tapping one's own comment offers deletion; tapping anyone else's switches the input into
     * reply mode, addressed to that comment's author.
     */
    public void onCommentClicked(int position) {
        // Taps on an empty list or on a position past the last item are ignored.
        if (commentAdapter.getItems().isEmpty() || position >= commentAdapter.getItems().size()) {
            return;
        }
        resetInput();
        // Stored before the null checks, so a later delete or reply always refers to the comment
        // tapped last.
        selectedComment = (Comment) commentAdapter.getItems().get(position);
        if (selectedComment == null || selectedComment.fromUser == null) {
            return;
        } else {
            // Ownership is decided by comparing the comment author's id with the logged-in user's
            // id.
            if (selectedComment.fromUser.id == appManager.accountManager().getLoginUser().id) {
                if (actionMenu == null) {
                    actionMenu = new OperaterDialog(this);
                }
                // A fresh map each time because the same actionMenu also serves the title-bar
                // menu; LinkedHashMap keeps the entries in insertion order.
                LinkedHashMap<String, Integer> menuList = new LinkedHashMap<>();
                actionMenu.setTitle("删除评论");
                menuList.put("删除", deleteCommentAction);
                actionMenu.setItems(menuList, this);
                actionMenu.show();
            } else {
                // onSubmit reads commentToBar and selectedComment to send the reply to this user.
                commentToBar = false;
                String userName = "回复：" + selectedComment.fromUser.getShowName();
                inputEdit.setHint(userName);
                inputEdit.toggleKeyboard(true);
            }
        }
    }

    // 用来记录展开还是收起
    private CheckBox unfoldCheckBox;

    /**
     * Makes one praising user's name clickable; clicks reach it only because updatePraiseList
     * installs LinkMovementMethod on the text view.
     */
    private class PraiseUserSpan extends ClickableSpan {
        User user;

        public PraiseUserSpan(User u) {
            this.user = u;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Red text with no underline, replacing the default link look.
            ds.setColor(getResources().getColor(R.color.m_red));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View arg0) {
            // Opens the profile of the user this span was created for.
            UserInfoActivity.start(SceneCommunityDetailActivity.this, this.user);
        }
    }

    /**
     * Handles title-bar and header button taps, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Hides the keyboard and the emoticon panel first; onBackPressed then pauses the
                // video and sets the result.
                inputEdit.hideAll();
                onBackPressed();
                break;
            case R.id.right_btn:
                if (actionMenu == null) {
                    actionMenu = new OperaterDialog(this);
                }
                LinkedHashMap<String, Integer> menuList = new LinkedHashMap<>();
                // author comes from bindAuthor and must be non-null here; the logged-in user's own
                // post offers delete, and any other post offers report.
                if (this.author.id == appManager.accountManager().getLoginUser().id) {
                    actionMenu.setTitle("删除动态");
                    menuList.put("删除", deletePostAction);
                } else {
                    actionMenu.setTitle("举报");
                    menuList.put("举报", reportAction);
                }
                actionMenu.setItems(menuList, this);
                actionMenu.show();
                break;
            case R.id.btn_praise:
                this.showLoading();
                // With no current bar the request is sent with bar id 0.
                Bar curBar = appManager.accountManager().getCurrentBar();
                int barId = 0;
                if (curBar != null) {
                    barId = curBar.id;
                }
                // The praise toggle is applied only when the service answers, in the BAR_PRAISEMSG
                // branches of the result callbacks, and the loading dialog stays up until one of
                // them dismisses it.
                appManager.getServiceManager().getBarService().praise(barId, barMessage.id, this);
                break;
            case R.id.btn_comments:
                // Opens the keyboard without touching the reply target, so a pending reply stays
                // in reply mode.
                inputEdit.toggleKeyboard(true);
                break;
            case R.id.btn_cancel:
                actionMenu.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏
     */
    final void hideKeyboard(View v) {
        // Hides the soft keyboard for the window that holds v, then hides the emoticon panel if it
        // is showing.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (inputEdit.emoticonPanel.getPanelView().getVisibility() != View.GONE) {
            inputEdit.hideAll();
        }
    }

    /**
     * 列表初始化信息
     */
    @Override
    public void initListeners() {
        // Creates and attaches the adapter before bindMessage, which calls setItems or addItems on
        // it.
        bindComments(null);
        // Binds the intent's copy first so the header fills at once; pageIndex is still 0, so its
        // comments are appended after the items set just above, and the page-1 response later
        // replaces them.
        this.bindMessage(barMessage);
        User author = barMessage != null ? barMessage.user : null;
        this.bindAuthor(author);
        commentsLoading = false;
        // Puts the list into its refreshing state; comment requests themselves go out from the
        // pull callbacks, which call requestComments.
        listView.setRefreshing();
    }

    private ImageView headIcon;
    private TextView praiseText;
    private ImageView praiseIcon;

    /**
     * A null author leaves the header and the author field as they were.
     */
    private void bindAuthor(User author) {
        if (author != null) {
            ImageLoader.getInstance().displayImage(headIcon, new HeadImageInfo(author.headUrl, null));
            userNameText.setText(author.getShowName());
            // Only "M" selects the male frame; any other value, null included, gets the female
            // one.
            if ("M".equals(author.gender)) {
                headIcon.setBackgroundResource(R.drawable.bg_head_male);
            } else {
                headIcon.setBackgroundResource(R.drawable.bg_head_female);
            }
            headIcon.setOnClickListener(
                    new SceneCommunityUserClickListener(
                            this,
                            author
                    )
            );
            // Kept for the title-bar menu and the report action.
            this.author = author;
        }
    }

    User author;
    private TextView userNameText;
    private TextView timeText;
    private TextView contentText;
    private VideoPlayView videoPlayView;
    private LinearLayout imgLayout;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;
    private RelativeLayout videoLayout;
    private LinearLayout styleImgLayout1;
    private LinearLayout styleImgLayout2;
    private LinearLayout styleImgLayout3;
    private LinearLayout commentsLayout;
    private LinearLayout praiseLayout;
    private LinearLayout btnComments;
    private LinearLayout btnPraise;
    private TextView commentsNumText;
    private KTextView praiseUserText;
    private TextView praiseNumText;

    /**
     * A null message is ignored; otherwise it becomes the shared barMessage and every part of the
     * header is rebound from it.
     */
    private void bindMessage(BarMessage msg) {
        if (msg != null) {
            this.barMessage = msg;
            timeText.setText(TimeUtil.formatTime(msg.time, this));
            // Null or whitespace-only content hides the text view instead of leaving an empty
            // line.
            String content = msg.content == null ? "" : msg.content;
            if (content.trim().length() > 0) {
                CharSequence cs = EmojiManager.getInstance(this).replaceEmojiWithSpans(content);
                contentText.setText(cs);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // Refreshes the names, the count and the praise button from the new message.
            updatePraiseState();
            commentsNumText.setText("评论(" + msg.commentNum + "条)");
            List<Comment> comments = msg.commentList;
            // Page 1 replaces the list and records the cursor; every other page, including the
            // page-0 bind from the intent, appends.
            if (pageIndex == 1) {
                if (comments != null && comments.size() > 0) {
                    // The first comment of page 1 becomes lastCommentId, which requestComments
                    // sends with the following pages.
                    lastCommentId = comments.get(0).id;
                }
                commentAdapter.setItems(comments);
            } else {
                commentAdapter.addItems(comments);
            }
            commentAdapter.notifyDataSetChanged();
            Video video = msg.video;
            // The video block is shown only when the message carries a video.
            if (video != null) {
                videoPlayView.setVideoPath(video.videoUrl);
                videoPlayView.setCoverUrl(video.videoPic);
                videoLayout.setVisibility(View.VISIBLE);
            } else {
                videoLayout.setVisibility(View.GONE);
            }
            this.bindImages(msg.imgList);
        }
    }

    /**
     * 空view
     */
    private void updateEmptyView() {
        // No adapter, or an adapter with no rows, shows the empty-state view in the header.
        if (commentAdapter != null && commentAdapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls only swap its
     * items and redraw.
     */
    private void bindComments(List<Comment> items) {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this);
            commentAdapter.setItems(items);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setItems(items);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a comma-separated list of praising users, each name clickable, into praiseUserText.
     */
    private void updatePraiseList() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        List<User> users = barMessage.praiseList;
        if (users != null && !users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                User u = users.get(i);
                if (u != null) {
                    text.append(u.getShowName());
                    // The span starts at the current length minus the name's length, so it covers
                    // exactly the name just appended: appending "abc" to "de, " covers offsets 4
                    // to 7.
                    text.setSpan(new PraiseUserSpan(u), text.length() - u.getShowName().length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    text.append(", ");
                    // When collapsed, the loop stops after the first non-null user at index 11 or
                    // later, so at most twelve names are listed; null entries are skipped but
                    // still count toward the index.
                    if (!unfoldCheckBox.isChecked() && i > 10)
                        break;
                }
            }
            // Removes the trailing ", " left by the last append; a builder that stayed empty
            // because every user was null is left alone.
            if (text.length() > 2) {
                text.replace(text.length() - 2, text.length(), "");
            }
        }
        if (unfoldCheckBox.isChecked()) {
            // Only the expanded form carries the count; in collapsed mode praiseNumText shows it
            // instead.
            text.append("  " + barMessage.praiseNum + "人点赞");
        }
        // Required for PraiseUserSpan clicks to be delivered.
        praiseUserText.setMovementMethod(LinkMovementMethod.getInstance());
        praiseUserText.setText(text);
    }

    private void updatePraiseState() {
        this.updatePraiseList();
        //点赞人数
        praiseNumText.setText(barMessage.praiseNum + "人点赞");
        // Visibility follows praiseNum, not the size of praiseList.
        if (barMessage.praiseNum > 0) {
            praiseLayout.setVisibility(View.VISIBLE);
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
        //处理点赞图标
        if (barMessage.isPraised) {
            // The button's icon and label follow isPraised.
            praiseIcon.setImageResource(R.drawable.icon_praise_checked);
            praiseText.setText(this.getString(R.string.has_been_praised));
        } else {
            praiseIcon.setImageResource(R.drawable.btn_praise_selector);
            praiseText.setText(this.getString(R.string.praise));
        }
    }

    /**
     * Lays out up to nine images in at most three rows of three, showing only the rows and cells
     * that are used.
     */
    private void bindImages(List<String> imgList) {
        // Cell side is one third of the screen width minus 50dp; setImageSize reads it through the
        // width field, so it must be set before any bindImage call.
        width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(this, 50.0F)) / 3;
        // A null or empty list leaves the image views as they were.
        int imgLength = imgList == null ? 0 : imgList.size();
        if (imgList != null && imgLength > 0) {
            // Images past the ninth are not shown.
            if (imgLength >= 9) {
                imgLength = 9;
            }
            imgLayout.setVisibility(View.VISIBLE);
            // Rows two and three are hidden up front, so rebinding with fewer images drops rows
            // used before.
            styleImgLayout1.setVisibility(View.VISIBLE);
            styleImgLayout2.setVisibility(View.GONE);
            styleImgLayout3.setVisibility(View.GONE);
            // The cast needs the list to be an ArrayList at runtime; the same list goes to every
            // image's click listener.
            ArrayList<String> list = (ArrayList<String>) imgList;
            if (imgLength > 0 && imgLength <= 3) {
                styleImgLayout1.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                if (imgLength == 1) {
                    img1.setVisibility(View.VISIBLE);
                    this.bindImage(img1, list, 0);
                    // A single image uses style 2001 and keeps its natural size; every multi-image
                    // layout uses style 2000 in square cells.
                    StyledImageInfo image1 = new StyledImageInfo(imgList.get(0), 2001);
                    ImageLoader.getInstance().displayImage(img1, image1, listViewAddOn.isSlipping());
                } else if (imgLength == 2) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.GONE);
                    this.bindImage(img1, list, 0);
                    this.bindImage(img2, list, 1);
                    StyledImageInfo image1 = new StyledImageInfo(imgList.get(0), 2000);
                    ImageLoader.getInstance().displayImage(img1, image1, listViewAddOn.isSlipping());
                    StyledImageInfo image2 = new StyledImageInfo(imgList.get(1), 2000);
                    ImageLoader.getInstance().displayImage(img2, image2, listViewAddOn.isSlipping());
                } else {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    this.bindImage(img1, list, 0);
                    this.bindImage(img2, list, 1);
                    this.bindImage(img3, list, 2);
                    StyledImageInfo image1 = new StyledImageInfo(imgList.get(0), 2000);
                    ImageLoader.getInstance().displayImage(img1, image1, listViewAddOn.isSlipping());
                    StyledImageInfo image2 = new StyledImageInfo(imgList.get(1), 2000);
                    ImageLoader.getInstance().displayImage(img2, image2, listViewAddOn.isSlipping());
                    StyledImageInfo image3 = new StyledImageInfo(imgList.get(2), 2000);
                    ImageLoader.getInstance().displayImage(img3, image3, listViewAddOn.isSlipping());
                }
            } else if (imgLength > 3 && imgLength <= 6) {
                styleImgLayout1.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                this.bindImage(img1, list, 0);
                this.bindImage(img2, list, 1);
                this.bindImage(img3, list, 2);
                styleImgLayout2.setVisibility(View.VISIBLE);
                img4.setVisibility(View.GONE);
                img5.setVisibility(View.GONE);
                img6.setVisibility(View.GONE);
                StyledImageInfo image1 = new StyledImageInfo(imgList.get(0), 2000);
                ImageLoader.getInstance().displayImage(img1, image1, listViewAddOn.isSlipping());
                StyledImageInfo image2 = new StyledImageInfo(imgList.get(1), 2000);
                ImageLoader.getInstance().displayImage(img2, image2, listViewAddOn.isSlipping());
                // Four images form a two-by-two grid: img3 is hidden and the third and fourth
                // images move to img4 and img5, whose click indexes are 2 and 3.
                if (imgLength == 4) {
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);
                    this.bindImage(img4, list, 2);
                    this.bindImage(img5, list, 3);
                    StyledImageInfo image3 = new StyledImageInfo(imgList.get(2), 2000);
                    ImageLoader.getInstance().displayImage(img4, image3, listViewAddOn.isSlipping());
                    StyledImageInfo image4 = new StyledImageInfo(imgList.get(3), 2000);
                    ImageLoader.getInstance().displayImage(img5, image4, listViewAddOn.isSlipping());
                } else if (imgLength == 5) {
                    // With five or six images the third image fills img3 and the rest go to row
                    // two.
                    StyledImageInfo image3 = new StyledImageInfo(imgList.get(2), 2000);
                    ImageLoader.getInstance().displayImage(img3, image3, listViewAddOn.isSlipping());
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);
                    this.bindImage(img4, list, 3);
                    this.bindImage(img5, list, 4);
                    StyledImageInfo image4 = new StyledImageInfo(imgList.get(3), 2000);
                    ImageLoader.getInstance().displayImage(img4, image4, listViewAddOn.isSlipping());
                    StyledImageInfo image5 = new StyledImageInfo(imgList.get(4), 2000);
                    ImageLoader.getInstance().displayImage(img5, image5, listViewAddOn.isSlipping());
                } else {
                    StyledImageInfo image6 = new StyledImageInfo(imgList.get(2), 2000);
                    ImageLoader.getInstance().displayImage(img3, image6, listViewAddOn.isSlipping());
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);
                    img6.setVisibility(View.VISIBLE);
                    this.bindImage(img4, list, 3);
                    this.bindImage(img5, list, 4);
                    this.bindImage(img6, list, 5);
                    StyledImageInfo image7 = new StyledImageInfo(imgList.get(3), 2000);
                    ImageLoader.getInstance().displayImage(img4, image7, listViewAddOn.isSlipping());
                    StyledImageInfo image8 = new StyledImageInfo(imgList.get(4), 2000);
                    ImageLoader.getInstance().displayImage(img5, image8, listViewAddOn.isSlipping());
                    StyledImageInfo image9 = new StyledImageInfo(imgList.get(5), 2000);
                    ImageLoader.getInstance().displayImage(img6, image9, listViewAddOn.isSlipping());
                }
            } else if (imgLength > 6 && imgLength <= 9) {
                styleImgLayout1.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                this.bindImage(img1, list, 0);
                this.bindImage(img2, list, 1);
                this.bindImage(img3, list, 2);
                styleImgLayout2.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
                img5.setVisibility(View.VISIBLE);
                img6.setVisibility(View.VISIBLE);
                this.bindImage(img4, list, 3);
                this.bindImage(img5, list, 4);
                this.bindImage(img6, list, 5);
                styleImgLayout3.setVisibility(View.VISIBLE);
                img7.setVisibility(View.GONE);
                img8.setVisibility(View.GONE);
                img9.setVisibility(View.GONE);
                StyledImageInfo image1 = new StyledImageInfo(imgList.get(0), 2000);
                ImageLoader.getInstance().displayImage(img1, image1, listViewAddOn.isSlipping());
                StyledImageInfo image2 = new StyledImageInfo(imgList.get(1), 2000);
                ImageLoader.getInstance().displayImage(img2, image2, listViewAddOn.isSlipping());
                StyledImageInfo image3 = new StyledImageInfo(imgList.get(2), 2000);
                ImageLoader.getInstance().displayImage(img3, image3, listViewAddOn.isSlipping());
                StyledImageInfo image4 = new StyledImageInfo(imgList.get(3), 2000);
                ImageLoader.getInstance().displayImage(img4, image4, listViewAddOn.isSlipping());
                StyledImageInfo image5 = new StyledImageInfo(imgList.get(4), 2000);
                ImageLoader.getInstance().displayImage(img5, image5, listViewAddOn.isSlipping());
                StyledImageInfo image6 = new StyledImageInfo(imgList.get(5), 2000);
                ImageLoader.getInstance().displayImage(img6, image6, listViewAddOn.isSlipping());

                if (imgLength == 7) {
                    img7.setVisibility(View.VISIBLE);
                    this.bindImage(img7, list, 6);
                    StyledImageInfo image7 = new StyledImageInfo(imgList.get(6), 2000);
                    ImageLoader.getInstance().displayImage(img7, image7, listViewAddOn.isSlipping());
                } else if (imgLength == 8) {
                    img7.setVisibility(View.VISIBLE);
                    img8.setVisibility(View.VISIBLE);
                    this.bindImage(img7, list, 6);
                    this.bindImage(img8, list, 7);
                    StyledImageInfo image7 = new StyledImageInfo(imgList.get(6), 2000);
                    ImageLoader.getInstance().displayImage(img7, image7, listViewAddOn.isSlipping());
                    StyledImageInfo image8 = new StyledImageInfo(imgList.get(7), 2000);
                    ImageLoader.getInstance().displayImage(img8, image8, listViewAddOn.isSlipping());
                } else {
                    img7.setVisibility(View.VISIBLE);
                    img8.setVisibility(View.VISIBLE);
                    img9.setVisibility(View.VISIBLE);
                    this.bindImage(img7, list, 6);
                    this.bindImage(img8, list, 7);
                    this.bindImage(img9, list, 8);
                    StyledImageInfo image7 = new StyledImageInfo(imgList.get(6), 2000);
                    ImageLoader.getInstance().displayImage(img7, image7, listViewAddOn.isSlipping());
                    StyledImageInfo image8 = new StyledImageInfo(imgList.get(7), 2000);
                    ImageLoader.getInstance().displayImage(img8, image8, listViewAddOn.isSlipping());
                    StyledImageInfo image9 = new StyledImageInfo(imgList.get(8), 2000);
                    ImageLoader.getInstance().displayImage(img9, image9, listViewAddOn.isSlipping());
                }
            }
        }
    }

    /**
     * Sizes the cell by the list size and attaches a click listener that carries the whole list
     * and this image's index.
     */
    private void bindImage(ImageView image, ArrayList<String> list, int index) {
        // Any list with more than one entry gives square cells; exactly one entry wraps its
        // content.
        this.setImageSize(image, list.size());
        image.setOnClickListener(
                new SceneCommunityImageClickListener(
                        this,
                        list,
                        index
                )
        );
    }

    /**
     * Scratch holder reused by every setImageSize call; after a call it points at the params of
     * the image sized last.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Edits the view's own layout params and sets them back, so that the new size is applied on
     * the next layout.
     */
    private void setImageSize(ImageView image, int size) {
        if (size > 1) {
            layoutParams = image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
        } else {
            layoutParams = image.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        image.setLayoutParams(layoutParams);
    }

    /**
     * 请求评论数据
     */
    private void requestComments() {
        // A page-1 request always starts with an empty cursor, even when an older one is stored.
        if (pageIndex == 1) {
            lastCommentId = "";
        }
        // Comments are requested 20 per page; the hasMore check in onResultObjectObject uses the
        // same 20.
        appManager.getServiceManager().getBarService().listComments(barMessage.id, pageIndex, 20, lastCommentId, this);
        commentsLoading = true;
    }

    /**
     * back 键处理
     */
    @Override
    public void onBackPressed() {
        // Pauses the video and reports the post's current praise and comment state with
        // RESULT_CHANGED, whether or not anything changed.
        videoPlayView.pause();
        Intent resultIntent = new Intent(this, SceneCommunityFragment.class);
        resultIntent.putExtra("mPosition", position);
        resultIntent.putExtra("mPraised", barMessage.isPraised);
        resultIntent.putExtra("mCommentNum", barMessage.commentNum);
        resultIntent.putExtra("mPraiseNum", barMessage.praiseNum);
        // The praise list travels as an ArrayList extra, so it must be an ArrayList or null.
        resultIntent.putExtra("mPraiseList", barMessage.praiseList == null ? null : (ArrayList<User>) barMessage.praiseList);
        setResult(RESULT_CHANGED, resultIntent);
        super.onBackPressed();
    }

    /**
     * Success callback for every bar service request; the refresh indicator and loading dialog are
     * stopped first, whatever the action.
     */
    @Override
    public void onResultObjectObject(ActionTypes action, Object obj1, Object obj2) {
        listView.onRefreshComplete();
        dismissLoading();
        switch (action) {
            case REPEAT_COMMENT: {
                // A successful reply or comment clears the input, returns it to post mode and
                // refreshes the list.
                inputEdit.setText("");
                inputEdit.hideAll();
                this.resetInput();
                commentsLoading = false;
                listView.setRefreshing();
            }
            break;
            case BAR_PUBLISHMSG_COMMENT: {
                inputEdit.setText("");
                inputEdit.hideAll();
                this.resetInput();
                commentsLoading = false;
                listView.setRefreshing();
            }
            break;
            case BAR_PRAISEMSG: {
                //点赞检查
                int praiseNum;
                // The server's count in obj2 wins when present, otherwise the local count goes up
                // or down by one. obj2 must parse as an int or parseInt throws NumberFormatException.
                if (obj2 == null) {
                    praiseNum = barMessage.isPraised ? barMessage.praiseNum - 1 : barMessage.praiseNum + 1;
                } else {
                    praiseNum = Integer.parseInt(obj2.toString());
                }
                // The count was worked out from the old isPraised, which flips just below:
                // unpraised with 4 and no server count gives 5, and the user then becomes praised.
                barMessage.praiseNum = praiseNum;

                //自已
                LoginUser u = appManager.accountManager().getLoginUser();
                //切换点赞状态
                barMessage.isPraised = !barMessage.isPraised;
                if (barMessage.isPraised) {
                    //1.处理点赞列表
                    if (barMessage.praiseList == null) {
                        barMessage.praiseList = new ArrayList<User>();
                    }
                    // The logged-in user goes to the front, so the newest praise is listed first.
                    barMessage.praiseList.add(0, u);
                } else {
                    //2.同样，取消点赞也需要处理
                    if (barMessage.praiseList != null && !barMessage.praiseList.isEmpty()) {
                        // Matches by id, and the break right after remove stops the for-each
                        // before its iterator sees the changed list, which would otherwise throw
                        // ConcurrentModificationException.
                        for (User user : barMessage.praiseList) {
                            if (user.id == u.id) {
                                barMessage.praiseList.remove(user);
                                break;
                            }
                        }
                    }
                }
                this.updatePraiseState();
            }
            break;
            case BAR_MSGDETAIL: {
                BarMessage msg = null;
                // obj2 carries the detail together with the requested page of comments.
                msg = obj2 == null ? null : (BarMessage) obj2;
                if (msg != null) {
                    List<Comment> comments = msg.commentList;
                    if (comments != null && !comments.isEmpty()) {
                        // A full page means more may follow: 20 or 40 comments set hasMore, while
                        // 13 clears it; an empty or missing page clears it too.
                        hasMore = (comments.size() % 20 == 0);
                    } else {
                        hasMore = false;
                    }
                    if (!hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Pull-up is only enabled while more pages may exist. pageIndex advances
                        // after bindMessage reads it.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    this.bindMessage(msg);
                    if (hasMore) {
                        pageIndex++;
                    }
                    // The response's user replaces the author, which the title-bar menu and the
                    // report action read.
                    if (msg.user != null) {
                        this.author = msg.user;
                        this.bindAuthor(msg.user);
                    }
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Runs for both outcomes, so the empty view matches the adapter.
                this.updateEmptyView();
            }
            break;
            case BAR_DELETEMSG: {
                //准备返回
                Intent resultIntent = new Intent(this, SceneCommunityFragment.class);
                resultIntent.putExtra("mPosition", position);
                setResult(RESULT_DELETED, resultIntent);
                this.finish();
            }
            break;
            case BAR_DELETECOMMENT: {
                // Removes the comment picked in onCommentClicked, so selectedComment must still be
                // that comment when this result arrives.
                commentAdapter.getItems().remove(selectedComment);
                commentAdapter.notifyDataSetChanged();
                //更新评论
                barMessage.commentNum = barMessage.commentNum - 1;
                // Clamped so the header never shows a negative count.
                if (barMessage.commentNum <= 0) {
                    barMessage.commentNum = 0;
                }
                commentsNumText.setText("评论(" + barMessage.commentNum + "条)");
            }
            break;
        }
    }

    /**
     * Failure callback: stops the indicators and shows a toast for the action; isPraised and the
     * counts are left untouched, since they change only on success.
     */
    @Override
    public void onResultObjectInt(ActionTypes action, Object obj, final int errorCode) {
        listView.onRefreshComplete();
        dismissLoading();
        switch (action) {
            case BAR_PRAISEMSG: {
                this.showToast("点赞失败，请检查当前网络状态");
            }
            break;
            case REPEAT_COMMENT: {
                // Code 22014 gets its own toast; any other code gets the general network message.
                if (errorCode == 22014) {
                    this.showToast("不能回复自己的评论");
                } else {
                    this.showToast("回复评论失败，请检查当前网络状态");
                }
            }
            break;
            case BAR_PUBLISHMSG_COMMENT: {
                this.showToast("评论失败，请检查当前网络状态");
            }
            break;
            case BAR_MSGDETAIL: {
                this.showToast("获取详情失败，请检查当前网络状态");
                // Keeps the empty view in step with whatever comments are already bound.
                this.updateEmptyView();
            }
            break;
            case BAR_DELETEMSG: {
                this.showToast("删除留言失败，请检查当前网络状态");
            }
            break;
            case BAR_DELETECOMMENT: {
                this.showToast("删除评论失败，请检查当前网络状态");
            }
            break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes action, int requestCode, Object obj) {
        switch (action) {
            case DYNAMIC_DETAILS:
                // Only DYNAMIC_DETAILS with request code 5000 stops the indicators; any other
                // action or code is ignored here.
                if (requestCode == 5000) {
                    dismissLoading();
                    listView.onRefreshComplete();
                }
                break;
        }
    }

    /**
     * 评论监听器
     */
    @Override
    public boolean onSubmit(String text) {
        // Null, empty or whitespace-only text is refused with a toast, and nothing is sent.
        if (text != null && !TextUtils.isEmpty(text.trim())) {
            inputEdit.toggleKeyboard(false);
            showLoading();
            // Target user 0 comments on the post itself; a reply passes the id of the author of
            // the comment tapped in onCommentClicked.
            if (commentToBar) {
                appManager.getServiceManager().getBarService().publishComment(barMessage.id, 0, text, this);
            } else {
                appManager.getServiceManager().getBarService().publishComment(barMessage.id, selectedComment.fromUser.id, text, this);
            }
        } else {
            this.showToast("请输入评论内容");
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean retVal = false;
        // Back pressed while the emoticon panel is open only closes the panel and consumes the
        // key; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && inputEdit.emoticonPanel.getPanelView().getVisibility() != View.GONE) {
            inputEdit.emoticonPanel.getPanelView().setVisibility(View.GONE);
            retVal = true;
        } else {
            retVal = super.onKeyUp(keyCode, event);
        }
        return retVal;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, which also clears the cursor.
        pageIndex = 1;
        requestComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up uses the pageIndex already advanced by the last full-page response.
        requestComments();
    }

    @Override
    public void onItemSelected(int action) {
        // Handles the choice from either menu by its action value.
        switch (action) {
            case deletePostAction:
                CommonDialog dialogForDelete = new CommonDialog(this);
                dialogForDelete.showConfirmDialog(
                        this,
                        "提示",
                        "删除后将无法恢复！\n您确定要删除本条动态吗？",
                        new SceneCommunityLikeListener(
                                this
                        )
                );
                dialogForDelete.show();
                break;
            case reportAction://举报
                // Falls back to author id 0 and an empty message id when either one is missing.
                int authorId = author == null ? 0 : author.id;
                String msgId = barMessage == null ? "" : barMessage.id;
                AccountReportActivity.start(this, authorId, 6, msgId);
                break;
            case deleteCommentAction: {
                // A dialog is shown only while a comment is selected.
                if (selectedComment != null) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.showConfirmDialog(
                            this,
                            "提示",
                            "删除后将无法恢复！\n您确定要删除本条评论吗？",
                            new SceneCommunityCommentDeleteListener(
                                    this
                            )
                    );
                    dialog.show();
                }
                break;
            }
        }
    }

}
