/*
 * Builds a full-screen page for choosing the user's sex from two rows, each with a check mark that
 * setSelectStatus keeps to one visible at a time. The stored value is read at construction. The
 * male string checks the male row and any other non-empty value checks the female row. An empty
 * value leaves the male row checked, as initViews set it, and flags the choice as defaulted.
 * Tapping a row saves at once through saveSex, which hands "key_sex" to the slider listener or to
 * the site depending on fromSlider. Back and slide-close go through goBack, which, outside slider
 * mode, saves male when the flag is set.
 */
package com.elnenor.setting.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.TopBarView;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.setting.SettingPage;
import com.elnenor.setting.site.SexSite;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import com.elnenor.mancamera2017.R;

/**
 * Sends its result either to its SexSite or, once setIsFromSlider(true) has been called, to the
 * PageDataListener set through setSliderBackListener.
 */
public class SettingSexPage extends SlideClosePage implements View.OnClickListener {

    private TopBarView topBar;
    private Context context;
    /**
     * Stays null with the one-argument constructor, so that form relies on fromSlider being true
     * before goBack or saveSex run.
     */
    private SexSite site;
    private RelativeLayout maleRow;
    private RelativeLayout femaleRow;
    private ImageView maleCheck;
    private ImageView femaleCheck;
    private LinearLayout rootLayout;
    /**
     * Reused for each child's params. Every assignment creates a new object, so each view keeps
     * its own params, and the field ends up holding the female row's.
     */
    private LinearLayout.LayoutParams rowParams;
    /**
     * Set only when restoreSex finds no stored value, and nothing resets it. While it is set,
     * goBack outside slider mode saves male.
     */
    private boolean isDefaultSex;
    private boolean fromSlider = false;
    private SettingPage.PageDataListener sliderBackListener;

    public SettingSexPage(Context context) {
        super(context, null);
        this.context = context;
        initPage(context);

    }

    public SettingSexPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (SexSite) site;
        initPage(context);
    }

    /**
     * restoreSex needs the check views that initViews creates.
     */
    private void initPage(Context context) {
        initViews();
        restoreSex();
    }

    private void initListeners() {
        ScaleTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                // Only the top bar's back control is handled here; the two rows are handled in
                // onClick.
                switch (v.getId()) {
                    case R.id.beauty_id_top_back:
                        goBack();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        // The rows use plain click handling through onClick rather than the scale touch listener.
        topBar.setTouchListener(touchListener);
        maleRow.setOnClickListener(this);
        femaleRow.setOnClickListener(this);
    }

    private void loadBackground() {
        Bitmap adBitmap = AccountHelper.getAdBitmap(context);
        if (adBitmap != null) {
            rootLayout.setBackground(new BitmapDrawable(adBitmap));
        }
    }

    /**
     * Only the exact male string selects the male row; any other non-empty stored value selects
     * the female row.
     */
    private void restoreSex() {
        String sex = UserInfoStorage.getUserInfo(context, "sex");
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男")) {
                setSelectStatus(true);
            } else {
                setSelectStatus(false);
            }
        } else {
            if (TextUtils.isEmpty(sex)) {
                isDefaultSex = true;
            }
        }
    }

    private void initViews() {
        FrameLayout.LayoutParams rootLayoutLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setClickable(true);
        rootLayout.setBackgroundColor(0xff000000);

        if (ShareData.m_HasNotch) {
            // On notched screens the content starts below the real status bar plus 32 design
            // units.
            rootLayoutLP.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }

        addView(rootLayout, rootLayoutLP);

        // The top bar is 132 units tall on ScreenAdapter's 1920-high design scale.
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(92 + 40));
        topBar = new TopBarView(getContext());
        rootLayout.addView(topBar, rowParams);

        TextView navText = new TextView(getContext());
        navText.setGravity(Gravity.CENTER_VERTICAL);
        navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        navText.setTextColor(0xffffffff);
        navText.setText(R.string.account_sex);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
        rowParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        rootLayout.addView(navText, rowParams);

        maleRow = new RelativeLayout(getContext());
        maleRow.setId(R.id.beauty_id_row_male);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
        // The gap sits between the title and the first row; the female row follows directly below
        // with no margin.
        rowParams.topMargin = ScreenAdapter.adaptHeight1920(108);
        rootLayout.addView(maleRow, rowParams);
        {
            TextView typeText = new TextView(getContext());
            typeText.setTextColor(0xffffffff);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            typeText.setText(R.string.account_male);
            RelativeLayout.LayoutParams typeTextLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            typeTextLP.leftMargin = ScreenAdapter.adaptWidth1080(40);
            typeTextLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            typeTextLP.addRule(RelativeLayout.CENTER_VERTICAL);

            maleRow.addView(typeText, typeTextLP);

            maleCheck = new ImageView(getContext());
            maleCheck.setId(R.id.beauty_id_male_check);
            // The male check starts visible and the female check hidden, so male is shown when
            // nothing is stored.
            maleCheck.setImageResource(R.drawable.beauty_sex_dian_choose);
            RelativeLayout.LayoutParams maleCheckLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            maleCheckLP.addRule(RelativeLayout.CENTER_VERTICAL);
            maleCheckLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            maleCheckLP.rightMargin = ScreenAdapter.adaptWidth1080(40);

            maleRow.addView(maleCheck, maleCheckLP);

            View line = new View(getContext());
            line.setBackgroundColor(ResourceCompat.getColor(context, R.color.beautyaccount_bg_444444));
            RelativeLayout.LayoutParams lineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
            lineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lineLP.leftMargin = ScreenAdapter.adaptWidth1080(40);

            maleRow.addView(line, lineLP);
        }
        femaleRow = new RelativeLayout(getContext());
        femaleRow.setId(R.id.beauty_id_row_female);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
        rootLayout.addView(femaleRow, rowParams);
        {
            TextView typeText = new TextView(getContext());
            typeText.setTextColor(0xffffffff);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            typeText.setText(R.string.account_female);
            RelativeLayout.LayoutParams typeTextLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            typeTextLP.leftMargin = ScreenAdapter.adaptWidth1080(40);
            typeTextLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            typeTextLP.addRule(RelativeLayout.CENTER_VERTICAL);

            femaleRow.addView(typeText, typeTextLP);

            femaleCheck = new ImageView(getContext());
            femaleCheck.setId(R.id.beauty_id_female_check);
            femaleCheck.setImageResource(R.drawable.beauty_sex_dian_choose);
            femaleCheck.setVisibility(View.GONE);
            RelativeLayout.LayoutParams femaleCheckLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            femaleCheckLP.addRule(RelativeLayout.CENTER_VERTICAL);
            femaleCheckLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            femaleCheckLP.rightMargin = ScreenAdapter.adaptWidth1080(40);

            femaleRow.addView(femaleCheck, femaleCheckLP);
        }
        initListeners();
    }

    /**
     * In slider mode the listener receives null. Otherwise a defaulted choice is saved as male,
     * and anything else opens the site's page with no params.
     */
    private void goBack() {
        if (fromSlider) {
            if (this.sliderBackListener != null) {
                this.sliderBackListener.onDataLoaded(null);
            }
        } else {
            if (isDefaultSex) {
                saveSex(true);
            } else {
                site.openPage(null);
            }
        }
    }

    /**
     * true shows only the male check and false shows only the female check.
     */
    private void setSelectStatus(boolean isMale) {
        if (isMale) {
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
        } else {
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The male value written here is the same string restoreSex matches, so a saved male choice is
     * checked on male again the next time the page is built.
     */
    private void saveSex(boolean isMale) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_sex", isMale ? "男" : "女");
        if (fromSlider) {
            if (this.sliderBackListener != null) {
                this.sliderBackListener.onDataLoaded(params);
            }
        } else {
            site.openPageFromBack(params);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap first updates the check and then saves right away; there is no separate commit
        // step.
        switch (v.getId()) {
            case R.id.beauty_id_row_male:
                setSelectStatus(true);
                saveSex(true);
                break;
            case R.id.beauty_id_row_female:
                setSelectStatus(false);
                saveSex(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    protected void onSlideClose() {
        goBack();
    }

    /**
     * Drops the bitmap background set by loadBackground.
     */
    @Override
    public void onClose() {
        super.onClose();
        rootLayout.setBackground(null);
    }

    /**
     * The incoming params are ignored; this call only loads the background.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        loadBackground();
    }


    private CallbackListener listener = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String tag) {
            if (tag.equals("reset_sex")) {
                ToastUtil.showToast(context, context.getString(R.string.modify_success));
            }
        }

        @Override
        public void failure(int errorCode, String msg, String tag) {
            if (tag.equals("reset_sex")) {
                switch (errorCode) {
                    case 50201:
                        ToastUtil.showToast(context, context.getString(R.string.networkerror));
                        break;
                    case 50202:
                    case 50203:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                        break;
                    case 50205:
                        ToastUtil.showToast(context, context.getString(R.string.user_info_29));
                        break;
                    case 55952:
                        ToastUtil.showToast(context, context.getString(R.string.setting_save_failed));
                        break;
                    case 55953:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                        break;
                    case 55954:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Read on every goBack and saveSex. When it is true, the receiver comes from
     * setSliderBackListener, and a null listener means nothing is reported.
     */
    public void setIsFromSlider(boolean fromSlider) {
        this.fromSlider = fromSlider;
    }

    public void setSliderBackListener(SettingPage.PageDataListener sliderBack) {
        this.sliderBackListener = sliderBack;
    }
}
