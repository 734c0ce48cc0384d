/*
 * A contact-list module that shows users in a pull-to-refresh list inside a layout found in the
 * fragment's or activity's view tree. loadData reads the cached list from the relation manager's
 * user service, and showUsers pushes it into an adapter created on first use. A pull-down
 * registers this object with the user service, and a FRIEND_LIST result replaces the list and sets
 * ready. filterUsers narrows the last shown list without changing it. setVisibility and the result
 * callbacks use fansLayout and listView unchecked, so initViews must have found the layout first.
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

public class ContactListFragment extends BaseContactModule implements PullToRefreshBase.OnRefreshListener2<ListView>, UserCallback, ServiceListener {

    private View fansLayout;
    private PullToRefreshListView listView;
    /**
     * Replaced by whatever list showUsers receives, so it can be null when the service returns
     * none; setVisibility relies on that.
     */
    private List<User> users = new ArrayList<>();
    /**
     * A reused buffer: while a key is active the adapter holds this same list, and the next filter
     * clears and refills it.
     */
    private List<User> filteredUsers = new ArrayList<>();
    private ContactAdapter adapter;

    public ContactListFragment(Activity activity) {
        super(activity);
    }

    public ContactListFragment(ContactFragment cf) {
        super(cf);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initViews() {
        // The fragment's view tree is searched first (it is not attached to the activity yet);
        // the activity's is used when there is no fragment.
        if (contactFragment != null) {
            fansLayout = contactFragment.findViewById(R.id.eachother_fans_layout);
        } else if (activity != null) {
            fansLayout = activity.findViewById(R.id.eachother_fans_layout);
        }
        if (fansLayout != null) {
            listView = (PullToRefreshListView) fansLayout.findViewById(R.id.listview);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(this);
        }
    }

    @Override
    public void initListeners() {
        // Paired with the removal in onDestroy so the logic layer stops calling back after
        // destruction.
        logic.addUserCallback(this);
    }

    @Override
    public void onDestroy() {
        logic.removeUserCallback(this);
    }

    private void requestContacts() {
        // Only registers this object with the user service; the data arrives later through the
        // callbacks below.
        logic.getServiceManager().getUserService().addCallback(this);
    }

    private void showUsers(List<User> users) {
        // The adapter is built and bound once; later calls just swap items and notify.
        if (adapter == null) {
            adapter = new ContactAdapter(activity);
            adapter.setItems(users);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(users);
            adapter.notifyDataSetChanged();
        }
        this.users = users;
    }

    // Shows only the users whose display name contains the key; an empty key shows all.
    public void filterUsers(String key) {
        if (adapter == null || users == null) {
            return;
        }
        if (users != null && !StringUtils.isNullOrEmpty(key)) {
            filteredUsers.clear();
            for (User user : users) {
                // indexOf is a case-sensitive substring test: key "an" matches "Hanna" but not
                // "ANNA".
                if (user.getShowName().indexOf(key) != -1) {
                    filteredUsers.add(user);
                }
            }
            adapter.setItems(filteredUsers);
        } else {
            adapter.setItems(users);
        }
        adapter.notifyDataSetChanged();
    }

    private void dismissLoading() {
    }

    @Override
    public void setVisibility(int v) {
        fansLayout.setVisibility(v);
        // Cached data is reloaded on each show until a FRIEND_LIST result sets ready.
        if (v == View.VISIBLE && !ready) {
            loadData();

            // The field was just set by loadData; an empty cache shows the refreshing state
            // instead of a blank list.
            if (users == null) {
                listView.setRefreshing();
            }
        }
    }

    private void loadData() {
        List<User> users = logic.getRelationManager().getUserService().getUserList(2);

        showUsers(users);
    }

    @Override
    public void onResultObjectObject(ActionTypes at, Object param0, Object param1) {
        // Every result stops the refresh indicator, whatever its action type.
        listView.onRefreshComplete();

        switch (at) {
            case FRIEND_LIST:
                ready = true;
                // A null payload keeps the current list but still marks the module ready.
                if (param1 != null) showUsers((List<User>) param1);
                break;
            default:
                break;
        }

        dismissLoading();
    }

    @Override
    public void onResultObjectInt(ActionTypes at, Object param0, int param1) {
        listView.onRefreshComplete();

        dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes at, int param0, Object param1) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestContacts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Each user-service event reloads from the cache, whether it reports a load, a status change
     * or an error.
     */
    @Override
    public void onUserLoaded(User user) {
        loadData();
    }

    @Override
    public void onStatusChanged(int logicsStatus, int detailStatus) {
        loadData();
    }

    @Override
    public void onError(int error, String msg) {
        loadData();
    }

    public List<User> getUsers() {
        // Returns the adapter's current items, so a filtered subset while a key is active; an
        // empty list is reported as null.
        List<User> us = adapter.getItems();
        if (us == null || us.isEmpty()) {
            return null;
        }
        return us;
    }

}
