/*
 * Builds a StateListDrawable that shows one image when the view is pressed, selected or focused,
 * and another image otherwise.
 */
package com.elnenor.videosupportlibs.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableFactory {

    /**
     * 创建状态样式按钮
     */
    public static StateListDrawable createStateDrawable(Context context, int normalImg, int activeImg){
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(activeImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected },
                context.getResources().getDrawable(activeImg));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused },
                context.getResources().getDrawable(activeImg));
        // The empty state set matches every state, so it must come last: StateListDrawable uses
        // the first entry that matches, and adding this earlier would hide the active image.
        stateListDrawable.addState(new int[]{},
                context.getResources().getDrawable(normalImg));

        return stateListDrawable;
    }

}
