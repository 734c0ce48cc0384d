/*
 * Declares bar reads, counts, state changes and saves; BarServiceImpl serves getBars and
 * getBarList from the same relation query.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.Bar;

import java.util.List;

/**
 * Bar 服务
 */
public interface BarService {

    // 提供方法：
    // getBars、getBarCount、getBarList、
    // updateBarState、hasBar、
    // addBar、getBar、replaceBars

    List<Bar> getBars();

    List<Bar> getBarList();

    Bar getBar(int id);

    int getBarCount();

    void updateBarState(int index, boolean value);

    void addBar(Bar bar);

    boolean hasBar(int id);

    void replaceBars(List<Bar> list);

}
