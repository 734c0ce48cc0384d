/*
 * Listener that receives a Message together with an int type code.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Message;

public interface MessageCallback {

    void onMessageReceived(int type, Message message);

}
