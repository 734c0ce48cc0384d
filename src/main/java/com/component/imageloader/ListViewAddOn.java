/*
 * A single volatile flag with a getter and a setter. It starts false, which means the list is not
 * slipping.
 */
package com.component.imageloader;

/**
 * 列表滑动状态：滑动中只显示内存中的图片，不加载网络图片
 */
public class ListViewAddOn {

    /**
     * 由滚动监听（主线程）和滑动监视线程写入
     */
    private volatile boolean slipping;

    public boolean isSlipping() {
        return slipping;
    }

    public void setSlipState(boolean slipping) {
        this.slipping = slipping;
    }
}
