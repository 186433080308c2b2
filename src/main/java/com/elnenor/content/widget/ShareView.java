/*
 * Slide-open share sheet shown as an overlay. Inside mFr_viewGroup, a dark panel of share buttons
 * sits at the top, and a screen-high layer, mEditViewGroup, is stacked over it holding a snapshot
 * image. openShare(true) draws the parent into a bitmap, shows the processed result in that layer
 * and animates the layer's top margin from 0 down to the panel height, uncovering the buttons.
 * openShare(false) runs the animation back, notifies animatorCallBack and removes the view from
 * its parent. Button touches reach mOnShareClickListenter as views, and tapping the snapshot
 * closes the sheet.
 */
package com.elnenor.content.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.BeautifyResMgr;
import com.elnenor.mancamera2017.R;
import com.elnenor.strategy.widget.MyButtons;
import com.elnenor.utils.OnManTouchListener;

public class ShareView extends FrameLayout{
    private static final String TAG = "ShareView";
    private Context mContext;

    //带动画的容器
    private FrameLayout mFr_viewGroup;
    /**
     * Drawn above the panel because it is added after it; its top margin is the only value the
     * open and close animations change.
     */
    private FrameLayout mEditViewGroup;
    /**
     * Full-size snapshot shown while open; it stays GONE until the first openShare(true), and
     * tapping it calls openShare(false).
     */
    private ImageView mIv_interrup;

    private RelativeLayout mrl_shareViewGroup;
    private MyButtons btn_shareCircle;
    private MyButtons btn_shareWeixinFriend;
    private MyButtons btn_shareWeixin;
    private MyButtons btn_shareSina;
    private MyButtons btn_shareQQzone;
    private MyButtons btn_shareQQ;
    private MyButtons btn_shareinstagram;
    private MyButtons btn_shareTwitter;
    private ImageView iv_closeShare;
    private MyButtons btn_saveLocation;

    private GestureDetector mDetector;
    /**
     * Requested state, set as soon as an animation starts rather than when it ends.
     */
    private boolean isShareOpen;

    /**
     * Created on the first open and reused by every later one; closing only clears it from the
     * ImageView.
     */
    private Bitmap m_bkBmp;

    public ShareView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        initShareView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFr_viewGroup = new FrameLayout(mContext);
        addView(mFr_viewGroup,params);

        // Each call builds a new panel and reassigns all button fields, so the fields refer to the
        // views from this second call, which are the ones attached here.
        initShareView();
        mFr_viewGroup.addView(mrl_shareViewGroup, params);


        mEditViewGroup = new FrameLayout(mContext);
        // Screen-high and drawn over the panel, so at top margin 0 it hides the panel completely.
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getScreenH());

        mFr_viewGroup.addView(mEditViewGroup, params1);


        mIv_interrup = new ImageView(mContext);
        mIv_interrup.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIv_interrup.setVisibility(GONE);
        mIv_interrup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare(false);
            }
        });
        mEditViewGroup.addView(mIv_interrup,params2);
    }


    public Boolean isShareOpen(){
        return isShareOpen;
    }

    /**
     * Calls that match the current state are ignored. maxValue equals the panel height used in
     * initShareView, so the fully open position exposes the whole panel. If PxToDpi_xxhdpi(686)
     * yields 686 px, the layer ends 686 px down.
     */
    public void openShare(final boolean isOpen){

        if(isOpen == isShareOpen) return;


        final int maxValue = ShareData.PxToDpi_xxhdpi(686);

        if(isOpen){
            long start = System.currentTimeMillis();

            if(m_bkBmp == null) {
                // getParent() is cast to View and drawn, so the view must already be attached to a
                // parent before the first openShare(true).
                Bitmap bmp = Bitmap.createBitmap(ShareData.getScreenW(), ShareData.getScreenH(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                ((View)getParent()).draw(canvas);
                m_bkBmp = BeautifyResMgr.MakeBkBmp(bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
                Log.d("AlbumUtil", "onActionUp: "+ (System.currentTimeMillis() - start));
                // The raw snapshot is recycled only when MakeBkBmp returned a different bitmap, so
                // the one kept in m_bkBmp is not freed here.
                if(bmp != null && bmp != m_bkBmp) {
                    bmp.recycle();
                }
            }
            mIv_interrup.setVisibility(VISIBLE);
            mIv_interrup.setImageBitmap(m_bkBmp);

            final ValueAnimator va = ValueAnimator.ofFloat(0, maxValue);
            va.setDuration(300);
            va.start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();

                    // Adding 0.5 and then truncating rounds the non-negative value to the nearest
                    // pixel; for example, 342.6 becomes 343.
                    int hight = (int) (0.5f + h);

                    LayoutParams layoutParams = (LayoutParams) mEditViewGroup.getLayoutParams();

                    // Pushing the layer down uncovers the panel above it by the same amount.
                    layoutParams.setMargins(0, hight, 0, 0);
                    // Changing the params in place does not trigger a layout pass by itself, so
                    // each frame requests one.
                    mEditViewGroup.requestLayout();

                    // The last animation frame yields exactly maxValue, so onAnimationEnd fires once.
                    // setAnimatorCallBack must be called before openShare.
                    if(h == maxValue){
                        animatorCallBack.onAnimationEnd();
                    }
                }
            });
        }else{


            // Reverse run from maxValue back to 0, covering the panel again.
            final ValueAnimator va = ValueAnimator.ofFloat(maxValue, 0);
            va.setDuration(300);
            va.start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();

                    int hight = (int) (0.5f + h);

                    LayoutParams layoutParams = (LayoutParams) mEditViewGroup.getLayoutParams();

                    layoutParams.setMargins(0, hight, 0, 0);
                    mEditViewGroup.requestLayout();

                    // On the final frame the order is both callbacks, then dropping the image,
                    // then removal from the parent.
                    if(h == 0){

                        animatorCallBack.onAnimationEnd();
                        animatorCallBack.close();
                        // Only the ImageView's reference is dropped; m_bkBmp still holds the
                        // bitmap for the next open.
                        mIv_interrup.setImageBitmap(null);

                        // Once removed, the instance must be added to a parent again before it can
                        // reopen, because openShare(true) draws getParent().
                        if(getParent() != null){
                            ((ViewGroup)getParent()).removeView(ShareView.this);
                        }

                    }
                }
            });
        }

        // Because the flag flips at once, a repeated call during the animation is ignored, while
        // the opposite value starts a second animator alongside the running one.
        isShareOpen = isOpen;
    }






    /**
     * Builds the panel: a vertical column whose height, PxToDpi_xxhdpi(686), matches maxValue in
     * openShare. It holds a row of five share buttons, a second row and a centered close image.
     * Every touchable view here uses mTouchListener.
     */
    private void initShareView(){
        mrl_shareViewGroup = new RelativeLayout(mContext);
        mrl_shareViewGroup.setBackgroundColor(Color.parseColor("#1f1f1f"));
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(686));
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        final LinearLayout ll_shareGroup = new LinearLayout(mContext);
        ll_shareGroup.setOrientation(LinearLayout.VERTICAL);
        ll_shareGroup.setBackgroundColor(Color.parseColor("#1f1f1f"));
        mrl_shareViewGroup.addView(ll_shareGroup, rl_params);

        LinearLayout.LayoutParams ll_params;

        ll_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ll_params.setMargins(ShareData.PxToDpi_xxhdpi(45), ShareData.PxToDpi_xxhdpi(46), 0, 0);

        btn_shareCircle = new MyButtons(mContext, R.drawable.ic_save_pic_circle, R.drawable.ic_save_pic_circle);
        btn_shareCircle.setLabelText("在一起");
        btn_shareCircle.setBadgeVisible(false);
        btn_shareCircle.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btn_shareCircle.setOnTouchListener(mTouchListener);

        btn_shareWeixinFriend = new MyButtons(mContext, R.drawable.ic_save_pic_weixinfriend, R.drawable.ic_save_pic_weixinfriend);
        // These ids are what a click listener can compare against, since mTouchListener passes the
        // touched view itself.
        btn_shareWeixinFriend.setId(R.id.btn_shareWeixinFriend);
        btn_shareWeixinFriend.setLabelText("朋友圈");
        btn_shareWeixinFriend.setBadgeVisible(false);
        btn_shareWeixinFriend.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btn_shareWeixinFriend.setOnTouchListener(mTouchListener);

        btn_shareWeixin = new MyButtons(mContext, R.drawable.ic_save_pic_weixin, R.drawable.ic_save_pic_weixin);
        btn_shareWeixin.setId(R.id.btn_shareWeixin);
        btn_shareWeixin.setLabelText("微信");
        btn_shareWeixin.setBadgeVisible(false);
        btn_shareWeixin.setOnTouchListener(mTouchListener);
        btn_shareWeixin.setTextMargin(ShareData.PxToDpi_xxhdpi(20));

        btn_shareSina = new MyButtons(mContext, R.drawable.ic_save_pic_sina, R.drawable.ic_save_pic_sina);
        btn_shareSina.setId(R.id.btn_shareSina);
        btn_shareSina.setLabelText("微博");
        btn_shareSina.setBadgeVisible(false);
        btn_shareSina.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btn_shareSina.setOnTouchListener(mTouchListener);

        btn_shareQQzone = new MyButtons(mContext, R.drawable.ic_save_pic_qqzone, R.drawable.ic_save_pic_qqzone);
        btn_shareQQzone.setId(R.id.btn_shareQQzone);
        btn_shareQQzone.setLabelText("QQ空间");
        btn_shareQQzone.setBadgeVisible(false);
        btn_shareQQzone.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        btn_shareQQzone.setOnTouchListener(mTouchListener);

        btn_shareQQ = new MyButtons(mContext, R.drawable.ic_save_pic_qq, R.drawable.ic_save_pic_qq);
        btn_shareQQ.setId(R.id.btn_shareQQ);
        btn_shareQQ.setLabelText("QQ好友");
        btn_shareQQ.setBadgeVisible(false);
        btn_shareQQ.setOnTouchListener(mTouchListener);

        final LinearLayout shareBtns1 = new LinearLayout(mContext);
        shareBtns1.setId(R.id.share_linear_btns);
        // Five children of weight 1 against a sum of 5 share the row's leftover width equally.
        shareBtns1.setWeightSum(5);
        LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_params1.setMargins(0, ShareData.PxToDpi_xxhdpi(100), 0, 0);
        ll_params1.gravity = Gravity.CENTER_HORIZONTAL;
        ll_shareGroup.addView(shareBtns1, ll_params1);

        LinearLayout.LayoutParams ll_shareParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ll_shareParams.weight = 1;
        shareBtns1.setOrientation(LinearLayout.HORIZONTAL);

        shareBtns1.addView(btn_shareWeixinFriend, ll_shareParams);
        shareBtns1.addView(btn_shareWeixin, ll_shareParams);
        shareBtns1.addView(btn_shareSina, ll_shareParams);
        shareBtns1.addView(btn_shareQQzone, ll_shareParams);
        shareBtns1.addView(btn_shareQQ, ll_shareParams);

        {
            btn_shareinstagram = new MyButtons(mContext, R.drawable.ic_save_pic_instagram, R.drawable.ic_save_pic_instagram);
            btn_shareinstagram.setLabelText("Instagram");
            btn_shareinstagram.setBadgeVisible(false);
            btn_shareinstagram.setOnTouchListener(mTouchListener);

            btn_shareTwitter = new MyButtons(mContext, R.drawable.ic_save_pic_twitter, R.drawable.ic_save_pic_twitter);
            btn_shareTwitter.setId(R.id.btn_shareTwitter);
            btn_shareTwitter.setLabelText("Twitter");
            btn_shareTwitter.setBadgeVisible(false);
            btn_shareTwitter.setOnTouchListener(mTouchListener);

            LinearLayout shareBtns2 = new LinearLayout(mContext);
            shareBtns2.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll_params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ll_params2.setMargins(0, ShareData.PxToDpi_xxhdpi(50), 0, 0);
            ll_shareGroup.addView(shareBtns2,ll_params2);

            // One fifth of the screen width, matching the five-column count of the first row.
            LinearLayout.LayoutParams ll_shareParams1 = new LinearLayout.LayoutParams(ShareData.m_screenWidth/5, LayoutParams.WRAP_CONTENT);

            shareBtns2.addView(btn_shareTwitter, ll_shareParams1);



        }

        iv_closeShare = new ImageView(mContext);
        iv_closeShare.setId(R.id.iv_closeShare);
        iv_closeShare.setImageResource(R.drawable.ic_share_close);
        iv_closeShare.setOnTouchListener(mTouchListener);
        LinearLayout.LayoutParams ll_params3 = new LinearLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(300),ShareData.PxToDpi_xxhdpi(117));
        // The close image has a fixed scaled size of 300 by 117 and is centered under the rows.
        ll_params3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ll_shareGroup.addView(iv_closeShare, ll_params3);

        FrameLayout.LayoutParams ff_Params;
        ff_Params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(1010));
        ff_Params.gravity = Gravity.TOP;

    }

    /**
     * Read without a null check at the end of both animations.
     */
    private AnimatorCallBack animatorCallBack;

    /**
     * onAnimationEnd fires at the end of both opening and closing. close fires only at the end of closing,
     * before the view is removed.
     */
    public interface AnimatorCallBack{
        void onAnimationEnd();
        void close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only onActionUp acts: it hands the touched view to mOnShareClickListenter without a null
     * check, so setShareViewOnClickListener must be called before any button is touched.
     */
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionDown(View v, MotionEvent event) {

        }

        @Override
        public void onActionUp(View v, MotionEvent event) {
            mOnShareClickListenter.onClick(v);
        }

        @Override
        public void onActionMove(View v, MotionEvent event) {

        }

        @Override
        public void onActionClick(View v, MotionEvent event) {
        }

        @Override
        public void onActionOnCancel(View v, MotionEvent event) {

        }
    };

    public void setShareViewOnClickListener( OnShareClickListenter OnShareClickListenter)
    {
        mOnShareClickListenter = OnShareClickListenter;
    }

    public interface OnShareClickListenter
    {
        void onClick(View v);
    }



    private OnShareClickListenter mOnShareClickListenter;

    public void setAnimatorCallBack(AnimatorCallBack callBack){
        animatorCallBack = callBack;
    }

}
