/*
 * Full-screen dialog for finding a contact by name: the search button runs a case-insensitive
 * substring match over each user's display name and shows the hits in a ContactSelectAdapter. The
 * adapter is built on the first search with the chat, message and forward details from the
 * constructor, and later searches only replace its list. The dialog hands the adapter a
 * DismissHandler, so code holding the adapter can close the dialog by posting any message. An
 * empty result hides the list and shows the query in red inside a not-found line.
 */
package com.syvetia.yuexia.module.mix.search;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.mix.adapter.ContactSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchContactDialog extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
  private PullToRefreshListView listView;
  private EditText searchEdit;
  private TextView emptyText;

  private BaseActivity activity;
  /**
   * Replaced by the constructor's list, which may be null.
   */
  private List<User> allUsers = new ArrayList<User>();
  /**
   * Reused across searches; this is safe because the adapter copies the list rather than keeping
   * it.
   */
  private List<User> matchedUsers = new ArrayList<User>();
  private ContactSelectAdapter adapter;
  private User chatUser;
  private Group chatGroup;
  private User forwardUser;
  private User targetUser;
  private String me;
  private Message message;
  private UserActive userActive;
  private int type;
  /**
   * Any message sent to this handler dismisses the dialog.
   */
  private Handler mHandler = new DismissHandler(this);

  public SearchContactDialog(BaseActivity activity, List<User> allUsers, User chatUser, User
      targetUser, int type, Message message, UserActive userActive, User forwardUser, String me,
                             Group chatGroup) {
    super(activity, R.style.Theme_SearchDialog);
    this.activity = activity;
    this.allUsers = allUsers;
    this.chatUser = chatUser;
    this.targetUser = targetUser;
    this.type = type;
    this.message = message;
    this.me = me;
    this.userActive = userActive;
    this.forwardUser = forwardUser;
    this.chatGroup = chatGroup;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scene_bar_search_layout);

    // Sets up listView, searchEdit and emptyText; searchUsers and updateEmptyView depend on them,
    // so no search can run before onCreate.
    initViews();
    showKeyboard();
  }

  public void initViews() {
    listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    listView.setOnRefreshListener(this);
    listView.setVisibility(View.GONE);
    // Pull-to-refresh is disabled, and the two refresh callbacks below do nothing.
    listView.setMode(PullToRefreshBase.Mode.DISABLED);

    searchEdit = (EditText) findViewById(R.id.search_edit);
    findViewById(R.id.search_btn).setOnClickListener(this);
    findViewById(R.id.back_btn).setOnClickListener(this);
    findViewById(R.id.search_clear_btn).setOnClickListener(this);
    emptyText = (TextView) findViewById(R.id.no_data_txt);
  }

  public void showKeyboard() {
    KeyboardUtils.showSoftInput(searchEdit);
  }

  // 搜索联系人
  public void searchUsers(String str) {
    // An empty query or a null user list shows the whole list; a null list reaches the adapter as
    // null and shows the not-found text.
    if (allUsers == null || StringUtils.isNullOrEmpty(str)) {
      refreshList(allUsers);
      return;
    }
    // Lower-cases both sides, so "li" matches the display name "Alice".
    str = str.toLowerCase();
    matchedUsers.clear();
    for (User user : allUsers) {
      if (user.getShowName().toLowerCase().indexOf(str) != -1) {
        matchedUsers.add(user);
      }
    }

    refreshList(matchedUsers);
  }

  private void refreshList(List<User> userList) {
    if (adapter == null) {
      // Created only once, so the chat, message and forward details are passed on the first search
      // only.
      adapter = new ContactSelectAdapter(activity, userList, mHandler);
      adapter.setChatUser(chatUser);
      adapter.setTargetUser(targetUser);
      adapter.setChatGroup(chatGroup);
      adapter.setType(type);
      adapter.setMessage(message);
      adapter.setUserActive(userActive);
      adapter.setForwardUser(forwardUser);
      adapter.setMe(me);
      listView.setAdapter(adapter);
    } else {
      adapter.setUserList(userList);
      adapter.notifyDataSetChanged();
    }
    updateEmptyView();
  }

  private void updateEmptyView() {
    // A null adapter counts as empty.
    if (adapter == null || adapter.getCount() <= 0) {
      listView.setVisibility(View.GONE);
      emptyText.setVisibility(View.VISIBLE);

      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append("未找到 “");
      ssb.append(searchEdit.getText().toString().trim());
      // The red span covers only the query, starting just after the opening quote; with
      // SPAN_EXCLUSIVE_EXCLUSIVE, the suffix appended next stays uncoloured.
      ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.m_red)),
          "未找到 “".length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssb.append("” 的相关联系人");
      emptyText.setText(ssb);
    } else {
      listView.setVisibility(View.VISIBLE);
      emptyText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_clear_btn:
        // Only empties the text box; the list keeps the last results until the next search.
        searchEdit.setText("");
        break;
      case R.id.back_btn:
        dismiss();
        break;
      case R.id.search_btn:
        String str = searchEdit.getText().toString().trim();
        // A blank query shows a toast and runs no search, so searchUsers' empty-query branch is
        // reached only by direct callers.
        if (str.isEmpty()) {
          activity.showToast("请输入要搜索的联系人");
          return;
        }
        searchUsers(str);
        break;
    }
  }

  @Override
  public void show() {
    super.show();

    // After the dialog is shown, the window is resized to the screen size kept by ImageUtils.
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = ImageUtils.SCREEN_WIDTH;
    params.height = ImageUtils.SCREEN_HEIGHT;
    window.setAttributes(params);
  }

}
