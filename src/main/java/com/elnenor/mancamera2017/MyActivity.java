/*
 * Swaps the plain FrameLayout, LinearLayout and RelativeLayout tags for their AutoLayout
 * counterparts while inflating.
 */
package com.elnenor.mancamera2017;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class MyActivity extends Activity {
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view=null;
        // Tag names are matched exactly, so qualified names such as android.widget.FrameLayout and
        // every other tag fall through to the default inflation below.
        if(name.equals("FrameLayout")){
            view=new AutoFrameLayout(context,attrs);
        }
        if(name.equals("LinearLayout")){
            view=new AutoLinearLayout(context,attrs);
        }
        if(name.equals("RelativeLayout")){
            view=new AutoRelativeLayout(context,attrs);
        }
        if(view!=null){
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }
}
