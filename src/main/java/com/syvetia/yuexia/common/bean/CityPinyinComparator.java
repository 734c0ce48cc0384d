/*
 * Orders City objects by their pinyin field using a Chinese-locale Collator. Both arguments must
 * be City, or the casts throw.
 */
package com.syvetia.yuexia.common.bean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class CityPinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object object1, Object object2) {
		City city1 = (City) object1;
		City city2 = (City) object2;
		String pinyin1 = city1.pinyin;
		String pinyin2 = city2.pinyin;
		return Collator.getInstance(Locale.CHINA).compare(pinyin1,
				pinyin2);
	}

}
