/*
 * Shows the users of the current bar in a pull-to-refresh list, 20 per page, filtered by gender
 * and by on-site or visitor type. Pull-down and bar changes reset to page 1 and call the scene
 * service with the applied filters and this page as listener. The BAR_USER result then either
 * replaces or appends rows, and enables pull-up only after a full page. The filter dialog edits
 * pending choices that are only posted to loadHandler on confirm. The fragment registers for bar
 * changes when its view is created and unregisters in onDestroy.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.adapter.UserListAdapter;

import java.util.List;

/**
 * 现场用户页：当前酒吧的用户，每页20个，可按性别和现场/访客筛选
 */
public class SceneUsersPage extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, BarUpdateCallback, ServiceListener {

    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private TextView titleTxt;
    private UserListAdapter adapter;
    private FloatingDialog filterDialog;
    private TextView userAllText;
    private TextView femaleText;
    private TextView maleText;
    private TextView typeAllText;
    private TextView typeSceneText;
    private TextView typeVisitorText;
    /**
     * Receives the confirmed filter choices: obj carries the pending gender and arg1 the pending
     * type.
     */
    private Handler loadHandler = new PageLoadHandler(this);
    /**
     * Gender picked in the open dialog but not yet confirmed; genderFilter is what requests use.
     */
    private String pendingGender = "";
    /**
     * Type picked in the open dialog but not yet confirmed, same 0/1/2 codes as sceneTypeFilter.
     */
    private int pendingType = 0;
    /**
     * 1-based number of the next page to request; it is reset to 1 for a fresh load and advanced
     * only after a full page arrives.
     */
    private int page = 1;

    Bar currentBar;
    /** "" 全部, "F" 女, "M" 男 */
    String genderFilter = "";
    /** 0 全部, 1 现场, 2 访客 */
    int sceneTypeFilter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.scene_fragment_user_layout);
        // Paired with the removal in onDestroy so a destroyed page gets no more bar changes.
        appManager.addBarChangeListener(this);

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
        ((TextView) findViewById(R.id.no_data_txt)).setText("暂无用户");

        Button filterBtn = (Button) findViewById(R.id.right_btn);
        filterBtn.setBackgroundResource(R.drawable.btn_scene_user_filter_selector);
        filterBtn.setOnClickListener(this);

        View filterView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_scene_user_filter_layout, null);
        filterDialog = new FloatingDialog(baseActivity, filterView, R.style.Theme_SearchDialog);
        userAllText = (TextView) filterView.findViewById(R.id.user_all);
        femaleText = (TextView) filterView.findViewById(R.id.seen_female);
        maleText = (TextView) filterView.findViewById(R.id.seen_male);
        typeAllText = (TextView) filterView.findViewById(R.id.scene_type_all);
        typeSceneText = (TextView) filterView.findViewById(R.id.scene_type_scene);
        typeVisitorText = (TextView) filterView.findViewById(R.id.scene_type_visitor);
        userAllText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        maleText.setOnClickListener(this);
        typeAllText.setOnClickListener(this);
        typeSceneText.setOnClickListener(this);
        typeVisitorText.setOnClickListener(this);
        filterView.findViewById(R.id.cancel).setOnClickListener(this);
        filterView.findViewById(R.id.confirm).setOnClickListener(this);
        // Colours the dialog options from the applied filters before the dialog is first shown.
        updateGenderSelection(genderFilter);
        updateTypeSelection(sceneTypeFilter);
    }

    public void initData() {
        currentBar = appManager.getAccountManager().getCurrentBar();
        // With no current bar there is nothing to query, so the list is not put into refreshing.
        if (currentBar != null) {
            titleTxt.setText(currentBar.name == null ? "" : currentBar.name);
            listView.setRefreshing();
        }
    }

    private void requestUsers() {
        if (currentBar != null) {
            // Page size 20 here must match the % 20 check in onResultObjectObject, which decides
            // whether more pages exist.
            appManager.getServiceController().getSceneService()
                    .queryUsers(currentBar.id, genderFilter, sceneTypeFilter, page, 20, this);
        }
    }

    private void showUsers(List<User> users) {
        // The first result creates the adapter whatever the page; later results replace rows on
        // page 1 and append on later pages.
        if (adapter == null) {
            adapter = new UserListAdapter(baseActivity);
            adapter.setItems(users);
            listView.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.setItems(users);
            } else {
                adapter.addItems(users);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        // Shows the no-data layout when no adapter exists yet or it holds no rows, so a failed
        // first load also shows it.
        if (adapter == null || adapter.getCount() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void updateGenderSelection(String gender) {
        pendingGender = gender;
        Resources res = getResources();
        // The selected option is drawn in m_red and the other two in black_40; only the pending
        // value changes here.
        userAllText.setTextColor(gender.equals("") ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
        femaleText.setTextColor(gender.equals("F") ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
        maleText.setTextColor(gender.equals("M") ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
    }

    private void updateTypeSelection(int type) {
        pendingType = type;
        Resources res = getResources();
        typeAllText.setTextColor(type == 0 ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
        typeSceneText.setTextColor(type == 1 ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
        typeVisitorText.setTextColor(type == 2 ? res.getColor(R.color.m_red) : res.getColor(R.color.black_40));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // Reopening the dialog resets the pending choices to the applied filters, so
                // choices from a cancelled dialog are dropped.
                updateGenderSelection(genderFilter);
                updateTypeSelection(sceneTypeFilter);
                filterDialog.show();
                break;
            case R.id.user_all:
                updateGenderSelection("");
                break;
            case R.id.seen_female:
                updateGenderSelection("F");
                break;
            case R.id.seen_male:
                updateGenderSelection("M");
                break;
            case R.id.scene_type_all:
                updateTypeSelection(0);
                break;
            case R.id.scene_type_scene:
                updateTypeSelection(1);
                break;
            case R.id.scene_type_visitor:
                updateTypeSelection(2);
                break;
            case R.id.cancel:
                filterDialog.dismiss();
                break;
            case R.id.confirm:
                filterDialog.dismiss();
                if (currentBar != null) {
                    // Reset before posting so the filtered load starts from page 1.
                    page = 1;
                    Message msg = loadHandler.obtainMessage();
                    msg.obj = pendingGender;
                    msg.arg1 = pendingType;
                    loadHandler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Hidden during the reload; updateEmptyView shows it again if the result is empty.
        noDataLayout.setVisibility(View.GONE);
        page = 1;
        requestUsers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses page as already advanced by the last full result, so this asks for the following
        // page.
        requestUsers();
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object params, Object obj) {
        switch (actionType) {
            case BAR_USER:
                baseActivity.dismissLoading();
                listView.onRefreshComplete();
                List<User> users = (List<User>) obj;
                showUsers(users);
                // A non-empty page whose size is a multiple of 20 counts as full, e.g. 20 users on
                // page 1 enables pull-up and makes page 2. Any other size, e.g. 13 or 0, allows
                // pull-down only and leaves page unchanged. page is increased only after
                // showUsers, which still needs the old value to choose between replace and append.
                if (users != null && !users.isEmpty() && users.size() % 20 == 0) {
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
            case BAR_USER:
                baseActivity.dismissLoading();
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
    public void onBarChanged(Bar bar) {
        // Clears the old bar's rows at once so they are not shown under the new title.
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        currentBar = bar;
        // A null bar leaves the list empty and the title unchanged, and makes no request.
        if (bar != null) {
            titleTxt.setText(bar.name == null ? "" : bar.name);
            page = 1;
            requestUsers();
        }
    }
}
