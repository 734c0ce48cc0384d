/*
 * Runs one conversation screen for private, discussion-group, bar and association chats, on top of
 * the list and sending logic it inherits from BaseSendMessageActivity. The static start helpers
 * pack a chat style and a target object into Intent extras. initListeners registers the screen
 * with mainLogic, then loadSessionFromBundle finds or creates the Session, sets the title and
 * restores any draft. For private chats it may then send one pending payload carried in the
 * extras. onClick switches between text input, push-to-talk, the emoji panel and the "more" panel,
 * checking friendship and membership before pictures, voice or location are sent; onDestroy saves
 * the input as a draft and removes the listeners and handler.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.AppHelper;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.ChatEditText;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.common.view.pulltorefresh.ResizeListView;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.emoji.EmojiPanel;
import com.syvetia.yuexia.logic.callback.BarCallback;
import com.syvetia.yuexia.module.GiftDialog;
import com.syvetia.yuexia.module.OperaterDialog;
import com.syvetia.yuexia.module.contact.activity.AccountReportActivity;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.discover.activity.StoreExchangeDetailActivity;
import com.syvetia.yuexia.module.mix.BaseSendMessageActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class ChatActivity extends BaseSendMessageActivity implements
		BarCallback, OperaterDialog.ItemSelectedListener {

	/**
	 * Extra holding one of the STYLE_* values; loadSessionFromBundle switches on it, and a missing
	 * value reads as 0, which matches no case.
	 */
	public static final String CHAT_STYLE_KEY = "ChatStyle";

	/**
	 * Extra keys read back in loadSessionFromBundle. Apart from the session, group, bar and
	 * association keys, they are only looked at when the style is STYLE_PRIVATE_CHAT. Writers and
	 * readers both use these constants, so the string values only need to be unique.
	 */
	public static final String SESSION_KEY = "Session";
	public static final String CARD_USER_KEY = "CardUser";
	public static final String STORE_ITEM_KEY = "Stroe";
	public static final String FORWARD_MSG_KEY = "ForwardMsg";
	public static final String GODDESS_SHARE_MSG_KEY = "GoddessShareMsg";
	public static final String DATE_SHARE_MSG_KEY = "DateShareMsg";
	public static final String FORWARD_IMAGE_KEY = "ForwardImage";
	public static final String PRIVATE_USER_KEY = "PrivateUser";
	public static final String DISCUSSION_GROUP_KEY = "ChatDiscussionGroup";

	public static final String ASSOCIATION_KEY = "ChatAssociation";
	public static final String BAR_KEY = "ChatBar";

	/**
	 * Carries a Video whose picture and url are sent as a link message.
	 */
	public static final String SEND_VIDEO_KEY = "SendVideo";
	
	// 酒吧活动分享
	public static final String SHARE_BAR_ACTIVITY_ID_KEY = "ShareBarActivityId";
	/**
	 * The id and type are read with getInt, so absent values become 0, and the share is only sent
	 * when both are non-zero.
	 */
	public static final String SHARE_BAR_ACTIVITY_NAME_KEY = "ShareBarActivityName";
	public static final String SHARE_BAR_ACTIVITY_TYPE_KEY = "ShareBarActivityType";
	public static final String SHARE_BAR_ACTIVITY_URL_KEY = "ShareBarActivityUrl";

	/**
	 * When no stored session is found, the private, group, bar and association styles create a
	 * Session with sessionType 1, 2, 3 and 4; STYLE_SESSION_CHAT uses the passed Session as it is.
	 */
	public static final int STYLE_PRIVATE_CHAT = 1000;
	public static final int STYLE_GROUP_CHAT = 1001;
	public static final int STYLE_SESSION_CHAT = 1002;
	public static final int STYLE_BAR_CHAT = 1003;
	public static final int STYLE_ASSOCIATION_CHAT = 1004;

	/**
	 * Posted to the handler that mainLogic keeps under StoreExchangeDetailActivity's canonical
	 * name, right after a store item has been sent from this screen.
	 */
	public static final int MSG_STORE_DETAIL_REFRESH = 6000;
	public static final int MSG_CODE_6001 = 6001;
	public static final int MSG_CODE_6002 = 6002;
	public static final int MSG_CODE_6003 = 6003;
	public static final int MSG_CODE_6004 = 6004;

	private Button leftButton;
	private Button rightButton;

	private Button recordButton;
	private Button pushToTalkButton;

	private LinearLayout chatEditLayout;

	private Button emoticonButton;

	private LinearLayout picLayout;
	private LinearLayout localLayout;
	private LinearLayout cardLayout;

	private View mainLayout;

	/**
	 * Outside groupSendMode this button does not send: onClick uses it to toggle the more panel.
	 * With groupSendMode set, it sends the typed text after the membership check.
	 */
	Button sendButton;

	private ImageView groupArrowImage;
	TextView titleText;
	/**
	 * Chooses which of the two send_btn branches in onClick runs.
	 */
	boolean groupSendMode;

	private LinearLayout giftLayout;

	/**
	 * Set to true only when the launch extras carry a non-empty gift name, just before that gift
	 * is sent.
	 */
	private boolean isGiftMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void initViews() {
		// Only inflates the layout; initData looks up every view from it, so it needs this to have
		// run first.
		setContentView(R.layout.activity_chatting_layout);
	}

	@Override
	public void initData() {
		// Nearly every clickable view found below routes to onClick through this, which then tells
		// them apart by view id.
		findViewById(R.id.group_arrow_layout).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_txt);
		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.btn_more_selector);
		rightButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull-to-refresh is only offered from the top edge of the message list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		inputEditText = (ChatEditText) findViewById(R.id.chat_message_edit);
		inputEditText.setOnClickListener(this);
		timerText = (TextView) findViewById(R.id.record_time);
		sendButton = (Button) findViewById(R.id.send_btn);

		sendButton.setOnClickListener(this);

		recordButton = (Button) findViewById(R.id.record_btn);

		recordButton.setOnClickListener(this);
		emoticonButton = (Button) findViewById(R.id.emoticon_btn);
		emoticonButton.setOnClickListener(this);

		chatEditLayout = (LinearLayout) findViewById(R.id.chat_edit_layout);
		bottomPanel = (LinearLayout) findViewById(R.id.more_layout);
		picLayout = (LinearLayout) findViewById(R.id.pic_layout);
		localLayout = (LinearLayout) findViewById(R.id.local_layout);
		cardLayout = (LinearLayout) findViewById(R.id.card_layout);
		giftLayout = (LinearLayout) findViewById(R.id.gift_layout);
		groupArrowImage = (ImageView) findViewById(R.id.group_arrow_img);

		picLayout.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);

		pushToTalkButton = (Button) findViewById(R.id.push_to_talk_btn);

		// bottomLayout holds two alternative children, the grid view and the emoji panel's root,
		// and both start hidden. The emoticon button shows the emoji panel and hides the grid, and
		// handleBackKey hides them again one at a time.
		chatCenter = new EmojiPanel(this);
		chatCenter.switchType("apple_show");
		bottomLayout = (LinearLayout) findViewById(R.id.emoji_layout);
		gridView = createGridView(2);
		bottomLayout.addView(gridView);
		bottomLayout.addView(chatCenter.getRootView());

		gridView.setVisibility(View.GONE);
		chatCenter.getRootView().setVisibility(View.GONE);

		// Emoji picked in the panel go into inputEditText; onDestroy detaches the panel by passing
		// null.
		chatCenter.setChatEditText(inputEditText);

		recordPanel = (RelativeLayout) findViewById(R.id.progress_voice_layout);
		voiceIcon = (ImageView) findViewById(R.id.voice_anim_img);
		mainLayout = findViewById(R.id.main_layout);
		verifyTipText = (TextView) findViewById(R.id.verify_txt);
		// bindListeners needs listView, inputEditText and pushToTalkButton, which are found above,
		// so it has to stay last.
		bindListeners();
	}

	/**
	 * Built with this activity when the instance is created; initListeners stores it in
	 * mainLogic's handler map under TAG.
	 */
	private Handler chatHandler = new ChatHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Clears both the JPush notifications and the app's own notifications every time the
		// screen comes to the foreground, not only on first open.
		JPushInterface.clearAllNotifications(this);
		AppHelper.clearNotifications();
	}

	private void bindListeners() {
		// This local shadows the listView field: it is the inner ResizeListView that gets the
		// touch and resize listeners.
		ResizeListView listView = this.listView.getRefreshableView();

		listView.setOnTouchListener(new HideKeyboardTouchListener(this));
		listView.setOnResizeListener(new ChatLayoutChangeListener(this));

		inputEditText.setOnTouchListener(new PanelTouchListener(this));
		inputEditText.addTextChangedListener(new InputTextWatcher(this));
		pushToTalkButton.setOnTouchListener(new VoiceTouchListener(this));
	}

	@Override
	public void initListeners() {
		// Finishes the activities mainLogic tracks and empties its list before adding this screen,
		// so this screen is the only one tracked afterwards.
		mainLogic.finishActivities();
		mainLogic.getActivities().clear();
		mainLogic.addActivity(this);
		mainLogic.getHandlers().put(TAG, mHandler);
		mainLogic.addTimeListener(this);
		mainLogic.addSessionMessageListener(this);
		mainLogic.addPageListener(this);
		// Resolves the session from the launch extras, which may also send a pending message. It
		// runs after the listeners above are added and before the looper thread starts.
		loadSessionFromBundle(getIntent().getExtras());
		// The background looper thread is named after TAG; onDestroy quits its looper.
		looperThread = new MessageLooperThread();
		looperThread.setName(TAG);
		looperThread.start();
		showVerifyTip();

		// Replaces the mHandler entry stored under the same TAG earlier in this method, so lookups
		// by TAG get chatHandler from here on.
		mainLogic.getHandlers().put(TAG, chatHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShareManager sees every result, whatever the code, before this screen handles its own.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode,
				data);
		Logger.e(TAG, "onActivityResult:" +requestCode +":" +resultCode);
		// Only RESULT_OK results are handled; anything else is only logged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// For request 7005, the extras carry remark, nick, relation and icon, which are copied
			// into session.chatUser before the title is refreshed.
			case 7005:
				if (data == null || session.chatUser == null) {
					return;
				}
				Bundle extras = data.getExtras();
				String remark = extras.getString("remark");
				String nick = extras.getString("nick");
				session.chatUser.remark = remark;
				session.chatUser.nick = nick;
				session.chatUser.relation = extras.getInt("relation");
				String icon = extras.getString("icon");
				// Message 7000 goes to the looper thread only if both icons are non-null and
				// differ, and the thread's handler exists. For example, headUrl "a" with icon "b"
				// posts it, while icon null or "a" posts nothing.
				if (icon != null && session.chatUser.headUrl != null
						&& !icon.equals(session.chatUser.headUrl)
						&& looperThread != null
						&& looperThread.handler != null) {
					looperThread.handler
							.sendEmptyMessage(7000);
				}
				titleText.setText(session.chatUser.getShowName());
				break;
			// For request 60001, the title is simply replaced by the "name" extra.
			case 60001:
				if (data == null) {
					return;
				}
				String name = data.getExtras().getString("name");
				titleText.setText(name);
				break;
			}
		}
	}

	/**
	 * Private, group, bar and association styles look up a stored session by user id, group id,
	 * trader id or association id. When none is found they create one, then attach the target
	 * object. Groups and associations are written to their DAO whether or not a session was found.
	 * When the bundle is null, session stays as it was and only the title, draft and list steps
	 * below run.
	 */
	private void loadSessionFromBundle(Bundle bundle) {
		// Stays 0 when there is no bundle, so the private-chat block at the end, which reads from
		// the bundle, is skipped.
		int style = 0;
		if (bundle != null) {
			style = bundle.getInt(CHAT_STYLE_KEY);
			switch (style) {
			case STYLE_PRIVATE_CHAT: {
				User user = (User) bundle
						.get(ChatActivity.PRIVATE_USER_KEY);
				session = mainLogic.getRelationManager().getSessionManager()
						.getByUserId(user.id);
				if (session == null) {
					session = new Session();
					session.sessionType = 1;
				}
				session.chatUser = user;
				break;
			}
			case STYLE_GROUP_CHAT: {
				groupArrowImage.setVisibility(View.GONE);
				Group group = (Group) bundle
						.get(ChatActivity.DISCUSSION_GROUP_KEY);
				Logger.e(TAG, "----sid:" + group.id);
				session = mainLogic.getRelationManager().getSessionManager()
						.getByGroupId(group.id);
				mainLogic.getRelationManager().getDaoManager().getGroupDao().saveGroup(group);
				if (session == null) {
					session = new Session();
					session.sessionType = 2;
				}
				session.chatGroup = group;
				break;
			}
			case STYLE_SESSION_CHAT:
				session = (Session) bundle
						.get(ChatActivity.SESSION_KEY);
				break;
			case STYLE_BAR_CHAT: {
				Bar bar = (Bar) bundle
						.get(ChatActivity.BAR_KEY);
				session = mainLogic.getRelationManager().getSessionManager()
						.getByTraderId(bar.traderId);
				if (session == null) {
					session = new Session();
					session.sessionType = 3;
				}
				session.chatBar = bar;
				break;
			}
			case STYLE_ASSOCIATION_CHAT: {
				Association association = (Association) bundle
						.get(ChatActivity.ASSOCIATION_KEY);
				Logger.e(TAG, "----association:" + association);
				session = mainLogic.getRelationManager().getSessionManager()
						.getByAssociationId(association.id);
				mainLogic.getRelationManager().getDaoManager()
						.getAssociationDao().saveAssociation(association);
				if (session == null) {
					session = new Session();
					session.sessionType = 4;
				}
				session.chatAssociation = association;
				break;
			}
			}
		} else {
			Logger.e(TAG, "loadDataByFromPage bundle is null !");
		}
		Logger.e(TAG, "loadDataByFromPage Session:" + session);
		updateTitle();
		if (session != null) {
			// A saved draft is put back into the input with emoji codes turned into image spans; a
			// null or empty draft leaves the input as it is.
			String draft = session.draft;
			if (!StringUtil.isNullOrEmpty(draft)) {
				EmojiManager mInstance = EmojiManager
						.getInstance(ChatActivity.this);
				CharSequence content = mInstance.replaceEmojiWithSpans(draft);

				inputEditText.setText(content);
			}
		}
		// Shares the active session through mainLogic; onDestroy sets it back to null.
		mainLogic.setSession(session);
		setMessageList(null);

		// At most one pending payload is sent, the first present in this order: card user,
		// forwarded message, goddess share, date share, forwarded image, gift, video, bar
		// activity, store item. For example, a launch carrying both a card user and a store item
		// sends only the card.
		if (style == STYLE_PRIVATE_CHAT) {
			User cardUser = (User) bundle
					.get(ChatActivity.CARD_USER_KEY);
			Message forwardMsg = (Message) bundle
					.get(ChatActivity.FORWARD_MSG_KEY);
			Message goddessShareMsg = (Message) bundle
					.get(ChatActivity.GODDESS_SHARE_MSG_KEY);
			UserActive DateShareMsg = (UserActive) bundle
					.get(ChatActivity.DATE_SHARE_MSG_KEY);
			String forwardImage = bundle
					.getString(ChatActivity.FORWARD_IMAGE_KEY);
			String gfitName = bundle.getString("giftName");
			Video video = (Video) bundle.get(ChatActivity.SEND_VIDEO_KEY);
			StoreItem storeItem = (StoreItem) bundle
					.get(ChatActivity.STORE_ITEM_KEY);
			int activityId = bundle.getInt(ChatActivity.SHARE_BAR_ACTIVITY_ID_KEY);
			int activityType = bundle.getInt(ChatActivity.SHARE_BAR_ACTIVITY_TYPE_KEY);
			String activityName = bundle.getString(ChatActivity.SHARE_BAR_ACTIVITY_NAME_KEY);
			String activityUrl = bundle.getString(ChatActivity.SHARE_BAR_ACTIVITY_URL_KEY);
			if (cardUser != null) {
				sendCardMessage(cardUser);
			} else if (forwardMsg != null) {
				sendCachedFileMessage(forwardMsg);
			} else if (goddessShareMsg != null) {
				sendActivityShareMessage(goddessShareMsg);
			} else if (DateShareMsg != null) {
				sendUserActiveMessage(DateShareMsg);
			} else if (forwardImage != null) {
				sendImageMessage(forwardImage);
			} else if (!StringUtil.isNullOrEmpty(gfitName)) {
				// These keys match the literal ones written by startGiftChat: giftCharm, jifen,
				// giftContent and giftUrl feed the remaining sendShareMessage arguments.
				int considationIntegral = bundle.getInt("giftCharm");
				int intagralValue = bundle.getInt("jifen");
				String giftId = bundle.getString("giftContent");
				String giftIcon = bundle.getString("giftUrl");
				isGiftMessage = true;
				sendShareMessage(gfitName, considationIntegral,
						intagralValue, giftId, giftIcon);
			} else if (video != null) {
				sendLinkMessage(video.videoPic, video.videoUrl);
			} else if(activityId != 0 && activityType != 0){
				sendNoticeMessage(activityId, activityType, activityName, activityUrl);
			} else if (storeItem != null) {
				sendStoreItemMessage(storeItem);
				// The store detail screen is notified only if it has a handler registered in
				// mainLogic at this moment.
				Handler handler = (Handler) mainLogic.getHandlers().get(
						StoreExchangeDetailActivity.class.getCanonicalName());
				if (handler != null) {
					handler.sendEmptyMessage(MSG_STORE_DETAIL_REFRESH);
				}
			}
			
		}

	}

	/**
	 * Sets the title and hides "more" panel entries by sessionType. The gift entry stays visible
	 * only in private chats whose user id is above 10000, so id 10000 hides it and 10001 keeps it.
	 * The card entry is hidden for sessionType 3 and 4. A null session or any other type changes
	 * nothing.
	 */
	private void updateTitle() {
		if (session != null) {
			if (session.sessionType == 1) {
				String showName ;
				if(StringUtil.isNullOrEmpty(session.chatUser.remark)) {
					showName  = session.chatUser.nick;
				}
				titleText.setText(session.chatUser.getShowName());
				if (session.chatUser.id <= 10000) {
					giftLayout.setVisibility(View.INVISIBLE);
				}
			} else if (session.sessionType == 2) {
				titleText.setText((session.chatGroup == null) ? ""
						: session.chatGroup.name);
				
				giftLayout.setVisibility(View.INVISIBLE);
			} else if (session.sessionType == 4) {
				titleText
						.setText((session.chatAssociation == null) ? ""
								: session.chatAssociation.name);
				cardLayout.setVisibility(View.INVISIBLE);
				giftLayout.setVisibility(View.INVISIBLE);
			} else if (session.sessionType == 3) {
				titleText.setText((session.chatBar == null) ? ""
						: session.chatBar.name);
				cardLayout.setVisibility(View.INVISIBLE);
				giftLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The draft is read from inputEditText, so it has to be saved before the edit text is
		// detached from the emoji panel further down.
		saveDraft();
		// Stops the thread started in initListeners by quitting its looper.
		looperThread.looper.quit();
		mainLogic.removeTimeListener(this);
		mainLogic.removeSessionMessageListener(this);
		mainLogic.removePageListener(this);
		mainLogic.getHandlers().remove(TAG);
		mainLogic.setSession(null);
		chatCenter.setChatEditText((ChatEditText) null);
		// Stops any playback still running in the local data store, so it does not go on after the
		// screen closes.
		if (mainLogic.getLocalDataStore().isPlaying()) {
			mainLogic.getLocalDataStore().stop();
		}
		mainLogic.getHandlers().remove(TAG);
	}

	/**
	 * Drafts for stored sessions go to the session DAO when otherSessionType is 0, otherwise to
	 * the other-session DAO. An empty input is written as "" so an old draft does not come back. A
	 * session with id -1 is only created, carrying the draft, when there is text; otherwise
	 * nothing is written.
	 */
	private void saveDraft() {
		String draft = inputEditText.getText().toString();
		if (session == null) {
			return;
		}
		if (session.id != -1) {
			if (session.otherSessionType == 0) {
				if (!StringUtil.isNullOrEmpty(draft)) {
					mainLogic.getRelationManager().getDaoManager()
							.getSessionDao().updateDraft(session.id, draft);
				} else {
					mainLogic.getRelationManager().getDaoManager()
							.getSessionDao().updateDraft(session.id, "");
				}
			} else {
				if (!StringUtil.isNullOrEmpty(draft)) {
					mainLogic.getRelationManager().getDaoManager()
							.getOtherSessionDao().updateDraft(session.id, draft);
				} else {
					mainLogic.getRelationManager().getDaoManager()
							.getOtherSessionDao().updateDraft(session.id, "");
				}
			}
		} else if (!StringUtil.isNullOrEmpty(draft)) {
			session.draft = draft;
			mainLogic.getRelationManager().getSessionManager().createSession(null, session, 0);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up: while a panel is open, the press closes it instead of leaving
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKey()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Closes one panel per call, in this order: more panel, emoji panel, grid. For example, with
	 * both the more panel and the emoji panel open, the first press closes only the more panel. It
	 * returns false when nothing was open, so the default back behaviour runs.
	 */
	final boolean handleBackKey() {
		boolean result = true;
		if (bottomPanel.getVisibility() == View.VISIBLE) {
			toggleMorePanel();
		} else if (chatCenter.getRootView().getVisibility() != View.GONE) {
			chatCenter.getRootView().setVisibility(View.GONE);
		} else if (gridView.getVisibility() != View.GONE) {
			gridView.setVisibility(View.GONE);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Association chats require the logged-in user's id to appear in the association's userList; a
	 * null list counts as not being a member and shows the toast. Every other session type passes.
	 */
	private boolean checkChatPermission() {
		boolean result = false;
		if (session.chatAssociation != null) {
			List<User> members = session.chatAssociation.userList;
			if (members != null) {
				for (int i = 0; i < members.size(); i++) {
					if (getLoginUser().id == members.get(i).id) {
						result = true;
						break;
					}
				}
			}
			if (!result) {
				showToast("你已经不在此社群中，不能进行聊天");
			}
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			
			// Runs the default back action, hides the soft keyboard for this view's window, then
			// calls finish.
			this.onBackPressed();
			hideKeyboard(v);
			finish();
			break;
		case R.id.group_arrow_layout:
			if (session != null) {
				Group group = session.chatGroup;
			}
			break;
		// Builds an action menu for the session type. Private chats are handled by this activity's
		// onItemSelected, discussion groups by GroupMenuCallback and bar chats by
		// ChatMenuCallback. Other session types get no menu.
		case R.id.right_btn: {
			if (session == null) {
				return;
			}
			if (session.sessionType == 1) {
				// LinkedHashMap keeps insertion order, so the menu shows these labels in this
				// order with these ids.
				LinkedHashMap<String, Integer> items = new LinkedHashMap<String, Integer>();
				items.put("TA的资料", 0);
				items.put("清空聊天记录", 1);

				if (session.chatUser.id > 10000) {
					if (session.chatUser != null) {
						// Relation -2 picks the "移出黑名单" label; onItemSelected case 2 uses the same
						// test to choose the relation action, so the label and the action stay
						// matched.
						if (session.chatUser.relation == -2) {
							items.put("移出黑名单", 2);
						} else {
							items.put("拉黑", 2);
						}
						
					}
					items.put("举报", 3);
				}
				OperaterDialog dialog = new OperaterDialog(this);
				dialog.setItems(items, this);
				dialog.setTitle("操作");
				dialog.show();
			} else if (session.sessionType == 2) {
				LinkedHashMap<String, Integer> items = new LinkedHashMap<String, Integer>();
				boolean isCreator = false;
				Group group = session.chatGroup;
				if ((group.creatorUser != null)
						&& (group.creatorUser.id == getLoginUser().id)) {
					isCreator = true;
				}

				// The same ids mean different actions for creators and members, for example 2 is
				// "查看验证消息" for a creator but "退出讨论组" for a member, so the callback is given
				// isCreator to read them.
				if (isCreator) {
					items.put("修改讨论组名称", 0);
					items.put("查看讨论组成员", 1);
					items.put("查看验证消息", 2);
					items.put("清空聊天记录", 3);
					items.put("解散讨论组", 4);
				} else {
					items.put("查看讨论组成员", 0);
					items.put("清空聊天记录", 1);
					items.put("退出讨论组", 2);
				}
				OperaterDialog dialog = new OperaterDialog(this);
				dialog.setItems(items, new GroupMenuCallback(this,
						isCreator, group));
				dialog.setTitle("操作");
				dialog.show();
			} else if (session.sessionType == 3) {
				LinkedHashMap<String, Integer> items = new LinkedHashMap<String, Integer>();
				items.put("TA的资料", 0);
				items.put("清空聊天记录", 1);
				OperaterDialog dialog = new OperaterDialog(this);
				dialog.setItems(items, new ChatMenuCallback(this));
				dialog.setTitle("操作");
				dialog.show();
			}
			break;
		}

		// Toggles between the text input and push-to-talk; the button's icon and label flip each
		// time.
		case R.id.record_btn:
			if (pushToTalkButton.getVisibility() == View.VISIBLE) {
				chatEditLayout.setVisibility(View.VISIBLE);
				pushToTalkButton.setVisibility(View.GONE);
				recordButton
						.setBackgroundResource(R.drawable.icon_message_record);
				recordButton.setText("语音");
			} else {
				// 私聊中只有好友之间才能发送语音
				if (session != null
						&& session.sessionType == 1
						&& session.chatUser != null
						&& session.chatUser.relation != 2) {
					showToast("你们还没有成为好友,不能发送图片或语音.");
					return;
				}
				// Entering voice mode needs membership and an available session. It then hides the
				// keyboard and both panels and clears the typed text, so saveDraft later finds
				// nothing to keep.
				if (checkChatPermission()
						&& (!isSessionUnavailable())) {
					chatEditLayout.setVisibility(View.GONE);
					pushToTalkButton.setVisibility(View.VISIBLE);
					bottomPanel.setVisibility(View.GONE);
					chatCenter.getRootView().setVisibility(View.GONE);
					KeyboardUtils.hideSoftInput(inputEditText);
					inputEditText.setText("");
					recordButton.setBackgroundResource(R.drawable.icon_txt);
					recordButton.setText("文字");
				}
			}
			break;
		// Tapping the input closes the emoji panel so the keyboard can take its place.
		case R.id.chat_message_edit:
			if (chatCenter.getRootView().getVisibility() == View.VISIBLE) {
				chatCenter.getRootView().setVisibility(View.GONE);
			}
			break;
		case R.id.emoticon_btn:
			// Leaves voice mode first; this happens even when the session turns out to be
			// unavailable and the method returns right after.
			if (pushToTalkButton.getVisibility() == View.VISIBLE) {
				chatEditLayout.setVisibility(View.VISIBLE);
				pushToTalkButton.setVisibility(View.GONE);
			}
			if (isSessionUnavailable()) {
				return;
			}
			KeyboardUtils.hideSoftInput(inputEditText);
			// The more panel and the emoji panel are never left open together: opening emoji
			// closes the more panel and the grid.
			if (bottomPanel.getVisibility() == View.VISIBLE) {
				toggleMorePanel();
			}
			if (chatCenter.getRootView().getVisibility() != View.VISIBLE) {
				chatCenter.getRootView().setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			break;
		case R.id.send_btn:
			if (groupSendMode) {
				if (checkChatPermission()) {
					sendTextMessage();
					bottomPanel.setVisibility(View.GONE);
				}
			} else {
				if (isSessionUnavailable()) {
					return;
				}
				if (chatCenter.getRootView().getVisibility() == View.VISIBLE) {
					chatCenter.getRootView().setVisibility(View.GONE);
				}
				KeyboardUtils.hideSoftInput(inputEditText);
				toggleMorePanel();
			}
			break;
		// Pictures follow the same friendship rule as voice: in a private chat, the user's
		// relation must be 2.
		case R.id.pic_layout:
			if (session != null
					&& session.sessionType == 1
					&& session.chatUser != null
					&& session.chatUser.relation != 2) {
				showToast("你们还没有成为好友,不能发送图片或语音.");
				return;
			}
			if (checkChatPermission()) {
				showImagePicker();
			}
			break;
		case R.id.local_layout:
			if (checkChatPermission()) {
				Intent intent = new Intent(this,SendLocationActivity.class);
				// The location screen is started for a result with request code 7000.
				startActivityForResult(intent, 7000);
			}
			break;
		case R.id.card_layout:
			// Private chats pass the chat user and discussion groups pass the group; bar and
			// association chats hide the card entry in updateTitle.
			if (session != null) {
				if (session.sessionType == 1) {
					SelectContactActivity.startForResultWithUser(this,
							"ChatUser", session.chatUser);
				} else if (session.sessionType == 2) {
					SelectContactActivity.startForResultWithGroup(this,
							"ChatGroup", session.chatGroup);
				}
			}
			break;
		case R.id.gift_layout:
			if(session.chatUser != null) {
				new GiftDialog(ChatActivity.this).showGiftList(ChatActivity.this, session.chatUser, new GiftListener(ChatActivity.this));
			}
			break;
		}

	}

	/**
	 * Flips the more panel between VISIBLE and GONE; handleBackKey and the emoticon button call it
	 * only while it is visible, to close it.
	 */
	private void toggleMorePanel() {
		if (bottomPanel.getVisibility() == View.VISIBLE) {
			bottomPanel.setVisibility(View.GONE);
		} else {
			bottomPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each start helper puts the style into CHAT_STYLE_KEY along with the extras that
	 * loadSessionFromBundle reads for that style.
	 */
	public static void startBarChat(Context context, Bar bar) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_BAR_CHAT);
		intent.putExtra(BAR_KEY, bar);
		context.startActivity(intent);
	}

	public static void startPrivateChat(Context context, User user) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);

		context.startActivity(intent);
	}
	
	/**
	 * The gift values go under literal keys that loadSessionFromBundle reads back with the same
	 * literals; a null or empty gift name means no gift is sent.
	 */
	public static void startGiftChat(Context context, User user,
			String gfitName, int considationIntegral, int intagralValue,
			String contentId, String giftIcon) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra("giftName", gfitName);
		intent.putExtra("giftCharm", considationIntegral);
		intent.putExtra("giftContent", contentId);
		intent.putExtra("giftUrl", giftIcon);
		intent.putExtra("jifen", intagralValue);
		context.startActivity(intent);
	}

	public static void startGroupChat(Context context, Group group) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_GROUP_CHAT);
		intent.putExtra(DISCUSSION_GROUP_KEY, group);
		context.startActivity(intent);
	}

	public static void startAssociationChat(Context context,
			Association association) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_ASSOCIATION_CHAT);
		intent.putExtra(ASSOCIATION_KEY, association);
		context.startActivity(intent);
	}

	public static void startSessionChat(Context context, Session session) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_SESSION_CHAT);
		intent.putExtra(SESSION_KEY, session);
		context.startActivity(intent);
	}

	/**
	 * sourceUser is the person the chat is with; user is the contact sent to them as a card.
	 */
	public static void startCardChat(Context context, User sourceUser,
			User user) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, sourceUser);
		intent.putExtra(CARD_USER_KEY, user);
		context.startActivity(intent);
	}

	public static void startStoreChat(BaseActivity activity, User sourceUser,
			StoreItem item) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, sourceUser);
		intent.putExtra(STORE_ITEM_KEY, item);
		activity.startActivity(intent);
	}

	public static void startForwardMessageChat(Context context, User user,
			Message message) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(FORWARD_MSG_KEY, message);
		context.startActivity(intent);
	}

	public static void startGoddessShareChat(Context context, User user,
			Message message) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(GODDESS_SHARE_MSG_KEY, message);
		context.startActivity(intent);
	}

	public static void startDateShareChat(Context context, User user,
			UserActive message) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(DATE_SHARE_MSG_KEY, message);
		context.startActivity(intent);
	}

	public static void startForwardImageChat(Context context, User user,
			String url) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(FORWARD_IMAGE_KEY, url);
		context.startActivity(intent);
	}

	public static void startVideoChat(BaseActivity activity, User user,
			Video video) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(SEND_VIDEO_KEY, video);
		activity.startActivity(intent);
	}

	/**
	 * The share is only sent if activityId and activityType are both non-zero once read back.
	 */
	public static void startBarShareChat(BaseActivity activity, User user,
			int activityId, int activityType,String activityName,String activityUrl) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(CHAT_STYLE_KEY, STYLE_PRIVATE_CHAT);
		intent.putExtra(PRIVATE_USER_KEY, user);
		intent.putExtra(SHARE_BAR_ACTIVITY_ID_KEY, activityId);
		intent.putExtra(SHARE_BAR_ACTIVITY_TYPE_KEY, activityType);
		intent.putExtra(SHARE_BAR_ACTIVITY_NAME_KEY, activityName);
		intent.putExtra(SHARE_BAR_ACTIVITY_URL_KEY, activityUrl);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Only calls the default behaviour; left_btn runs it and then calls finish as well.
		super.onBackPressed();
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Bar Callback Methods
	 * 
	 */
	@Override
	public void onBarRefreshed() {
		// Applies only to association chats. The screen closes when no session remains for the
		// association, or when that session's association id differs from the current one; otherwise the
		// refreshed session replaces the current one.
		Logger.e(TAG, "exitGroup:associationDbCallBack");
		if (session != null && session.sessionType == 4 && session.chatAssociation != null) {
			Session sess = mainLogic.getRelationManager()
					.getSessionManager().getByAssociationId(session.chatAssociation.id);
			if (sess == null || sess.chatAssociation.id != session.chatAssociation.id) {
				finish();
			} else {
				mainLogic.getRelationManager().getDaoManager().getAssociationDao().saveAssociation(sess.chatAssociation);
				this.session = sess;
			}
		}
	}

	/**
	 * Closes the screen only in an association chat whose association id equals barId; other
	 * session types are left alone.
	 */
	@Override
	public void onBarSelected(int barId) {
		Logger.e(TAG, "exitGroup:" +barId);
		if (session != null && session.chatAssociation != null) {
			Logger.e(TAG, "exitGroup:" +session.chatAssociation.id);
		}
		if(session != null && session.sessionType == 4 && session.chatAssociation != null) {
			if(barId == session.chatAssociation.id) {
				finish();
			}
		} 
	}

	/**
	 * Handles the private-chat menu built in onClick: 0 opens the profile, 1 clears the history, 2
	 * toggles the blacklist and 3 opens the report screen.
	 */
	@Override
	public void onItemSelected(int resId) {
		switch (resId) {
		case 0: {
			if (session.chatUser == null) {
				return;
			}
			UserInfoActivity.start(this, session.chatUser, true);
			break;
		}
		case 1:
			if(session != null) {
				// Clears the stored messages, then empties the adapter's list and redraws it, and
				// hides the verification tip, so the screen matches the store.
				mainLogic.getRelationManager().getSessionService().clearSessionMessages(session.id);
				messageAdapter.getMessages().clear();
				messageAdapter.notifyDataSetChanged();
				verifyTipText.setVisibility(View.GONE);
			}
			break;
		case 2: {
			if (session.chatUser == null) {
				return;
			}
			showLoading();
			// 已在黑名单中则移出，否则拉黑
			int relationAction = (session.chatUser.relation == -2) ? 0 : 1;
			// The loading indicator shown above stays up until BlacklistListener receives the
			// result; relationAction is 0 when relation is -2 and 1 otherwise.
			mainLogic.getServiceController().getUserService()
					.updateRelation(session.chatUser.id, 3, relationAction,
							null, new BlacklistListener(this));
			break;
		}
		case 3:
			if (session.chatUser == null) {
				return;
			}
			// The chat user's id is passed twice, once as an int and once as a string.
			AccountReportActivity.start(this, session.chatUser.id, 3, session.chatUser.id+"");
			break;
		}
	}

}
