/*
 * Shows another user's profile page from a User passed in the launching Intent. The page draws
 * local data at once, then asks the user service for fresh details; result callbacks merge those
 * details into mUser and redraw. mUser is the one shared state: clicks, dialogs and every
 * registered callback read or update it. initListeners reads views bound in initData, so initData
 * must run first. Leaving through the back button or back key returns nick, remark, relation and
 * head URL to a caller that started the page for a result.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.ParallaxScollView;
import com.syvetia.yuexia.common.view.gridlayout.GridLayout;
import com.syvetia.yuexia.component.ImagePagerActivity;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.TypedImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.image.StyledImageInfo;
import com.syvetia.yuexia.logic.callback.StatusCallback;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.GiftDialog;
import com.syvetia.yuexia.module.OperaterDialog;
import com.syvetia.yuexia.module.ShareDialog;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;
import com.syvetia.yuexia.module.mix.ui.MapShowLocationActivity;
import com.syvetia.yuexia.module.my.activity.MyCommunityDynamicActivity;
import com.syvetia.yuexia.module.my.activity.MyPersonalInfoActivity;
import com.syvetia.yuexia.module.my.activity.ReceiveGiftActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as its own click listener, user callback, status callback, video listener and menu
 * listener. It registers with appManager in initListeners and unregisters in onDestroy.
 */
public class UserInfoActivity extends BaseActivity implements UserCallback,
		StatusCallback, ServiceListener, OperaterDialog.ItemSelectedListener {
	private TextView nameTxt;
	private TextView signTxt;
	private ImageView genderImg;
	private ParallaxScollView parallaxScrollView;
	private TextView constellationTxt;
	private TextView locationTxt;
	private TextView charmTxt;
	private TextView attentionTxt;
	private ImageView attentionImg;
	private ImageView dynamicImg;
	private ImageView dynamicVideoImg;
	private ImageView kissImg;
	private TextView ageTxt;
	private TextView userIdTxt;
	private TextView dynamicTxt;
	private TextView dynamicTimeTxt;
	private TextView dynamicNumTxt;
	private TextView kissTxt;
	private LinearLayout giftParentLayout;
	private LinearLayout giftLayout;
	private GridLayout photoGridLayout;
	private View bottomLayout;
	/**
	 * The user being shown. It is replaced by the cached copy when one exists, then patched field
	 * by field by the result and change callbacks.
	 */
	User mUser;
	private ProgressBar photoProgressBar;
	private View dynamicLayout;
	private LinearLayout visitorLayout;
	private View moreButton;
	private ImageView headImg;
	private Button updateButton;
	private View photoNoDataLayout;
	private View dynamicVideoLayout;
	private TextView titleNameTxt;
	private View locationLayout;
	private TextView dynamicNoDataTxt;
	private TextView visitorNoDataTxt;
	private TextView giftNoDataTxt;
	/**
	 * Request code used only by the start variant that expects a result, so the caller can match
	 * the intent built in finishWithResult.
	 */
	public static final  int REQUEST_CODE_USER_INFO = 7005;
	/**
	 * The fromChat flag makes the send-message button finish this page instead of opening another
	 * chat screen.
	 */
	public static void start(Activity activity, User user,boolean fromChat) {
		Intent intent = new Intent(activity, UserInfoActivity.class);
		intent.putExtra("user", user);
		intent.putExtra("fromChat", fromChat);
		activity.startActivityForResult(intent, REQUEST_CODE_USER_INFO);
	}
	
	/**
	 * No fromChat extra is put here, so Bundle.getBoolean reads false and send-message opens a
	 * private chat.
	 */
	public static void start(Context context, User user) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_user_info_layout);
	}
	
	@Override
	public void initData() {
		// Every clickable view registers this activity, and onClick dispatches on the view id.
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		headImg = (ImageView) findViewById(R.id.head_img);
		headImg.setOnClickListener(this);

		genderImg = (ImageView) findViewById(R.id.gender_img);
		attentionImg = (ImageView) findViewById(R.id.attention_img);
		kissImg = (ImageView) findViewById(R.id.kiss_img);
		titleNameTxt = (TextView) findViewById(R.id.title_name_txt);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		ageTxt = (TextView) findViewById(R.id.age_txt);
		userIdTxt = (TextView) findViewById(R.id.user_id_txt);
		signTxt = (TextView) findViewById(R.id.sign_txt);

		attentionTxt = (TextView) findViewById(R.id.attention_txt);

		dynamicTxt = (TextView) findViewById(R.id.dynamic_txt);
		dynamicTimeTxt = (TextView) findViewById(R.id.dynamic_time_txt);
		dynamicNumTxt = (TextView) findViewById(R.id.dynamic_num_txt);
		dynamicNoDataTxt = (TextView) findViewById(R.id.dynamic_no_data_txt);
		visitorLayout = (LinearLayout) findViewById(R.id.visitor_layout);
		visitorLayout.setOnClickListener(this);
		visitorNoDataTxt = (TextView) findViewById(R.id.visitor_no_data_txt);

		kissTxt = (TextView) findViewById(R.id.kiss_txt);

		giftParentLayout = (LinearLayout) findViewById(R.id.gift_parent_layout);
		giftLayout = (LinearLayout) findViewById(R.id.gift_layout);
		giftLayout.setOnClickListener(this);
		giftParentLayout.setOnClickListener(this);
		giftNoDataTxt = (TextView) findViewById(R.id.gift_no_data_txt);

		dynamicImg = (ImageView) findViewById(R.id.dynamic_img);
		dynamicVideoImg = (ImageView) findViewById(R.id.dynamic_video);
		dynamicLayout = findViewById(R.id.dynamic_layout);
		dynamicVideoLayout = findViewById(R.id.dynamic_video_layout);
		photoGridLayout = (GridLayout) findViewById(R.id.photo_layout);
		photoNoDataLayout = findViewById(R.id.photo_no_data_layout);
		photoProgressBar = (ProgressBar) findViewById(R.id.photo_progress);
		bottomLayout = findViewById(R.id.bottom_layout);

		findViewById(R.id.send_message_layout).setOnClickListener(this);
		findViewById(R.id.attention_layout).setOnClickListener(this);
		findViewById(R.id.kiss_layout).setOnClickListener(this);
		findViewById(R.id.send_gift_layout).setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);

		moreButton = findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);
		updateButton = (Button) findViewById(R.id.update_btn);
		updateButton.setOnClickListener(this);

		locationLayout = findViewById(R.id.location_layout);
		locationLayout.setOnClickListener(this);
		locationTxt = (TextView) findViewById(R.id.location_txt);
		charmTxt = (TextView) findViewById(R.id.charm_txt);
		constellationTxt = (TextView) findViewById(R.id.constellation_txt);

		// The background image is handed to the parallax scroll view as its header.
		ImageView headerImg = (ImageView) findViewById(R.id.bg_img);
		parallaxScrollView = (ParallaxScollView) findViewById(R.id.scollview);
		parallaxScrollView.setHeaderImage(headerImg);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The offset is set again on each focus change, with 100 dp converted to pixels for the
		// current screen density.
		super.onWindowFocusChanged(hasFocus);
		parallaxScrollView
		  .setParallaxOffset(ImageUtils.dip2px(this, 100));
	}
	
	@Override
	public void initListeners() {
		mUser = (User) getIntent().getExtras().get("user");
		if (mUser != null) {
			// If the relation manager's user service holds a user with the same id, that object
			// replaces the copy from the extra.
			User user0 = appManager.getRelationManager().getUserService().getUser(mUser.id);
			if (user0 != null) {
				mUser = user0;
			}
			showBasicInfo(mUser);
			
			// Draws from the data already at hand first. The fresh profile requested next arrives
			// in onResultObjectObject as USER_INFO.
			refreshUserInfo(mUser);
			appManager.getServiceManager().getUserService().requestUserInfo(mUser.id, false, this);
		}

		// Registration happens even when no user was passed. The matching removals are in
		// onDestroy.
		appManager.addUserCallback(this);
		appManager.addVideoListener(this);
	}
	
	@Override
	protected void onDestroy() {
		appManager.removeUserCallback(this);
		appManager.removeVideoListener(this);
		super.onDestroy();
	}

	/**
	 * Draws only the attention button, the two name labels and the kiss icon. It runs at start, on
	 * a USER_INFO result and from onError.
	 */
	private void showBasicInfo(User user) {
		setAttention(user.isAttention());
		nameTxt.setText(user.getShowName());
		titleNameTxt.setText(user.getShowName());
		kissImg.setImageResource(user.isKissed ? R.drawable.icon_kiss_2_press
				: R.drawable.icon_kiss_2);
	}

	/**
	 * Redraws everything except the name and attention header, reading fields from the given user.
	 * The photo grid, however, reads mUser.photoList. Visibility of the more, update and bottom
	 * views changes only for the logged-in user or ids up to 10000; other ids keep the layout's
	 * defaults.
	 */
	final void refreshUserInfo(User user) {
		if (user != null) {
			// Viewing one's own profile replaces the more menu and the bottom action bar with the
			// edit button.
			if (user.id == getLoginUser().id) {
				moreButton.setVisibility(View.GONE);
				updateButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			} else if(user.id <= 10000 ) {
				moreButton.setVisibility(View.GONE);
				updateButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
			// The location row is shown only when the bar exists and its name is non-empty.
			if (user.bar != null && !StringUtil.isNullOrEmpty(user.bar.name)) {
				locationLayout.setVisibility(View.VISIBLE);
				locationTxt.setText(user.bar.name);
			} else {
				locationLayout.setVisibility(View.GONE);
			}
			ageTxt.setText(user.age + "岁");
			userIdTxt.setText("" + user.id);

			constellationTxt.setText(user.constellation);
			charmTxt.setText(user.charm + "");

			HeadImageInfo imageInfo = new HeadImageInfo(user.headUrl, null);
			ImageLoader.getInstance().displayImage(headImg, imageInfo);
			// Text colours are ARGB with 0x88 alpha. A gender that is neither "F" nor "M" leaves
			// the colours and background as they were, but the icon below still falls to the
			// female drawable.
			if ("F".equals(user.gender)) {
				headImg.setBackgroundResource(R.drawable.bg_head_female);
				ageTxt.setTextColor(0x88FF3888);
				constellationTxt.setTextColor(0x88FF3888);
			} else if ("M".equals(user.gender)) {
				ageTxt.setTextColor(0x881BA6FF);
				constellationTxt.setTextColor(0x881BA6FF);
				headImg.setBackgroundResource(R.drawable.bg_head_male);
			}

			CharSequence spannable = EmojiManager.getInstance(this)
					.replaceEmojiWithSpans(user.sign);
			signTxt.setText(spannable);
			if ("M".equals(user.gender)) {
				genderImg.setImageResource(R.drawable.icon_male);
			} else {
				genderImg.setImageResource(R.drawable.icon_female);
			}

			// A non-null but empty imgList still makes the dynamic section visible.
			if (user.barMessage != null
					&& (user.barMessage.content != null || user.barMessage.imgList != null)) {
				dynamicLayout.setVisibility(View.VISIBLE);
				dynamicNumTxt.setText(user.showDynamic + "");
				dynamicNoDataTxt.setVisibility(View.GONE);
				dynamicTimeTxt.setText(TimeUtil.formatTime(user.barMessage.time));
				if (!StringUtil.isNullOrEmpty(user.barMessage.content)) {
					dynamicTxt.setVisibility(View.VISIBLE);
					CharSequence spannable1 = EmojiManager.getInstance(this)
							.replaceEmojiWithSpans(user.barMessage.content);
					dynamicTxt.setText(spannable1);
				} else {
					dynamicTxt.setVisibility(View.GONE);
				}

				// Preview choice: the first image if there is any, otherwise the video thumbnail
				// if a video exists, otherwise neither. Example: imgList [a, b] shows only a.
				List<String> imgUrl = user.barMessage.imgList;
				if (imgUrl == null || imgUrl.isEmpty()) {
					if (user.barMessage.video != null) {
						dynamicVideoLayout.setVisibility(View.VISIBLE);
						dynamicImg.setVisibility(View.GONE);
						StyledImageInfo imgInfo = new StyledImageInfo(user.barMessage.video.videoPic, 2000);
						ImageLoader.getInstance().displayImage(dynamicVideoImg, imgInfo);
					} else {
						dynamicImg.setVisibility(View.GONE);
						dynamicVideoLayout.setVisibility(View.GONE);
					}
				} else {
					dynamicVideoLayout.setVisibility(View.GONE);
					dynamicImg.setVisibility(View.VISIBLE);
					StyledImageInfo imgInfo = new StyledImageInfo(imgUrl.get(0), 2000);
					ImageLoader.getInstance().displayImage(dynamicImg,
							imgInfo);
				}
			} else {
				dynamicNumTxt.setText("0");
				dynamicLayout.setVisibility(View.GONE);
				dynamicNoDataTxt.setVisibility(View.VISIBLE);
			}

			// Visitors and gifts each swap between their strip and a no-data label.
			if (user.visitorList == null || user.visitorList.isEmpty()) {
				visitorLayout.setVisibility(View.GONE);
				visitorNoDataTxt.setVisibility(View.VISIBLE);
			} else {
				visitorLayout.setVisibility(View.VISIBLE);
				visitorNoDataTxt.setVisibility(View.GONE);
				showVisitors(user.visitorList);
			}
			
			if (user.giftList == null || user.giftList.isEmpty()) {
				giftParentLayout.setVisibility(View.GONE);
				giftNoDataTxt.setVisibility(View.VISIBLE);
			} else {
				giftParentLayout.setVisibility(View.VISIBLE);
				giftNoDataTxt.setVisibility(View.GONE);
				showGifts(user.giftList);
			}

			showPhotos();			
		}
	}

	private final int TYPE_ONE = 0x1;
	private final int TYPE_TWO = 0x2;
	private final int TYPE_THREE = 0x3;
	private final int TYPE_FOUR = 0x4;

	/**
	 * Rebuilds the photo grid from scratch with square tiles of (screen width minus 50 dp) / 4.
	 * Example: a 1080 px screen at density 3 gives (1080 - 150) / 4 = 232 px. The list is sorted
	 * in place, so mUser.photoList keeps the new order.
	 */
	private void showPhotos() {
		photoGridLayout.removeAllViews();
		int imgWidth = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(this, 50)) / 4;
		if (mUser.photoList == null || mUser.photoList.isEmpty()) {
			photoNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			Collections.sort(mUser.photoList, new PhotoIdComparator(this));
			photoNoDataLayout.setVisibility(View.GONE);

			int size = mUser.photoList.size();
			// At most eight tiles are built. Tiles 0 to 6 open the photo at their own index; the
			// eighth instead shows the more label and opens the whole list.
			for (int i = 0; i < size; i++) {
				// at most 8 photos are shown, the 8th carries the "more" label
				if (i >= 8)
				{
					return;
				}
				
				Photo photo = mUser.photoList.get(i)	;
				LayoutInflater flater = LayoutInflater.from(this);
				View item = flater.inflate(
						R.layout.adapter_user_info_photo_item, null);
				ImageView photoImg = (ImageView) item.findViewById(R.id.photo);
				photoImg.getLayoutParams().width = imgWidth;
				photoImg.getLayoutParams().height = imgWidth;
				TextView moreTxt = (TextView) item.findViewById(R.id.more_photo);
				moreTxt.getLayoutParams().width = imgWidth;
				moreTxt.setVisibility(View.GONE);
				// A null entry still gets a tile and a click listener, but no image.
				if (photo != null) {
					TypedImageInfo imageIfno = new TypedImageInfo(photo.url, null,
							".album");
					ImageLoader.getInstance().displayImage(photoImg, imageIfno);
				}

				if (i == 7) {
					moreTxt.setVisibility(View.VISIBLE);
					// The listeners take this activity and, for single photos, the index, which
					// matches the position in the just-sorted list.
					photoImg.setOnClickListener(new PhotoListClickListener(this));
				} else {
					photoImg.setOnClickListener(new UserPhotoClickListener(this, i));
				}

				photoGridLayout.addView(item);
			}
		}
		photoGridLayout.requestLayout();
	}

	/**
	 * Shows up to four gifts, each (screen width minus 163 dp) / 4 square, with a 5 dp spacer
	 * before every gift but the first. Example: three gifts add five children: gift, spacer, gift,
	 * spacer, gift.
	 */
	private void showGifts(List<Gift> giftList) {
		int giftWidth = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(this, 163)) / 4;
		int spaceWidth = ImageUtils.dip2px(this, 5);
		giftLayout.removeAllViews();
		if (giftList != null) {
			int size = giftList.size();
			for (int i = 0; i < size && i < 4; i++) {
				ImageView giftImg = new ImageView(this);
				giftImg.setLayoutParams( new LinearLayout.LayoutParams(
						giftWidth, giftWidth));
				if (i != 0) {
					TextView spaceTxt = new TextView(this);
					spaceTxt.setLayoutParams( new LinearLayout.LayoutParams(
							spaceWidth, spaceWidth));
					giftLayout.addView(spaceTxt);
				}
				
				Gift gift = giftList.get(i);
				if (gift != null) {
					TypedImageInfo imagInfo = new TypedImageInfo(gift.giftUrl,
							null, ".common");
					ImageLoader.getInstance().displayImage(giftImg, imagInfo);
				}

				// The listener receives the gift even when that entry is null.
				giftImg.setOnClickListener(new UserGiftClickListener(this, gift));
				giftLayout.addView(giftImg);
			}
		}
	}

	/**
	 * Shows up to five visitor heads, each (screen width minus 140 dp) / 5 square, with 5 dp
	 * spacers between them. The fifth head also shows a more overlay that opens the full visitor
	 * list.
	 */
	private void showVisitors(List<User> visitorList) {
		int visitorWidth = (ImageUtils.SCREEN_WIDTH - ImageUtils
				.dip2px(this, 140)) / 5;
		int spaceWidth = ImageUtils.dip2px(this, 5);
		visitorLayout.removeAllViews();
		if (visitorList != null) {
			int size = visitorList.size();
			for (int i = 0; i < size && i < 5; i++) {
				User user = visitorList.get(i);
				LayoutInflater flater = LayoutInflater.from(this);
				View item = flater.inflate(R.layout.user_head_layout, null);
				if (i < 5) {
					item.setOnClickListener(new UserClickListener(this, user));
				}
				ImageView headImg = (ImageView) item.findViewById(R.id.head_img);
				headImg.setLayoutParams(new RelativeLayout.LayoutParams(visitorWidth, visitorWidth));
				// Any gender other than "M" gets the female background.
				if ("M".equals(user.gender)) {
					headImg.setBackgroundResource(R.drawable.bg_head_male);
				} else {
					headImg.setBackgroundResource(R.drawable.bg_head_female);
				}
				
				View layerLayout = item.findViewById(R.id.layer_layout);
				// The overlay layer is sized to match the head so the more label covers it
				// exactly.
				layerLayout.setLayoutParams(new RelativeLayout.LayoutParams(visitorWidth, visitorWidth));
				
				if (i != 0) {
					TextView spaceTxt = new TextView(this);
					spaceTxt.setLayoutParams( new LinearLayout.LayoutParams(
							spaceWidth, spaceWidth));
					visitorLayout.addView(spaceTxt);
				}
				if (user != null) {
					HeadImageInfo imageInfo = new HeadImageInfo(user.headUrl, null);
					ImageLoader.getInstance().displayImage(headImg, imageInfo);
				}

				if (i == 4) {
					item.findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
					item.findViewById(R.id.more_layout).setOnClickListener(new VisitorClickListener(this));
				}
				visitorLayout.addView(item);
			}
		}
	}
	
	/**
	 * Builds a two-button dialog: the left button only dismisses it, and the right one goes
	 * through OpenAlbumListener with the same dialog.
	 */
	final void showPhotoTipDialog() {
		LayoutInflater flater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = flater.inflate(R.layout.dialog_photo_tip_dialog, null);
		CommonDialog commonDialog = new CommonDialog(this, dialogView);

		dialogView.findViewById(R.id.left_btn).setOnClickListener(
				new DismissDialogListener(this, commonDialog));
		dialogView.findViewById(R.id.right_btn).setOnClickListener(
				new OpenAlbumListener(this, commonDialog));
		commonDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The switch is on the result code, not the request code. Result 6000 with a non-empty
		// image_list replaces mUser.photoList and redraws the grid; an empty or missing list keeps
		// the old photos.
		switch (resultCode) {
		case 6000:
			if(intent!=null) {
				if(intent.hasExtra("image_list")) {
					@SuppressWarnings("unchecked")
					List<Photo> imageList = (ArrayList<Photo>) intent.getSerializableExtra("image_list");
					if(imageList!=null && !imageList.isEmpty()) {
						mUser.photoList = imageList;
						showPhotos();
					}
				}
				
				
			}
			
			break;
		default:
			break;
		}
		// Every result, whatever its code, is also forwarded to ShareManager.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Packs the current profile fields into the result so the caller can update its own copy. With
	 * no user, each extra falls back to an empty string.
	 */
	private void finishWithResult() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("nick", mUser != null ? mUser.nick : "");
		resultIntent.putExtra("remark", mUser != null ? mUser.remark : "");
		resultIntent.putExtra("relation", mUser != null ? mUser.relation : "");
		resultIntent.putExtra("icon", mUser != null ? mUser.headUrl : "");
		setResult(RESULT_OK,resultIntent);
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finishing, the key event still goes to the superclass.
			finishWithResult();
		} 
		return	super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The gift screen opens only when there is at least one gift.
		case R.id.gift_layout:
		case R.id.gift_parent_layout:
			if (mUser != null && mUser.giftList != null && !mUser.giftList.isEmpty()) {
				ReceiveGiftActivity.start(this, mUser);
			}
			break;
		case R.id.head_img:
			if (mUser != null) {
					ArrayList<String> imgInfos = new ArrayList<String>();
					imgInfos.add(mUser.headUrl);
					// Opens the pager on the single head image at index 0 with request code 7003.
					ImagePagerActivity.startWithStyle(this, 7003, imgInfos,
						0, ".head");
			}
			break;
		case R.id.back_btn:
			finishWithResult();
			break;
		case R.id.location_layout:
			if (mUser != null && mUser.latLng != null) {
				MapShowLocationActivity.start(this, mUser.latLng.longitude, mUser.latLng.latitude);
			}
			break;
		case R.id.more_btn:
			if (mUser != null) {
				// LinkedHashMap keeps insertion order, so entries appear as added. The integers
				// match the cases handled in onItemSelected. Example: not followed and relation
				// not -2 gives share (2), block (3), report (4); the remark entry (1) appears only
				// when followed.
				LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
				if (mUser.isAttention()) {
					items.put("设置备注", 1);
				}
				items.put("分享给好友", 2);
				// Relation -2 switches entry 3 from blocking to unblocking; onItemSelected reads
				// the same check.
				if (mUser.relation == -2) {
					items.put("移出黑名单", 3);
				} else {
					items.put("拉黑", 3);
				}
				items.put("举报", 4);

				OperaterDialog operaterDialog = new OperaterDialog(this);
				operaterDialog.setItems(items, this);
				operaterDialog.setTitle("操作");
				operaterDialog.show();
			}
			break;
		case R.id.update_btn:
			startActivity(new Intent(this, MyPersonalInfoActivity.class));
			break;
		case R.id.kiss_layout:
			LayoutInflater flater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = flater.inflate(R.layout.dialog_greetings_dialog, null);
			// In the greeting dialog, the close and right buttons dismiss it and the left button
			// sends the greeting. The outcome arrives as BAR_KISS in onResultObjectObject or
			// onResultObjectInt.
			CommonDialog commonDialog = new CommonDialog(this, dialogView);
			
			dialogView.findViewById(R.id.close).setOnClickListener(new DismissDialogClickListener(this, commonDialog));
			dialogView.findViewById(R.id.left_btn).setOnClickListener(new GreetClickListener(this, commonDialog));
 			dialogView.findViewById(R.id.right_btn).setOnClickListener(new DismissActionClickListener(this, commonDialog));
			
			commonDialog.show();
			break;
		case R.id.send_message_layout:
			if (mUser != null) {
				Bundle extras = getIntent().getExtras();
				// When opened from a chat, finishing returns to that chat instead of stacking a
				// new one.
				if (extras != null && extras.getBoolean("fromChat")) {
					finish();
				} else {
					ChatActivity.startPrivateChat(this, mUser);
				}
			}
			break;
		case R.id.attention_layout:
			if (mUser != null) {
				// With relation -2, following is refused with a toast and no request is sent.
				if (mUser.relation == -2) {
					showToast("你已经将该用户拉入黑名单，请先移出再操作");
					return;
				}
				// changeRelation type 1 with action 1 follows and action 0 unfollows. Loading
				// stays visible until a result callback calls dismissLoading.
				if (!mUser.isAttention()) {
					showLoading();
					appManager.getServiceManager().getUserService()
							.changeRelation( mUser.id, 1, 1, mUser, this);
				} else {
					showLoading();
					appManager.getServiceManager().getUserService()
							.changeRelation( mUser.id, 1, 0, mUser, this);
				}
			}
			break;
		case R.id.send_gift_layout:
			sendGift();
			break;
		case R.id.dynamic_layout:
			if (mUser != null) {
				MyCommunityDynamicActivity.start(this, mUser);
			}
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Refuses with a toast when relation is -2. Otherwise it opens the gift dialog, whose outcome
	 * goes to GiftReceivedListener.
	 */
	final void sendGift()
	{
		if (mUser != null) {
			if (mUser.relation == -2) {
				showToast("你已经将该用户拉入黑名单，请先移出再操作");
			} else {
				GiftDialog giftDialog = new GiftDialog(this);
				giftDialog.showGiftList(this, mUser, new GiftReceivedListener(this));
			}
		}
	}

	/**
	 * On result 5001 with a User, copies gifts, dynamic and visitors into mUser and redraws from
	 * the returned user. Photos are not copied, so the grid keeps mUser's current list.
	 */
	@Override
	public void onResultIntObject(ActionTypes actionType, int result,
			Object object) {
		dismissLoading();
		if (result == 5001 && object != null) {
			User u = (User) object;
			mUser.giftList = u.giftList;
			mUser.barMessage = u.barMessage;
			mUser.visitorList = u.visitorList;
			refreshUserInfo(u);
		}
	}

	@Override
	public void onResultObjectObject(ActionTypes actionType, Object object,
			Object extObject) {
		dismissLoading();
		switch (actionType) {
		// Copies the four list fields, photos included, into mUser, then draws header and body
		// from the server copy. Other mUser fields keep their old values.
		case USER_INFO:
			if (extObject != null) {
				User user = (User) extObject;
				mUser.giftList = user.giftList;
				mUser.barMessage = user.barMessage;
				mUser.visitorList = user.visitorList;
				mUser.photoList = user.photoList;
				showBasicInfo(user);
				refreshUserInfo(user);
			}
			break;
		case RELATION:
			// Reads mUser's attention state at callback time, so the toast reflects whatever
			// relation mUser holds by then.
			if (!mUser.isAttention()) {
				showToast("已取消关注");
			} else {
				showToast("已关注对方");
			}
			break;
		case BAR_KISS:
			// Marks the greeting locally and greys the label. There is no refetch.
			mUser.isKissed = true;
			kissImg.setImageResource(R.drawable.icon_kiss_2_press);
			kissTxt.setTextColor(getResources().getColor(R.color.black_20));
			showToast("已向对方打了招呼");
			break;
		case SHARE_USER: 
			// The string result is passed to ShareDialog with texts built from the user's nick and
			// id, and the dialog also gets mUser.
			if (extObject != null && extObject instanceof String) {
				ShareDialog shareDialog = new ShareDialog(this,
						ShareDialog.getRecommendFriendText(mUser.nick),
						ShareDialog.getMoonIdText(mUser.id+""), (String)extObject, 
						mUser.headUrl, null);
				shareDialog.setCustomContent(ShareDialog.getFriendInviteText(mUser.nick, mUser.id+""));
				shareDialog.user = mUser;
				shareDialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes actionType, Object object,
			int resultCode) {
		dismissLoading();
		switch (actionType) {
		case RELATION:
			// Codes 30811 and 30812 get specific blacklist messages. Any other failure picks its
			// message from mUser's current attention state.
			if (resultCode == 30811) {
				showToast("无法关注，你已经将对方拉入了黑名单，请先移出");
			} else if (resultCode == 30812) {
				showToast("无法关注，对方已经将你加入了黑名单");
			} else if (!mUser.isAttention()) {
				showToast("取消关注失败，请检查当前网络状态");
			} else {
				showToast("关注失败，请检查当前网络状态");
			}
			break;
		case BAR_KISS:
			// Code 40503 sets isKissed without changing the icon; every other code only shows a
			// failure toast.
			if (resultCode == 40503) {
				mUser.isKissed = true;
				showToast("今天已跟TA打过招呼咯");
			} else {
				showToast("打招呼失败，请检查当前网络状态");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(int uid, int msgId, boolean like, int favorite) {
		// Only events for the shown user matter. The first photo whose id equals msgId takes the
		// new praise flag and count, and nothing is redrawn.
		if (mUser != null && mUser.photoList != null && mUser.id == uid) {
			int size = mUser.photoList.size();
			for (int i = 0; i < size; i++) {
				Photo photo = mUser.photoList.get(i);
				if (photo.id == msgId) {
					photo.isPraised = like;
					photo.praiseNum = favorite;
					break;
				}
			}
		}
	}

	@Override
	public void onUserLoaded(User user) {
		// Copies profile scalars (names, sign, remark, age, relation, constellation, kiss state)
		// but keeps mUser's lists, then redraws through refreshUserInfo.
		if (mUser != null && mUser.id == user.id) {
			mUser.nick = user.nick;
			mUser.headUrl = user.headUrl;
			mUser.sign = user.sign;
			mUser.remark = user.remark;
			mUser.remarked = user.remarked;
			mUser.age = user.age;
			mUser.relation = user.relation;
			mUser.constellation = user.constellation;
			mUser.isKissed = user.isKissed;
			refreshUserInfo(mUser);
		}

	}
	
	private void setAttention(boolean red) {
		// true shows the followed label and icon, false the follow label and icon.
		if (red) {
			attentionTxt.setText("已关注");
			attentionImg
					.setImageResource(R.drawable.icon_has_focused_on_selector);
		} else {
			attentionTxt.setText("关注");
			attentionImg.setImageResource(R.drawable.btn_attention_selector);
		}
	}
	
	@Override
	public void onStatusChanged(int uid, int status) {
		// Stores the new relation, then redraws the attention button and name, both read from
		// mUser.
		if (mUser != null && mUser.id == uid) {
			mUser.relation = status;
			setAttention(mUser.isAttention());
			nameTxt.setText(mUser.getShowName());
		}

	}

	@Override
	public void onError(int uid, String remark) {
		// Stores the given remark on the shown user and redraws the header through showBasicInfo.
		if (mUser != null && mUser.id == uid) {
			mUser.remark = remark;
			showBasicInfo(mUser);
		}
	}
	
	/**
	 * Forwards to User.setBlackList only when a user is shown.
	 */
	public void  setBlackList(boolean clack) {
		if (mUser != null) {
			mUser.setBlackList(clack);
		}
	}

	@Override
	public void onItemSelected(int position) {
		switch (position) {
		// The remark editor opens only for a followed user; otherwise a toast asks to follow
		// first.
		case 1:
			if (mUser.isAttention()) {
				ModifyUserNoteActivity.start(this, mUser);
			} else {
				showToast("你还没有关注该用户，请先关注");
			}
			break;
		case 2:
			// The share request's result returns as SHARE_USER in onResultObjectObject.
			showLoading();
			appManager.getServiceManager().getMoonService().shareUser(mUser.id, this);
			break;
		case 3:
			showLoading();
			int action = 1;
			// changeRelation type 3 takes action 0 when relation is -2 and 1 otherwise. Its result
			// goes to BlacklistListener instead of this activity.
			if (mUser.relation == -2) {
				action = 0;
			} else {
				action = 1;
			} 
			appManager.getServiceManager().getUserService().changeRelation(
					mUser.id, 3, action, null, new BlacklistListener(this));
			break;
		case 4:
			if (mUser != null) {
				// Opens the report screen with the user id, the constant 3 and the id again as a
				// string.
				AccountReportActivity.start(this, mUser.id, 
						3, mUser.id+ "");
			} 
			break;

		default:
			break;
		} 
	}
	

}
