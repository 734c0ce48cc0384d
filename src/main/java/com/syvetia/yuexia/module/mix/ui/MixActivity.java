/*
 * Chat session list screen. initData binds the title bar and list views. initListeners subscribes
 * to session changes, registers this screen's handler, then loads sessions from the session
 * manager and shows them. Each later onRefresh reloads the full list and passes it through
 * refreshList, which creates the adapter on the first call and only swaps data after that. Every
 * resume clears pending notifications, and activity results are relayed to ShareManager.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.ImageOnScrollListener;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.util.AppHelper;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.module.contact.ContactActivity;
import com.syvetia.yuexia.module.mix.adapter.SessionAdapter;

import java.util.List;

/**
 * 聊天
 *
 */
public class MixActivity extends BaseActivity implements RefreshCallback {

    public static final int REQUEST_CODE_SESSION = 6001;
    public static final int REQUEST_CODE_SESSION_DETAIL = 6002;

    LinearLayout networkLayout;
    private ListView listView;
    /**
     * 暂无聊天记录
     */
    private View noDataLayout;

    private SessionAdapter adapter;
    /**
     * The same instance is handed to both the adapter and the list's scroll listener in
     * refreshList, so the two share its state.
     */
    private ListViewAddOn listViewAddOn = new ListViewAddOn();

    private Handler mHandler = new MixHandler(this);

    /**
     * 跳转聊天列表
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MixActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_mix_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.side_btn);
        leftBtn.setBackgroundResource(R.drawable.title_back_selector);
        leftBtn.setText(R.string.back);
        leftBtn.setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(getString(R.string.message));

        networkLayout = (LinearLayout) findViewById(R.id.network_layout);
        networkLayout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        noDataLayout = findViewById(R.id.no_data_layout);
        ((TextView) findViewById(R.id.no_data_txt)).setText("暂无聊天记录");
    }

    @Override
    public void initListeners() {
        // Registration happens before the first load, so a session change that comes after the
        // load still reaches onRefresh; the handler is stored in the app-wide map under TAG.
        appManager.addSessionListener(this);
        appManager.getHandlers().put(TAG, mHandler);
        refreshList(loadSessions());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 清空所有通知
        JPushInterface.clearAllNotifications(this);

        // Together with the JPush call above, this clears notifications on every resume, not only
        // when the screen is first opened.
        AppHelper.clearNotifications();
    }

    private List<Session> loadSessions() {
        // 加载会话列表
        return appManager.getDataManager().getSessionManager()
                .getSessions();
    }

    private void refreshList(List<Session> sessions) {
        // The first call builds the adapter, attaches the scroll listener and sets the adapter on
        // the list. Later calls reuse that adapter and only replace its sessions.
        if (adapter == null) {
            adapter = new SessionAdapter(this, sessions, appManager, listViewAddOn);
            listView.setOnScrollListener(new ImageOnScrollListener(listView, listViewAddOn));
            listView.setAdapter(adapter);
        } else {
            adapter.setSessions(sessions);
            adapter.notifyDataSetChanged();
        }

        // The empty-state view follows what the adapter holds after the update: an empty session
        // list shows "暂无聊天记录", and a non-empty list hides it.
        if (adapter.getSessions().isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // right_btn opens the contact screen and side_btn closes this one.
        switch (v.getId()) {
            case R.id.right_btn:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.side_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the whole session list from the session manager instead of applying one change.
        refreshList(loadSessions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the default handling, so ShareManager sees every result that reaches
        // this activity.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
