/*
 * Title bar holding one white 28 dp TextView, inset from the left and lifted from the bottom by
 * scaled margins, with a default label that setTitleText can replace.
 */
package com.elnenor.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancamera2017.R;
import com.elnenor.utils.PercentUtil;

public class ScrollTitleBar extends RelativeLayout {
    private TextView mTxtTitle;
    public ScrollTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The height and both margins are pixel values scaled through
        // PercentUtil.WidthPxxToPercent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, PercentUtil.WidthPxxToPercent(150));
        params.leftMargin = PercentUtil.WidthPxxToPercent(40);
        params.bottomMargin = PercentUtil.WidthPxxToPercent(152);
        mTxtTitle = new TextView(getContext());
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        mTxtTitle.setId(R.id.title_tv);
        mTxtTitle.setText("型男攻略");
        mTxtTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTxtTitle.setTextColor(Color.argb(255, 255, 255, 255));
        addView(mTxtTitle, params);



    }

    public void setTitleText(String titleText){
        // TextUtils.isEmpty is true for both null and "", so either one leaves the current title
        // in place.
        if(!TextUtils.isEmpty(titleText)){
            mTxtTitle.setText(titleText);
        }
    }
}
