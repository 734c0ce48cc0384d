/*
 * Defines one chat row type: createView builds the row's view, then bindView fills that view from
 * a message, the adapter and a resend flag.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public interface MessageItem {
    View createView(Context context, LayoutInflater inflater, ViewGroup parent);

    void bindView(MessageAdapter chat, Message message, boolean resend);
}
