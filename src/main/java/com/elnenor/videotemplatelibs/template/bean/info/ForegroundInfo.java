package com.elnenor.videotemplatelibs.template.bean.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The template's foreground: one file with its blend type, or a list of layers. dismissOnOrder 0
 * keeps it shown; any other value hides it when the clips play in order.
 */
public class ForegroundInfo implements Serializable {
    private static final long serialVersionUID = 7305268871650925534L;
    public String file;
    public int blendType;
    public List<Foreground> foregroundList;
    public int dismissOnOrder;

    public boolean hasContent() {
        return !TextUtils.isEmpty(file) || (foregroundList != null && !foregroundList.isEmpty());
    }

    public boolean isDismissOnOrder() {
        return dismissOnOrder != 0;
    }
}
