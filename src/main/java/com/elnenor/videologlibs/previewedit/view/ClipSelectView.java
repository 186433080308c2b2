/*
 * Shows a two-segment toggle: tapping the unselected text moves the highlight, updates clipType
 * and calls ClipSelectListener. Each notification sets locked, and all taps are then ignored until
 * the host calls unlock(). setOrderType changes the selection without notifying or locking, for
 * state set from outside. setAlphaAndClickable dims the view to 0.4 and blocks taps.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.R;

public class ClipSelectView extends LinearLayout {
    private TextView randomText;
    private TextView orderText;
    private OnClickListener clickListener;
    private LayoutParams weightParams;
    /**
     * Starts as random, matching the highlight initChildViews gives randomText.
     */
    int clipType = status.random;
    private ClipSelectListener listener;
    private boolean clickable = true;
    /**
     * Set only when a listener is actually notified. With no listener set, a tap switches the
     * highlight and never locks.
     */
    private volatile boolean locked = false;

    public ClipSelectView(Context context) {
        super(context);
        createClickListener();
        initChildViews();
    }

    @Override
    public void setAlpha(float alpha) {
        // While not clickable, alpha is capped at 0.4: setAlpha(1.0f) gives 0.4, while
        // setAlpha(0.2f) stays 0.2, so the dimmed look survives later alpha changes.
        if (!clickable && alpha > 0.4f) {
            super.setAlpha(0.4f);
        } else {
            super.setAlpha(alpha);
        }
    }

    public void setAlphaAndClickable(boolean clickable) {
        this.clickable = clickable;
        // Goes through the overridden setAlpha. clickable is assigned first, so the cap already
        // applies on this call.
        setAlpha(clickable ? 1.0f : 0.4f);
    }

    public void setClipSelectViewListen(ClipSelectListener listen) {
        this.listener = listen;
    }

    /**
     * Same visual changes as a tap, but it neither calls the listener nor sets locked, so it is
     * safe to use while syncing from state the host already knows.
     */
    public void setOrderType(boolean isOrder) {
        if (isOrder) {
            orderText.setBackgroundResource(R.drawable.bg_clip_select_bn);
            randomText.setBackground(null);
            orderText.setTextColor(Color.WHITE);
            randomText.setTextColor(0x66FFFFFF);
            clipType = status.order;
        } else {
            randomText.setBackgroundResource(R.drawable.bg_clip_select_bn);
            orderText.setBackground(null);
            randomText.setTextColor(Color.WHITE);
            orderText.setTextColor(0x66FFFFFF);
            clipType = status.random;
        }
    }

    private void createClickListener() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is checked before clickability, and either one ends the tap with no
                // visual change.
                if (locked)
                    return;
                if (!clickable)
                    return;
                if (v == randomText) {
                    // Tapping the segment that is already selected returns early, so the listener
                    // fires only on an actual change.
                    if (clipType == status.random) {
                        return;
                    } else {
                        clipType = status.random;
                        randomText.setBackgroundResource(R.drawable.bg_clip_select_bn);
                        orderText.setBackground(null);
                        randomText.setTextColor(Color.WHITE);
                        orderText.setTextColor(0x66FFFFFF);
                        if (listener != null) {
                            // The lock is set before the callback runs, so taps made while the
                            // host handles the switch are dropped until unlock().
                            locked = true;
                            listener.onRandomSelected();
                        }
                    }
                } else if (v == orderText) {
                    if (clipType == status.order) {
                        return;
                    } else {
                        clipType = status.order;
                        orderText.setBackgroundResource(R.drawable.bg_clip_select_bn);
                        randomText.setBackground(null);
                        orderText.setTextColor(Color.WHITE);
                        randomText.setTextColor(0x66FFFFFF);
                        if (listener != null) {
                            locked = true;
                            listener.onOrderSelected();
                        }
                    }
                }
            }
        };
    }

    private void initChildViews() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_clip_select);

        randomText = new TextView(getContext());
        randomText.setGravity(Gravity.CENTER);
        randomText.setOnClickListener(clickListener);
        randomText.setBackgroundResource(R.drawable.bg_clip_select_bn);
        randomText.setText(R.string.vlog_preview_edit_random_clip);
        randomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        randomText.setTextColor(Color.WHITE);
        // Width 0 with weight 1 on both children splits the row into equal halves. A fresh params
        // object is made for each child.
        weightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        weightParams.weight = 1;
        addView(randomText, weightParams);

        orderText = new TextView(getContext());
        orderText.setBackground(null);
        orderText.setGravity(Gravity.CENTER);
        orderText.setOnClickListener(clickListener);
        orderText.setText(R.string.vlog_preview_edit_order_clip);
        orderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        orderText.setTextColor(0x66FFFFFF);
        weightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        weightParams.weight = 1;
        addView(orderText, weightParams);

    }

    /**
     * Used only as a holder for the two int codes clipType can take: 0x01 for random and 0x02 for
     * order.
     */
    @interface status {
        int random = 0x01;
        int order = 0x02;
    }

    /**
     * Must be called after each onRandomSelected or onOrderSelected has been handled; until then
     * the view ignores every tap.
     */
    public void unlock() {
        locked = false;
    }

    public interface ClipSelectListener {
        void onRandomSelected();

        void onOrderSelected();
    }
}
