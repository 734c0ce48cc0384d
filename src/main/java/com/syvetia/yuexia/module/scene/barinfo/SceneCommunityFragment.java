/*
 * Lists the current bar's community posts in a pull-to-refresh list, loading 20 at a time and
 * letting the user open the publish screen. Requests start from the pull callbacks and from
 * onBarChanged, and replies come back through the ServiceListener methods for BAR_MESSAGE. The
 * shared page field drives the flow: it is reset to 1 on pull-down or a bar change and advanced
 * only after a full page arrives. Results returned by the detail and publish screens update,
 * remove or reload posts in place.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.SceneCommunityDetailActivity;
import com.syvetia.yuexia.module.scene.activity.SceneCommunityPublishActivity;
import com.syvetia.yuexia.module.scene.adapter.SceneCommunityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区动态页：当前酒吧的动态，每页20条，可点赞、查看详情和发布动态
 */
public class SceneCommunityFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, BarUpdateCallback, ServiceListener {

    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private TextView titleTxt;
    private SceneCommunityAdapter adapter;
    /**
     * The same add-on instance is given to both the adapter and the scroll listener so they can
     * coordinate image loading.
     */
    private ListViewAddOn listAddOn = new ListViewAddOn();
    private Bar bar;
    /**
     * Holds the page to request next; it starts at 1 for the first load.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.scene_fragment_community_layout);
        // Removed again in onDestroy, so a destroyed fragment no longer receives bar changes.
        appManager.addBarChangeListener(this);

        // initData uses titleTxt and listView, so the views must be looked up first.
        initViews();
        initData();

        return contentView;
    }

    @Override
    public void onDestroy() {
        appManager.removeBarChangeListener(this);
        super.onDestroy();
    }

    public void initViews() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        ((TextView) findViewById(R.id.no_data_txt)).setText("暂无动态");
        findViewById(R.id.release_btn).setOnClickListener(this);
    }

    public void initData() {
        // Creates the adapter with no items before any request is sent, so later replies go
        // through the update branch and requestMessages can read adapter.getCount.
        showMessages(null);
        bar = appManager.getAccountManager().getCurrentBar();
        if (bar != null) {
            titleTxt.setText(bar.name == null ? "" : bar.name);
            listView.setRefreshing();
        }
    }

    private void requestMessages() {
        if (bar != null) {
            // 第一页锚点为"0"，之后传已加载的最后一条动态id
            String lastId = "0";
            // Later pages send the id of the last loaded post; for example, after a first page of
            // 20, page is 2 and lastId is the 20th post's id.
            if (page > 1 && adapter.getCount() > 0) {
                lastId = adapter.getItems().get(adapter.getCount() - 1).id;
            }
            // The page size of 20 must match the modulo check in onResultObjectObject, or pull-up
            // paging turns off or stays on wrongly.
            appManager.getServiceController().getSceneService().fetchBarScene(bar.id, page, 20, lastId, this);
        }
    }

    private void showMessages(List<BarMessage> messages) {
        if (adapter == null) {
            adapter = new SceneCommunityAdapter(baseActivity, listAddOn);
            adapter.setItems(messages);
            listView.setOnScrollListener(new ImageOnScrollListener(listView.getRefreshableView(), listAddOn));
            listView.setAdapter(adapter);
        } else {
            // page still holds the number of the page just requested because it is incremented
            // only after this call, so page 1 replaces the list and any later page appends to it.
            if (page == 1) {
                adapter.setItems(messages);
            } else {
                adapter.addItems(messages);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        // Also treats a missing adapter as empty, since a reply or result can arrive before the
        // adapter exists.
        if (adapter == null || adapter.getCount() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_btn://发布动态
                SceneCommunityPublishActivity.start(baseActivity);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Hides the empty view while the reload runs; updateEmptyView shows it again once the
        // reply arrives.
        noDataLayout.setVisibility(View.GONE);
        page = 1;
        requestMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reuses the current page, which was already advanced past the last full page.
        requestMessages();
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object params, Object obj) {
        switch (actionType) {
            case BAR_MESSAGE:
                listView.onRefreshComplete();
                List<BarMessage> messages = (List<BarMessage>) obj;
                showMessages(messages);
                // A non-empty reply whose size is a multiple of 20 turns on pull-up and moves to
                // the next page. For example, 20 posts give BOTH mode and page 2, while 13 posts
                // give start-only mode and leave page unchanged.
                if (messages != null && !messages.isEmpty() && messages.size() % 20 == 0) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    page++;
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                updateEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object params, int code) {
        switch (actionType) {
            case BAR_MESSAGE:
                // On failure the spinner stops and page stays the same, so a retry asks for the
                // same page.
                listView.onRefreshComplete();
                updateEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int code, Object params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses the returned resultCode to choose between reloading after a publish and
        // patching one post after a delete or change.
        switch (resultCode) {
            case SceneCommunityPublishActivity.publishRequestCode: //发布动态
                listView.setRefreshing();
                break;
            case SceneCommunityDetailActivity.RESULT_DELETED: //删除动态
                if (data != null) {
                    // A missing position extra falls back to 0, and only positions below the item
                    // count are touched.
                    int position = data.getIntExtra("mPosition", 0);
                    if (position < adapter.getCount()) {
                        adapter.getItems().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyView();
                }
                break;
            case SceneCommunityDetailActivity.RESULT_CHANGED:
                if (data != null) {
                    int position = data.getIntExtra("mPosition", 0);
                    if (position < adapter.getCount()) {
                        BarMessage message = adapter.getItems().get(position);
                        // Missing extras reset the counts to 0 and the praise flag to false, while
                        // the praise list is replaced only when one is sent.
                        message.praiseNum = data.getIntExtra("mPraiseNum", 0);
                        message.isPraised = data.getBooleanExtra("mPraised", false);
                        message.commentNum = data.getIntExtra("mCommentNum", 0);
                        Serializable praiseList = data.getSerializableExtra("mPraiseList");
                        if (praiseList != null) {
                            message.praiseList = (ArrayList) praiseList;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onBarChanged(Bar bar) {
        if (adapter != null) {
            // Clears the old bar's posts at once so they are not shown while the new bar loads.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        this.bar = bar;
        // A null bar leaves the list empty and the title unchanged.
        if (bar != null) {
            titleTxt.setText(bar.name == null ? "" : bar.name);
            page = 1;
            requestMessages();
        }
    }
}
