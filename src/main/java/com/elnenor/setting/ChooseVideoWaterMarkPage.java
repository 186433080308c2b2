/*
 * Runs a settings page where the user turns a video watermark on or off, types a name and picks a
 * logo style, with a live mockup over a sample background. SetData reads the cached name and
 * switch state, init builds the view tree in code, and initParam wires the listeners, the style
 * list and a first-layout pass that sizes the dimming mask. Each style change or name edit
 * repositions two logo groups: a visible one over the sample and a hidden, unscaled copy in the
 * bottom-right corner. captureLogoAndSave draws that copy into a PNG and stores its path in
 * SettingCache. Back, the top bar back icon and slide-close all run save, which first only hides
 * an open keyboard and otherwise persists the name and switch and hands control back through
 * SiteCallback.
 */
package com.elnenor.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.adapter.VideoWaterMarkAdapter;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.setting.listener.SoftKeyBoardHelper;
import com.elnenor.setting.site.SiteCallback;
import com.elnenor.setting.widget.LogoTextView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.videotext.view.TextChangeWatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import com.elnenor.mancamera2017.R;

/**
 * The constructor only stores the context and callback, so the page's views exist only after
 * SetData runs. Switch changes from EasySlideBtn arrive through onSwitch.
 */
@SuppressLint("ViewConstructor")
public class ChooseVideoWaterMarkPage extends SlideClosePage implements EasySlideBtn.OnSwitchListener {
    private RelativeLayout mRl_content;
    private RelativeLayout mRl_water;
    private EasySlideBtn mEasySlideBtn;
    private FrameLayout mFrameLayout;
    private ImageView mIV_bg;
    private EditText mEdit_user;
    private TextChangeWatcher mWatcher;
    private WaterMarkTextWatcher mTextWatcher;
    private TextView mTV_user;
    private RecyclerView mRecycle_wm_style;
    private VideoWaterMarkAdapter mAdapter;
    private LinearLayout mLL_logo;
    private ImageView mIV_logo;
    private LogoTextView mTV_logo;
    private TopBarView mTopBar;
    private View mask;
    private ImageView mIV_logo_preview;
    private LogoTextView mTV_logo_preview;
    /**
     * Start offset in pixels for the slide-in animation: slideInView animates mRl_content's
     * translationY from the negative of this value to 0.
     */
    private int mSlideOffest;

    private ObjectAnimator mObjectAnimator;

    /**
     * Logo drawables for the image styles; style n, where n >= 1, uses entry n - 1.
     */
    private int[] mRes_logo;
    /**
     * Per-style offset strings split on "_". The first number is the name's top margin in the
     * on-screen mockup and the second is its top margin in the hidden capture copy; e.g. an entry
     * "12_18" gives PxToDpi_xxhdpi(12) and PxToDpi_xxhdpi(18). Style 0 reads entry 0, and image
     * style n reads entry n - 1.
     */
    private String[] mPagerLogo;

    /**
     * Selected style index; 0 means the name text alone, with no logo image.
     */
    private int mCurPager;
    /**
     * Factor applied to a logo bitmap's decoded size in the on-screen mockup; the capture copy
     * uses a factor of 1 instead.
     */
    private float mLogoScaleRatio;
    /**
     * Set by the SoftKeyBoardHelper callbacks; save uses it to choose between hiding the keyboard
     * and persisting the settings.
     */
    private boolean mKeyboardShow;
    /**
     * Reused scratch holder; each addView in initParam gets a fresh instance, so no two children
     * share one params object.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Watermark switch state, persisted as "1" or "0" under "video_switch". updateLogoPosition
     * also rewrites it when called with updateParam true.
     */
    private boolean mIsOpen;
    private Context mContext;
    private SiteCallback mSiteCallback;
    private String mUserName;
    /**
     * Copy of the logo group that is never shown on screen, kept in layout so it has a size to
     * draw into the saved PNG.
     */
    private LinearLayout mLL_logo_preview;
    /**
     * Size of mRl_water, read in the first pre-draw pass; initMask uses it so the mask covers the
     * editing area.
     */
    private int mListener_width;
    private int mListener_heigth;
    private View.OnClickListener mClick;
    private View.OnKeyListener mKeyListener;
    /**
     * False until the user picks a style. After that, name edits also reposition the capture copy
     * and may change mIsOpen.
     */
    private boolean mUpdateParam;


    @Override
    public void SetData(HashMap<String, Object> params) {
        // The cached values are read before building, because init and initParam both depend on
        // mUserName and mIsOpen.
        mUserName = SettingCache.getValue(mContext, "video_water_mark_user_name");
        String open = SettingCache.getValue(mContext, "video_switch");
        // A missing value, or any value other than "1", leaves the switch off.
        mIsOpen = !TextUtils.isEmpty(open) && open.equals("1");
        init();
    }

    @Override
    public void onBack() {
        // Goes through save, so an open keyboard is dismissed first and a second back press is
        // needed to leave the page.
        save();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Detaches the watchers from the edit field after the base class has handled the close.
        mEdit_user.removeTextChangedListener(mWatcher);
        mEdit_user.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onSwitch(View v, boolean isOn) {
        if (mask == null) {
            // The mask is normally created in the first pre-draw pass; this handles a switch
            // change that arrives before that pass.
            initMask();
        }
        if (isOn) {
            // When turning on, the image appears only for styles 1 and up, and the name appears
            // only when it is non-empty.
            if (mCurPager == 0) {
                mIV_logo.setVisibility(GONE);
            } else {
                mIV_logo.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(mUserName)) {
                mTV_logo.setVisibility(VISIBLE);
            } else {
                mTV_logo.setVisibility(GONE);
            }
            mask.setVisibility(GONE);
        } else {
            mTV_logo.setVisibility(GONE);
            mIV_logo.setVisibility(GONE);
            mask.setVisibility(VISIBLE);
        }
        mIsOpen = isOn;
        AppStatistics.trackClick(R.string.stat_watermark_switch);
    }

    /**
     * Wires input handling and fills both logo groups. It is called once at the end of init, after
     * every view it touches has been created.
     */
    private void initParam() {
        ScaleTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent event) {
                // Only a release on the back icon saves; releases elsewhere on the top bar do
                // nothing here.
                if (view.getId() == R.id.iv_back) {
                    save();
                }
            }

            @Override
            public void onPress(View view, MotionEvent event) {
            }

            @Override
            public void onMove(View view, MotionEvent event) {
            }

            @Override
            public void onCancel(View view, MotionEvent event) {
            }
        };
        mTopBar.setTouchListener(touchListener);
        // Tracks the keyboard. When it hides, slideInView brings the content back, and at the end
        // of the animation the edit field is swapped back to the name label.
        SoftKeyBoardHelper.attach(mRl_content, new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShow(int height) {
                mKeyboardShow = true;
            }

            @Override
            public void onKeyBoardHide(int height) {
                mKeyboardShow = false;
                slideInView(mRl_content);
            }
        });
        mEasySlideBtn.setOnSwitchListener(this);


        // Runs once, because the listener removes itself first. It uses the first measured size of
        // mRl_water to build the mask, then places both logo groups for the cached name and style.
        // Returning false cancels this frame, so the next frame draws the updated layout.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                mListener_width = mRl_water.getWidth();
                mListener_heigth = mRl_water.getHeight();
                initMask();
                if (mIsOpen) {
                    mask.setVisibility(GONE);
                } else {
                    mask.setVisibility(VISIBLE);
                }


                setLogoArea(mUserName);
                // updateParam is false here, so the cached switch state is not recalculated on
                // open.
                updateLogoPosition(mUserName, false);

                // Posted so the switch is set after this pass. setSwitchStatusWithoutCB sets it
                // without calling onSwitch, so no click is tracked.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mEasySlideBtn.setSwitchStatusWithoutCB(mIsOpen);
                    }
                });
                return false;
            }
        });

        // Restores the saved style from VideoWaterMarkAdapter and shares it through the static
        // ScrollPosition.
        ScrollPosition.selectedPosition = VideoWaterMarkAdapter.getSelectedIndex(mContext);
        mCurPager = ScrollPosition.selectedPosition;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        int width = ShareData.m_screenRealWidth;
        // Gives the sample frame a 1.706:1 aspect ratio based on the real screen width, rounded to
        // the nearest pixel; e.g. a width of 1080 gives 1080 / 1.706 = 633.06, plus 0.5 is 633.56,
        // truncated to 633.
        int height = (int) (width * 1.0f / 1.706f + 0.5f);
        layoutParams.height = height;
        mFrameLayout.setLayoutParams(layoutParams);

        // Each logo group stacks the image above the name. Both views are added here rather than
        // in init, and setLogoArea decides their visibility later.
        mIV_logo = new ImageView(mContext);
        mIV_logo.setId(R.id.iv_logo);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLL_logo.addView(mIV_logo, mLayoutParams);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTV_logo = new LogoTextView(mContext);
        mTV_logo.setId(R.id.tv_logo);
        mLayoutParams.topMargin = ShareData.PxToDpi_xxhdpi(12);
        mLL_logo.addView(mTV_logo, mLayoutParams);


        // The same pair for the hidden capture copy, with a text size of 30 and a top gap 2 units
        // larger.
        mIV_logo_preview = new ImageView(mContext);
        mIV_logo_preview.setId(R.id.iv_logo_preview);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLL_logo_preview.addView(mIV_logo_preview, mLayoutParams);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTV_logo_preview = new LogoTextView(mContext);
        mTV_logo_preview.setPaintTextSize(30);
        mTV_logo_preview.setId(R.id.tv_logo_preview);
        mLayoutParams.topMargin = ShareData.PxToDpi_xxhdpi(13 + 2);
        mLL_logo_preview.addView(mTV_logo_preview, mLayoutParams);
        // Tapping the name label swaps it for the edit field, moves the cursor to the end and
        // opens the keyboard. The swap back happens when the keyboard hides.
        mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTV_user.setVisibility(GONE);
                mEdit_user.setVisibility(VISIBLE);
                mEdit_user.requestFocus();
                mEdit_user.setSelection(mEdit_user.getText().length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdit_user, 0);
            }
        };
        mTV_user.setOnClickListener(mClick);
        mEdit_user.setOnKeyListener(mKeyListener);
        mWatcher = new TextChangeWatcher(mEdit_user);
        // On each change the name is copied to both text views. The layout work is posted, so it
        // runs later on the UI thread rather than inside the text callback.
        mWatcher.setTextChangeListener(new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                if (s.toString().length() > 0) { // 大于0才会开启
                    if (mTV_logo.getVisibility() != VISIBLE) {
                        mTV_logo.setVisibility(VISIBLE);
                    }
                }
                mUserName = s.toString();
                mTV_logo.setText(mUserName);
                mTV_logo_preview.setText(mUserName);
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLogoArea(mUserName);
                        // Before any style pick, only the on-screen mockup follows the name; once
                        // mUpdateParam is set, the capture copy and mIsOpen follow as well.
                        if (mUpdateParam) {
                            updateLogoPosition(mUserName, true);
                        }
                    }
                });
            }
        });
        mEdit_user.addTextChangedListener(mWatcher);
        BitmapUtils2.setCursorDrawable(mEdit_user, R.drawable.watermark_edit_cursor);
        // When the inserted source equals the string " ", the filter shows a toast and returns an
        // empty string, so the space is not inserted. Any other source passes through unchanged.
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.watermark_name_too_long));
                    return "";
                }
                return source;
            }
        }};
        mEdit_user.setFilters(filters);
        // setText on the edit field also fires the watcher added above, which runs the same text
        // update a second time.
        if (!TextUtils.isEmpty(mUserName)) {
            mTV_logo.setText(mUserName);
            mEdit_user.setText(mUserName);
            mTV_logo_preview.setText(mUserName);
        }

        //用户名
        updateUserNameText(mUserName);

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Horizontal style list, scrolled to the restored selection.
        mRecycle_wm_style.addItemDecoration(new CommonItemDecoration(3));
        mRecycle_wm_style.setLayoutManager(manager);
        mRecycle_wm_style.setItemAnimator(new DefaultItemAnimator());
        manager.scrollToPosition(ScrollPosition.selectedPosition);
        mAdapter = new VideoWaterMarkAdapter(mContext);
        // A style pick stores the new index, re-lays out both logo groups with mIsOpen
        // recalculated, and logs the choice.
        mAdapter.setWaterSelectListener(new WaterMarkRecyclerAdapter.OnWaterSelectListener() {
            @Override
            public void onWaterSelected(int curPager) {
                mCurPager = curPager;
                mUpdateParam = true;
                setLogoArea(mUserName);
                updateLogoPosition(mUserName, true);
                AppStatistics.trackClick(R.string.stat_watermark_style);
                AppStatistics.trackVideoLogo("" + curPager);
                // The capture is posted so the new layout is in place before the copy is drawn; it
                // happens only when the recalculated state is on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsOpen) {
                            captureLogoAndSave();
                        }
                    }
                });
            }
        });
        mRecycle_wm_style.setAdapter(mAdapter);

    }

    /**
     * Lays out the on-screen logo group for mCurPager and content. Style 0 hides the image and
     * left-aligns the name, using the first offset from mPagerLogo[0]. Image styles size the image
     * as its decoded bitmap times mLogoScaleRatio, then compare that with the name's last measured
     * width: a wider name left-aligns both, while a name of equal or smaller width centers both.
     * For example, a 300 px decode at ratio 0.5 is 150 px wide, so a 200 px name is left-aligned
     * and a 120 px name is centered. With no name, the image is left-aligned and the name is
     * hidden.
     */
    private void setLogoArea(String content) {
        if (mCurPager == 0) {
            mIV_logo.setVisibility(GONE);
            if (!TextUtils.isEmpty(content)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTV_logo.getLayoutParams();
                params.gravity = Gravity.LEFT;
                params.topMargin = ShareData.PxToDpi_xxhdpi(Integer.parseInt(mPagerLogo[mCurPager].split("_")[0]));
                mTV_logo.setLayoutParams(params);
                if (mTV_logo.getVisibility() != VISIBLE) {
                    mTV_logo.setVisibility(VISIBLE);
                }
            } else {
                mTV_logo.setVisibility(GONE);
            }
        } else {
            // The bitmap is decoded only to read its pixel size; BitmapFactory scales it for the
            // screen density.
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), mRes_logo[mCurPager - 1]);
            int width = (int) (decodeResource.getWidth() * mLogoScaleRatio);
            int heigth = (int) (decodeResource.getHeight() * mLogoScaleRatio);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIV_logo.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = heigth;

            if (mIV_logo.getVisibility() != VISIBLE) {
                mIV_logo.setVisibility(VISIBLE);
            }
            mIV_logo.setImageResource(mRes_logo[mCurPager - 1]);
            if (!TextUtils.isEmpty(content)) {
                if (mTV_logo.getVisibility() != VISIBLE) {
                    mTV_logo.setVisibility(VISIBLE);
                }
                int px = Integer.parseInt(mPagerLogo[mCurPager - 1].split("_")[0]);
                // getWidth is the width from the last layout pass. The two branches cover every
                // case, since the second one takes less-than-or-equal.
                if (mTV_logo.getWidth() > width) {
                    layoutParams.gravity = Gravity.LEFT;
                    mIV_logo.setLayoutParams(layoutParams);
                    // Fresh params here drop any width or height left from earlier layouts.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.gravity = Gravity.LEFT;
                    textParams.topMargin = ShareData.PxToDpi_xxhdpi(px);
                    mTV_logo.setLayoutParams(textParams);
                } else if (mTV_logo.getWidth() < width || mTV_logo.getWidth() == width) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mIV_logo.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTV_logo.getLayoutParams();
                    // -2 is WRAP_CONTENT for both dimensions.
                    textParams.width = -2;
                    textParams.height = -2;
                    textParams.gravity = Gravity.CENTER_HORIZONTAL;
                    textParams.topMargin = ShareData.PxToDpi_xxhdpi(px);
                    mTV_logo.setLayoutParams(textParams);
                }
            } else {
                layoutParams.gravity = Gravity.LEFT;
                mIV_logo.setLayoutParams(layoutParams);
                mTV_logo.setVisibility(GONE);
            }
        }
    }

    /**
     * Creates the mask once, sized from mRl_water as read in the pre-draw pass and centered in it.
     * Because it is clickable, it swallows taps meant for the controls beneath it while the
     * watermark is off.
     */
    private void initMask() {
        if (mask == null) {
            mask = new View(mContext);
            mask.setClickable(true);
            mask.setBackgroundColor(mContext.getResources().getColor(R.color.edit_color_0061));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mListener_width, mListener_heigth);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRl_water.addView(mask, params);
        }
    }

    private void hideKeyboard() {
        // Uses this view's window token. mKeyboardShow is cleared by the SoftKeyBoardHelper
        // callback, not here.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }


    /**
     * Builds the whole tree in code: a black clickable root holding the top bar and the content
     * area. The content area holds a title, the switch row, the sample frame with both logo
     * groups, and, at the bottom, mRl_water with the name field and the style list. initParam runs
     * last because it needs all of these views.
     */
    private void init() {
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundColor(0xff000000);
        layout.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the root starts below the status bar, plus an extra adapted gap.
        if (ShareData.m_HasNotch) {
            params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }
        addView(layout, params);

        mRl_content = new RelativeLayout(getContext());
        mRl_content.setId(R.id.video_camera_root_layout);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, R.id.video_filter_top_controller);
        layout.addView(mRl_content, contentParams);


        mRl_water = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rl_content_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_content_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // mRl_water sits at the bottom of the content area; the mask later matches its measured
        // size.
        rl_content_params.bottomMargin = ScreenAdapter.adaptWidth1920(81);
        mRl_content.addView(mRl_water, rl_content_params);

        TextView mTV_title_top = new TextView(getContext());
        mTV_title_top.setId(R.id.video_filter_title_one_text_view);
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_params.leftMargin = ScreenAdapter.adaptWidth1080(42);
        title_params.topMargin = ScreenAdapter.adaptWidth1920(68);
        mTV_title_top.setText(R.string.watermark_preview_title);
        mTV_title_top.setTextColor(ResourceCompat.getColor(mContext, R.color.watermark_title_text));
        mRl_water.addView(mTV_title_top, title_params);

        FrameLayout rl_top_edit = new FrameLayout(getContext());
        rl_top_edit.setId(R.id.rl_top_edit);
        RelativeLayout.LayoutParams rl_top_edit_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(84 + 51));
        rl_top_edit_params.leftMargin = ScreenAdapter.adaptWidth1080(42);
        rl_top_edit_params.rightMargin = ScreenAdapter.adaptWidth1080(42);
        rl_top_edit_params.topMargin = ScreenAdapter.adaptWidth1080(68);
        rl_top_edit_params.addRule(RelativeLayout.BELOW, R.id.video_filter_title_one_text_view);
        mRl_water.addView(rl_top_edit, rl_top_edit_params);

        // The label and the edit field share one frame and fill it completely; only one is visible
        // at a time, and the label is shown by default.
        mTV_user = new TextView(getContext());
        mTV_user.setId(R.id.tv_user);
        mTV_user.setText(R.string.watermark_user_hint);
        mTV_user.setTextColor(ResourceCompat.getColor(mContext, R.color.watermark_user_text));
        mTV_user.setSingleLine();
        mTV_user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTV_user.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTV_user.setBackgroundResource(R.drawable.watermark_user_bg);
        mTV_user.setPadding(ScreenAdapter.adaptWidth1080(42 - 6), 0, 0, 0);
        FrameLayout.LayoutParams gridLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_top_edit.addView(mTV_user, gridLayoutParams);
        mEdit_user = new EditText(getContext());
        mEdit_user.setId(R.id.video_filter_top_text_view);
        mEdit_user.setVisibility(GONE);
        mEdit_user.setHint(R.string.watermark_user_hint);
        mEdit_user.setHintTextColor(ResourceCompat.getColor(mContext, R.color.watermark_user_text));
        mEdit_user.setSingleLine();
        mEdit_user.setPadding(ScreenAdapter.adaptWidth1080(36), 0, 0, 0);
        mEdit_user.setTextColor(0xff000000);
        mEdit_user.setBackgroundResource(R.drawable.watermark_user_bg);
        mEdit_user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mEdit_user.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        BitmapUtils2.setCursorDrawable(mEdit_user, R.drawable.watermark_edit_cursor);
        gridLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_top_edit.addView(mEdit_user, gridLayoutParams);

        TextView mTV_title_bottom = new TextView(getContext());
        mTV_title_bottom.setId(R.id.tv_title_bottom);
        mTV_title_bottom.setText(R.string.watermark_style_title);
        RelativeLayout.LayoutParams textbottom_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textbottom_params.addRule(RelativeLayout.BELOW, R.id.rl_top_edit);
        mTV_title_bottom.setTextColor(ResourceCompat.getColor(mContext, R.color.watermark_title_text));
        textbottom_params.leftMargin = ScreenAdapter.adaptWidth1080(42);
        textbottom_params.topMargin = ScreenAdapter.adaptWidth1080(75);
        mRl_water.addView(mTV_title_bottom, textbottom_params);

        mRecycle_wm_style = new RecyclerView(getContext());
        mRecycle_wm_style.setId(R.id.recycle_wm_style);
        RelativeLayout.LayoutParams recycle_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recycle_param.addRule(RelativeLayout.BELOW, R.id.tv_title_bottom);
        mRl_water.addView(mRecycle_wm_style, recycle_param);

        TextView mTV_title_logo = new TextView(getContext());
        mTV_title_logo.setId(R.id.tv_title_logo);
        mTV_title_logo.setGravity(Gravity.CENTER_VERTICAL);
        mTV_title_logo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        mTV_title_logo.setTextColor(0xffffffff);
        mTV_title_logo.setText(R.string.watermark_logo_title);
        RelativeLayout.LayoutParams title_logo_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_logo_params.leftMargin = ScreenAdapter.adaptWidth1080(40);
        title_logo_params.topMargin = ScreenAdapter.adaptWidth1080(30);
        title_logo_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRl_content.addView(mTV_title_logo, title_logo_params);


        RelativeLayout mRl_enable_logo = new RelativeLayout(getContext());
        mRl_enable_logo.setId(R.id.rl_logo);
        RelativeLayout.LayoutParams rl_logo_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_logo_params.leftMargin = ScreenAdapter.adaptWidth1080(40);
        rl_logo_params.rightMargin = ScreenAdapter.adaptWidth1080(54);
        rl_logo_params.topMargin = ScreenAdapter.adaptWidth1080(100);
        rl_logo_params.addRule(RelativeLayout.BELOW, R.id.tv_title_logo);
        mRl_content.addView(mRl_enable_logo, rl_logo_params);

        TextView mTV_enable_logo = new TextView(getContext());
        mTV_enable_logo.setTextColor(0xffffffff);
        mTV_enable_logo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTV_enable_logo.setText(R.string.watermark_enable_logo);
        RelativeLayout.LayoutParams enable_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        enable_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        enable_params.addRule(RelativeLayout.CENTER_VERTICAL);
        mRl_enable_logo.addView(mTV_enable_logo, enable_params);
        mEasySlideBtn = new EasySlideBtn(getContext());
        mEasySlideBtn.setId(R.id.easy_slide_btn);
        RelativeLayout.LayoutParams easy_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        easy_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        easy_params.addRule(RelativeLayout.CENTER_VERTICAL);
        mRl_enable_logo.addView(mEasySlideBtn, easy_params);


        mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setId(R.id.video_preview_container);
        RelativeLayout.LayoutParams wh = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wh.addRule(RelativeLayout.BELOW, R.id.rl_logo);
        wh.topMargin = ScreenAdapter.adaptWidth1920(64);
        mRl_content.addView(mFrameLayout, wh);


        mIV_bg = new ImageView(getContext());
        mIV_bg.setId(R.id.video_preview_image_view);
        mIV_bg.setImageResource(R.drawable.video_watermark_bg);
        FrameLayout.LayoutParams image_view_csl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mIV_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mFrameLayout.addView(mIV_bg, image_view_csl_params);

        mLL_logo = new LinearLayout(getContext());
        mLL_logo.setId(R.id.ll_logo);
        mLL_logo.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams ll_logo_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_logo_params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        ll_logo_params.leftMargin = ScreenAdapter.adaptWidth1080(16);
        ll_logo_params.bottomMargin = ScreenAdapter.adaptWidth1080(12);
        mFrameLayout.addView(mLL_logo, ll_logo_params);

        mLL_logo_preview = new LinearLayout(getContext());
        mLL_logo_preview.setOrientation(LinearLayout.VERTICAL);
        // INVISIBLE rather than GONE, so the view is still measured and viewToBitmap has a size to
        // draw.
        mLL_logo_preview.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams ll_logo_params_preview = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-right in the sample frame, opposite the visible group in the
        // bottom-left.
        ll_logo_params_preview.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mFrameLayout.addView(mLL_logo_preview, ll_logo_params_preview);

        mTopBar = new TopBarView(getContext());
        RelativeLayout.LayoutParams toolBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
        toolBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(mTopBar, toolBarLayoutParams);
        initParam();
    }

    private void save() {
        // A first call while the keyboard is open only hides it; the keyboard-hide callback then
        // restores the label.
        if (mKeyboardShow) {
            hideKeyboard();
        } else {
            // The edit field holds the cached name unless the user changed it, so an untouched
            // field re-saves the same value.
            String name = mEdit_user.getText().toString();
            SettingCache.putString(mContext, "video_water_mark_user_name", name);
            SettingCache.putString(mContext, "video_switch", mIsOpen ? "1" : "0");
            // Commits both values together before control returns through SiteCallback.onBack.
            SettingCache.save(mContext);

            AppStatistics.trackClick(R.string.stat_watermark_save);
            mSiteCallback.onBack(null);
        }
    }

    @Override
    protected void onSlideClose() {
        // Slide-to-close persists through the same path as back.
        save();
    }


    /**
     * 截取view生成Bitmap
     */
    private Bitmap viewToBitmap(View view) {
        // Both scale factors are 1, so the bitmap matches the view's size and the matrix is an
        // identity transform. The view must be laid out with a nonzero size, because
        // Bitmap.createBitmap rejects zero dimensions.
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        Bitmap screenShot = Bitmap.createBitmap((int) (view.getWidth() / scaleX), (int) (view.getHeight() / scaleY), Bitmap.Config.ARGB_8888);
        // Makes the background transparent so only the children's pixels land in the PNG; the
        // change stays on the view afterwards.
        view.setBackgroundColor(0x00000000);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Canvas canvas = new Canvas(screenShot);
        canvas.save();
        canvas.concat(matrix);
        view.draw(canvas);
        canvas.restore();

        return screenShot;
    }

    /**
     * Writes the bitmap to logo.png in the home-screen folder, replacing any earlier file, and
     * records that path under "video_logo_path". If the file cannot be opened, nothing is written
     * or recorded.
     */
    private void saveLogoFile(Bitmap bitmap) {
        String path;
        path = StoragePaths.getHomescreenFolder() + File.separator + "logo.png";
        File file = new File(path);
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            SettingCache.putString(mContext, "video_logo_path", path);
            SettingCache.save(mContext);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Flush and close are done in a separate try, so a failure there is only printed and does
        // not undo the recorded path.
        try {
            if (fo != null) {
                fo.flush();
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void captureLogoAndSave() {
        // Callers only call this while the watermark is on, so the stored PNG reflects an enabled
        // watermark.
        Bitmap bitmap = viewToBitmap(mLL_logo_preview);
        if (bitmap != null) {
            saveLogoFile(bitmap);
        }
    }

    /**
     * Slides v from -mSlideOffest pixels to its resting place over 200 ms. A new animator and
     * listener are created on each call.
     */
    private void slideInView(final View v) {
        mObjectAnimator = ObjectAnimator.ofFloat(v, "translationY", -mSlideOffest, 0);
        mObjectAnimator.setDuration(200);
        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide, the label returns with the edited text and the field is hidden.
                // If the watermark is on, the PNG is redrawn so it carries the new name.
                mTV_user.setVisibility(VISIBLE);
                updateUserNameText(mEdit_user.getText().toString());
                mEdit_user.setVisibility(GONE);
                if (mIsOpen) {
                    captureLogoAndSave();
                }
            }
        });
        mObjectAnimator.start();
    }

    /**
     * Shows the name in black on the label, or, when the text is null or empty, the hint in the
     * hint color.
     */
    private void updateUserNameText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTV_user.setText(text);
            mTV_user.setTextColor(0xff000000);
        } else {
            mTV_user.setText(R.string.watermark_user_hint);
            mTV_user.setTextColor(getResources().getColor(R.color.watermark_user_text));
        }
    }


    /**
     * Mirrors setLogoArea for the capture copy, but uses images at their decoded size and takes
     * the name's top margin from the second number in mPagerLogo. curIsOpen ends true for any
     * image style and for style 0 with a name; it is false only for style 0 without a name.
     */
    private void updateLogoPosition(String userName, boolean updateParam) {
        boolean curIsOpen = false;
        if (mCurPager == 0) {
            mIV_logo_preview.setVisibility(GONE);
            if (TextUtils.isEmpty(userName)) {
                mTV_logo_preview.setVisibility(GONE);
            } else {
                if (mTV_logo_preview.getVisibility() != VISIBLE) {
                    mTV_logo_preview.setVisibility(VISIBLE);
                }
                // Style 0 reads the second offset from entry 0; e.g. "12_18" gives a top margin of
                // PxToDpi_xxhdpi(18).
                int px = Integer.parseInt(mPagerLogo[mCurPager].split("_")[1]);
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTV_logo_preview.getLayoutParams();
                textParams.gravity = Gravity.LEFT;
                textParams.topMargin = ShareData.PxToDpi_xxhdpi(px);
                mTV_logo_preview.setLayoutParams(textParams);
                curIsOpen = true;
            }
        } else {
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), mRes_logo[mCurPager - 1]);
            // A factor of 1.0 keeps the decoded size, unlike the scaled on-screen group.
            int width = (int) (decodeResource.getWidth() * 1.0f);
            int heigth = (int) (decodeResource.getHeight() * 1.0f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIV_logo_preview.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = heigth;
            if (mIV_logo_preview.getVisibility() != VISIBLE) {
                mIV_logo_preview.setVisibility(VISIBLE);
            }
            mIV_logo_preview.setImageResource(mRes_logo[mCurPager - 1]);
            if (!TextUtils.isEmpty(userName)) {
                if (mTV_logo_preview.getVisibility() != VISIBLE) {
                    mTV_logo_preview.setVisibility(VISIBLE);
                }
                int px = Integer.parseInt(mPagerLogo[mCurPager - 1].split("_")[1]);
                // Same width comparison as the on-screen group, made against this copy's own last
                // measured width.
                if (mTV_logo_preview.getWidth() > width) {
                    layoutParams.gravity = Gravity.LEFT;
                    mIV_logo_preview.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.gravity = Gravity.LEFT;
                    textParams.topMargin = ShareData.PxToDpi_xxhdpi(px);
                    mTV_logo_preview.setLayoutParams(textParams);
                } else if (mTV_logo_preview.getWidth() < width || mTV_logo_preview.getWidth() == width) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mIV_logo_preview.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.gravity = Gravity.CENTER_HORIZONTAL;
                    textParams.topMargin = ShareData.PxToDpi_xxhdpi(px);
                    mTV_logo_preview.setLayoutParams(textParams);
                }
            } else {
                layoutParams.gravity = Gravity.LEFT;
                mIV_logo_preview.setLayoutParams(layoutParams);
                mTV_logo_preview.setVisibility(GONE);
            }
            curIsOpen = true;
        }

        // Only callers passing true let the style and name decide mIsOpen; the first-layout pass
        // passes false and keeps the cached state.
        if (updateParam) {
            mIsOpen = curIsOpen;
        }
    }

    /**
     * Passes null as the second argument to SlideClosePage and only stores the context and
     * callback; SetData builds the views.
     */
    protected ChooseVideoWaterMarkPage(Context context, SiteCallback siteCallback) {
        super(context, null);
        mContext = context;
        mSiteCallback = siteCallback;
    }

    /**
     * TextWatcher whose three callbacks do nothing.
     */
    class WaterMarkTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
