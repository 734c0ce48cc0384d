/*
 * Shows the gift popups used in chat: a gift grid with the account balance, a confirm view for
 * sending one gift, a detail view for a gift from the other side, and a full-screen received-gift
 * view. Each show method inflates its own layout into this dialog, wires close icons to small
 * listeners that call dismiss, sizes the window from ImageUtils and shows itself. Sending spans
 * two instances: the list dialog passes its balance TextView and itself to showSendGift on a
 * second dialog, and a successful purchase closes both.
 */
package com.syvetia.yuexia.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.image.GiftImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.callback.GiftCallback;
import com.syvetia.yuexia.module.contact.adapter.GiftAdapter;

import java.util.List;

/**
 * 显示礼物信息
 */
public class GiftDialog extends Dialog {

    /**
     * Default style; outside taps are ignored, so the layout's close views or the back key close
     * it.
     */
    public GiftDialog(Context context) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Caller-chosen theme; unlike the default constructor, a tap outside closes this one.
     */
    public GiftDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示礼物列表
     *
     * @param context 上下文
     */
    public void showGiftList(final Context context, final User user, final GiftCallback callback) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_show_gift_dialog, null);
        final GridView gridView = (GridView) view.findViewById(R.id.gift_GridView);
        final ImageView close = (ImageView) view.findViewById(R.id.gift_close);
        final View contentView = view.findViewById(R.id.balance_layout);
        final TextView balanceView = (TextView) view.findViewById(R.id.gift_cost);
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.progress);
        LinearLayout rechargeLayout = (LinearLayout) view.findViewById(R.id.recharge_layout);
        // The recharge row opens RechargeActivity without dismissing this dialog.
        rechargeLayout.setOnClickListener(new GoRechargeListener(this,context));
        close.setOnClickListener(new GiftDialogCloseListener(this));
        MainLogic mainLogic = MainLogic.getInstance();

        // The cached balance is shown at once; GiftListLoadListener may later overwrite it with
        // the value from the server.
        long balance = mainLogic.accountManager().money;
        List<Gift> gifts = mainLogic.accountManager().getGiftList();
        // SendGiftClickListener parses this same text with Float.parseFloat before buying, so the
        // view must keep holding a plain number.
        balanceView.setText(new StringBuilder().append(balance).toString());

        // With a cached list the grid is filled at once and the spinner hidden (INVISIBLE keeps
        // its space); with null the spinner runs until the load result arrives.
        if (gifts != null) {
            GiftAdapter adapter = new GiftAdapter(context, user, balanceView, this,callback);
            adapter.setItems(gifts);
            gridView.setAdapter(adapter);
            loading.setVisibility(View.INVISIBLE);
        }

        // A fresh list is requested every time, even when the cache was shown; success swaps in a
        // new adapter, failure hides the spinner and leaves any cached grid in place.
        mainLogic.getServiceController().chatManager().loadGiftList(new GiftListLoadListener(this,loading,
                gridView,
                contentView,
                balanceView,
                context,
                user,
                callback));

        setContentView(view, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        show();
    }

    /**
     * 送礼
     */
    public void showSendGift(final Context context, final User user, final Gift gift, final TextView balanceView, final GiftDialog dialog,final GiftCallback callback) {

        // This instance is the confirm view; balanceView and dialog belong to the gift-list dialog
        // that opened it, so a successful purchase can refresh that balance and dismiss both
        // dialogs.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_send_gift_dialog, null);

        ImageView close = (ImageView) view.findViewById(R.id.gift_close);
        ImageView logoView = (ImageView) view.findViewById(R.id.gift_img);
        TextView titleView = (TextView) view.findViewById(R.id.gift_name);
        TextView priceView = (TextView) view.findViewById(R.id.gift_price);
        TextView renqiView = (TextView) view.findViewById(R.id.rich_txt);
        TextView charmView = (TextView) view.findViewById(R.id.charm_txt);
        Button sendBtn = (Button) view.findViewById(R.id.gift_send_btn);

        GiftImageInfo giftImageInfo = new GiftImageInfo(gift.giftUrl);
        ImageLoader.getInstance().displayImage(logoView, giftImageInfo);
        titleView.setText(gift.name);
        // The (int) cast drops any fraction, so a price of 9.9 is shown as 9 followed by the unit
        // suffix.
        priceView.setText(new StringBuilder().append((int) gift.price).append("K钻").toString());
        renqiView.setText(new StringBuilder().append(gift.renqiValue).toString());
        charmView.setText("+" + gift.charmValue);
        close.setOnClickListener(new SendGiftCloseListener(this));
        // The send button's listener holds this dialog, the list dialog, its balance view and the
        // callback it needs for the purchase and its result.
        sendBtn.setOnClickListener(new SendGiftClickListener(this, gift, balanceView, context, user, dialog,callback));

        setContentView(view, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        show();
    }

    /**
     * 对方的礼物
     */
    public void showGiftDetail(Context context, Gift gift) {
        // Read-only view of a gift: image, name and values with a close icon, but no balance or
        // send button.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_receive_gift_detail_dialog, null);
        ImageView close = (ImageView) view.findViewById(R.id.gift_close);
        ImageView logoView = (ImageView) view.findViewById(R.id.gift_img);
        TextView titleView = (TextView) view.findViewById(R.id.gift_name);
        TextView renqiView = (TextView) view.findViewById(R.id.rich_txt);
        TextView charmView = (TextView) view.findViewById(R.id.charm_txt);

        GiftImageInfo giftImageInfo = new GiftImageInfo(gift.giftUrl);
        ImageLoader.getInstance().displayImage(logoView, giftImageInfo);
        titleView.setText(gift.name);
        renqiView.setText("+" + gift.charmValue);
        charmView.setText(new StringBuilder().append((int) gift.price).append("K钻").toString());
        // This line and the next both set the listener of the same close icon; a View keeps only
        // the last one, so ReceiveGiftCloseListener handles the click. Either listener only
        // dismisses.
        view.findViewById(R.id.gift_close).setOnClickListener(new GiftDetailCloseListener(this));
        close.setOnClickListener(new ReceiveGiftCloseListener(this));

        setContentView(view, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        show();
    }

    /**
     * 显示收到的礼物
     *
     * @param context  上下文
     * @param logoPic  图片
     * @param logoPic1 礼物名称
     */
    public void showGift(final Context context, final String id, String logoPic, String logoPic1) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_gift_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.gift_name);
        ImageView icon = (ImageView) view.findViewById(R.id.gift_img);

        title.setText(logoPic1);
        GiftImageInfo giftImageInfo = new GiftImageInfo(logoPic);
        ImageLoader.getInstance().displayImage(icon, giftImageInfo);

        view.findViewById(R.id.gift_close).setOnClickListener(new GiftCloseListener(this));

        // Unlike the other views, this one takes the full screen height instead of wrapping its
        // content.
        setContentView(view, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ImageUtils.SCREEN_HEIGHT));
        show();
    }

}
