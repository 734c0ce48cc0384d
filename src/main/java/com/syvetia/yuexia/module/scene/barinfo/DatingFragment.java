/*
 * Shows the dating list of the current bar in a pull-to-refresh list, loaded 20 items per page
 * from the dating service. onCreateView registers for bar changes, builds the views and then calls
 * initData, which reads the current bar and starts a refresh. A pull-down requests page 1, and a
 * pull-up requests the next page. Service results arrive through the ServiceListener callbacks and
 * either replace or append items. The fragment also shows the unread message count, refreshed
 * through session callbacks, and patches single items from activity results. Both listeners are
 * removed in onDestroy.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.mix.ui.MixActivity;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;
import com.syvetia.yuexia.module.scene.adapter.DatingAdapter;

import java.util.List;

public class DatingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, BarUpdateCallback, RefreshCallback, ServiceListener {

    public PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private DatingAdapter adapter;
    private Bar bar;
    private TextView titleTxt;
    private TextView unreadCountTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_scene_dating_page_layout);
        // After this registration, a bar switch calls onBarChanged, which clears the list and
        // reloads page 1.
        appManager.addBarChangeListener(this);

        initViews();
        // initData must run after initViews, because it writes to titleTxt and unreadCountTxt and
        // drives listView.
        initData();

        return contentView;
    }

    @Override
    public void onDestroy() {
        appManager.removeBarChangeListener(this);
        appManager.removeSessionListener(this);
        super.onDestroy();
    }

    public void initViews() {
        titleTxt = (TextView) findViewById(R.id.title_txt);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);

        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        ((ImageView) findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.bg_scene_no_dating);
        ((TextView) findViewById(R.id.no_data_txt)).setVisibility(View.GONE);

        findViewById(R.id.release_btn).setOnClickListener(this);
        this.unreadCountTxt = (TextView) findViewById(R.id.unread_count_txt);
        findViewById(R.id.mix_btn).setOnClickListener(this);
    }


    public void initData() {
        bar = appManager.getAccountManager().getCurrentBar();
        if (bar != null) {
            titleTxt.setText(bar.name == null ? "" : bar.name);
        }
        // Session updates arrive in onRefresh, which recounts the unread messages.
        appManager.addSessionListener(this);
        this.updateUnreadCount();
        if (bar != null) {
            // The refresh starts only when a bar exists, because requestDatings does nothing
            // without one.
            listView.setRefreshing();
        }
    }

    /**
     * The first result creates the adapter and sets its items, ignoring needAdd. Later results
     * append when needAdd is true and replace otherwise. The empty view is updated in every case.
     */
    private void showActives(List<UserActive> items, boolean needAdd) {
        if (adapter == null) {
            adapter = new DatingAdapter(baseActivity, true, appManager);
            adapter.setItems(items);
            listView.setAdapter(adapter);
        } else {
            if (needAdd) {
                adapter.addItems(items);
            } else {
                adapter.setItems(items);
            }
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    private void requestDatings(int page) {
        if (bar != null) {
            // The page size of 20 must stay in step with the 20 used in hasMorePages and
            // onPullUpToRefresh, or the paging arithmetic breaks.
            appManager.getServiceController().getDatingService().queryDatings(bar.id, page, 20, "0", this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mix_btn:
                MixActivity.start(baseActivity);
                break;
            case R.id.release_btn://发布约会
                ReleaseDatingActivity.start(baseActivity, true);
                break;
        }
    }

    /**
     * Guesses that more pages exist when the item count is a non-zero multiple of 20. For example,
     * 40 items gives true, while 35 or 0 gives false.
     */
    private boolean hasMorePages() {
        boolean hasMorePage = false;
        if (adapter != null) {
            int newCount = adapter.getCount();
            hasMorePage = newCount == 0 ? false : (newCount % 20 == 0);
        }
        return hasMorePage;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object params, Object obj) {
        // The refresh indicator is closed first, whether or not the result carries data.
        listView.onRefreshComplete();
        if (obj != null) {
            // The flag from listView.isLoadingMore() chooses append over replace.
            showActives((List<UserActive>) obj, listView.isLoadingMore());
            // Pull-up loading (BOTH) is enabled only while hasMorePages holds. Otherwise only
            // pull-down stays active.
            listView.setMode(hasMorePages() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {

        if (adapter == null || adapter.getCount() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object params, int code) {
        // Failure path: it only stops the indicator and shows the empty layout when there are no
        // items.
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int code, Object params) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Hides the empty layout while the reload runs, so it does not show under the spinner.
        noDataLayout.setVisibility(View.GONE);
        requestDatings(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) {
            int count = adapter.getCount();
            if (hasMorePages()) {
                // Computes the next page from the loaded count. For example, 40 items gives 40 /
                // 20 + 1 = page 3.
                int currentPage = count / 20 + 1;
                requestDatings(currentPage);
            } else {
                // Without more pages, the pull-up is ended at once so the loading footer does not
                // stay visible.
                listView.onRefreshComplete();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int position;
        // Dispatches on resultCode, not requestCode. 6005 updates the comment count of the item at
        // mPosition, 6006 removes that item, and 60001 reloads when the releaseDating extra is
        // true. mPosition defaults to 0.
        switch (resultCode) {
            case 6005:
                if (intent != null) {
                    position = intent.getIntExtra("mPosition", 0);
                    int commentNum = intent.getIntExtra("mCommentNum", 0);
                    UserActive active = (UserActive) adapter.getItems().get(position);
                    if (active != null) {
                        active.commentNum = commentNum;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            //删除约会
            case 6006:
                if (intent != null) {
                    position = intent.getIntExtra("mPosition", 0);
                    adapter.getItems().remove(position);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
                break;
            case 60001: //发布约会
                if (intent != null && intent.getExtras().getBoolean("releaseDating", false)) {
                    listView.setRefreshing();
                }
                break;
        }
    }

    @Override
    public void onBarChanged(Bar bar) {
        Logger.e(TAG, "约会enterSceneBar");
        if (adapter != null) {
            // The previous bar's items are cleared before the new bar loads, so stale entries are
            // never shown.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        this.bar = bar;
        if (bar != null) {
            titleTxt.setText(bar.name == null ? "" : bar.name);
        }
        // Called even when bar is null, in which case requestDatings skips the request.
        requestDatings(1);
    }

    @Override
    public void onRefresh() {
        this.updateUnreadCount();
    }

    private void updateUnreadCount() {
        int count = appManager.getRelationManager().getMessageManager().getUnreadCount();
        if (count != 0) {
            this.unreadCountTxt.setVisibility(View.VISIBLE);
            // Counts above 99 are capped. For example, 150 shows "99+".
            this.unreadCountTxt.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            this.unreadCountTxt.setVisibility(View.GONE);
        }
    }
}
