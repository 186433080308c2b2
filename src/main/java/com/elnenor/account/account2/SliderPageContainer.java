/*
 * A FrameLayout subclass that reports an integer page position through getCurPagePos and defines
 * three relative page positions as an enum. All three constructors chain to the three-argument
 * one, which calls initScreen once the superclass is built.
 */
package com.elnenor.account.account2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

//视图切换容器
public class SliderPageContainer extends FrameLayout {

    private int curPagePos;

    public enum ViewPosition{
        LEFT,NORMAL,RIGHT
    }

    /**
     * Chains to the two-argument constructor with null attributes, which chains on with style 0,
     * so initScreen runs once whichever constructor code or layout inflation uses.
     */
    public SliderPageContainer(@NonNull Context context) {
        this(context,null);
    }

    public SliderPageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SliderPageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreen();
    }

    /**
     * Calls ShareData.getScreenW() and does nothing with its result.
     */
    private void initScreen() {
        ShareData.getScreenW();
    }

    public int getCurPagePos(){
        return curPagePos;
    }

}
