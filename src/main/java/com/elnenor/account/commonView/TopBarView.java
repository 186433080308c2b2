/*
 * Builds a top bar with a back arrow at the left, centred vertically, and a title at the centre
 * that starts GONE. No method in this class makes the title visible or sets its text.
 * setTouchListener is the only way to attach handling to the back arrow.
 */
package com.elnenor.account.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ScreenAdapter;

public class TopBarView extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;

    public TopBarView(Context context) {
        this(context,null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setId(R.id.rl_top_bar);
        LayoutParams params;
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivBack = new ImageView(getContext());
        ivBack.setId(R.id.iv_back);
        // The 30-unit left padding widens the ImageView, so the touchable area extends left of the
        // arrow graphic.
        ivBack.setPadding(ScreenAdapter.adaptWidth1080(30), 0, 0, 0);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        ivBack.setImageResource(R.drawable.adjust_back_button);
        addView(ivBack, params);
        tvTitle = new TextView(getContext());
        tvTitle.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(tvTitle, params);
    }

    /**
     * ivBack is assigned in the constructor, so it is non-null on any built instance. A new
     * listener replaces any earlier one on the arrow.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        if (ivBack != null) {
            ivBack.setOnTouchListener(listener);
        }
    }
}
