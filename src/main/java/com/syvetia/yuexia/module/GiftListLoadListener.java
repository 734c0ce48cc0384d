/*
 * Receives the result of the gift-list request started by GiftDialog.showGiftList and updates that
 * dialog's views. On success it hides the spinner, reveals the grid and balance area, writes the
 * server balance and installs a new GiftAdapter. On either failure path it only hides the spinner
 * and shows a retry toast, so any cached grid stays. It holds the same context, user, dialog and
 * callback that showGiftList used, so the new adapter matches the cached one.
 */
package com.syvetia.yuexia.module;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.callback.GiftCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.adapter.GiftAdapter;

import java.util.List;

class GiftListLoadListener implements ServiceListener {
    final GiftDialog dialog;
    private final ProgressBar progressBar;
    private final GridView gridView;
    /**
     * This is the balance_layout area of the gift dialog, made visible on success.
     */
    private final View loadingView;
    private final TextView balanceView;
    private final Context context;
    private final User user;
    private final GiftCallback callback;

    GiftListLoadListener(GiftDialog dialog, ProgressBar progressBar, GridView gridView, View loadingView, TextView balanceView, Context context, User user, GiftCallback callback) {
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.gridView = gridView;
        this.loadingView = loadingView;
        this.balanceView = balanceView;
        this.context = context;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object objData1, Object objData2) {
        // GONE also frees the spinner's space, unlike the INVISIBLE used when a cached list was
        // shown.
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        Integer integer;
        // objData1 is read as the balance; any other type leaves the cached balance text
        // unchanged.
        if (objData1 != null && objData1 instanceof Integer) {
            integer = (Integer) objData1;
            // The balance is written as plain digits, for example 120 becomes "120", which
            // SendGiftClickListener later parses.
            balanceView.setText(new StringBuilder().append(integer).toString());
        }
        if (objData2 != null) {
            // objData2 is taken as the gift list; a null list keeps the current adapter, if any.
            List<Gift> gifts = (List<Gift>) objData2;
            GiftAdapter adapter = new GiftAdapter(context, user, balanceView, dialog,callback);
            adapter.setItems(gifts);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object objData1, int errorCode) {
        // On failure the grid and balance area keep their current visibility; only the spinner is
        // hidden.
        progressBar.setVisibility(View.INVISIBLE);

        Toast.makeText(context,"数据加载失败，请重新加载",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int errorCode, Object objData2) {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(context,"数据加载失败，请重新加载",Toast.LENGTH_SHORT).show();
    }
}
