/*
 * Lists the gifts received by a user, one page at a time, in a pull-to-refresh list. With no user
 * in the launch intent it calls getReceivedGifts on the my-service; otherwise it calls
 * getUserGifts on the user service for that user's id. Both requests ask for 20 items and report
 * back to this activity. pageIndex holds the next page: a pull down resets it to 1, a pull up
 * reuses it, and each non-empty result advances it.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.adapter.ReceivedGiftAdapter;

import java.util.List;

public class ReceiveGiftActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView listView;
    private ReceivedGiftAdapter adapter;
    private LinearLayout emptyLayout;
    private User user;
    private boolean hasMore = false;
    private int pageIndex = 1;

    /**
     * The user travels as the "User" extra, which initListeners reads back; passing null gives the
     * service branch that has no user.
     */
    public static void start(Context from, User user) {
        Intent intent = new Intent(from, ReceiveGiftActivity.class);
        intent.putExtra("User", user);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_receive_gift_layout);
        bindViews();
        // initListeners runs here, after bindViews, because it needs the list view that bindViews
        // looked up.
        initListeners();
    }

    @Override
    public void initData() {

    }

    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);

        listView.setOnItemClickListener(this);

        Button btn = (Button) findViewById(R.id.left_btn);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setVisibility(View.VISIBLE);
        title.setText("收到礼物");

        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        ImageView emptyImg = (ImageView) findViewById(R.id.no_data_img);
        TextView emptyTxt = (TextView) findViewById(R.id.no_data_txt);
    }

    @Override
    public void initListeners() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            user = (User) getIntent().getExtras().get("User");
        }

        // An empty adapter is installed before any result arrives, so the result callbacks always
        // find one. setRefreshing then puts the list into its refresh state, and the requests are
        // sent from the refresh callbacks.
        refreshGifts(null);
        listView.setRefreshing();
    }

    /**
     * Creates and attaches the adapter on the first call; later calls only replace its data and
     * redraw.
     */
    private void refreshGifts(List<Gift> gifts) {
        if (adapter == null) {
            adapter = new ReceivedGiftAdapter(this, user);
            adapter.setData(gifts);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(gifts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLastItemVisible() {
    }

    /**
     * The service is chosen by whether a user was passed in; both ask for page pageIndex with 20
     * items.
     */
    private void requestGifts() {
        if (user == null) {
            appManager.getServices().getMyService().getReceivedGifts(pageIndex, 20, this);
        } else {
            appManager.getServices().getUserService().getUserGifts(user.id, pageIndex, 20, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object request, Object data) {
        // The refresh state ends before the data is checked, so the spinner stops even when the
        // page is empty.
        listView.onRefreshComplete();
        List<Gift> gifts = data == null ? null : (List<Gift>) data;
        // An empty first page clears the list, while an empty later page keeps the rows already
        // shown. Either way only pull-down stays enabled and pageIndex does not move.
        if (gifts == null || gifts.isEmpty()) {
            if (pageIndex == 1) {
                adapter.setData(gifts);
                adapter.notifyDataSetChanged();
            }
            listView.setMode(Mode.PULL_FROM_START);
        } else {
            if (pageIndex == 1) {
                adapter.setData(gifts);
            } else {
                adapter.addData(gifts);
            }
            adapter.notifyDataSetChanged();
            // A full page suggests more may follow. For example, 20 items gives 20 % 20 == 0 and
            // enables pull-up with Mode.BOTH, while 13 items leaves only pull-down. An empty page
            // never gets here.
            hasMore = gifts.size() % 20 == 0;
            if (hasMore) {
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
            // Advances only after a non-empty page, so the next pull up asks for the page after
            // it.
            pageIndex++;
        }
        updateEmptyView();
    }

    public void updateEmptyView() {
        // The empty layout shows when there is no adapter or the adapter has no rows.
        if (adapter != null && adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object data, int status) {
        // This form of result carries a status instead of a list: it only ends the refresh and
        // updates the empty view, leaving the data as it was.
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int rc, Object data) {
        // 5000 only ends the refresh. 5001 replaces the rows when its list is non-empty but leaves
        // pageIndex and the list mode unchanged. Other codes are ignored.
        switch (rc) {
            case 5000:
                listView.onRefreshComplete();
                break;

            case 5001:
                List<Gift> gifts = data == null ? null : (List<Gift>) data;
                if (gifts != null && !gifts.isEmpty()) {
                    adapter.setData(gifts);
                    adapter.notifyDataSetChanged();
                }
                updateEmptyView();

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always starts again from page 1, which onResultObjectObject then loads with
        // setData rather than addData.
        pageIndex = 1;
        requestGifts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestGifts();
    }
}
