/*
 * Builds a two-option toggle: a fixed-size background frame holding a black slider and two
 * icon-and-label groups placed over it at set horizontal offsets. The constructor builds the views
 * once. setAppUserMode must be called before the first tap, and a listener must be set, because
 * the click handler reads userMode to pick the direction and then calls the listener. Each tap on
 * the frame flips the mode between AppUserMode.male and AppUserMode.female, animates the slider's
 * translationX to the matching half, and reports the new mode. All sizes pass through
 * ScreenAdapter, scaled from 720-wide or 1280-based reference values.
 */
package com.elnenor.camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.communityplayer.R;
import com.elnenor.setting.AppUserMode;
import com.elnenor.utils.ScreenAdapter;

public class UserModeView extends FrameLayout {
    private LinearLayout slider;
    private Context context;

    private AppUserMode userMode;
    private OnUserModeChangeListener listener;

    public UserModeView(Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    /**
     * Only the female case moves the slider, by 130 units (the slider's own width), onto the right
     * half. For male nothing moves, so the slider stays wherever it already is, which is 0 after
     * construction. The 10 ms duration makes the jump look instant.
     */
    public void setAppUserMode(AppUserMode userMode) {
        this.userMode = userMode;
        if (userMode.id() == AppUserMode.female.id()) {
            ObjectAnimator.ofFloat(slider,
                    "translationX", ScreenAdapter.adaptWidth720(130)).setDuration(10).start();
        }
    }

    public void setOnSwitchListener(OnUserModeChangeListener onSwitchListener) {
        listener = onSwitchListener;
    }

    private void buildLayout() {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundResource(R.mipmap.xg_img_dkg);
        // The click listener sits on this inner frame, so a tap anywhere on the 270 by 80
        // background toggles the mode.
        layout.setOnClickListener(clickListener);
        LayoutParams layoutParams = new LayoutParams(
                ScreenAdapter.adaptWidth720(270), ScreenAdapter.adaptWidth1280(80));
        addView(layout, layoutParams);

        slider = new LinearLayout(context);
        slider.setBackgroundColor(Color.BLACK);
        // The slider is 130 wide with a 5 left margin, so it spans 5 to 135. Shifted by 130 it
        // spans 135 to 265, still inside the 270-wide frame.
        LayoutParams params1 = new LayoutParams(ScreenAdapter.adaptWidth720(130),
                ScreenAdapter.adaptWidth1280(70));
        params1.leftMargin = ScreenAdapter.adaptWidth720(5);
        params1.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(slider, params1);

        /**
         * init male image button
         */
        LinearLayout llMale = new LinearLayout(context);
        FrameLayout.LayoutParams lp11 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenAdapter.adaptWidth1280(70));
        // The first group starts at 23, inside the slider's resting position at 5 to 135.
        lp11.leftMargin = ScreenAdapter.adaptWidth720(23);
        lp11.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(llMale, lp11);
        ImageView ivMale = new ImageView(context);
        ivMale.setImageResource(R.mipmap.xg_ico_n);
        LinearLayout.LayoutParams lpMaleIcon = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(56), ScreenAdapter.adaptWidth1280(56));
        lpMaleIcon.gravity = Gravity.CENTER_VERTICAL;
        llMale.addView(ivMale, lpMaleIcon);

        TextView tvMle = new TextView(context);
        tvMle.setText("\u7537");
        tvMle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMle.setTextColor(Color.parseColor("#99ffffff"));
        LinearLayout.LayoutParams lpMaleText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpMaleText.gravity = Gravity.CENTER_VERTICAL;
        llMale.addView(tvMle, lpMaleText);

        /**
         * init female image button
         */
        LinearLayout llF = new LinearLayout(context);
        FrameLayout.LayoutParams lp13 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenAdapter.adaptWidth1280(70));
        // The offset 153 equals 23 plus 130, so this group sits over the slider in its shifted
        // position just as the first group does at rest.
        lp13.leftMargin = ScreenAdapter.adaptWidth720(153);
        lp13.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(llF, lp13);
        ImageView ivFemle = new ImageView(context);
        ivFemle.setImageResource(R.mipmap.xg_ico_v);
        LinearLayout.LayoutParams lpFemaleIcon = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth720(56), ScreenAdapter.adaptWidth1280(56));
        lpFemaleIcon.gravity = Gravity.CENTER_VERTICAL;
        llF.addView(ivFemle, lpFemaleIcon);

        TextView tvFemale = new TextView(context);
        tvFemale.setText("\u5973");
        tvFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvFemale.setTextColor(Color.parseColor("#99ffffff"));
        LinearLayout.LayoutParams lpFemaleText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpFemaleText.gravity = Gravity.CENTER_VERTICAL;
        llF.addView(tvFemale, lpFemaleText);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Modes are compared by id(). Any mode whose id differs from male's, including female,
            // switches to male.
            if (userMode.id() == AppUserMode.male.id()) {
                userMode = AppUserMode.female;
                ObjectAnimator.ofFloat(slider,
                        "translationX", ScreenAdapter.adaptWidth720(130)).setDuration(100).start();

            } else {
                userMode = AppUserMode.male;
                ObjectAnimator.ofFloat(slider,
                        "translationX", ScreenAdapter.adaptWidth720(0)).setDuration(100).start();
            }
            // Called on every tap, right after the animation starts rather than when it ends.
            listener.onModeChanged(userMode);

        }
    };

    public interface OnUserModeChangeListener {
        void onModeChanged(AppUserMode mode);
    }
}
