/*
 * Single-method listener that is handed each received Gift object.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Gift;

public interface GiftCallback {
    void onGiftReceived(Gift gift);
}
