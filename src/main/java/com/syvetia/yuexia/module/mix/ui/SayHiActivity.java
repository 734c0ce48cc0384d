/*
 * Lists greeting sessions. initListeners registers this screen's handler under the class's
 * canonical name, subscribes to session changes, then loads type 1 sessions from the other-session
 * table. Each onRefresh runs that query again and passes the result to refreshList. onDestroy
 * removes both registrations before the base class is torn down.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.module.mix.adapter.SayHiAdapter;

import java.util.List;

/**
 * 搭讪列表
 *
 */
public class SayHiActivity extends BaseActivity implements RefreshCallback {

    public static final int REQUEST_CODE_SAY_HI = 1000;

    /**
     * Created when the activity is constructed, but put into the app-wide handler map only when
     * initListeners runs.
     */
    private Handler mHandler = new SayHiHandler(this);

    private ListView listView;
    private SayHiAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SayHiActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_say_hi_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("搭讪");

        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initListeners() {
        // The key is the canonical class name, the same key onDestroy removes, so the two must
        // stay identical.
        appManager.getHandlers().put(SayHiActivity.class.getCanonicalName(), mHandler);
        appManager.addSessionListener(this);

        List<Session> sessions = appManager.getDataManager().getDatabase()
                .getOtherSessionDao()
                .getSessionsByType(1);
        refreshList(sessions);
    }

    @Override
    protected void onDestroy() {
        // Both registrations are removed before super.onDestroy, so they are already gone when the
        // base class's teardown runs.
        appManager.removeSessionListener(this);
        appManager.getHandlers().remove(SayHiActivity.class.getCanonicalName());
        super.onDestroy();
    }

    private void refreshList(List<Session> sessions) {
        // The first call creates and attaches the adapter. Later calls keep it, replace the
        // sessions and notify the list.
        if (adapter == null) {
            adapter = new SayHiAdapter(this);
            adapter.setSessions(sessions);
            listView.setAdapter(adapter);
        } else {
            adapter.setSessions(sessions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Runs the same query as initListeners, so a refresh shows the full current list.
        List<Session> sessions = appManager.getDataManager().getDatabase()
                .getOtherSessionDao()
                .getSessionsByType(1);
        refreshList(sessions);
    }
}
