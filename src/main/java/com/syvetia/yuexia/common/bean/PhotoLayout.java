/*
 * Holds one list row of one to three photos. Each constructor sets size to the number of photos
 * passed in, and unused photo slots stay null. style is stored as given and is not checked against
 * size.
 */
package com.syvetia.yuexia.common.bean;

public class PhotoLayout {
	public static final int STYLE_SINGLE=1;
	public static final int STYLE_DOUBLE=2;
	public static final int STYLE_TRIPLE=3;
	public int style;//布局方式1,2,3
	public int size;//Item中photo数量1,2,3
	public Photo firstPhoto;
	public Photo secondPhoto;
	public Photo thirdPhoto;


	public PhotoLayout(int style, Photo photo) {
		this.style = style;
		size = 1;
		this.firstPhoto = photo;

	}

	public PhotoLayout(int style, Photo photo, Photo photo2) {
		this.style = style;
		size = 2;
		this.firstPhoto = photo;
		this.secondPhoto = photo2;

	}

	public PhotoLayout(int style, Photo photo, Photo photo2, Photo photo3) {
		this.style = style;
		size = 3;
		this.firstPhoto = photo;
		this.secondPhoto = photo2;
		this.thirdPhoto = photo3;

	}


}
