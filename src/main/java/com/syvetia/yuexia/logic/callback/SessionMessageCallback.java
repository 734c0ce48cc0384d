/*
 * Listener that receives a Message together with the Session it is paired with.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;

public interface SessionMessageCallback {

    void onSessionMessage(Session session, Message message);
}
