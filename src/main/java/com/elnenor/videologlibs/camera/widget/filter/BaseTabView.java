/*
 * Base for tab panels such as AbsFilterTabView. It holds the listener a parent passes in through
 * setCameraFilterUICallback and a resource-type int that callers read and write. Each subclass
 * must expose its list adapter.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.callback.BackgroundSelectListener;

public abstract class BaseTabView extends FrameLayout {
    protected int resType;

    /**
     * Set by the parent panel through setCameraFilterUICallback and may be null, so subclasses
     * check it before reporting.
     */
    protected BackgroundSelectListener uiCallback;

    public BaseTabView(@NonNull Context context) {
        super(context);
    }

    /**
     * AbsFilterTabView returns its FilterAdapter here and casts the result back when picking a
     * random filter.
     */
    public abstract AbsAdapter getRCYAdapter();

    public int getResTypeValue() {
        return resType;
    }

    public void setCameraFilterUICallback(BackgroundSelectListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setResTypeValue(int resType) {
        this.resType = resType;
    }

}
