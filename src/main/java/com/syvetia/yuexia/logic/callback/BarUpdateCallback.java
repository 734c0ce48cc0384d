/*
 * Single-method listener that is handed a changed Bar object.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Bar;

public interface BarUpdateCallback {

    void onBarChanged(Bar bar);
}
