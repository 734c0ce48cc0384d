/*
 * Raw Comparator for sorting Photo objects. Each argument is cast to Photo, so any other element
 * type throws ClassCastException.
 */
package com.syvetia.yuexia.module.contact.activity;

import com.syvetia.yuexia.common.bean.Photo;

import java.util.Comparator;

class PhotoIdComparator implements Comparator
{

    final UserInfoActivity activity;

    PhotoIdComparator(UserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second)
    {
        return compareIds((Photo)first, (Photo)second);
    }

    // Orders photos by descending id
    public int compareIds(Photo first, Photo second)
    {
        // For example, ids 3 and 7 give 7 - 3 = 4, so the photo with id 7 sorts first.
        return second.id - first.id;
    }
}
