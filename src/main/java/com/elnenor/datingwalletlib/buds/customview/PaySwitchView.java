/*
 * Two-image toggle switch, 1 for on and 2 for off, that flips on each click and reports the new
 * state to an optional SwitchStateListener. The left and right images are added as plain
 * wrap-content children of the RelativeLayout with no positioning rules. The constructor calls
 * switchOn before any listener can be set, so the switch starts on without a callback.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.view.listener.SwitchStateListener;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class PaySwitchView extends RelativeLayout implements View.OnClickListener
{
    private ImageView leftImage;
    private ImageView rightImage;

    private int state = 1;//1 表示开启   2 表示关闭

    /**
     * A single params instance is shared by both child images.
     */
    private ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private SwitchStateListener switchListener;

    public PaySwitchView(Context context)
    {
        this(context, null);
    }

    public PaySwitchView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public PaySwitchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        leftImage = new ImageView(context);
        rightImage = new ImageView(context);
        addView(leftImage, childLayoutParams);
        addView(rightImage, childLayoutParams);
        switchOn();
        setOnClickListener(this);
    }

    public void switchOff()
    {
        leftImage.setImageResource(R.drawable.dwl_btn_switch_off_01);
        rightImage.setImageResource(R.drawable.dwl_btn_switch_off_02);
        if (switchListener != null)
        {
            switchListener.onSwitchStateChanged(2);
            state = 2;
        }
    }

    public void switchOn()
    {
        ThemeStyler.setSwitchOnImage(leftImage);
        rightImage.setImageResource(R.drawable.dwl_btn_switch_on_02);
        if (switchListener != null)
        {
            switchListener.onSwitchStateChanged(1);
            state = 1;
        }
    }

    @Override
    public void onClick(View v)
    {
        // onClick sets the state itself before switching, so clicking still alternates between on
        // and off when no listener is set.
        if (state == 1)
        {
            state = 2;
            switchOff();
        } else if (state == 2)
        {
            state = 1;
            switchOn();
        }
    }

    /**
     * The listener receives 1 or 2 from every later switchOn or switchOff call, including calls
     * that repeat the current state.
     */
    public void setISwitchViewStateChangeListener(SwitchStateListener listener)
    {
        switchListener = listener;
    }
}
