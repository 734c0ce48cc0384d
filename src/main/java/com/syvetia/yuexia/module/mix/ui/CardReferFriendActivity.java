/*
 * Confirmation screen for recommending one user's card to a chat partner. start launches it for a
 * result with both users as extras, and initListeners shows each user's avatar, name and sign. The
 * confirm button returns both users to the caller unchanged. The back button only finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

/**
 * 推荐好友
 *
 */
public class CardReferFriendActivity extends BaseActivity {

  @Override
  public void initViews() {
    setContentView(R.layout.activity_mix_refer_friend_layout);
  }

  @Override
  public void initData() {
    Button leftBtn = (Button) findViewById(R.id.left_btn);
    leftBtn.setVisibility(View.VISIBLE);
    leftBtn.setOnClickListener(this);

    TextView titleTxt = (TextView) findViewById(R.id.title_txt);
    titleTxt.setText(R.string.refer_friend);

    TextView confirmTxt = (TextView) findViewById(R.id.right_txt);
    confirmTxt.setVisibility(View.VISIBLE);
    confirmTxt.setText(R.string.confirm);
    confirmTxt.setOnClickListener(this);
  }

  public static void start(Activity activity, User card, User chatUser) {
    Intent intent = new Intent(activity, CardReferFriendActivity.class);
    intent.putExtra("Card", card);
    intent.putExtra("ChatUser", chatUser);
    // The caller must match request code 7001 in onActivityResult and read back the same "Card"
    // and "ChatUser" keys.
    activity.startActivityForResult(intent, 7001);
  }

  @Override
  public void initListeners() {
    // Assumes both extras are present; start is the entry point that puts them there.
    cardUser = (User) getIntent().getExtras().get("Card");
    chatUser = (User) getIntent().getExtras().get("ChatUser");
    ImageView headImg1 = (ImageView) findViewById(R.id.head_img1);
    HeadImageInfo info1 = new HeadImageInfo(cardUser.headUrl, null);
    ImageLoader.getInstance().displayImage(headImg1, info1);
    // "F" and "M" pick a gendered background; any other value keeps whatever background the layout
    // set.
    if ("F".equals(cardUser.gender)) {
      headImg1.setBackgroundResource(R.drawable.bg_head_female);
    } else {
      if ("M".equals(cardUser.gender)) {
        headImg1.setBackgroundResource(R.drawable.bg_head_male);
      }
    }

    TextView nameTxt1 = (TextView)findViewById(R.id.name_txt1);
    // The remark wins over the nick. A null or empty remark falls back to the nick, and a null
    // nick shows as empty text; for example, remark "" with nick "Lan" shows "Lan".
    String showName = cardUser.remark;
    if (StringUtil.isNullOrEmpty(showName)) {
      showName = cardUser.nick;
    }
    nameTxt1.setText(showName == null ? "" : showName);

    TextView signTxt1 = (TextView) findViewById(R.id.sign_txt1);
    signTxt1.setText(cardUser.sign);

    ImageView headImg2 = (ImageView) findViewById(R.id.head_img2);
    HeadImageInfo info2 = new HeadImageInfo(chatUser.headUrl, null);
    ImageLoader.getInstance().displayImage(headImg2, info2);
    if ("F".equals(chatUser.gender)) {
      headImg2.setBackgroundResource(R.drawable.bg_head_female);
    } else {
      if ("M".equals(chatUser.gender)) {
        headImg2.setBackgroundResource(R.drawable.bg_head_male);
      }
    }

    TextView nameTxt2 = (TextView)findViewById(R.id.name_txt2);
    showName = chatUser.remark;
    if (StringUtil.isNullOrEmpty(showName)) {
      showName = chatUser.nick;
    }
    nameTxt2.setText(showName == null ? "" : showName);

    TextView signTxt2 = (TextView) findViewById(R.id.sign_txt2);
    signTxt2.setText(chatUser.sign);
  }

  /**
   * Set in initListeners and read back by the confirm click.
   */
  private User cardUser;
  private User chatUser;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        finish();
        break;
      case R.id.right_txt:
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Card", cardUser);
        bundle.putSerializable("ChatUser", chatUser);
        intent.putExtras(bundle);
        // RESULT_OK carries the same two users under the keys that start used.
        setResult(RESULT_OK, intent);
        finish();
        break;
      default:
        break;
    }
  }
}
