/*
 * Holds the type tags that the image infos store in their type field. Those infos use the tag as
 * the name of their subdirectory under AppCache.imageDir and, for most of them, as a key prefix,
 * so each value must stay distinct.
 */
package com.syvetia.yuexia.component.image;

public class ImageTypes {
    public static final String BAR = ".bar";
    /**
     * AlbumImageInfo2 and UserPhotoImageInfo both use this tag, so their files share one
     * directory.
     */
    public static final String ALBUM = ".album";
    public static final String GALLERY = ".gallery";
    public static final String DYNAMIC = ".dynamic";
    public static final String TYPHON = ".typhon";
    public static final String ASSOCIATION = ".association";
    public static final String MESSAGE = ".message";
    public static final String HEAD = ".head";
    public static final String GIFT = ".gift";
    public static final String VOICE = ".voice";
    public static final String ICON = ".icon";
    public static final String VIDEO = ".video";
    public static final String COMMON = ".common";
    public static final String ACTIVE = ".active";
    public static final String VIEWPAGER = ".viewpager";
    public static final String CAMERA = ".camera";
    public static final String LOCATION = ".location";
}
