/*
 * Gives no-op bodies for the click, down and up callbacks of both the flat form (item, pos) and
 * the paged form (item, page, pos). Subclasses override only the callbacks they need.
 */
package com.elnenor.videologlibs.recyclerview;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;

public abstract class AbsItemEventListener implements BaseExAdapter.OnItemClickListener {

    @Override
    public void OnItemClick(AbsAdapter.ItemInfo info, int pos) {
    }

    @Override
    public void OnItemClick(BaseExAdapter.ItemInfo info, int page, int pos) {
    }

    @Override
    public void OnItemDown(AbsAdapter.ItemInfo info, int pos) {
    }

    @Override
    public void OnItemUp(AbsAdapter.ItemInfo info, int pos) {
    }

    @Override
    public void OnItemDown(BaseExAdapter.ItemInfo info, int page, int pos) {
    }

    @Override
    public void OnItemUp(BaseExAdapter.ItemInfo info, int page, int pos) {
    }
}
