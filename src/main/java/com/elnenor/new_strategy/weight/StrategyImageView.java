/*
 * An AppCompatImageView whose visibility follows an integer view type: 1 shows it, 2 sets it GONE,
 * and any other value leaves visibility as it is. Only the one-argument constructor sets the
 * default background drawable; the XML constructors show whatever the attributes set.
 */
package com.elnenor.new_strategy.weight;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StrategyImageView extends AppCompatImageView {
    /**
     * Starts at 0, which matches no case, so visibility is untouched until setViewType gets 1 or
     * 2.
     */
    private int viewType = 0;

    public StrategyImageView(Context context) {
        super(context);
        setImageResource(R.drawable.new_strategy_detail_default_bg_img);
    }

    public StrategyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrategyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        switch (this.viewType) {
            case 1:
                this.setVisibility(VISIBLE);
                break;
            case 2:
                this.setVisibility(GONE);
                break;
        }
    }


}
