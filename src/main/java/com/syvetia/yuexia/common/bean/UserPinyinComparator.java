/*
 * Sorts User objects by their pinyin field, using a Collator for the Chinese locale so that
 * ordering follows that locale's collation rules rather than raw char codes.
 */
package com.syvetia.yuexia.common.bean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用户拼音比较器
 */
class UserPinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        // Any object that is not a User fails here with a ClassCastException.
        User user1 = (User) o1;
        User user2 = (User) o2;

        String str1 = user1.pinyin;
        String str2 = user2.pinyin;
        // A new Collator is fetched on each comparison.
        return Collator.getInstance(Locale.CHINA).compare(str1, str2);
    }
}
