/*
 * Process-wide singleton that numbers the selectable filters consecutively and maps each position
 * to a resource uri. buildIndex walks the adapter items in order, skipping excluded entries
 * without using up a position. indexOfUri and getUriAt convert between position and uri, and reset
 * empties the map. buildIndex restarts at 0 and overwrites keys but never removes keys beyond the
 * new count, so reset is called before rebuilding.
 */
package com.elnenor.camera;

import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.ThemeFilterRes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 滤镜索引映射（单例）
 * 用于资源列表中滤镜资源的筛选
 */
public class FilterIndexMap {

    private static FilterIndexMap instance;

    public static FilterIndexMap getInstance() {
        if (instance == null) {
            synchronized (FilterIndexMap.class) {
                if (instance == null) {
                    instance = new FilterIndexMap();
                }
            }
        }
        return instance;
    }

    /**
     * index int 递增的 key
     * resUri 用于唯一确定资源的 int 值
     */
    public LinkedHashMap<Integer, Integer> indexMap = new LinkedHashMap<>();

    /**
     * 按顺序建立 index -> resUri 的映射
     * 跳过 5star、share_weixin 解锁的滤镜
     */
    public void buildIndex(ArrayList<FilterAdapter.ItemInfo> items) {
        if (items != null) {
            int index = 0;
            for (FilterAdapter.ItemInfo item : items) {
                if (item != null) {
                    // Items with these three uris take no position at all.
                    if (item.m_uri == -13 || item.m_uri == -14 || item.m_uri == -15) {
                        continue;
                    }
                    // Uri 0 occupies exactly one position, mapped to 0.
                    if (item.m_uri == 0) {
                        indexMap.put(index, 0);
                        index++;
                        continue;
                    }
                    if (item.m_uris != null && item.m_uris.length > 1) {
                        // Runs length-1 times and reads m_uris[ii+1]. For m_uris {0, 101, 102}, it
                        // maps the next two positions to 101 and 102.
                        for (int ii = 0, iiSize = item.m_uris.length - 1; ii < iiSize; ii++) {
                            // 因为 m_uris.length 永远比 m_group.size() 多出一个 0
                            // 所以这里的下标递增是 (ii + 1)
                            if (item.m_ex instanceof FilterGroupRes) {
                                FilterRes filterRes = ((FilterGroupRes) item.m_ex).m_group.get(ii);
                                // Filters unlocked by 5star or share_weixin are skipped, and the
                                // next kept filter takes their position.
                                if (filterRes.m_unlock != null && (filterRes.m_unlock.equals("5star") || filterRes.m_unlock.equals("share_weixin"))) {
                                    continue;
                                }
                            } else if (item.m_ex instanceof ThemeFilterRes) {
                                ArrayList<com.elnenor.videologlibs.resource.FilterRes> resArr;
                                resArr = ((ThemeFilterRes) item.m_ex).getResArr();
                                // Theme entries with no matching FilterRes are skipped.
                                if (resArr == null || resArr.size() <= ii) {
                                    continue;
                                }
                            }
                            indexMap.put(index, item.m_uris[ii + 1]);
                            index++;
                        }
                    }
                }
            }
        }
    }

    public void reset() {
        if (indexMap == null) {
            indexMap = new LinkedHashMap<>();
        } else {
            indexMap.clear();
        }
    }

    public int indexOfUri(int resUri) {
        if (indexMap != null) {
            for (Map.Entry<Integer, Integer> next : indexMap.entrySet()) {
                // The Integer is unboxed for the comparison, and the first match in insertion
                // order wins.
                if (next.getValue() == resUri) {
                    return next.getKey();
                }
            }
        }
        // An unknown uri returns 0, the same as the first position.
        return 0;
    }

    public int getUriAt(int index) {
        // A missing key, including a negative index, yields -1.
        if (indexMap != null && indexMap.size() > index) {
            Integer res = indexMap.get(index);
            if (res != null) {
                return res;
            }
        }
        return -1;
    }

    public int getCount() {
        return indexMap != null ? indexMap.size() : 0;
    }
}
