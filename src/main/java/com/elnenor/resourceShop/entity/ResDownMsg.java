package com.elnenor.resourceShop.entity;

import com.elnenor.resource.ResType;

/**
 * Posted on the event bus when a theme's resources have been downloaded: the shop list of that
 * type redraws the item.
 */
public class ResDownMsg {
    private boolean need_refresh;
    private ResType resType;

    public boolean isNeed_refresh() {
        return need_refresh;
    }

    public void setNeed_refresh(boolean need_refresh) {
        this.need_refresh = need_refresh;
    }

    public ResType getResType() {
        return resType;
    }

    public void setResType(ResType resType) {
        this.resType = resType;
    }
}
