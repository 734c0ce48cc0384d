package com.syvetia.yuexia.framework;

import android.graphics.Canvas;

import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

class MenuZoomTransformer implements SlidingMenu.CanvasTransformer {

    final MainActivity activity;

    MenuZoomTransformer(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void transformCanvas(final Canvas canvas, final float percentOpen) {
        final float scale = (float) (percentOpen * 0.25 + 0.75);
        canvas.scale(scale, scale, -canvas.getWidth() / 2,
                canvas.getHeight() / 2);
    }

}
