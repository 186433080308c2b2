/*
 * Callbacks for the music view's life cycle: shown, shown with animation, hidden, entered, stopped
 * and left, each given a Context.
 */
package com.elnenor.beautymusiclibs.player;

import android.content.Context;

public interface MusicStateCallback {

    /**
     * 显示自己
     */
    void onShow(Context context);

    /**
     * 显示自己
     *
     * @param isOpen 是否是打开(显示)界面
     */
    void onShowAnimated(Context context, boolean isOpen);

    /**
     * 隐藏自己
     */
    void onHide(Context context);

    /**
     * 开始的时候
     */
    void onEnter(Context context);

    /**
     * 停止的时候
     */
    void onStop(Context context);

    void onLeave(Context context);

}
