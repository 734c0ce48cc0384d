/*
 * Holds integer settings for a blur (height, radius, alpha) and for an arrow height. Each value is
 * zero until its setter runs, and the getters return them unchanged.
 */
package com.component.imageloader;

/**
 * 设置模糊处理参数
 */
public class DisposeStyle {

	private int blurHeight;
	private int radius;
	private int alpha;

	private int arrowHeight;

	public DisposeStyle() {

	}

	public void setBlurStyle(int blurHeight, int radius, int alpha) {
		this.blurHeight = blurHeight;
		this.radius = radius;
		this.alpha = alpha;
	}

	public void setArrowStyle(int arrowHeight) {
		this.arrowHeight = arrowHeight;
	}


	public int getBlurHeight() {
		return blurHeight;
	}

	public int getRadius() {
		return radius;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getArrowHeight() {
		return arrowHeight;
	}
}
