/*
 * A contact tab that shows users in a pull-to-refresh list, first from the locally stored list 1
 * of the relation manager's user service and, on a pull from the top, from the request manager.
 * The server answer comes back through onResultObjectObject, which ends the spinner, marks the
 * module ready and swaps the adapter's items. The user and service callbacks registered in
 * initListeners reload the local list whenever they fire. initViews must run before setVisibility
 * or the result callbacks, since both use the list view directly.
 */
package com.syvetia.yuexia.module.contact;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

public class AttentionListFragment extends BaseContactModule
        implements PullToRefreshBase.OnRefreshListener2<ListView>, UserCallback, ServiceListener {

    private View attentionLayout;
    private PullToRefreshListView refreshListView;
    private ContactAdapter adapter;
    /**
     * Last list passed to showUsers, kept by reference; filterUsers searches it and restores it
     * when the keyword is cleared.
     */
    private List<User> allUsers = new ArrayList<>();
    /**
     * Reused buffer, cleared and refilled on each non-empty keyword.
     */
    private List<User> filteredUsers = new ArrayList<>();

    public AttentionListFragment(Activity activity) {
        super(activity);
    }

    public AttentionListFragment(ContactFragment contactFragment) {
        super(contactFragment);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        // Looks in the hosting fragment's view tree first and falls back to the activity; if
        // neither holds the layout, refreshListView stays null.
        if (contactFragment != null) {
            attentionLayout = contactFragment.findViewById(R.id.attention_layout);
        } else if (activity != null) {
            attentionLayout = activity.findViewById(R.id.attention_layout);
        }
        if (attentionLayout != null) {
            refreshListView = (PullToRefreshListView) attentionLayout.findViewById(R.id.listview);
            // Only the pull from the top is enabled, which drives onPullDownToRefresh.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshListView.setOnRefreshListener(this);
        }
    }

    @Override
    public void initListeners() {
        // Paired with the removal in onDestroy so logic stops calling this module back.
        logic.addUserCallback(this);
    }

    @Override
    public void onDestroy() {
        logic.removeUserCallback(this);
    }

    private void requestAttentionList() {
        logic.getServiceManager().getRequestManager().requestList(1, this);
    }

    private void showUsers(List<User> users) {
        // The adapter is created on the first data and attached once; later calls just swap items
        // and notify.
        if (adapter == null) {
            adapter = new ContactAdapter(activity);
            adapter.setItems(users);
            refreshListView.setAdapter(adapter);
        } else {
            adapter.setItems(users);
            adapter.notifyDataSetChanged();
        }
        // Any active filter is dropped here, since the adapter now shows the whole new list.
        this.allUsers = users;
    }

    public void filterUsers(String keyword) {
        if (adapter == null || allUsers == null) {
            return;
        }
        // With keyword "an", show names "Ann" and "Dan" match but "ANNA" does not, as indexOf is
        // case-sensitive; a null or empty keyword shows all users again.
        if (allUsers != null && !StringUtils.isNullOrEmpty(keyword)) {
            filteredUsers.clear();
            for (User user : allUsers) {
                if (user.getShowName().indexOf(keyword) != -1)
                    filteredUsers.add(user);
            }
            adapter.setItems(filteredUsers);
        } else {
            adapter.setItems(allUsers);
        }
        adapter.notifyDataSetChanged();
    }

    private void onRequestFinished() {
    }

    @Override
    public void setVisibility(int visibility) {
        attentionLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Until a server result has arrived, every show re-reads the local list.
            if (!ready) {
                loadAttentionUsers();
                // nothing cached yet: start a refresh from the server
                if (allUsers == null) {
                    refreshListView.setRefreshing();
                }
            }
        }
    }

    private void loadAttentionUsers() {
        List<User> users = logic.getRelationManager().getUserService()
                .getUserList(1);
        showUsers(users);
    }

    @Override
    public void onResultObjectObject(ActionTypes action, Object args1, Object result) {
        // Any result ends the spinner, but only ATTENTION_LIST changes the data; a null result
        // still marks the module ready and keeps the current list.
        refreshListView.onRefreshComplete();
        switch (action) {
            case ATTENTION_LIST:
                ready = true;
                if (result != null) {
                    List<User> users = (List<User>) result;
                    showUsers(users);
                }
                break;

            default:
                break;
        }
        onRequestFinished();
    }

    @Override
    public void onResultObjectInt(ActionTypes action, Object args1, int errorCode) {
        // A failed request only stops the spinner and leaves the shown list as it is.
        refreshListView.onRefreshComplete();

        onRequestFinished();
    }

    @Override
    public void onResultIntObject(ActionTypes action, int arg1, Object result) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        requestAttentionList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

    }

    @Override
    public void onUserLoaded(User user) {
        // Each of these callbacks ignores its arguments and re-reads the stored list.
        loadAttentionUsers();
    }

    @Override
    public void onStatusChanged(int action, int statusCode) {
        loadAttentionUsers();
    }

    @Override
    public void onError(int retStatus, String error) {
        loadAttentionUsers();
    }

    public List<User> getUsers() {
        // Reflects what the adapter currently shows, so an active filter narrows it; an empty list
        // comes back as null.
        List<User> users = adapter.getItems();
        if (users == null || users.isEmpty()) {
            return null;
        }
        return users;
    }
}
