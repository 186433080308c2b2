/*
 * Builds a sharing panel in code: a dark list of icon-button rows, optionally ending in a close
 * icon. show() captures the parent's current drawing as a dimmed backdrop, then animates
 * slideLayout's top margin from 0 to the list height over 300 ms. The reverse run hides the view
 * and reports through AnimatorCallBack. Touches on every added button and on the close icon go
 * through one ScaleTouchListener, which forwards releases to the ShareViewOnClickListener.
 * listHeight is read only once, on the first pre-draw pass, so rows added after that are not
 * counted.
 */
package com.elnenor.strategy.widget;

import com.elnenor.mancamera2017.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.RatioUtils;
import com.elnenor.utils.ScaleTouchListener;

public class ShareView extends FrameLayout
{
    private RelativeLayout contentLayout;
    private LinearLayout listLayout;
    private FrameLayout container;
    private Context context;
    private FrameLayout slideLayout;
    private int listHeight;
    public ImageView bitmapView;
    private boolean isOpen;
    private Bitmap backgroundBitmap;
    private ImageView shareIcon;
    private ShareViewOnClickListener clickListener;
    AnimatorCallBack animatorCallBack;

    /**
     * Reads listLayout's height on its first pre-draw pass, after layout has run, then unregisters
     * itself so listHeight stays fixed from then on. Returning false cancels drawing for that one
     * frame.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            if (container != null) {
                listHeight = listLayout.getHeight();
                Log.d("ShareView", "onPreDraw: "+listHeight);
                listLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return false;
        }
    };

    /**
     * Receives the end of each slide animation; close() is called as well, and only when the
     * closing slide reaches 0.
     */
    public interface AnimatorCallBack{
        void onAnimationEnd();
        void close();
    }

    public ShareView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setAnimatorCallBack(AnimatorCallBack animatorCallBack){
        this.animatorCallBack = animatorCallBack;
    }

    //初始化各个界面布局
    private void initLayouts() {

        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
        // The list area is fixed at PxToDpi_xxhdpi(686) tall and pinned to the top of
        // contentLayout.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ShareData.PxToDpi_xxhdpi(686));
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
        contentLayout.addView(listLayout, contentLayoutParams);
    }

    private void initViews(){

        initLayouts();

        // container wraps its content height, and the same params object serves both addView calls
        // below.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        container = new FrameLayout(context);
        addView(container, params);
        container.addView(contentLayout, params);
        // Registered last, once listLayout is in the hierarchy, so the listener can read its
        // laid-out height.
        listLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

    }

    /**
     * The background is captured only on the first call; later calls reuse the cached bitmap, so
     * changes behind the panel after that are not shown. This needs an attached parent with
     * non-zero width and height, since Bitmap.createBitmap rejects zero sizes.
     */
    public void show(){
        if (backgroundBitmap == null){
            View parent = (View) getParent();
            Bitmap bmp = Bitmap.createBitmap(parent.getWidth(),parent.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            ((View) getParent()).draw(canvas);
            // Scaled to the screen size and tinted with the two translucent colours; the
            // intermediate snapshot bmp is not kept.
            backgroundBitmap = RatioUtils.createBackgroundBitmap(bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
        }
        setVisibility(View.VISIBLE);
        animateOpen(true);
    }


    /**
     * Does nothing when the requested state equals isOpen, so repeated show() calls don't restart
     * the slide. isOpen changes as soon as the animator starts, not when it ends.
     */
    private void animateOpen(boolean flag){

        Log.d("ShareView", "openShare: "+listHeight);

        if (flag != isOpen) {
            ValueAnimator animator = null;
            if (flag) {
                long t1 = System.currentTimeMillis();
                bitmapView.setVisibility(VISIBLE);
                bitmapView.setImageBitmap(backgroundBitmap);

                // Example: with listHeight 400 the margin runs from 0 to 400, and an animated
                // value of 199.6 becomes (int)(200.1) = 200, so the + 0.5f rounds to the nearest
                // pixel. If no pre-draw has run yet, listHeight is 0 and the slide has no travel.
                animator = ValueAnimator.ofFloat(0, listHeight);
                animator.setDuration(300);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float value = (float) animation.getAnimatedValue();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideLayout.getLayoutParams();
                            layoutParams.setMargins(0,(int) (value + 0.5f),0,0);
                            slideLayout.requestLayout();

                            // The exact float comparison matches because the animator's final
                            // frame yields the end value. animatorCallBack must be set by then.
                            if (value == listHeight){
                                animatorCallBack.onAnimationEnd();
                            }

                        }
                    });


            }

            else
            {
                animator = ValueAnimator.ofFloat(listHeight, 0);
                animator.setDuration(300);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideLayout.getLayoutParams();
                            layoutParams.setMargins(0,(int) (value + 0.5f),0,0);
                            slideLayout.requestLayout();
                            // Same end-of-run check as when opening. After both callbacks, the
                            // backdrop image is dropped and the panel becomes invisible but keeps
                            // its layout space.
                            if (value == 0) {
                                animatorCallBack.onAnimationEnd();
                                animatorCallBack.close();
                                bitmapView.setImageBitmap(null);
                                setVisibility(INVISIBLE);
                            }
                        }
                    });

            }

            isOpen = flag;
        }

    }


    /**
     * Shared by every button and by the close icon, and only release is acted on. The touched view
     * is passed on, so the listener can tell views apart by the ids set in addButtons and
     * addCloseButton. clickListener must be set before the first release.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener()
    {
        @Override
        public void onPress(View v, MotionEvent event) {
        }
        @Override
        public void onMove(View v, MotionEvent event) {
        }
        @Override
        public void onRelease(View v, MotionEvent event) {
            clickListener.onClick(v);
        }
        @Override
        public void onCancel(View v, MotionEvent event) {
        }
    };


   public interface ShareViewOnClickListener{
        void onClick(View v);
    }

    public void setShareViewOnClickListener(ShareViewOnClickListener listener){
        clickListener = listener;
    }




    /**
     * Appends one horizontal row per call and returns this for chaining. viewIds sets the button
     * count, so imageViesA and titlesRId need at least as many entries; titlesRId holds string
     * resource ids. The first row gets a top margin of PxToDpi_xxhdpi(100), later rows 50.
     */
    public ShareView addButtons(int[] imageViesA, int[] titlesRId, int[] viewIds){

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowsParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        if (listLayout.getChildCount() == 0){
            rowsParams.setMargins(0,ShareData.PxToDpi_xxhdpi(100), 0, 0);
        }else{
            rowsParams.setMargins(0,ShareData.PxToDpi_xxhdpi(50), 0, 0);
        }

        listLayout.addView(linearLayout,rowsParams);

        // Each button is a fifth of the screen width, so five fill a row; further buttons extend
        // past the row's width.
        LinearLayout.LayoutParams rowItemsParams = new LinearLayout.LayoutParams(
                ShareData.getScreenW() / 5,
                LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0;i < viewIds.length;i++){
            MyButtons myButtons = new MyButtons(context,imageViesA[i],imageViesA[i]);
            myButtons.setId(viewIds[i]);
            myButtons.setLabelText(getResources().getString(titlesRId[i]));
            myButtons.setBadgeVisible(false);
            myButtons.setOnTouchListener(touchListener);
            linearLayout.addView(myButtons,rowItemsParams);
        }
        return this;
    }

    /**
     * Adds the close icon centred horizontally below whatever rows exist at call time, so it lands
     * after the rows only if called after the last addButtons.
     */
    public  void addCloseButton(){
        shareIcon = new ImageView(context);
        shareIcon.setId(R.id.iv_closeShare);
        shareIcon.setImageResource(R.drawable.share_icon);
        shareIcon.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ShareData.PxToDpi_xxhdpi(300),
                ShareData.PxToDpi_xxhdpi(117)
        );
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        this.listLayout.addView(shareIcon,params);

        LayoutParams slidLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ShareData.PxToDpi_xxhdpi(1010));
        slidLayoutParams.gravity = Gravity.TOP;

    }


}
