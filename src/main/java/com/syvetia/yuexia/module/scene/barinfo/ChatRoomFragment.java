/*
 * Shows one bar's chat room: a message list under a head of up to five swipeable videos, which is
 * either expanded (full width, 16:9, with the list pushed below it) or collapsed (quarter size at
 * the top right, with the list at full height). onCreateView registers a Handler under TAG and
 * several listeners with appManager, and onDestroy removes them again. Server replies come back
 * through onResultObjectObject: BAR_VIDEO rebuilds the video head, and CHATROOM_GETMSG fills the
 * list or adds older messages to its top. Sent and received messages go straight into the adapter.
 * isHeadCollapsed and the touch coordinates are shared with the package's handler, listener and
 * runnable classes.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.SessionMessage;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.recorder.VideoPlayView.VideoPlayCallback;
import com.syvetia.yuexia.component.recorder.VideoPlayView;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.callback.MessageCallback;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.callback.TimeCallback;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;
import com.syvetia.yuexia.module.mix.ui.MixActivity;
import com.syvetia.yuexia.module.scene.ScenePage;
import com.syvetia.yuexia.module.scene.activity.BarInfoActivity;
import com.syvetia.yuexia.module.scene.activity.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        MessageCallback, TimeCallback, BarUpdateCallback, RefreshCallback, UserCallback, ServiceListener {
    /*UI定义*/
    private ListViewAddOn imageLoaderAddOn = new ListViewAddOn();
    private ViewPager viewPager;
    private LinearLayout shufflingLayout;
    private View videoBottomLayout;
    View headLayout;
    private TextView unreadCountTxt;
    private ImageView smallVideoImg;
    private TextView barNameTxt;
    ImageView videoNewImg;
    private View noDataLayout;
    PullToRefreshListView refreshListView;
    ProgressBar progressBar;
    /*对象参数*/
    private MessageAdapter messageAdapter;
    VideoPagerAdapter videoAdapter;
    /**
     * Holds the first message in the adapter after each load; after older messages are added above
     * it, scrollToSelectedMessage uses it to keep the reader at the same place.
     */
    private Message selectedMessage;
    /**
     * Counter for the ids of messages sent from this device, pre-incremented so the first id is 1;
     * onTimeUpdated later finds messages by id to update their state.
     */
    private int tag = 0;
    private Bar bar;
    /**
     * Set by the handler's MSG_LOAD_MORE and reset to 0 whenever the bar changes.
     */
    int lastLoadedMsgId;
    /**
     * Only the ScenePage constructor sets this, so it is null otherwise; onClick,
     * HeadClickListener and HeadTouchListener check it before use.
     */
    public ScenePage callback;

    public ChatRoomFragment() {
    }

    /**
     * The bar is not shown yet; initData passes it to showBar once the views exist.
     */
    public ChatRoomFragment(Bar bar) {
        this.bar = bar;
    }

    public ChatRoomFragment(ScenePage callback) {
        this.callback = callback;
    }

    /**
     * Inflates one page view per video up front, up to five, and instantiateItem returns those
     * cached views instead of inflating on demand, so stopAllVideos, expandVideoHead and
     * collapseVideoHead can reach every player.
     */
    class VideoPagerAdapter extends PagerAdapter {
        final ChatRoomFragment fragment = ChatRoomFragment.this;
        private List<Video> list = new ArrayList<Video>();
        private List<View> videoViews = new ArrayList<View>();

        /**
         * Both lists are cleared first, so earlier views are dropped; a null argument leaves the
         * pager empty. Each new player starts stopped and is collapsed if the head is collapsed
         * right now, so it matches the head's current size.
         */
        public void setVideos(List<Video> videos) {
            list.clear();
            videoViews.clear();
            if (videos != null) {
                list.addAll(videos);
                // getCount caps the loop at five while list keeps every video: with 7 videos, 5
                // views are built and getVideos still returns all 7, which is what
                // VideoListActivity receives.
                for (int i = 0; i < getCount(); i++) {
                    View v = LayoutInflater.from(baseActivity).inflate(R.layout.scene_head_video_layout, null);
                    Video video = videos.get(i);
                    VideoPlayView videoPlayView = (VideoPlayView) v.findViewById(R.id.video_play_view);
                    videoPlayView.stop();
                    if (isHeadCollapsed) {
                        videoPlayView.collapse();
                    }
                    videoPlayView.setVideoPath(video.videoUrl);
                    videoPlayView.setCoverUrl(video.videoPic);
                    videoPlayView.setCallback(new VideoPlayCallback() {
                        @Override
                        public void onCoverImageClick(VideoPlayView videoPlayView) {
                            // Tapping a cover brings a collapsed head back to full size.
                            expandVideoHead();
                        }

                        @Override
                        public void onFullScreenClick(VideoPlayView videoPlayView) {

                        }

                        @Override
                        public void onPlayButtonClick(VideoPlayView videoPlayView) {

                        }

                        @Override
                        public void onPauseButtonClick(VideoPlayView videoPlayView) {
                        }
                    });
                    videoViews.add(v);
                }
            }
        }

        public List<View> getVideoViews() {
            return videoViews;
        }

        public List<Video> getVideos() {
            return list;
        }

        @Override
        public int getCount() {
            // min(size, 5): 3 videos give 3 pages, 8 give 5.
            return list.size() < 5 ? list.size() : 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is reused, so it is added here and removed again in destroyItem, never
            // inflated twice.
            container.addView(videoViews.get(position), 0);
            return videoViews.get(position);
        }
    }

    /**
     * Page indicator dots, one per page, rebuilt by setVideoList; index 0 starts with the selected
     * image.
     */
    List<ImageView> shufflingDots = new ArrayList<ImageView>();
    /**
     * Codes handled by ChatRoomHandler; the handler is stored in appManager's handler map under
     * TAG, so other components can post these to the fragment.
     */
    public static final int MSG_SCROLL_TO_BOTTOM = 5000;
    public static final int MSG_SHOW_HEAD = 5001;
    public static final int MSG_COLLAPSE_HEAD = 5002;
    public static final int MSG_SHOW_NEW_VIDEO = 5003;
    public static final int MSG_RELOAD_VIDEOS = 5004;
    public static final int MSG_SCROLL_TO_BOTTOM_AGAIN = 5005;
    public static final int MSG_SEND_TEXT = 6000;
    public static final int MSG_SEND_IMAGES = 6001;
    public static final int MSG_LOAD_MORE = 7000;
    public static final int MSG_LOAD_DONE = 7001;
    Handler mHandler = new ChatRoomHandler(this);

    /**
     * Order matters: the list margin is reset to zero first, and expandVideoHead then pushes it
     * back below the head when the head is visible. With no adapter yet, nothing happens.
     */
    final void clearMessages() {
        if (messageAdapter != null) {
            stopAllVideos();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            refreshListView.setLayoutParams(lp);
            if (isHeadCollapsed) {
                expandVideoHead();
            }
            messageAdapter.getMessages().clear();
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getCount equals the number of views setVideos built, so every index is present in
     * getVideoViews.
     */
    public void stopAllVideos() {
        if (videoAdapter != null) {
            for (int i = 0; i < videoAdapter.getCount(); i++) {
                View v = videoAdapter.getVideoViews().get(i);
                VideoPlayView videoPlayView = (VideoPlayView) v.findViewById(R.id.video_play_view);
                videoPlayView.stop();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Listeners and the handler are registered before the views exist, so a callback arriving
        // before initViews returns would find null view fields.
        super.onCreateView(inflater, container, savedInstanceState);
        appManager.getHandlers().put(TAG, mHandler);
        appManager.addProgressListener(this);
        appManager.addMessageListener(this);
        appManager.addUserCallback(this);
        setContentView(R.layout.scene_fragment_chatroom_layout);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // initViews must run before initData, because showBar writes into barNameTxt.
        initViews();
        initData();
        return contentView;
    }

    private void initViews() {
        barNameTxt = (TextView) findViewById(R.id.bar_name_txt);
        barNameTxt.setOnClickListener(this);
        findViewById(R.id.video_btn).setOnClickListener(this);
        findViewById(R.id.message_btn).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.getLayoutParams().width = ImageUtils.SCREEN_WIDTH;
        // A 16:9 box at screen width: for 1080 px, 1080 / 16.0 * 9 = 607.5, cut to 607 px high.
        // The same height is used for the head and for the list's top margin elsewhere.
        viewPager.getLayoutParams().height = (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9);
        shufflingLayout = (LinearLayout) findViewById(R.id.shuffling_layout);
        unreadCountTxt = (TextView) findViewById(R.id.unread_count_txt);
        videoBottomLayout = findViewById(R.id.video_bottom_layout);
        videoNewImg = (ImageView) findViewById(R.id.video_new_img);
        smallVideoImg = (ImageView) findViewById(R.id.small_video_img);
        noDataLayout = findViewById(R.id.no_data_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshListView.setOnRefreshListener(this);
        // Lets a tap on the list hide the keyboard and restore the layout through
        // HeadTouchListener.
        refreshListView.getRefreshableView().setOnTouchListener(new HeadTouchListener(this));
        headLayout = findViewById(R.id.head_layout);
        headLayout.getLayoutParams().width = ImageUtils.SCREEN_WIDTH;
        headLayout.getLayoutParams().height = (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9.0);
        findViewById(R.id.video_more_btn).setOnClickListener(this);
        findViewById(R.id.pack_up_btn).setOnClickListener(this);
        appManager.addBarChangeListener(this);
    }

    /**
     * Only when the list is not already showing its first row does this switch it to stack from
     * the bottom with transcript mode ALWAYS_SCROLL, so new rows keep it pinned to the end; the
     * empty view is refreshed either way.
     */
    public void scrollToBottom() {
        if (refreshListView != null && messageAdapter != null && refreshListView.getRefreshableView().getFirstVisiblePosition() != 0) {
            refreshListView.getRefreshableView().setStackFromBottom(true);
            refreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        updateEmptyView();
    }

    @Override
    public void onPause() {
        stopAllVideos();
        super.onPause();
    }

    /**
     * After n older messages are added at the top, the old first message sits at index n, so the
     * row at n + 1 is selected: with 20 added, row 21. It also switches back to top stacking and
     * normal transcript mode, undoing scrollToBottom so the list stays put.
     */
    public void scrollToSelectedMessage() {
        if (refreshListView != null && messageAdapter != null && selectedMessage != null) {
            int selectIndex = messageAdapter.getMessages().indexOf(selectedMessage);
            Logger.e(TAG, "setSelect:" + selectIndex);
            // indexOf returns -1 for a message no longer in the list, which gives row 0 if the
            // list is not empty.
            if (messageAdapter.getCount() > selectIndex + 1) {
                refreshListView.getRefreshableView().setSelection(selectIndex + 1);
                refreshListView.getRefreshableView().setStackFromBottom(false);
                refreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    /**
     * The first call creates the adapter around the given list, which may be null as when
     * addMessage calls it; later calls either add the list to the top (prepend) or replace the
     * contents. A list that was empty before jumps to the bottom, while a prepend keeps the
     * reader's place. selectedMessage then becomes the new first message.
     */
    private void loadMessages(List<Message> list, boolean prepend) {
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(baseActivity, list, null, imageLoaderAddOn);
            refreshListView.setAdapter(messageAdapter);
            if (messageAdapter.getCount() > 0) {
                selectedMessage = messageAdapter.getMessages().get(0);
            }
        } else {
            boolean isEmpty = messageAdapter.getCount() == 0;
            if (prepend) {
                messageAdapter.prependMessages(list);
            } else {
                messageAdapter.setMessages(list);
            }
            messageAdapter.notifyDataSetChanged();
            if (isEmpty) {
                scrollToBottom();
            } else if (prepend) {
                scrollToSelectedMessage();
            }
            if (messageAdapter.getCount() > 0) {
                selectedMessage = messageAdapter.getMessages().get(0);
            }
        }
        updateEmptyView();
    }

    /**
     * Builds the head from the bar's videos: with none it hides the head; otherwise it shows it,
     * lays out the dots and installs a fresh pager adapter.
     */
    private void setVideoList(List<Video> videos) {
        if (videos == null || videos.isEmpty()) {
            headLayout.setVisibility(View.GONE);
            headLayout.setBackgroundResource(R.drawable.bg_vido_mr);
            headLayout.setOnClickListener(new HeadClickListener(this));
            // The head was set to GONE just above, so this test fails here and the else branch
            // sets the list's top margin to zero.
            if (!isHeadCollapsed && headLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9), 0, 0);
                refreshListView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                refreshListView.setLayoutParams(lp);
            }
            shufflingDots.clear();
            shufflingLayout.removeAllViews();
            // A fresh empty adapter replaces the old one, so the pager shows no pages.
            videoAdapter = new VideoPagerAdapter();
            videoAdapter.setVideos(videos);
            viewPager.setAdapter(videoAdapter);
            return;
        }
        headLayout.setVisibility(View.VISIBLE);
        headLayout.setBackground(null);
        // While collapsed the head overlaps the list's corner, so the list layout is left as it
        // is.
        if (!isHeadCollapsed && headLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9), 0, 0);
            refreshListView.setLayoutParams(lp);
        }
        int maxNum = videos.size() > 5 ? 5 : videos.size();
        shufflingDots.clear();
        shufflingLayout.removeAllViews();

        // A 5 px spacer TextView goes before every dot but the first: 3 videos give dot, spacer,
        // dot, spacer, dot.
        for (int i = 0; i < maxNum; i++) {
            ImageView iv = new ImageView(baseActivity);
            iv.setImageResource(i == 0 ? R.drawable.icon_shuffling_select : R.drawable.icon_shuffling);
            shufflingDots.add(iv);
            if (i != 0) {
                TextView tv = new TextView(baseActivity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtils.dip2px(baseActivity, 5), ImageUtils.dip2px(baseActivity, 5));
                tv.setLayoutParams(lp);
                shufflingLayout.addView(tv);
            }
            shufflingLayout.addView(iv);
        }
        videoAdapter = new VideoPagerAdapter();
        videoAdapter.setVideos(videos);
        // The listener gets the dot count so the selected dot can follow the page.
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this, maxNum));
        viewPager.setAdapter(videoAdapter);
    }

    private void initData() {
        appManager.addSessionListener(this);
        showBar(bar);
        updateUnreadCount();
    }

    /**
     * Without a current bar the text is dropped. Otherwise the message is shown locally first,
     * with a local id from tag, then handed to the UI controller for sending.
     */
    final void sendText(String text) {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null) {
            Message message = new Message();
            message.id = ++tag;
            message.sendUser = getLoginUser();
            message.content = text.trim();
            message.isSend = true;
            message.type = 1;
            message.state = 1002;
            message.chatroomId = bar.id;
            addMessage(message);
            appManager.getUiController().sendSessionMessage(new SessionMessage(bar.id, message));
            scrollToBottom();
        }
    }

    /**
     * One message per image path, each with its own local id; the list scrolls once after the
     * loop. A null or empty list, or no current bar, sends nothing.
     */
    final void sendImages(ArrayList<String> list) {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null && list != null && !list.isEmpty()) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Message message = new Message(getLoginUser());
                message.id = ++tag;
                message.isSend = true;
                message.type = 2;
                message.chatroomId = bar.id;
                message.filePath = FileUtils.saveToDirectory(".message", list.get(i));
                addMessage(message);
                appManager.getUiController().sendSessionMessage(new SessionMessage(bar.id, message));
            }
            scrollToBottom();
        }
    }

    /**
     * In a room with no history no load has created the adapter, so the first message creates it.
     */
    public void addMessage(Message message) {
        if (messageAdapter == null) {
            loadMessages(null, false);
        }
        // Added at the end, so the newest message is the last row.
        messageAdapter.getMessages().add(message);
        messageAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * A null bar is still stored, but the name shown on screen stays the same.
     */
    private void showBar(Bar bar) {
        this.bar = bar;
        if (bar != null) {
            barNameTxt.setText(bar.name);
        }
    }

    /**
     * Removes each registration made in onCreateView and initViews, so handler messages posted
     * under TAG no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        appManager.removeBarChangeListener(this);
        appManager.removeProgressListener(this);
        appManager.removeMessageListener(this);
        appManager.removeUserCallback(this);
        appManager.removeSessionListener(this);
        appManager.getHandlers().remove(TAG);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isEnterScene is copied from the account's current bar onto the shown bar before the
            // info page opens.
            case R.id.bar_name_txt:
                if (bar != null) {
                    Bar currBar = appManager.accountManager().getCurrentBar();
                    if (currBar != null) {
                        bar.isEnterScene = currBar.isEnterScene;
                    }
                    BarInfoActivity.start(baseActivity, bar);
                }
                break;
            case R.id.video_btn:
                if (callback != null) {
                    callback.openVideoRecorder();
                }
                break;
            case R.id.message_btn:
                MixActivity.start(baseActivity);
                break;
            case R.id.pack_up_btn:
                collapseVideoHead();
                break;
            // Asks the service for the video list again, hides the new-video badge and passes the
            // full list, not just the five shown pages, to VideoListActivity.
            case R.id.video_more_btn:
                if (videoAdapter != null) {
                    loadVideoList();
                    videoNewImg.setVisibility(View.GONE);
                    // getVideos returns the adapter's ArrayList field, so this cast holds.
                    VideoListActivity.start(baseActivity, (ArrayList<Video>) videoAdapter.getVideos());
                }
                break;
        }
    }

    /**
     * Does nothing while the head is hidden. Otherwise every player is expanded, the head goes
     * back to full width and 16:9 height at the top left, and the list's top margin is set to that
     * height so the two do not overlap.
     */
    public void expandVideoHead() {
        if (headLayout.getVisibility() == View.VISIBLE) {
            isHeadCollapsed = false;
            smallVideoImg.setVisibility(View.GONE);
            videoBottomLayout.setVisibility(View.VISIBLE);
            if (videoAdapter != null && videoAdapter.getVideoViews() != null) {
                int count = videoAdapter.getVideoViews().size();
                for (int i = 0; i < count; i++) {
                    View v = videoAdapter.getVideoViews().get(i);
                    VideoPlayView videoPlayView = (VideoPlayView) v.findViewById(R.id.video_play_view);
                    videoPlayView.expand();
                    videoPlayView.collapsed = false;
                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtils.SCREEN_WIDTH, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9));
            lp.setMargins(0, 0, 0, 0);
            headLayout.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9), 0, 0);
            refreshListView.setLayoutParams(lp2);
        }
    }

    /**
     * Read by VideoPagerAdapter, ChatRoomHandler, HeadClickListener and RestoreHeadRunnable to
     * decide between the two head layouts.
     */
    boolean isHeadCollapsed = false;

    /**
     * Shrinks the head to half width and half height in the right half of the screen: for 1080 px
     * that is 540 wide, (int)(607.5 / 2) = 303 tall, with a 540 px left margin. The list then gets
     * full height with no margin, and the bottom bar gives way to smallVideoImg.
     */
    final void collapseVideoHead() {
        if (headLayout.getVisibility() == View.VISIBLE) {
            isHeadCollapsed = true;
            videoBottomLayout.setVisibility(View.GONE);
            if (videoAdapter != null && videoAdapter.getVideoViews() != null) {
                int count = videoAdapter.getVideoViews().size();
                for (int i = 0; i < count; i++) {
                    View v = videoAdapter.getVideoViews().get(i);
                    VideoPlayView videoPlayView = (VideoPlayView) v.findViewById(R.id.video_play_view);
                    videoPlayView.collapse();
                    videoPlayView.collapsed = true;
                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtils.SCREEN_WIDTH / 2, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9 / 2));
            lp.setMargins(ImageUtils.SCREEN_WIDTH / 2, 0, 0, 0);
            headLayout.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, 0, 0, 0);
            refreshListView.setLayoutParams(lp2);
            smallVideoImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Written by HeadTouchListener on ACTION_DOWN and compared on ACTION_UP to tell a tap from a
     * drag.
     */
    float touchDownX;
    float touchDownY;

    /**
     * Rebuilds the head from the new bar's videos and shows the progress bar until a message load
     * ends. It then empties the message list and the video adapter's list, resets lastLoadedMsgId,
     * and finally asks the service for videos again, whose BAR_VIDEO reply calls setVideoList.
     */
    @Override
    public void onBarChanged(Bar bar) {
        setVideoList(bar.videoList);
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        smallVideoImg.setVisibility(View.GONE);
        showBar(bar);
        if (messageAdapter != null) {
            messageAdapter.getMessages().clear();
            messageAdapter.notifyDataSetChanged();
        }
        lastLoadedMsgId = 0;
        if (videoAdapter != null) {
            videoAdapter.list.clear();
            videoAdapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.showSceneBottom();
        }
        loadVideoList();
    }

    final void loadVideoList() {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null) {
            // The reply arrives in onResultObjectObject as BAR_VIDEO, since this fragment is the
            // listener.
            appManager.getServiceManager().getChatService().requestBarVideos(bar.id, 1, 20, 0, this);
        }
    }

    /**
     * Updates for other bars are ignored; every message whose id matches gets the new state, and
     * the list is redrawn even if none matched.
     */
    @Override
    public void onTimeUpdated(int barId, long id, int state) {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null && barId == bar.id && messageAdapter != null) {
            List<Message> list = messageAdapter.getMessages();
            for (int i = 0; i < list.size(); i++) {
                Message message = list.get(i);
                if (id == message.id) {
                    message.state = state;
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageReceived(int barId, Message message) {
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null && barId == bar.id) {
            addMessage(message);
        }
    }

    /**
     * The pull-to-refresh spinner is stopped on every reply. A null BAR_VIDEO reply keeps the
     * current head. For messages, an absent or empty adapter takes the list as its whole contents
     * and jumps to the bottom; otherwise the reply is treated as older history and added to the
     * top.
     */
    @Override
    public void onResultObjectObject(ActionTypes type, Object param, Object result) {
        refreshListView.onRefreshComplete();
        if (type == ActionTypes.BAR_VIDEO) {
            videoNewImg.setVisibility(View.GONE);
            if (result != null) {
                setVideoList((List<Video>) result);
            }
        } else if (type == ActionTypes.CHATROOM_GETMSG) {
            if (result != null) {
                List<Message> list = (List<Message>) result;
                if (messageAdapter == null || messageAdapter.getCount() == 0) {
                    loadMessages(list, false);
                    scrollToBottom();
                } else {
                    loadMessages(list, true);
                }
            } else {
                updateEmptyView();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With no adapter yet, the no-data view stays hidden; it appears only when an adapter exists
     * and holds no messages.
     */
    final void updateEmptyView() {
        if (messageAdapter != null && messageAdapter.getCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An int reply to a message request still ends the load: spinner and progress bar stop, and
     * the empty view is updated.
     */
    @Override
    public void onResultObjectInt(ActionTypes type, Object param, int result) {
        refreshListView.onRefreshComplete();
        if (type == ActionTypes.CHATROOM_GETMSG) {
            progressBar.setVisibility(View.GONE);
            updateEmptyView();
        }
    }

    @Override
    public void onResultIntObject(ActionTypes type, int result, Object obj) {

    }

    /**
     * Each message from that user gets the newly loaded User object; the list is redrawn only if
     * at least one message changed.
     */
    @Override
    public void onUserLoaded(User user) {
        if (messageAdapter != null) {
            List<Message> list = messageAdapter.getMessages();
            if (list != null) {
                int size = list.size();
                boolean isChange = false;
                for (int i = 0; i < size; i++) {
                    Message message = list.get(i);
                    if (message.sendUser != null && message.sendUser.id == user.id) {
                        message.sendUser = user;
                        isChange = true;
                    }
                }
                if (isChange) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int status, int otherStatus) {
    }

    @Override
    public void onError(int type, String data) {
    }

    /**
     * With messages present, it asks for the page before the oldest one, using the first row's id
     * (cut to int) and true; with none, it asks from id 0 with false. Without a current bar, the
     * spinner is stopped at once, since no reply will end it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        noDataLayout.setVisibility(View.GONE);
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null) {
            if (messageAdapter != null) {
                List<Message> list = messageAdapter.getMessages();
                if (list != null && !list.isEmpty()) {
                    Message message = list.get(0);
                    appManager.getServiceManager().getChatService().requestMessages(bar.id, (int) message.id, 1, 20, true, this);
                } else {
                    appManager.getServiceManager().getChatService().requestMessages(bar.id, 0, 1, 20, false, this);
                }
            } else {
                appManager.getServiceManager().getChatService().requestMessages(bar.id, 0, 1, 20, false, this);
            }
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
    }

    /**
     * Zero hides the badge; up to 99 shows the number, so 42 shows "42", and anything above shows
     * "99+", so 150 shows "99+".
     */
    private void updateUnreadCount() {
        int unReadCount = appManager.getRelationManager().getMessageManager().getUnreadCount();
        if (unReadCount != 0) {
            unreadCountTxt.setVisibility(View.VISIBLE);
            unreadCountTxt.setText(unReadCount > 99 ? "99+" : unReadCount + "");
        } else {
            unreadCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        updateUnreadCount();
    }

    /**
     * Same as clearMessages: videos stop, the head is expanded again and the list empties.
     */
    public void back() {
        clearMessages();
    }
}
