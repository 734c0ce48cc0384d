/*
 * Displays the logged-in user's profile and sends a tap on each row to an editor. Name and
 * signature open UpdateInfoActivity with 1 or 2, the head row opens a gallery dialog, the birthday
 * row a wheel date dialog, and the QR row a QR code dialog. The activity registers as a
 * UserCallback in initViews and unregisters in onDestroy. Each onUserLoaded reruns initListeners,
 * which rereads getLoginUser and refills every field. Service callbacks only dismiss the loading
 * indicator.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.date.WheelDateDialog;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.my.dialog.QrCodeDialog;

public class MyPersonalInfoActivity extends BaseActivity implements UserCallback, ServiceListener{

    /** 头像  **/
    ImageView headImage;

    /** 昵称  **/
    private TextView nameText;

    /** 用户ID  **/
    private TextView userIdText;

    /** 性别  **/
    private TextView genderText;

    /** 生日  **/
    private TextView birthdayText;

    /** 个性签名  **/
    private TextView signatureText;

    /**
     * Raw birthday text copied from the login user and passed to WheelDateDialog as its starting
     * value; showBirthday parses it as three dash-separated numbers.
     */
    String birthday;

    /**
     * Kept as a field so onActivityResult can forward picker results to the dialog that is
     * currently open.
     */
    GalleryDialog avatarDialog;
    LoginUser loginUser;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_personal_info_layout);
        // Paired with removeUserCallback in onDestroy, so user updates stop reaching this activity
        // once it is destroyed.
        appManager.addUserCallback(this);
    }

    @Override
    protected void onDestroy() {
        appManager.removeUserCallback(((UserCallback)this));
        super.onDestroy();
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(getString(R.string.personal_information));

        headImage = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        userIdText = (TextView) findViewById(R.id.tv_userId);
        genderText = (TextView) findViewById(R.id.tv_gender);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        signatureText = (TextView) findViewById(R.id.tv_signature);

        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.my_qr_code_layout).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        findViewById(R.id.signature_layout).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        // Also called from onUserLoaded, so every field is refreshed from the current login user
        // each time user data is reloaded.
        loginUser = getLoginUser();

        HeadImageInfo headImageInfo = new HeadImageInfo(loginUser.headUrl, null);
        ImageLoader.getInstance().displayImage(headImage, headImageInfo);
        nameText.setText((loginUser.nick == null) ? "": loginUser.nick);
        // Appending "" turns the id into the String that setText displays.
        userIdText.setText(loginUser.id+"");
        // Any gender value other than "M", including null, is shown as female.
        if("M".equals(loginUser.gender)){
            genderText.setText(getString(R.string.male));
        }else {
            genderText.setText(getString(R.string.female));
        }

        signatureText.setText((loginUser.sign == null) ? "": loginUser.sign);

        showBirthday(loginUser.birthday);
        birthday = loginUser.birthday;

    }
    /**
     * Splits the text on "-" and formats it only when there are exactly three parts. For example,
     * "1995-03-08" parses to 1995, 3 and 8, the sign comes from month 3 and day 8, and the row
     * shows the sign, two spaces, then "1995 - 3 - 8". Null, empty or other shapes leave the row
     * unchanged.
     */
    final void showBirthday(String birthday) {
        if (!StringUtil.isNullOrEmpty(birthday)) {

            String[] items = birthday.split("-");

            if (items.length == 3) {
                int year = Integer.parseInt(items[0]);
                int month = Integer.parseInt(items[1]);
                int day = Integer.parseInt(items[2]);

                String sign = String.valueOf(TimeUtil.getConstellation(month, day));

                birthdayText.setText(sign+ "  " + year + " - "+ month + " - " +day);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.head_layout:
                // A new dialog is built on every tap and replaces the reference that
                // onActivityResult forwards to.
                avatarDialog = new GalleryDialog(this, new AvatarPickCallback(this));
                avatarDialog.show();
                break;
            case R.id.name_layout:
                UpdateInfoActivity.launch(this, 1);
                break;
            case R.id.signature_layout:
                UpdateInfoActivity.launch(this, 2);
                break;
            case R.id.birthday_layout:
                // The dialog opens on the stored birthday string; the chosen date goes to
                // BirthdayPickListener, which is given this activity.
                WheelDateDialog wheelDateDialog = new WheelDateDialog(MyPersonalInfoActivity.this, birthday, new BirthdayPickListener(this));
                wheelDateDialog.show();
                break;
            case R.id.my_qr_code_layout:
                // Passes the type "person" and the user id as text, along with the full login
                // user.
                QrCodeDialog qrCodeDialog = new QrCodeDialog(MyPersonalInfoActivity.this, "person", loginUser.id+"",loginUser);
                qrCodeDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar dialog consumes results, and only while it is showing; in every other
        // case the result is dropped here.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object paramObject1, Object paramObject2) {
        dismissLoading();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object paramObject, int code) {
        dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int code, Object paramObject) {

    }

    @Override
    public void onUserLoaded(User user) {
        // The passed user is ignored; initListeners reads the login user again.
        initListeners();
    }

    @Override
    public void onError(int code, String reason) {

    }

    @Override
    public void onStatusChanged(int paramInt1, int paramInt2) {

    }

}
