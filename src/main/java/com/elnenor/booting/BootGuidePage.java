/*
 * Shows the first-run guide as a full-screen ViewPager holding a single inflated guide view, whose
 * picture is chosen by the screen's aspect ratio before the views are built. Touches on the pager
 * go through a GestureDetector whose callbacks all decline the event, so the pager keeps its own
 * scrolling. Releasing the enter button marks the first-install guide as done, unless SetData
 * flagged a view-only visit. It then saves the version code and asks BootGuideSite for the next
 * page. Back leaves the site.
 */
package com.elnenor.booting;

import com.elnenor.mancamera2017.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.booting.site.BootGuideSite;
import com.elnenor.framework.AppHolder;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ScaleTouchListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class BootGuidePage extends IPage implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {
    // 普通屏幕与异形屏图片
    private int[] normalImages = {R.drawable.wall_guide};//小屏手机
    private int[] tallImages = {R.drawable.wall_guide2};//异形屏手机

    /**
     * Starts on the normal set and is switched to tallImages in initGesture. Example: 1080x2340
     * gives 2.17 > 1.78, so tall; 1080x1920 is exactly 16/9, which is not greater, so it stays
     * normal.
     */
    private int[] currentImages = normalImages;

    private BootGuideSite guideSite;
    private View guideView;

    /**
     * Only onRelease does anything, so the action fires when the finger lifts, not on press.
     */
    private ScaleTouchListener guideTouchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onMove(View v, MotionEvent e) {

        }

        @Override
        public void onRelease(View v, MotionEvent e) {
            int id = v.getId();
            // The listener acts only for the enter button's id.
            if (id == R.id.pagerguide_imgbtn_openadmaster) {
                // In view-only mode the first-install setting is left alone, so the guide will
                // still show on a real first launch.
                if (!justViewGuide) {
                    //关闭引导页
                    SettingCache.putString(context, "app_first_install_open", "false");
                    SettingCache.save(context);
                }
                AppHolder.getInstance().SaveVerCode();
                guideSite.showNextPage();
            }
        }

        @Override
        public void onCancel(View v, MotionEvent e) {

        }
    };

    @Override
    public void onBack() {
        guideSite.exitSite();
    }

    private GestureDetector gestureDetector;

    private ViewPager viewPager;
    private List<View> pageViews;
    private PagerAdapter pagerAdapter;
    private ImageView enterButton;
    /**
     * Defaults to false and is only ever set to true by SetData; it is read when the enter button
     * is released.
     */
    private boolean justViewGuide;
    private Context context;


    /**
     * The inflated layout is sized to the real screen. initGesture must run before initViews,
     * because initViews loads currentImages[0], which initGesture may have switched to the tall
     * set.
     */
    public BootGuidePage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        guideSite = (BootGuideSite) site;
        pageViews = new ArrayList<>();
        View view = LayoutInflater.from(this.context).inflate(R.layout.page_app_user_guide, null);
        FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        addView(view, lpView);
        initGesture();
        initViews();
    }

    /**
     * A null map or a missing key leaves justViewGuide unchanged. Only the exact string "true"
     * turns it on; no value turns it back off.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        //只看引导页
        if (params == null) {
            return;
        }
        if (params.containsKey("is_just_to_see_boot_guide_page")) {
            String just_see_guide = (String) params.get("is_just_to_see_boot_guide_page");
            if (just_see_guide.equals("true")) {
                justViewGuide = true;
            }
        }
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(context, this);
        // Height divided by width, so values above 16/9 mean a taller-than-16:9 screen.
        float radio = (float) ShareData.m_screenRealHeight * 1.0f / (float) ShareData.m_screenRealWidth;
        if (radio > 16.0f / 9.0f) {
            currentImages = tallImages;
        }

        new Handler();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        viewPager = findViewById(R.id.pagerguide_viewpager);
        guideView = LayoutInflater.from(context).inflate(R.layout.viewpagerguide_wakeup, null);
        //退出可滑动引导界面的事件
        enterButton = guideView.findViewById(R.id.pagerguide_imgbtn_openadmaster);
        ImageView trust = guideView.findViewById(R.id.app_show_download_image_trust);

        enterButton.setOnTouchListener(guideTouchListener);

        // Each image array holds one drawable, so index 0 is the only choice.
        loadImage(trust, currentImages[0]);

        pageViews.add(guideView);
        // The adapter is backed by pageViews. instantiateItem returns the very view it adds, so
        // isViewFromObject can compare by identity.
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The detector's onDown returns false, so this listener returns false for the down event
        // and the ViewPager still receives and handles the whole gesture.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return gestureDetector.onTouchEvent(arg1);
            }
        });
    }


    @Override
    public void onClose() {
        super.onClose();
        // Unregisters this page as the pager's listener when the page closes.
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * 加载图片
     */
    private void loadImage(ImageView view, int res) {
        // Glide decodes the drawable resource as a bitmap and sets it into the given ImageView.
        Glide.with(getContext())
                .asBitmap()
                .load(res)
                .into(view);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }


    @Override
    public void onPageSelected(int position) {


    }


    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Returning false here is what lets touch handling fall through to the ViewPager.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }



    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
