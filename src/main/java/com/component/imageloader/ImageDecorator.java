/*
 * Describes how a bitmap is decorated: either by width, height and rote, or by a circle flag. Each
 * constructor leaves the other group at zero or false, and the shared static instance uses 100,
 * 100 and 10.
 */
package com.component.imageloader;

public class ImageDecorator {

	private int width;
	private int height;
	private int rote;
	private boolean isCirclePic;
	public static final ImageDecorator ImageDecorator = new ImageDecorator(
			100, 100, 10);

	public ImageDecorator(int width, int height, int rote) {
		this.width = width;
		this.height = height;
		this.rote = rote;
	}

	public ImageDecorator(boolean isCirclePic) {
		this.isCirclePic = isCirclePic;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRote() {
		return rote;
	}

	public boolean isCirclePic() {
		return isCirclePic;
	}
}
