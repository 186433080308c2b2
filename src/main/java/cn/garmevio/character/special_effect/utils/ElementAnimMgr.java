/*
 * Keeps a process-wide cache of parsed element animation lists keyed by id, holding at most
 * maxCacheSize entries. getAnimInfos returns the cached list or parses it from JSON, and each hit
 * or load moves that id to the most recent end of cacheKeys.
 */
package cn.garmevio.character.special_effect.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.character.JsonParser;
import cn.garmevio.character.videotext.ElementsAnimInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementAnimMgr {
    private static ElementAnimMgr instance;

    private int maxCacheSize = 10;
    private HashMap<String, ArrayList<ElementsAnimInfo>> animInfoCache = new HashMap<>();
    /**
     * Ids in order of use, oldest first; it decides which entry is evicted when the map grows past
     * the limit.
     */
    private ArrayList<String> cacheKeys = new ArrayList<>();

    private ElementAnimMgr() {
    }

    private void cacheAnimInfos(String id, ArrayList<ElementsAnimInfo> infos) {
        if (TextUtils.isEmpty(id) || infos == null) return;

        animInfoCache.put(id, infos);
        // Removing before adding moves a repeated id to the end instead of listing it twice. For
        // example, with 10 ids cached, an 11th new id evicts cacheKeys[0] from both collections.
        cacheKeys.remove(id);
        cacheKeys.add(id);
        if (cacheKeys.size() > maxCacheSize) {
            String first = cacheKeys.remove(0);
            animInfoCache.remove(first);
        }
    }

    public static ElementAnimMgr getInstance() {
        if (instance == null) {
            synchronized (ElementAnimMgr.class) {
                if (instance == null)
                    instance = new ElementAnimMgr();
            }
        }

        return instance;
    }

    public void clear(String id) {
        animInfoCache.remove(id);
    }

    public synchronized ArrayList<ElementsAnimInfo> getAnimInfos(Context context, String id) {
        ArrayList<ElementsAnimInfo> infos = animInfoCache.get(id);
        // A null parse result is returned as is and never cached, so that id is parsed again on
        // the next call.
        if (infos == null)
            infos = JsonParser.parseCharAnimInfo(context, id);

        cacheAnimInfos(id, infos);

        return infos;
    }

    public void clear() {
        animInfoCache.clear();
        cacheKeys.clear();
    }
}
