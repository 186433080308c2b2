/*
 * Concrete RecyclerView adapter for one category's music list: it adds nothing of its own and
 * passes every constructor argument unchanged to AbsInnerListAdapter, which supplies all
 * behaviour.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.content.Context;
import android.os.Handler;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.RestoreBean;

import java.util.ArrayList;

/**
 * RecyclerView的适配器
 */
public class InnerListAdapter extends AbsInnerListAdapter {

    public InnerListAdapter(Context context, String key, ArrayList<MusicAdapter> data, RestoreBean localState, boolean cachedEnabled, Handler handler) {
        super(context, key, data, localState, cachedEnabled, handler);
    }
}
