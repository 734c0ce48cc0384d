/*
 * Two-step contract for chat row holders: createView builds and caches the row's views, then
 * bindView fills them from one Message and attaches its listeners.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

public interface MessageItemView {

    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup);
    public void bindView(MessageAdapter adapter,final Message data, boolean hasHeader);

}
