/*
 * Shows a full-screen overlay: a translucent mask plus a bottom panel, built entirely in code,
 * with two titled rows of clip icons and a confirm button. setVisibleAnimated shows or hides it,
 * fading the mask and sliding the panel over 360 ms. The shared animating flag is true while a
 * slide runs, and during that time the confirm touch is ignored and handleBackPressed swallows
 * back presses. Closing by confirm or by back both start the hide animation and then call
 * CloseListener.onClose at once, so the listener runs while the panel is still sliding out. A host
 * shows the overlay with setVisibleAnimated(true, ...) and forwards its back handling to
 * handleBackPressed.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;

public class ClipHelperView extends RelativeLayout implements PreviewEditMarker {
    /**
     * Full-size dimming layer behind the panel; only its alpha is animated, and it is hidden
     * together with this view.
     */
    private View maskView;
    private RelativeLayout panel;
    private Context context;
    private OnAnimationClickListener clickListener;
    /**
     * Optional; when null, a close still hides the overlay but nobody is told.
     */
    private CloseListener closeListener;
    /**
     * Volatile; set true when an animated show or hide starts, and cleared only in the panel
     * slide's onAnimationEnd.
     */
    private volatile boolean animating = false;

    public ClipHelperView(Context context) {
        super(context);
        // Kept because initViews builds most children from this field rather than from
        // getContext().
        this.context = context;
        initViews();
    }

    /**
     * Replaces any earlier listener; passing null is allowed because every caller checks for null
     * before calling onClose.
     */
    public void setClipHelperViewListen(CloseListener listener) {
        this.closeListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // A clickable view consumes touches, so while the overlay is visible taps on the mask do
        // not reach views underneath it.
        setClickable(true);
        clickListener = new OnAnimationClickListener() {
            @Override
            public void onAnimationClick(View v) {
                if (v.getId() == R.id.tv_cliphelper_comfir) {
                    // Ignoring taps mid-animation stops a second tap from restarting the slide or
                    // firing onClose twice.
                    if (animating)
                        return;
                    setVisibleAnimated(false, true);
                    if (closeListener != null)
                        closeListener.onClose();
                }
            }
        };

        maskView = new View(getContext());
        // ARGB black with alpha 0x4B, about 29% opacity.
        maskView.setBackgroundColor(0x4B000000);
        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, maskParams);

        panel = new RelativeLayout(context);
        // The panel stays GONE until setVisibleAnimated makes it INVISIBLE and then VISIBLE, even
        // though this overlay itself starts visible.
        panel.setVisibility(GONE);
        panel.setBackgroundColor(Color.parseColor("#1f1f1f"));
        // Every size here goes through ShareData.getRealPixel_720P; change a size by changing its
        // argument. The panel is 705 units tall and pinned to the bottom, and this height is also
        // the distance the slide animations travel.
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(705));
        panelParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(panel, panelParams);

        // Header row for the first section. Its id is needed because the icon row below positions
        // itself with a BELOW rule on this id.
        LinearLayout ll_random = new LinearLayout(context);
        ll_random.setId(R.id.ll_cliphelper_random);
        LayoutParams randomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        randomParams.topMargin = ShareData.getRealPixel_720P(85);
        panel.addView(ll_random, randomParams);

        TextView textView = new TextView(context);
        textView.setText(R.string.video_edit_helper_random);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams randomParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomParams0.leftMargin = ShareData.getRealPixel_720P(65);
        ll_random.addView(textView, randomParams0);

        textView = new TextView(context);
        textView.setText(R.string.video_edit_helper_random_desc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.parseColor("#4dffffff"));
        LinearLayout.LayoutParams randomParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomParams1.leftMargin = ShareData.getRealPixel_720P(10);
        ll_random.addView(textView, randomParams1);

        LinearLayout ll_random_clip = new LinearLayout(context);
        ll_random_clip.setId(R.id.ll_cliphelper_random_clip);
        LayoutParams randomClipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        randomClipParams.topMargin = ShareData.getRealPixel_720P(35);
        randomClipParams.addRule(BELOW, R.id.ll_cliphelper_random);
        panel.addView(ll_random_clip, randomClipParams);

        // Two separate sets of icons and dots are created because a View can only have one parent;
        // adding iv_clip11 to both rows would throw IllegalStateException.
        ImageView iv_clip11 = new ImageView(context);
        iv_clip11.setImageResource(R.drawable.ic_cliphelper_clip1);
        ImageView iv_clip12 = new ImageView(context);
        iv_clip12.setImageResource(R.drawable.ic_cliphelper_clip2);
        ImageView iv_clip13 = new ImageView(context);
        iv_clip13.setImageResource(R.drawable.ic_cliphelper_clip3);
        ImageView iv_clip14 = new ImageView(context);
        iv_clip14.setImageResource(R.drawable.ic_cliphelper_clip4);

        ImageView iv_cliphelper_dot11 = new ImageView(context);
        iv_cliphelper_dot11.setImageResource(R.drawable.ic_cliphelper_dot);
        ImageView iv_cliphelper_dot12 = new ImageView(context);
        iv_cliphelper_dot12.setImageResource(R.drawable.ic_cliphelper_dot);
        ImageView iv_cliphelper_dot13 = new ImageView(context);
        iv_cliphelper_dot13.setImageResource(R.drawable.ic_cliphelper_dot);

        ImageView iv_clip21 = new ImageView(context);
        iv_clip21.setImageResource(R.drawable.ic_cliphelper_clip1);
        ImageView iv_clip22 = new ImageView(context);
        iv_clip22.setImageResource(R.drawable.ic_cliphelper_clip2);
        ImageView iv_clip23 = new ImageView(context);
        iv_clip23.setImageResource(R.drawable.ic_cliphelper_clip3);
        ImageView iv_clip24 = new ImageView(context);
        iv_clip24.setImageResource(R.drawable.ic_cliphelper_clip4);

        ImageView iv_cliphelper_dot21 = new ImageView(context);
        iv_cliphelper_dot21.setImageResource(R.drawable.ic_cliphelper_dot);
        ImageView iv_cliphelper_dot22 = new ImageView(context);
        iv_cliphelper_dot22.setImageResource(R.drawable.ic_cliphelper_dot);
        ImageView iv_cliphelper_dot23 = new ImageView(context);
        iv_cliphelper_dot23.setImageResource(R.drawable.ic_cliphelper_dot);

        // First row order is clip1, dot, clip3, dot, clip2, dot, clip4. The first item gets the
        // 65-unit left inset shared with the header text, and each later item gets 10. Dots use
        // gravity CENTER so they sit at mid-height beside the taller clip images.
        LinearLayout.LayoutParams randomClipItemParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams1.leftMargin = ShareData.getRealPixel_720P(65);
        ll_random_clip.addView(iv_clip11, randomClipItemParams1);

        LinearLayout.LayoutParams randomClipItemParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams2.leftMargin = ShareData.getRealPixel_720P(10);
        randomClipItemParams2.gravity = Gravity.CENTER;
        ll_random_clip.addView(iv_cliphelper_dot11, randomClipItemParams2);
        LinearLayout.LayoutParams randomClipItemParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams3.leftMargin = ShareData.getRealPixel_720P(10);
        ll_random_clip.addView(iv_clip13, randomClipItemParams3);
        LinearLayout.LayoutParams randomClipItemParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams4.leftMargin = ShareData.getRealPixel_720P(10);
        randomClipItemParams4.gravity = Gravity.CENTER;
        ll_random_clip.addView(iv_cliphelper_dot12, randomClipItemParams4);
        LinearLayout.LayoutParams randomClipItemParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams5.leftMargin = ShareData.getRealPixel_720P(10);
        ll_random_clip.addView(iv_clip12, randomClipItemParams5);
        LinearLayout.LayoutParams randomClipItemParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams6.leftMargin = ShareData.getRealPixel_720P(10);
        randomClipItemParams6.gravity = Gravity.CENTER;
        ll_random_clip.addView(iv_cliphelper_dot13, randomClipItemParams6);
        LinearLayout.LayoutParams randomClipItemParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        randomClipItemParams7.leftMargin = ShareData.getRealPixel_720P(10);
        ll_random_clip.addView(iv_clip14, randomClipItemParams7);

        // Second section header, BELOW the first icon row with a 93-unit gap. The gap is larger
        // than the 35-unit gap between a header and its icons, so the two sections read apart.
        LinearLayout ll_order = new LinearLayout(context);
        ll_order.setId(R.id.ll_cliphelper_order);
        LayoutParams orderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        orderParams.topMargin = ShareData.getRealPixel_720P(93);
        orderParams.addRule(BELOW, R.id.ll_cliphelper_random_clip);
        panel.addView(ll_order, orderParams);

        textView = new TextView(context);
        textView.setText(R.string.video_edit_helper_order);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams orderParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderParams0.leftMargin = ShareData.getRealPixel_720P(65);
        ll_order.addView(textView, orderParams0);

        textView = new TextView(context);
        textView.setText(R.string.video_edit_helper_order_desc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.parseColor("#4dffffff"));
        LinearLayout.LayoutParams orderParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderParams1.leftMargin = ShareData.getRealPixel_720P(10);
        ll_order.addView(textView, orderParams1);

        LinearLayout ll_order_clip = new LinearLayout(context);
        ll_order_clip.setId(R.id.ll_cliphelper_order_clip);
        LayoutParams orderClipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        orderClipParams.topMargin = ShareData.getRealPixel_720P(35);
        orderClipParams.addRule(BELOW, R.id.ll_cliphelper_order);
        panel.addView(ll_order_clip, orderClipParams);

        // Same spacing as the first row, but the clips appear in order: clip1, dot, clip2, dot,
        // clip3, dot, clip4.
        LinearLayout.LayoutParams orderClipItemParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams1.leftMargin = ShareData.getRealPixel_720P(65);
        ll_order_clip.addView(iv_clip21, orderClipItemParams1);
        LinearLayout.LayoutParams orderClipItemParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams2.leftMargin = ShareData.getRealPixel_720P(10);
        orderClipItemParams2.gravity = Gravity.CENTER;
        ll_order_clip.addView(iv_cliphelper_dot21, orderClipItemParams2);
        LinearLayout.LayoutParams orderClipItemParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams3.leftMargin = ShareData.getRealPixel_720P(10);
        ll_order_clip.addView(iv_clip22, orderClipItemParams3);
        LinearLayout.LayoutParams orderClipItemParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams4.leftMargin = ShareData.getRealPixel_720P(10);
        orderClipItemParams4.gravity = Gravity.CENTER;
        ll_order_clip.addView(iv_cliphelper_dot22, orderClipItemParams4);
        LinearLayout.LayoutParams orderClipItemParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams5.leftMargin = ShareData.getRealPixel_720P(10);
        ll_order_clip.addView(iv_clip23, orderClipItemParams5);
        LinearLayout.LayoutParams orderClipItemParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams6.leftMargin = ShareData.getRealPixel_720P(10);
        orderClipItemParams6.gravity = Gravity.CENTER;
        ll_order_clip.addView(iv_cliphelper_dot23, orderClipItemParams6);
        LinearLayout.LayoutParams orderClipItemParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderClipItemParams7.leftMargin = ShareData.getRealPixel_720P(10);
        ll_order_clip.addView(iv_clip24, orderClipItemParams7);


        // A 2-unit divider line placed ABOVE the confirm button. The rule names
        // tv_cliphelper_comfir before that view is added, which works because RelativeLayout
        // resolves rules at layout time, not at addView time.
        View backView = new View(context);
        backView.setBackgroundColor(Color.parseColor("#0fffffff"));
        LayoutParams backViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(2));
        backViewParams.addRule(ABOVE, R.id.tv_cliphelper_comfir);
        panel.addView(backView, backViewParams);

        TextView tvcomfir = new TextView(context);
        tvcomfir.setText(R.string.video_edit_helper_comfir);
        tvcomfir.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvcomfir.setTextColor(Color.parseColor("#ffffff"));
        tvcomfir.setId(R.id.tv_cliphelper_comfir);
        tvcomfir.setGravity(Gravity.CENTER);
        // Only vertical padding is set, 29 units above and below, so the tap target spans the
        // panel width at a fixed height.
        tvcomfir.setPadding(0, ShareData.getRealPixel_720P(29), 0, ShareData.getRealPixel_720P(29));
        tvcomfir.setOnTouchListener(clickListener);
        LayoutParams comfirPamars = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the panel's bottom edge, so the button and the divider above it stay put
        // whatever height the sections above take.
        comfirPamars.addRule(ALIGN_PARENT_BOTTOM);
        panel.addView(tvcomfir, comfirPamars);

    }


    /**
     * With visible true, this view becomes VISIBLE. If animate is set, the mask fades 0→1 and the
     * panel slides up from one own-height below; otherwise the panel appears at once. With visible
     * false and animate set, the reverse runs, and both this view and the panel go GONE only when
     * the slide ends; otherwise they go GONE immediately. Calls without animate leave the
     * animating flag untouched.
     */
    public void setVisibleAnimated(boolean visible, boolean animate) {
        if (visible) {
            setVisibility(View.VISIBLE);
            // INVISIBLE keeps the panel laid out but undrawn, so it does not flash at its final
            // spot before the slide's first frame turns it VISIBLE.
            panel.setVisibility(View.INVISIBLE);
            if (animate) {
                // Only the panel slide gets a listener. The mask fade has the same 360 ms
                // duration, so clearing the flag when the slide ends covers both.
                animating = true;
                AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                aa.setDuration(360);
                maskView.startAnimation(aa);
                // Y goes from 1.0 to 0.0 of the panel's own height. With a panel of
                // getRealPixel_720P(705) pixels, it starts shifted down by exactly that many
                // pixels and ends in its laid-out position.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                        , Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                ta.setDuration(360);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        panel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                panel.startAnimation(ta);
            } else {
                panel.setVisibility(View.VISIBLE);
            }
        } else {
            if (animate) {
                animating = true;
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                aa.setDuration(360);
                maskView.startAnimation(aa);
                // Y goes from 0.0 to 1.0 of its own height, so the panel slides down by its full
                // height while the mask fades out.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                        , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                ta.setDuration(360);
                ta.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        // GONE is applied only here. Setting it when the animation starts would
                        // make the panel vanish instead of sliding out.
                        ClipHelperView.this.setVisibility(View.GONE);
                        panel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                panel.startAnimation(ta);
            } else {
                // Immediate hide. If an animated show is still running, animating stays true until
                // that slide's end callback clears it.
                ClipHelperView.this.setVisibility(View.GONE);
                panel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the back press was handled here. During any animation the press is
     * consumed and nothing happens. When visible, it closes exactly as the confirm button does.
     * Otherwise it returns false so the caller handles back itself. getVisibility stays VISIBLE
     * during an animated hide, so the animating check is what blocks a second close.
     */
    public boolean handleBackPressed() {
        if (animating)
            return true;
        if (getVisibility() == VISIBLE) {
            setVisibleAnimated(false, true);
            if (closeListener != null)
                closeListener.onClose();
            return true;
        }
        return false;
    }

    /**
     * onClose fires once per close through confirm or back, right after the hide animation starts.
     * It is not called for closes made directly through setVisibleAnimated.
     */
    public interface CloseListener {
        void onClose();
    }
}
