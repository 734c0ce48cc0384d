/*
 * Holds a city's id, Chinese name and pinyin, plus a helper that sorts a list of cities in place.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 城市
 */
public class City implements Serializable {

    /** id */
    public String id;
    /** 城市中文名 */
    public String cityName;
    /** 城市拼音 */
    public String pinyin;

    /**
     * 城市列表排序
     */
    public static void sortCityList(List<City> cities) {
        // A null list is ignored.
        if (cities != null) {
            Collections.sort(cities, new CityPinyinComparator());
        }
    }
}
