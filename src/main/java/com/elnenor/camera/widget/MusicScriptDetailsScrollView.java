/*
 * Wraps a single MusicScriptDetailsTextView in a ScrollView and passes it the visible vertical
 * range, as top and bottom, through setGradientBounds. This happens on the first layout and on
 * every scroll.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elnenor.utils.ScreenAdapter;

import java.util.List;

public class MusicScriptDetailsScrollView extends ScrollView {
    public MusicScriptDetailsTextView textView;
    private int contentHeight,scrollY,viewportBottom;
    public MusicScriptDetailsScrollView(Context context) {
        super(context);
        initTextView(context);
    }
    private void initTextView(Context context){
        textView=new MusicScriptDetailsTextView(context);
        textView.setPadding(0, ScreenAdapter.adaptHeight1920(26),0,ScreenAdapter.adaptHeight1920(126));
        FrameLayout.LayoutParams familyTextParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(textView,familyTextParams);
    }
    private boolean laidOut=false;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout passes bounds; later updates come from scrolling.
        if(!laidOut){//第一次布局
            textView.setGradientBounds(scrollY,viewportBottom);
            laidOut=true;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Adds vertical padding to the height from the measure spec; each measure also resets the
        // tracked top to 0 without passing it on.
        contentHeight=height + getPaddingTop() + getPaddingBottom();

        scrollY = 0;
        viewportBottom = scrollY+contentHeight;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Example: contentHeight 800 and a scroll offset of 300 give bounds from 300 to 1100.
        scrollY = t+0;
        viewportBottom = scrollY+contentHeight;
        textView.setGradientBounds(scrollY,viewportBottom);
    }
    public void setContents(List<String> aContentStrings){
        textView.setTexts(aContentStrings);
    }

}
