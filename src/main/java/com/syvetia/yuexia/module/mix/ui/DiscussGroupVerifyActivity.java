/*
 * Shows the stored command messages of one session as a list of join requests for a discussion
 * group, with an empty-state view when there are none. start passes the session and group ids.
 * initListeners reads them, queries the message store and hands the result to setMessages, which
 * also toggles the empty view.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.GroupVerifyAdapter;

import java.util.ArrayList;

public class DiscussGroupVerifyActivity extends BaseActivity {

	private ListView listView;
	private View noDataLayout;
	private ArrayList<Message> messages;
	private GroupVerifyAdapter adapter;
	private long sessionId;
	private int groupId;

	public static void start(Context context, long sessionId, int groupId) {
		Intent intent = new Intent(context, DiscussGroupVerifyActivity.class);
		intent.putExtra("SessionId", sessionId);
		intent.putExtra("GroupId", groupId);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_discuss_group_verify_layout);
	}

	@Override
	public void initData() {
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText("验证消息");

		listView = (ListView) findViewById(R.id.listview);
		noDataLayout = findViewById(R.id.no_data_layout);
		TextView noDataTxt = (TextView) noDataLayout.findViewById(R.id.no_data_txt);
		noDataTxt.setText("暂无用户申请信息");
	}

	@Override
	public void initListeners() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing key yields 0 for either read.
			sessionId = getIntent().getExtras().getLong("SessionId");
			groupId = getIntent().getExtras().getInt("GroupId");

			messages = appManager.getRelationManager().getStore().getMessageDao().queryCommandMessages(sessionId);
			setMessages(messages);
		} else {
			// Without extras, no query runs and only the empty view is shown.
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter and its group id are set once, on the first call; later calls only replace the
	 * items. The empty view follows the adapter count, so zero items shows it.
	 */
	private void setMessages(ArrayList<Message> messages) {
		if (adapter == null) {
			adapter = new GroupVerifyAdapter(this);
			adapter.setItems(messages);
			adapter.setGroupId(groupId);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(messages);
			adapter.notifyDataSetChanged();
		}

		if (adapter.getCount() != 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
