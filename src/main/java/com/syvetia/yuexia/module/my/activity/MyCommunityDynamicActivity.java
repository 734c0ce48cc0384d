/*
 * Shows a paged, pull-to-refresh list of community posts for the User passed in the launching
 * Intent. initListeners attaches an empty adapter and starts a refresh. requestDynamicList asks
 * the shared service for a page of 20, and the reply comes back through onResultObjectObject or
 * onResultObjectInt. pageIndex, hasMore and lastMessageId are shared between the request and that
 * callback: a full page turns on pull-up loading and moves pageIndex forward. onActivityResult
 * changes the loaded list according to result codes sent back by other screens.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceManager;
import com.syvetia.yuexia.module.scene.adapter.SceneCommunityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommunityDynamicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
    private PullToRefreshListView listView;
    private SceneCommunityAdapter adapter;
    private ListViewAddOn addOn = new ListViewAddOn();
    /**
     * The page the next request asks for. It starts at 1 and only goes up after a full page
     * arrives.
     */
    private int pageIndex = 1;
    private boolean hasMore = false;
    /**
     * Sent with each request. It is cleared before a page-one request and then set from the first
     * item that page returns.
     */
    private String lastMessageId = "0";
    private User mUser;
    private View noDataLayout;

    /**
     * The extra key must match the one read in initViews.
     */
    public static void start(Context context, User user) {
        Intent intent = new Intent(context, MyCommunityDynamicActivity.class);
        intent.putExtra("mUser", user);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // mUser may be null here, and requestDynamicList then sends user id 0.
        mUser = (User) getIntent().getSerializableExtra("mUser");
        setContentView(R.layout.activity_my_community_dynamic_layout);
    }

    @Override
    public void initData() {
        Button btnLeft = (Button) findViewById(R.id.left_btn);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText(getString(R.string.community_dynamic));
        titleView.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        // Only pull-down works at first; pull-up is turned on once a full page suggests there is
        // more to load.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initListeners() {
        // Creating the adapter before any reply arrives lets the result callbacks use it without a
        // null check.
        showMessages(null);
        listView.setRefreshing();
    }

    /**
     * 查询动态列表
     */
    private void requestDynamicList() {
        // Later pages reuse the id saved from page one.
        if (pageIndex == 1) {
            lastMessageId = "";
        }
        // The page size 20 must match the 20 used in onResultObjectObject to decide hasMore.
        ServiceManager.getInstance().getService().getMyCommunityDynamic(mUser == null ? 0 : mUser.id, pageIndex, 20, lastMessageId, this);
    }

    private void showMessages(List<BarMessage> publishList) {
        if (adapter == null) {
            adapter = new SceneCommunityAdapter(this, mUser, addOn);
            adapter.setItems(publishList);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(publishList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description : 更新empty view
     */
    private void updateEmptyView() {
        // The empty view also shows after a failed or empty load, as long as the adapter has no
        // rows.
        if (adapter != null && adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 返回
                finish();
                break;
            default:
                break;

        }
    }

    // pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With pageIndex at 1, the reply replaces the list instead of appending to it.
        pageIndex = 1;
        requestDynamicList();
    }

    // pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex was already raised after the last full page, so this asks for the following
        // one.
        requestDynamicList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. 11001 reloads, 20002 removes the row at
        // mPosition, and 20001 updates that row's counts.
        switch (resultCode) {
            case 11001:
                listView.setRefreshing();
                break;
            case 20002:
                if (data != null) {
                    int mPosition = data.getIntExtra("mPosition", 0);
                    // If the mPosition extra is missing it defaults to 0, so the first row is
                    // removed.
                    adapter.getItems().remove(mPosition);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 20001:
                if (data != null) {
                    int mPosition = data.getIntExtra("mPosition", 0);
                    boolean mPraised = data.getBooleanExtra("mPraised", false);
                    int mCommentCount = data.getIntExtra("mCommentNum", 0);
                    int mPraiseCount = data.getIntExtra("mPraiseNum", 0);
                    BarMessage message = (BarMessage) adapter.getItems().get(mPosition);
                    if (message != null) {
                        message.praiseNum = mPraiseCount;
                        message.isPraised = mPraised;
                        message.commentNum = mCommentCount;
                        // The praise list is replaced only when the extra is present and not null;
                        // otherwise the old list stays.
                        if (data.hasExtra("mPraiseList")) {
                            Serializable data2 = data
                                    .getSerializableExtra("mPraiseList");
                            ArrayList dt2 = (null == data2) ? null
                                    : ((ArrayList) data2);
                            if (null != dt2) {
                                message.praiseList = dt2;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object o, Object o1) {
        switch (actionTypes) {
            case MY_COMMUNITY_DYNAMIC:
                listView.onRefreshComplete();
                // The message list arrives in o1, and o is not read.
                List<BarMessage> messages = (o1 == null) ? null : (List<BarMessage>) o1;
                if (messages == null || messages.isEmpty()) {
                    // An empty first page clears the list. An empty later page keeps the rows
                    // already loaded. Either way pull-up is turned off.
                    if (pageIndex == 1) {
                        adapter.setItems(messages);
                        adapter.notifyDataSetChanged();
                    }
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    if (pageIndex == 1) {
                        if (messages.size() > 0) {
                            BarMessage message = messages.get(0);
                            // If the first item is null, the saved id falls back to "0".
                            lastMessageId = message == null ? "0" : message.id;
                        }
                        adapter.setItems(messages);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.addItems(messages);
                        adapter.notifyDataSetChanged();
                    }
                    // For example, 20 items gives 20 % 20 == 0, so pull-up is turned on and
                    // pageIndex goes from 1 to 2. 13 items turns it off. If exactly 20 items were
                    // left, the next pull returns empty and the branch above turns pull-up off.
                    hasMore = messages.size() % 20 == 0;
                    if (hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        pageIndex++;
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            default:
                break;
        }
        // This runs for every action type, not only MY_COMMUNITY_DYNAMIC.
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object o) {

    }

    /**
     * This only stops the refresh spinner. Items and pageIndex stay the same, so the next pull
     * asks for the same page again.
     */
    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object o, int i) {
        switch (actionTypes) {
            case MY_COMMUNITY_DYNAMIC:
                listView.onRefreshComplete();
                break;
            default:
                break;
        }
        updateEmptyView();
    }
}
