/*
 * Shows the chat session list with an empty-state placeholder and a network-status row.
 * onCreateView inflates the layout and calls initViews, which wires the buttons and then calls
 * loadSessions; that registers the fragment as a session listener, files mHandler in appManager's
 * handler map and fills the list. Later onRefresh calls reload sessions through the same
 * refreshSessionList path, and MessageHandler shows or hides the network row from messages sent to
 * mHandler.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.util.AppHelper;
import com.syvetia.yuexia.framework.BaseSlidingFragment;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.module.contact.ContactActivity;
import com.syvetia.yuexia.module.mix.adapter.SessionAdapter;

import java.util.List;

public class MessageFragment extends BaseSlidingFragment implements RefreshCallback {
    // 网络状态显示行的界面更新handle
    public static final int MSG_NETWORK_SHOW = 6001;
    public static final int MSG_NETWORK_HIDE = 6002;

    private ListView listView;
    private View noDataLayout;

    private SessionAdapter adapter;
    /**
     * Created with the fragment, so the no-argument Handler binds to the Looper of the thread that
     * constructs the fragment; loadSessions registers it for lookup.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * One instance is handed to both the SessionAdapter and the ImageOnScrollListener.
     */
    private ListViewAddOn imageScrollAddOn = new ListViewAddOn();
    /**
     * Package-private so MessageHandler can change its visibility; null until initViews assigns
     * it.
     */
    LinearLayout networkLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_mix_layout);
        initViews();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so pending push and app notifications are cleared each time the
        // message list comes back on screen.
        JPushInterface.clearAllNotifications(baseActivity);
        AppHelper.clearNotifications();
    }

    private void initViews() {
        Button sideBtn = (Button) findViewById(R.id.side_btn);
        sideBtn.setOnClickListener(this);
        setMenuButton(sideBtn);

        findViewById(R.id.right_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText(getString(R.string.message));
        networkLayout = (LinearLayout) findViewById(R.id.network_layout);
        networkLayout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        noDataLayout = findViewById(R.id.no_data_layout);
        ((TextView) findViewById(R.id.no_data_txt)).setText("暂无聊天记录");

        loadSessions();
    }

    private void loadSessions() {
        appManager.addSessionListener(this);
        // Stored under this fragment's TAG so code holding that key can post MSG_NETWORK_SHOW or
        // MSG_NETWORK_HIDE here.
        appManager.getHandlers().put(TAG, mHandler);
        refreshSessionList(getSessions());
    }

    private List<Session> getSessions() {
        // Nothing is cached here; each call asks the session service again.
        List<Session> sessionList = appManager.getServiceManager().getSessionService().getSessions();
        return sessionList;
    }

    private void refreshSessionList(List<Session> sessions) {
        // The adapter, scroll listener and ListView binding are set up when the current ListView
        // has no adapter yet. Later calls only swap the data.
        if (adapter == null || listView.getAdapter() == null) {
            adapter = new SessionAdapter(baseActivity, sessions, appManager, imageScrollAddOn);
            listView.setOnScrollListener(new ImageOnScrollListener(listView, imageScrollAddOn));
            listView.setAdapter(adapter);
        } else {
            adapter.setSessions(sessions);
            adapter.notifyDataSetChanged();
        }

        // The placeholder follows the adapter's list, so an empty session list shows the no-data
        // text and any entry hides it.
        if (adapter.getSessions().isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.side_btn:
                // The handler is looked up under MainActivity's canonical name, and message 10000
                // is sent only if one is registered; a missing entry is skipped quietly.
                Handler handler = (Handler) appManager.getHandlers().get(MainActivity.class.getCanonicalName());
                if (null != handler) {
                    handler.sendEmptyMessage(10000);
                }
                break;
            case R.id.right_btn:
                startActivity(new Intent(baseActivity, ContactActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Re-reads sessions and rebuilds or updates the list; it touches listView and noDataLayout, so
     * it only works after initViews.
     */
    @Override
    public void onRefresh() {
        refreshSessionList(getSessions());
    }

}
