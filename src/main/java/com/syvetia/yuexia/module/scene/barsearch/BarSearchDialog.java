/*
 * Full-screen dialog that searches bars by name near the device location within a city, 20 rows
 * per page. onCreate inflates the views, reads the near mode and installs an empty adapter. The
 * search button stores the trimmed key and calls requestBars, and the bar service answers through
 * the ServiceListener callbacks. Those callbacks fill or extend the adapter, switch the pull modes
 * and toggle between the list and the no-data text. Pulling down repeats the first-page query;
 * pulling up asks for the page after the rows already shown.
 */
package com.syvetia.yuexia.module.scene.barsearch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.SceneFragment;
import com.syvetia.yuexia.module.scene.adapter.BarAdapter;

import java.util.List;

public class BarSearchDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private MainLogic dataManager;

    private TextView noDataText;
    EditText searchEdit;
    private PullToRefreshListView listView;
    private BarAdapter adapter;

    private boolean refreshing = false;
    private LocationInfo location;
    /**
     * type and filterMode are static and never reassigned here, so every request sends 0 for both.
     */
    private static int type = 0;
    private static int filterMode = 0;
    private String key = "";
    /**
     * Overwritten in initViews from the stored "bar_near" preference, which defaults to 1.
     */
    private int nearMode = 1;
    /**
     * page never changes, so searches and pull-down always ask for this page; pull-up computes its
     * own page number from the row count.
     */
    private int page = 1;
    private City city;

    /**
     * Passed to the adapter; any message posted to it dismisses this dialog.
     */
    private Handler mHandler = new DismissHandler(this);

    private Context mContext;
    private SceneFragment sceneActivity;

    public BarSearchDialog(Context context, SceneFragment scene, City city) {
        super(context, R.style.Theme_SearchDialog);
        mContext = context;
        this.sceneActivity = scene;
        this.city = city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_bar_search_layout);
        dataManager = MainLogic.getInstance();
        initViews();
        // reload installs the adapter with null data before any search, so later updates always
        // take the reuse branch of updateList.
        reload();

        // Hides the keyboard on every dismissal, including dismissals triggered through the
        // handler.
        setOnDismissListener(new DismissKeyboardListener(this));
    }

    public void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        listView.setVisibility(View.GONE);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint("请输入酒吧名称");

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_clear_btn).setOnClickListener(this);

        noDataText = (TextView) findViewById(R.id.no_data_txt);

        nearMode = new PreferenceStore(dataManager).getInt("bar_near", 1);
    }

    public void reload() {
        updateList(null, false);
    }

    private void updateList(List<Bar> data, boolean add) {
        if (adapter == null) {
            // Built once, lazily; later calls either replace the rows or append to them, then
            // notify the list.
            adapter = new BarAdapter(mContext, sceneActivity, dataManager, mHandler);
            adapter.setData(data);
            listView.setAdapter(adapter);
        } else {
            if (add) {
                adapter.addData(data);
            } else {
                adapter.setData(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void requestBars() {
        // Read fresh on each request and kept for onPullUpToRefresh, which reuses these
        // coordinates.
        location = dataManager.accountManager().getLocation();

        // without a location, show the account's bar list instead of searching
        if (location.latitude == 0 || location.longitude == 0) {
            updateList(dataManager.accountManager().getBarList(), false);
            updateEmptyView();
            listView.onRefreshComplete();
            return;
        }

        // No request is sent when city is null.
        if (city != null) {
            dataManager.getServiceController().getBarService()
                    .searchBarsWithNear(refreshing, key, type, city.id, filterMode, nearMode, location.latitude, location.longitude, page, 20, this);
        }
    }

    private void updateEmptyView() {
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("未找到 “");
            builder.append(searchEdit.getText().toString().trim());
            // The span runs from the end of the prefix to the current end of the builder, so only
            // the typed text is coloured. The suffix appended next falls outside it because the
            // span is exclusive at both ends.
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.m_red)), "未找到 “".length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("” 的相关酒吧");

            noDataText.setText(builder);
        }
    }

    /**
     * Success callback. It clears the loading indicators, then updates the rows and pull modes
     * from the ResponseHomeData in obj2.
     */
    @Override
    public void onResultObjectObject(ActionTypes actionType, Object obj1, Object obj2) {
        ((BaseFragmentActivity) mContext).dismissLoading();
        listView.onRefreshComplete();

        // This mode comes from the row count before the new rows arrive. It is what remains when
        // obj2 is null; otherwise it is recomputed below.
        listView.setMode(hasFullPage() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        // Set true after every successful reply; a new search and load-more both set it back to
        // false before requesting.
        refreshing = true;
        if (obj2 != null) {
            ResponseHomeData resp = (ResponseHomeData) obj2;
            // Whether these rows are appended or replace the list depends on listView.isLoadingMore().
            updateList(resp.barList, listView.isLoadingMore());
            // An empty or null page allows only pull-down. A non-empty page allows pull-up too,
            // but only when the total count is still a multiple of 20.
            if (resp.barList != null && !resp.barList.isEmpty()) {


                if (!hasFullPage()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        updateEmptyView();
    }

    // a full page of 20 means more results may follow
    private boolean hasFullPage() {
        // For example, 40 rows gives true and 45 rows gives false. An empty or missing adapter
        // gives false.
        if (adapter == null) return false;
        int count = adapter.getCount();
        if (count == 0) return false;
        return count % 20 == 0;
    }

    /**
     * Error callback. It clears the loading indicators and, if no rows are shown, shows the
     * no-data text for the current input.
     */
    @Override
    public void onResultObjectInt(ActionTypes actionType, Object obj1, int errorCode) {
        ((BaseFragmentActivity) mContext).dismissLoading();
        listView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int errorCode, Object data) {
    }

    /**
     * Reruns the current key on the fixed first page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> baseRefreshView) {
        requestBars();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> baseRefreshView) {
        if (adapter != null) {
            int count = adapter.getCount();
            // For example, 40 rows gives newPage 2, so page 3 is requested. Nothing is requested
            // unless the count is a multiple of 20.
            if (hasFullPage()) {
                refreshing = false;
                int newPage = count / 20;
                dataManager.getServiceController().getBarService()
                        .searchBarsWithNear(refreshing, key, type, city.id, filterMode, nearMode, location.latitude, location.longitude, newPage + 1, 20, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                KeyboardUtils.hideKeyboard(searchEdit);
                dismiss();
                break;
            case R.id.search_btn:
                // Stored in the field so that later pull-down and pull-up requests reuse it.
                key = searchEdit.getText().toString().trim();
                if (key.isEmpty()) {
                    ((BaseFragmentActivity) mContext).showToast("请输入要搜索的酒吧");
                    return;
                }
                // Both city and its id must be non-null; otherwise the click does nothing.
                if (city != null && city.id != null) {
                    ((BaseFragmentActivity) mContext).showLoading();
                    refreshing = false;
                    requestBars();
                    if (adapter != null) {
                        // The adapter receives the key only after the request has been sent, and
                        // only if it already exists.
                        adapter.setSearchKey(key);
                    }
                }
                break;
            case R.id.search_clear_btn:
                // Clearing the field leaves key and the shown rows unchanged until the next
                // search.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show() because the window's attributes are changed on
        // the shown window; it is sized to the ImageUtils screen dimensions.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ImageUtils.SCREEN_WIDTH;
        params.height = ImageUtils.SCREEN_HEIGHT;
        window.setAttributes(params);
    }
}
