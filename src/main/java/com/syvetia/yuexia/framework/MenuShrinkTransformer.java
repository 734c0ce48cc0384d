package com.syvetia.yuexia.framework;

import android.graphics.Canvas;

import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

class MenuShrinkTransformer implements SlidingMenu.CanvasTransformer {

    final MainActivity activity;

    MenuShrinkTransformer(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void transformCanvas(final Canvas canvas, final float percentOpen) {
        final float scale = (float) (1 - percentOpen * 0.2);
        canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
    }
}
