/*
 * Builds a fixed-size tile in code with two stacked layers. The default layer holds a full-size
 * background image with a title bar across its bottom. The selected layer above it holds an
 * overlay image that stays hidden until the tile is selected. setThemeColor paints both the title
 * bar and the overlay.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class MyItemView extends FrameLayout {

    private RelativeLayout rl_default;
    private RelativeLayout rl_selected;
    private ImageView iv_ResBackgroud;
    private ImageView iv_selected;
    private TextView tv_title;
    private Context mContext;
    /**
     * Tile size, scaled by ShareData.PxToDpi_xxhdpi and applied to both layers.
     */
    private int width = ShareData.PxToDpi_xxhdpi(195);
    private int height = ShareData.PxToDpi_xxhdpi(264);

    private boolean mIsSelected = false;

    private int titleHight = ShareData.PxToDpi_xxhdpi(70);

    /**
     * Used only once setThemeColor replaces it. Color.parseColor accepts #RRGGBB or #AARRGGBB and
     * throws IllegalArgumentException otherwise.
     */
    private String themeColor="#FF74A0C4";

    public MyItemView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        rl_default = new RelativeLayout(mContext);
        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(width, height);
        // Added first, so rl_selected, which is added later, draws on top of it.
        addView(rl_default, fl_params);

        iv_ResBackgroud = new ImageView(mContext);
        RelativeLayout.LayoutParams rr_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_default.addView(iv_ResBackgroud, rr_params);
        tv_title = new TextView(mContext);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        RelativeLayout.LayoutParams rr_params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHight);
        // The title sits over the bottom of the background image, because the image fills the
        // whole layer.
        rr_params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_default.addView(tv_title, rr_params1);
        rl_selected = new RelativeLayout(mContext);

        FrameLayout.LayoutParams fl_params1 = new FrameLayout.LayoutParams(width, height);
        addView(rl_selected, fl_params1);

        iv_selected = new ImageView(mContext);
        RelativeLayout.LayoutParams rr_params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_selected.addView(iv_selected, rr_params2);
        // Starts hidden to match mIsSelected being false.
        iv_selected.setVisibility(View.GONE);


    }
    /**
     * Does not call super, so the View's own selected state is left alone; only the flag and the
     * overlay visibility change.
     */
    @Override
    public void setSelected(boolean isSelected){
        mIsSelected = isSelected;
        if(mIsSelected){
            iv_selected.setVisibility(View.VISIBLE);
        }else{
            iv_selected.setVisibility(View.GONE);
        }
    }
    public boolean getSelected(){
        return mIsSelected;
    }
    public void  setTitleText(CharSequence charSequence){
        tv_title.setText(charSequence);
    }
    public void setThemeBackgroud(@DrawableRes int background){
        iv_ResBackgroud.setImageResource(background);
    }

    /**
     * The string is parsed on each call, so an invalid colour throws here.
     */
    public void setThemeColor(String color){
        themeColor = color;
        tv_title.setBackgroundColor(Color.parseColor(themeColor));
        iv_selected.setBackgroundColor(Color.parseColor(themeColor));
    }


}
