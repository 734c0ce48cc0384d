/*
 * Lists a bar's videos with pull-to-refresh paging. The caller hands an initial video list in the
 * intent, and it fills the adapter before the list is put into its refreshing state. Pulling down
 * asks the bar service for page 1, and pulling up asks for the next page when the loaded count
 * suggests there is one. Results arrive through the ServiceListener callbacks, which update the
 * adapter, toggle the empty view, end the refresh and switch the list between two-way and
 * pull-down-only mode.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView listView;
    private VideoListAdapter adapter;
    private View noDataLayout;

    /**
     * The list goes in as a Serializable extra and is read back in initListeners; an empty list
     * shows the no-data layout at first.
     */
    public static void start(Context context, ArrayList<Video> videoList) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("VideoList", videoList);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_video_list_layout);
    }

    @Override
    public void initData() {

        TextView textView = (TextView) findViewById(R.id.title_txt);
        textView.setText("更多视频");

        Button btnLeft = (Button) findViewById(R.id.left_btn);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(this);

        noDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {

        // Extras are read without a null check, so starting the activity without them fails here;
        // start() supplies them.
        updateList((ArrayList<Video>) getIntent().getExtras().get("VideoList"), false);
        listView.setRefreshing();
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls pass the videos
     * and the flag to updateVideos and notify the list. isRefresh is passed through unchanged, so
     * the adapter decides what it means.
     */
    private void updateList(List<Video> videos, boolean isRefresh) {

        if (adapter == null) {
            adapter = new VideoListAdapter(this, appManager);
            adapter.updateVideos(videos, isRefresh);
            listView.setAdapter(adapter);
        } else {
            adapter.updateVideos(videos, isRefresh);
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * The no-data layout shows only when an adapter exists and reports zero rows; while there is
     * no adapter it stays hidden.
     */
    private void updateEmptyView() {

        if (this.adapter != null && 0 == this.adapter.getCount()) {
            this.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    private boolean hasMorePages() {
        boolean morePages = false;
        if (this.adapter != null) {
            int count = this.adapter.getCount();
            // count is in rows of two videos, so more pages are assumed only when it is a non-zero
            // multiple of 10 rows (20 videos). 10 rows gives true; 13 or 0 gives false.
            if (count != 0 && count % 10 == 0) {
                morePages = true;
            }
        }
        return morePages;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a current bar no request is made, so the refresh is ended here rather than in a
        // result callback.
        Bar bar = appManager.accountManager().getCurrentBar();
        if (bar != null) {
            appManager.getServiceManager().getBarService().loadVideos(bar.id, 1, 20, 0, this);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.adapter != null) {
            int index = this.adapter.getCount();
            Bar bar = appManager.accountManager().getCurrentBar();
            if (bar != null && hasMorePages()) {
                // 10 loaded rows (20 videos) give page 1, so page 2 is requested.
                int page = index / 10;
                appManager.getServiceManager().getBarService().loadVideos(bar.id, page + 1, 20, 0, this);
            } else {
                // With no bar, or when no more pages are assumed, the pull-up gesture ends without
                // a request.
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes action, Object arg1, Object arg2) {
        if (arg2 != null) {
            // Whether the list is loading more is passed on as the isRefresh flag (append) to
            // updateVideos. A null result leaves the list unchanged and only re-checks the empty view.
            updateList((List<Video>) arg2, listView.isLoadingMore());
        } else {
            updateEmptyView();
        }
        listView.onRefreshComplete();
        // Recomputed after each result: a full last page keeps pull-up enabled, while a short or
        // empty one leaves only pull-down, so paging stops at the last partial page.
        listView.setMode(hasMorePages() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Both error callbacks only end the refresh; the list and the empty view stay as they were.
     */
    @Override
    public void onResultObjectInt(ActionTypes action, Object arg0, int errorCode) {
        listView.onRefreshComplete();
    }

    @Override
    public void onResultIntObject(ActionTypes action, int errorCode, Object arg2) {
        listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resutCode, Intent data) {
        super.onActivityResult(requestCode, resutCode, data);
        // Every activity result is also forwarded to the ShareManager singleton after the base
        // class handles it.
        ShareManager.getInstance().onActivityResult(requestCode, resutCode, data);
    }
}
