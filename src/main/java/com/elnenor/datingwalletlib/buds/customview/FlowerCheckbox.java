/*
 * Image-based two-state checkbox that toggles on each click and reports the new state to an
 * optional listener. The state is an int: 2 for unchecked and 1 for checked. deselect shows a
 * plain circle, while select picks a checked icon according to the static walletType shared by all
 * instances. The constructor deselects before any listener can be attached, so no callback fires
 * for the initial state.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.view.listener.FlowerCheckboxStateListener;
import com.elnenor.datingwalletlib.frame.WalletType;

@SuppressLint("AppCompatCustomView")
public class FlowerCheckbox extends ImageView implements View.OnClickListener
{
    /**
     * Static and shared by every instance, so it must be set before select is called for the
     * matching checked icon to appear. Changing it does not redraw boxes that are already checked.
     */
    public static WalletType walletType;
    public int state = 2;//2 表示未选中 1表示选中

    private FlowerCheckboxStateListener stateListener;

    public FlowerCheckbox(Context context)
    {
        this(context, null);
    }

    public FlowerCheckbox(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public FlowerCheckbox(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        deselect();
        setOnClickListener(this);
    }

    /**
     * CAMHOMME and ARTCAMERA share one drawable, and TWENTY_ONE and INTERPHOTO share another.
     */
    private void updateImage()
    {
        //按钱包类型设置选中图标
        if (walletType == WalletType.TWENTY_ONE || walletType == WalletType.INTERPHOTO) {
            setImageResource(R.drawable.bw_ic_complete);
        } else if (walletType == WalletType.CAMHOMME) {
            setImageResource(R.drawable.bw_ic_complete_cam);
        } else if (walletType == WalletType.BEAUTY) {
            setImageResource(R.drawable.bw_ic_complete_beauty);
        }else if (walletType == WalletType.JANE) {
            setImageResource(R.drawable.bw_ic_complete_jane);
        }else if (walletType == WalletType.ARTCAMERA) {
            setImageResource(R.drawable.bw_ic_complete_cam);
        }
    }

    /**
     * The field is public, so it can hold other values. Any state other than 1 or 2 makes toggle
     * do nothing.
     */
    public void toggle()
    {
        if (state == 1)
            deselect();
        else if (state == 2)
            select();
    }

    public void select()
    {
        state = 1;
        updateImage();
        // The listener is notified after the image changes, and on every call, even when the box
        // was already checked.
        if (stateListener != null)
            stateListener.onStateChanged(1);
    }

    public void deselect()
    {
        state = 2;
        setImageResource(R.drawable.dwl_icon_circle_no);
        if (stateListener != null)
            stateListener.onStateChanged(2);
    }

    @Override
    public void onClick(View v)
    {
        toggle();
    }

    public void setIFlowerCheckboxStateChangeListener(FlowerCheckboxStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

}
