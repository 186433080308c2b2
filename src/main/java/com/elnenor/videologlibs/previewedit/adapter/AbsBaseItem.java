/*
 * Stores a configuration, cast from AbsConfig to the subclass's type C, so subclasses of this
 * BaseItem can read typed settings from config.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.BaseItem;

public abstract class AbsBaseItem<C extends AbsConfig> extends BaseItem {
    protected C config;
    public AbsBaseItem(@NonNull Context context, AbsConfig config) {
        super(context);
        this.config = (C) config;
    }
}
