package com.syvetia.yuexia.framework;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.callback.UserCallback;

public class SideMenuFragment extends BaseFragment implements RefreshCallback,
        UserCallback {

    private ImageView headImage;
    private TextView nameText;
    private TextView signText;
    private ImageView[] menuImages;
    private TextView[] menuTexts;

    private ImageView foundUnreadImage;
    private TextView mixUnreadText;

    private int[] selectedIcons;
    private int[] normalIcons;

    public final int selectedColor = 0xFFFE5E63;
    public final int normalColor = 0xAAFFFFFF;

    public SideMenuFragment() {
        this.menuImages = new ImageView[6];
        this.menuTexts = new TextView[6];
        this.selectedIcons = new int[] { R.drawable.icon_menu_scene_press,
                R.drawable.icon_menu_mix_press, R.drawable.icon_menu_discover_press,
                R.drawable.icon_menu_contact_press};
        this.normalIcons = new int[] { R.drawable.icon_menu_scene,
                R.drawable.icon_menu_mix, R.drawable.icon_menu_discover,
                R.drawable.icon_menu_contact};
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.library_slidingmenu_menu_layout);

        initViews();
        loadUserInfo();
        logicManager.addUserCallback(this);
        return contentView;
    }

    @Override
    public void onDestroy() {
        logicManager.removeUserCallback(this);
        logicManager.removeSessionListener(this);
        super.onDestroy();
    }

    private void initViews() {
        this.headImage = (ImageView) findViewById(R.id.head_img);
        this.nameText = (TextView) findViewById(R.id.name_txt);
        this.signText = (TextView) findViewById(R.id.sign_txt);

        this.headImage.setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        findViewById(R.id.scene_layout).setOnClickListener(this);
        findViewById(R.id.found_layout).setOnClickListener(this);
        findViewById(R.id.mix_layout).setOnClickListener(this);
        findViewById(R.id.contact_layout).setOnClickListener(this);

        this.menuImages[0] = (ImageView) findViewById(R.id.scene_img);
        this.menuImages[1] = (ImageView) findViewById(R.id.mix_img);
        this.menuImages[2] = (ImageView) findViewById(R.id.found_img);
        this.menuImages[3] = (ImageView) findViewById(R.id.contact_img);

        this.menuTexts[0] = (TextView) findViewById(R.id.scene_txt);
        this.menuTexts[1] = (TextView) findViewById(R.id.mix_txt);
        this.menuTexts[2] = (TextView) findViewById(R.id.found_txt);
        this.menuTexts[3] = (TextView) findViewById(R.id.contact_txt);

        this.foundUnreadImage = (ImageView) findViewById(R.id.found_unread_img);
        this.mixUnreadText = (TextView) findViewById(R.id.mix_unread_txt);
    }

    private void loadUserInfo() {
        final LoginUser loginUser = getLoginUser();
        final HeadImageInfo imgInfo = new HeadImageInfo(loginUser.headUrl,
                null);
        ImageLoader.getInstance().displayImage(this.headImage, imgInfo);
        this.nameText.setText(loginUser.nick == null ? "" : loginUser.nick);
        this.signText.setText(loginUser.sign == null ? "" : loginUser.sign);
        selectMenu(0);
        updateUnreadBadge();
        logicManager.addSessionListener(this);
    }

    public void selectMenu(final int index) {
        final int count = this.selectedIcons.length;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                this.menuImages[i].setImageResource(this.selectedIcons[i]);
                this.menuTexts[i].setTextColor(this.selectedColor);
            } else {
                this.menuImages[i].setImageResource(this.normalIcons[i]);
                this.menuTexts[i].setTextColor(this.normalColor);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // menu actions are forwarded to the main activity's handler
        final Handler handler = (Handler) logicManager.getHandlers().get(
                MainActivity.class.getCanonicalName());
        switch (v.getId()) {
            case R.id.head_img:
                if (handler != null) {
                    handler.sendEmptyMessage(10002);
                }
                break;
            case R.id.setting_btn:
                if (handler != null) {
                    handler.sendEmptyMessage(10001);
                }
                break;
            case R.id.scene_layout:
                if (handler != null) {
                    handler.sendEmptyMessage(10003);
                }
                break;
            case R.id.found_layout:
                if (handler != null) {
                    handler.sendEmptyMessage(10005);
                }
                break;
            case R.id.mix_layout:
                if (handler != null) {
                    handler.sendEmptyMessage(10004);
                }
                break;
            case R.id.contact_layout:
                if (handler != null) {
                    handler.sendEmptyMessage(10006);
                }
                break;
        }
    }

    @Override
    public void onUserLoaded(final User user) {
        final LoginUser loginUser = getLoginUser();
        final HeadImageInfo imgInfo = new HeadImageInfo(loginUser.headUrl,
                null);
        ImageLoader.getInstance().displayImage(this.headImage, imgInfo);
        this.nameText.setText(loginUser.nick == null ? "" : loginUser.nick);
        this.signText.setText(loginUser.sign == null ? "" : loginUser.sign);
    }

    @Override
    public void onStatusChanged(final int source, final int status) {

    }

    @Override
    public void onError(final int source, final String errMsg) {

    }

    @Override
    public void onRefresh() {
        updateUnreadBadge();
    }

    private void updateUnreadBadge() {
        final int unread = logicManager.getRelationManager().getMessageManager()
                .getUnreadCount();
        if (unread != 0) {
            this.mixUnreadText.setVisibility(View.VISIBLE);
            this.mixUnreadText.setText(unread > 99 ? "99+" : String
                    .valueOf(unread));

        } else {
            this.mixUnreadText.setVisibility(View.GONE);
        }
    }

}
