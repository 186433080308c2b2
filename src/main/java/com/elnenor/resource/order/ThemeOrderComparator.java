/*
 * Sorts ThemeRes by m_order using plain subtraction; a negative difference places o1 first.
 */
package com.elnenor.resource.order;

import com.elnenor.resource.ThemeRes;

import java.util.Comparator;

/**
 * 按 m_order 升序排序
 */
public class ThemeOrderComparator implements Comparator<ThemeRes> {

    @Override
    public int compare(ThemeRes o1, ThemeRes o2) {
        return o1.m_order - o2.m_order;
    }
}
