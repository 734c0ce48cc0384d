/*
 * Lists the members of a discussion group under a header for its creator and lets the creator
 * remove members. The group arrives as an intent extra; initData builds the header and list, and
 * initListeners fills them. The right title button drives a two-step flow: the first tap enters
 * selection mode. The second tap either sends the selected users to the group service or, if
 * nothing is selected, leaves selection mode. The service reports back through
 * onResultObjectObject on success and onResultObjectInt on failure.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.adapter.GroupMemberAdapter;

import java.util.List;

public class DiscussGroupUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ServiceListener {

    private Group group;
    private TextView nameTxt;
    private ImageView headImg;
    private PullToRefreshListView listView;
    private GroupMemberAdapter adapter;
    private TextView rightTxt;

    public static void start(Activity activity, Group group) {
        Intent intent = new Intent(activity, DiscussGroupUserActivity.class);
        intent.putExtra("group", group);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Read before the layout is set; it may be null, which later steps check.
        group = (Group) getIntent().getSerializableExtra("group");
        setContentView(R.layout.activity_discuss_group_user_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("讨论组成员");

        rightTxt = (TextView) findViewById(R.id.right_txt);
        // Starts with the remove label; its visibility is decided in initListeners.
        rightTxt.setText("移除");
        rightTxt.setOnClickListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.activity_discuss_group_user_header_layout, null);
        headImg = (ImageView) headView.findViewById(R.id.head_img);
        nameTxt = (TextView) headView.findViewById(R.id.tv_name);
        headView.findViewById(R.id.head_layout).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh is switched off, and the refresh callbacks below are empty.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        // The header is added here, before setMembers attaches the adapter, since ListView on
        // older platform versions rejects headers added after setAdapter.
        listView.getRefreshableView().addHeaderView(headView);
    }

    @Override
    public void initListeners() {
        // Creates the adapter with no items, so it exists before setEditable and setCreator use
        // it.
        setMembers(null);
        setEditable(false);
        if (group != null) {
            User creator = group.creatorUser;
            if (creator != null) {
                nameTxt.setText(creator.getShowName());
                HeadImageInfo info = new HeadImageInfo(creator.headUrl, null);
                ImageLoader.getInstance().displayImage(headImg, info);
                if ("M".equals(creator.gender)) {
                    headImg.setBackgroundResource(R.drawable.bg_head_male);
                } else {
                    headImg.setBackgroundResource(R.drawable.bg_head_female);
                }
                headImg.setOnClickListener(new UserClickListener(this, creator));
                // Only the creator sees the remove button; with no creator, the button keeps the
                // layout's visibility.
                if (creator.id == getLoginUser().id) {
                    rightTxt.setVisibility(View.VISIBLE);
                }else{
                    rightTxt.setVisibility(View.GONE);
                }
            }
            if (adapter != null){
                // Called even when creator is null.
                adapter.setCreator(creator);
            }
            List<User> members = group.memberList;
            // A null or empty member list leaves the adapter with the empty items from the earlier
            // call.
            if (members != null && !members.isEmpty()) {
                setMembers(members);
            }

        }

    }

    /**
     * The first call creates and attaches the adapter; later calls only swap the items and
     * refresh.
     */
    private void setMembers(List<User> members) {
        if (adapter == null) {
            adapter = new GroupMemberAdapter(this);
            adapter.setItems(members);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(members);
            adapter.notifyDataSetChanged();
        }
    }

    private void setEditable(boolean editable) {
        if (adapter != null) {
            adapter.setEditMode(editable);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * true shows the remove label; false shows the cancel label.
     */
    public void setRightButtonText(boolean action){
        if (action){
            rightTxt.setText("移除");
        }else{
            rightTxt.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.head_layout:
                if (group != null && group.creatorUser != null) {
                    UserInfoActivity.start(this, group.creatorUser);
                }
                break;
            case R.id.right_txt:
                // Does nothing while the adapter holds no members.
                if (adapter != null && adapter.getCount() > 0) {
                    if (!adapter.isEditMode()) {
                        setEditable(true);
                        rightTxt.setText("取消");
                    } else {
                        List<User> selectUsers = adapter.getSelectedUsers();
                        if (selectUsers != null && !selectUsers.isEmpty()) {
                            if (group != null) {
                                showLoading();
                                // The loading indicator stays up until one of the result callbacks
                                // dismisses it; edit mode and the selection are kept meanwhile.
                                appManager.getServices().getGroupService().removeMembers(group.id, selectUsers, this);
                            }
                        } else {
                            // Tapping with nothing selected acts as cancel: it leaves selection
                            // mode and restores the remove label.
                            setEditable(false);
                            adapter.clearSelectedUsers();
                            rightTxt.setText("移除");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Success callback of removeMembers.
     */
    @Override
    public void onResultObjectObject(ActionTypes actionType, Object object1, Object object2) {
        dismissLoading();
        if (group != null && adapter != null) {
            adapter.setEditMode(false);
            setRightButtonText(true);
            List<User> origins = adapter.getItems();
            if (origins != null && !origins.isEmpty()) {
                // The removal must happen before the selection is cleared. For example, members A,
                // B, C with B selected leaves A, C, which also becomes group.memberList.
                origins.removeAll(adapter.getSelectedUsers());
                adapter.getSelectedUsers().clear();
                group.memberList = origins;
                adapter.notifyDataSetChanged();
            }
        }
        // Shown even when group or adapter is null and no list change was made.
        showToast("移除成员成功");
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int result, Object object) {

    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object object, int result) {
        // Selection mode and the chosen users are left as they were, so the user can tap remove
        // again to retry.
        dismissLoading();
        showToast("移除成员失败，请检查当前网络状态");
    }
}
