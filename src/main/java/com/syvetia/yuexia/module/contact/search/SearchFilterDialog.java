/*
 * Full-screen dialog that searches a contact list handed in by its creator. The search button
 * reads the trimmed text, filterUsers keeps the users whose display name contains it, and
 * updateList feeds the result to a ContactAdapter that is created on first use. updateEmptyView
 * then switches between the list and a message that names the search text in red. Because the
 * adapter is given mHandler, any message it sends closes the dialog.
 */
package com.syvetia.yuexia.module.contact.search;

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
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.contact.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 联系人搜索
 */
public class SearchFilterDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The list starts hidden with pulling disabled. It becomes visible only after a search yields
     * at least one match.
     */
    private PullToRefreshListView pullListView;

    private ContactAdapter adapter;
    private List<User> users = new ArrayList<>();
    private List<User> matchedUsers = new ArrayList<>();
    private EditText searchEdit;
    private Handler mHandler = new SearchDismissHandler(this);
    private TextView noDataText;
    /**
     * Used for the adapter, colours and toasts. Toasts cast it to BaseFragmentActivity, so the
     * dialog must be created from one.
     */
    private Context mContext;

    public SearchFilterDialog(Context context, List<User> users) {
        super(context, R.style.Theme_SearchDialog);
        mContext = context;
        this.users = users;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_bar_search_layout);
        initViews();
        initListeners();
    }

    public void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // This dialog is registered as the refresh listener, but the mode is DISABLED and both
        // callbacks below are empty.
        pullListView.setOnRefreshListener(this);
        pullListView.setVisibility(View.GONE);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_clear_btn).setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.no_data_txt);
    }

    public void initListeners() {

    }

    /**
     * With a null source or an empty key, the whole source list is shown. Otherwise the match is a
     * case-sensitive substring test on getShowName: for example, the key "an" keeps "Dana" but not
     * "ANNA".
     */
    public void filterUsers(String key) {
        if (users == null || StringUtils.isNullOrEmpty(key)) {
            updateList(users);
            return;
        }
        matchedUsers.clear();
        for (User user : users) {
            if (user.getShowName().indexOf(key) != -1) {
                matchedUsers.add(user);
            }
        }
        updateList(matchedUsers);
    }

    /**
     * The first call builds the adapter and attaches it to the list. Later calls put the new items
     * into the same adapter and notify it.
     */
    private void updateList(List<User> users) {
        if (adapter == null) {
            adapter = new ContactAdapter(mContext, mHandler);
            adapter.setItems(users);
            pullListView.setAdapter(adapter);
        } else {
            adapter.setItems(users);
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /**
     * A null adapter or a zero count shows the message: the prefix, then the trimmed search text
     * in m_red, then the suffix.
     */
    private void updateEmptyView() {
        if (adapter == null || adapter.getCount() <= 0) {
            pullListView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append("未找到 “");
            stringBuilder.append(searchEdit.getText().toString().trim());
            // The span runs from the end of the 5-character prefix to the current end, so for the
            // key "Li" it covers indices 5 to 7. Because it is EXCLUSIVE_EXCLUSIVE, it does not
            // spread over the suffix appended next.
            stringBuilder.setSpan(new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.m_red)), "未找到 “".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append("” 的相关联系人");
            noDataText.setText(stringBuilder);
        } else {
            pullListView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                String key = searchEdit.getText().toString().trim();
                // An empty key gets a toast instead of a search, so filterUsers' show-all branch
                // is never reached from this button.
                if (key.isEmpty()) {
                    ((BaseFragmentActivity)mContext).showToast("请输入要搜索的联系人");
                } else {
                    filterUsers(key);
                }
                break;
            case R.id.back_btn:
                KeyboardUtils.hideKeyboard(searchEdit);
                dismiss();
                break;
            case R.id.search_clear_btn:
                // This only clears the field; the last results or the not-found message stay until
                // the next search.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // stretch the dialog window to the full screen size
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The screen size comes from the values cached in ImageUtils and is applied after
        // super.show(), once the window is displayed.
        lp.width = ImageUtils.SCREEN_WIDTH;
        lp.height = ImageUtils.SCREEN_HEIGHT;
        window.setAttributes(lp);
    }
}
