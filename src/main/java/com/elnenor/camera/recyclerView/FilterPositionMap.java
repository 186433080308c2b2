/*
 * Flattens the adapter's item list into a map from list position to filter uri, held in one lazily
 * created shared instance. Callers clear() and then fill() it, and translate either way with
 * findPosition and getUri. Positions run densely from 0, so size() is also the count of entries.
 */
package com.elnenor.camera.recyclerView;

import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterPositionMap {
    private static FilterPositionMap instance;

    public static FilterPositionMap getInstance() {
        if (instance == null) {
            synchronized (FilterPositionMap.class) {
                if (instance == null) {
                    instance = new FilterPositionMap();
                }
            }
        }
        return instance;
    }

    public LinkedHashMap<Integer, Integer> positions = new LinkedHashMap<>();

    //position -> uri
    public void fill(ArrayList<FilterAdapter.ItemInfo> itemInfos) {
        if (itemInfos != null) {
            int pos = 0;
            for (FilterAdapter.ItemInfo filterInfo : itemInfos) {
                if (filterInfo != null && filterInfo.m_uri != -13 && filterInfo.m_uri != -14 && filterInfo.m_uri != -15) {
                    if (filterInfo.m_uri == 0) {
                        positions.put(pos,0);
                        pos++;
                    } else {
                        if (filterInfo.m_uris != null && filterInfo.m_uris.length > 1) {
                            int length = filterInfo.m_uris.length - 1;
                            for (int k = 0; k < length; k++) {
                                if (filterInfo.m_ex instanceof FilterGroupRes) {
                                    FilterRes filterRes = ((FilterGroupRes) filterInfo.m_ex).m_group.get(k);
                                    if (filterRes.m_unlock != null && (filterRes.m_unlock.equals("5star") || filterRes.m_unlock.equals("share_weixin"))) {
                                        continue;
                                    }
                                }
                                positions.put(pos, filterInfo.m_uris[k + 1]);
                                pos++;
                            }
                        }
                    }
                }
            }
        }
    }

    public void clear() {
        if (positions == null) {
            positions = new LinkedHashMap<>();
        } else {
            positions.clear();
        }
    }

    /**
     * Returns the first position whose uri matches, or 0 when none does.
     */
    public int findPosition(int uri) {
        if (positions != null) {
            for (Map.Entry<Integer, Integer> entry : positions.entrySet()) {
                if (entry.getValue() == uri) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    public int getUri(int position) {
        if (positions != null && positions.size() > position) {
            Integer uri = positions.get(position);
            if (uri != null) {
                return uri;
            }
        }
        return -1;
    }

    public int size() {
        return positions != null ? positions.size() : 0;
    }
}
