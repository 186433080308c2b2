/*
 * Full-screen overlay that shows a spinning loading image in its centre. It starts hidden, and it
 * is clickable, so while it is visible it takes touches that would otherwise reach the views
 * beneath it. show() and hide() switch the visibility and the animation together, and the showing
 * flag makes repeated calls do nothing.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.videologlibs.R;

public class VLogLoadView extends RelativeLayout
{

    private RelativeLayout container;

    private ImageView loadingImage;

    private RelativeLayout.LayoutParams imageParams;

    /**
     * Guards show() and hide(), so the animation is never restarted and never cleared twice.
     */
    private boolean showing = false;

    public VLogLoadView(Context context)
    {
        super(context);
        initViews();
        // Without this, taps on the visible overlay would fall through to the views underneath.
        setClickable(true);
        setVisibility(GONE);
    }

    private void initViews()
    {
        container = new RelativeLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, params);

        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.ic_vlog_loading);
        imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingImage, imageParams);
    }

    public void hide()
    {
        if (showing)
        {
            setVisibility(GONE);
            // The animation is cleared as well as hidden, so it does not keep running on a hidden
            // view.
            loadingImage.clearAnimation();
            showing = false;
        }
    }

    public boolean isShowing()
    {
        return showing;
    }

    public void show()
    {
        if (!showing)
        {
            // The animation is loaded fresh on each show, because hide() clears the previous one.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vlog_list_loading);
            loadingImage.startAnimation(animation);
            setVisibility(VISIBLE);
            showing = true;
        }
    }
}
