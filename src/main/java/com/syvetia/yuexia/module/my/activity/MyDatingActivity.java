/*
 * Shows the signed-in user's own UserActive entries in a pull-to-refresh list, requested from the
 * dating service in pages of 20. initListeners attaches an empty adapter and puts the list into
 * its refreshing state; a pull-down asks for page 1 and a pull-up asks for the next page. Results
 * arrive through the ServiceListener callbacks. These replace or append items, update the no-data
 * layout, and then choose whether pull-up stays enabled. Results from screens opened from here can
 * patch one item's comment count, remove one item, or restart the refresh.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;
import com.syvetia.yuexia.module.scene.adapter.DatingAdapter;

import java.util.List;

public class MyDatingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    /**
     * Its mode is switched after each successful load: BOTH while hasMoreData holds,
     * PULL_FROM_START otherwise, so pull-up is offered only when another page may exist.
     */
    public PullToRefreshListView listView;
    private DatingAdapter adapter;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.right_btn:
                // onActivityResult restarts the refresh when it receives result code 60001 with
                // releaseDating set to true.
                ReleaseDatingActivity.start(MyDatingActivity.this, false);
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_dating_layout);

    }

    @Override
    public void initData() {
        // initListeners uses listView, so it depends on this method having run first.
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("我的约会");

        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.icon_scene_dating_release);

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataImage = (ImageView) findViewById(R.id.no_data_img);
        // The shared no-data layout is customised for this screen: it gets its own background
        // image and its text line is hidden.
        noDataImage.setBackgroundResource(R.drawable.bg_my_no_dating);
        TextView noDataText = (TextView) findViewById(R.id.no_data_txt);
        noDataText.setVisibility(View.GONE);


    }

    @Override
    public void initListeners() {
        // Creating the adapter here attaches it before any result arrives. Later calls to
        // updateList therefore always take the replace/append branch.
        updateList(null, false);

        // No request is sent from here. The only page-1 request is loadDatingList, which is
        // reached through onPullDownToRefresh.
        listView.setRefreshing();
    }

    /**
     * On the first call it builds the adapter, sets the items and attaches it to the list. After
     * that, more=true appends items and more=false replaces them, followed by
     * notifyDataSetChanged. For example, 20 items on screen plus a 20-item page with more=true
     * gives 40 items.
     */
    private void updateList(List<UserActive> items, boolean more) {
        if (adapter == null) {
            adapter = new DatingAdapter(this, false, appManager);
            adapter.setItems(items);
            listView.setAdapter(adapter);
        } else {
            if (more) {
                adapter.addItems(items);
            } else {
                adapter.setItems(items);
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void loadDatingList() {
        // Always requests page 1 with 20 items, so a pull-down replaces the list with the first
        // page.
        appManager.getServiceManager().getDatingService().getMyDatingList(1, 20, this);
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object paramObject1, Object paramObject2) {
        // actionType and paramObject1 are ignored, and paramObject2 is cast to a list of
        // UserActive. A null list skips the update but still ends the refresh and recomputes both
        // the empty state and the mode.
        List<UserActive> userActives = (List<UserActive>) paramObject2;
        if (userActives != null) {
            // isLoadingMore tells whether this result answers a pull-up. If it does, the page is
            // appended rather than replacing the list.
            boolean hasMore = listView.isLoadingMore();
            updateList(userActives, hasMore);
        }

        updateEmptyState();
        listView.onRefreshComplete();
        // Example: 40 items gives BOTH, so pull-up stays enabled; 37 items or 0 items gives
        // PULL_FROM_START.
        boolean more = hasMoreData();
        if (more) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int code, Object paramObject) {

    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object paramObject, int code) {
        // Only ends the refresh animation and re-evaluates the no-data layout; the current items
        // are left as they are.
        listView.onRefreshComplete();
        updateEmptyState();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadDatingList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stops the refresh indicator without a request when there is no adapter or hasMoreData is
        // false.
        if (adapter != null) {
            int count = adapter.getCount();

            if (hasMoreData()) {
                // The page number comes from the count: 40 items gives 40/20+1 = 3. The size 20
                // must match loadDatingList and hasMoreData, or pages would overlap or be skipped.
                int page = count / 20 + 1;
                appManager.getServiceManager().getDatingService().getMyDatingList(page, 20, this);
            } else {
                listView.onRefreshComplete();
            }
        } else {
            listView.onRefreshComplete();
        }
    }

    private void updateEmptyState() {
        boolean empty = true;
        // The list counts as empty when no adapter exists yet or it holds zero items.
        if (adapter != null && adapter.getCount() > 0) {
            empty = false;
        }

        if (empty) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasMoreData() {
        boolean more = false;
        if (adapter != null) {
            int count = adapter.getCount();

            // A nonzero multiple of 20 means the last page came back full, so another may follow.
            // Counts of 20 or 60 give true; 0 or 25 give false.
            if (count != 0 && count % 20 == 0) {
                more = true;
            }
        }

        return more;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone; requestCode is not consulted.
        switch (resultCode){
            case 6005:
                if (data != null) {
                    // A missing mPosition extra falls back to 0, which would update the first
                    // item.
                    int mPosition = data.getIntExtra("mPosition", 0);
                    int mCommentNum = data.getIntExtra("mCommentNum", 0);
                    // mPosition is used directly as an index into the adapter's list, so it must
                    // lie within the current item range.
                    UserActive userActive = (UserActive) adapter.getItems().get(mPosition);

                    if (userActive != null) {
                        userActive.commentNum = mCommentNum;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case 6006:
                if (data != null) {
                    int mPosition = data.getIntExtra("mPosition", 0);
                    // Removes the item straight from the adapter's backing list. The empty state
                    // is then recomputed because this may have removed the last item.
                    adapter.getItems().remove(mPosition);
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }
                break;

            case 60001:
                if(data!=null){
                    Bundle extras = data.getExtras();
                    // The releaseDating flag defaults to false; only true puts the list back into
                    // its refreshing state.
                    boolean releaseDating = extras.getBoolean("releaseDating", false);
                    if(releaseDating){
                        listView.setRefreshing();
                    }
                }
                break;
        }
    }

}
