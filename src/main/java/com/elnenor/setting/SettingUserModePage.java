/*
 * Builds a black settings page where the user picks one of two modes, male or female. Each mode is
 * a row with an icon, a label and a check mark. The constructors do not build the views: SetData
 * first reads the current AppUserMode from its params and then calls buildLayout, so the first
 * check mark matches that mode. Tapping a row updates userMode and the check marks, and shortly
 * after, onBack hands the mode to the UserModeCallback under SettingPage.setUserModeKey. The back
 * button, the slide-to-close gesture and a row tap all end in that same onBack.
 */
package com.elnenor.setting;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.mancamera2017.R;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.setting.site.UserModeCallback;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.HashMap;

/**
 * A slide-closable page that is also the click listener for both option rows, so onClick tells the
 * rows apart by view reference.
 */
public class SettingUserModePage extends SlideClosePage implements View.OnClickListener {
    private TitleBar titleBar ;
    private RelativeLayout femaleOption ;
    private ImageView femaleCheck ;
    private RelativeLayout maleOption ;
    private ImageView maleCheck ;

    /**
     * Receives the result map in onBack; only the two-argument constructor sets it.
     */
    private UserModeCallback callback;
    private Context context ;
    /**
     * Null until SetData supplies a mode or a row is tapped. A null value shows the male check
     * mark at first and is sent back as null if the user leaves without tapping.
     */
    private AppUserMode userMode;
    /**
     * Only the release of a touch on the title bar's back button acts, returning the current mode;
     * the other touch phases do nothing here.
     */
    private ScaleTouchListener backTouchListener = new ScaleTouchListener() {
        @Override
        public void onRelease(View v, MotionEvent event) {
            onBack();
        }

        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };
    /**
     * Passes a null site to SlideClosePage and keeps the context for buildLayout, which runs later
     * from SetData.
     */
    public SettingUserModePage(Context context){
        super(context,null);
        this.context = context ;
    }

    public SettingUserModePage(Context context, UserModeCallback callback){
        this(context);
        this.callback = callback;
    }

    /**
     * Stacks four views in one RelativeLayout: the title bar at the top, the heading below it, the
     * male row below the heading and the female row below the male row. ScreenAdapter scales the
     * sizes from reference widths of 1920, 1280 or 720.
     */
    private void buildLayout(Context context){
        setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout contentView = new RelativeLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the content starts below the status bar plus 32 units scaled from a
        // 1920 reference.
        if(ShareData.m_HasNotch){
            contentParams.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
        }

        addView(contentView, contentParams);

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
        titleBar = new TitleBar(context);
        // The fixed id lets the heading be placed BELOW the title bar.
        titleBar.setId(R.id.settings_titlebar);
        titleBar.backButton.setOnTouchListener(backTouchListener);
        contentView.addView(titleBar, titleBarParams);

        TextView title = new TextView(context) ;
        title.setText("\u7f8e\u989c\u6a21\u5f0f");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // Generated ids serve only the RelativeLayout rules: the male row sits below this heading
        // id, and the female row sits below the male row's id.
        int titleID = View.generateViewId() ;
        title.setId(titleID);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1280(88));
        titleParams.leftMargin = ScreenAdapter.adaptWidth720(28);
        titleParams.addRule(RelativeLayout.BELOW,R.id.settings_titlebar);
        contentView.addView(title,titleParams);

        maleOption = new RelativeLayout(context);
        maleOption.setOnClickListener(this);
        int maleOptionID = View.generateViewId();
        maleOption.setId(maleOptionID);
        RelativeLayout.LayoutParams maleOptParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        maleOptParams.topMargin = ScreenAdapter.adaptWidth1280(92);
        maleOptParams.addRule(RelativeLayout.BELOW,titleID);
        contentView.addView(maleOption,maleOptParams);

        ImageView maleIcon = new ImageView(context);
        int maleIconID = View.generateViewId();
        maleIcon.setId(maleIconID);
        maleIcon.setImageResource(R.drawable.setting_man_normal_icon);
        RelativeLayout.LayoutParams maleIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        maleIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        maleOption.addView(maleIcon,maleIconParams);

        TextView manText = new TextView(context);
        manText.setText("\u7537\u751f");
        manText.setTextColor(Color.WHITE);
        manText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label sits right of the icon and is centred vertically in the row.
        hintParams.addRule(RelativeLayout.RIGHT_OF,maleIconID);
        maleOption.addView(manText,hintParams);

        maleCheck = new ImageView(context);
        maleCheck.setImageResource(R.drawable.setting_user_mode_check);
        RelativeLayout.LayoutParams maleCheckIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        maleCheckIconParams.rightMargin = ScreenAdapter.adaptWidth720(10);
        // The check mark is pinned to the row's right edge, with a margin of 10 units scaled from
        // a 720 reference.
        maleCheckIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        maleOption.addView(maleCheck,maleCheckIconParams);

        // This row gets no id because no view is positioned relative to it.
        femaleOption = new RelativeLayout(context);
        femaleOption.setOnClickListener(this);
        RelativeLayout.LayoutParams femaleOptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        femaleOptionParams.topMargin = ScreenAdapter.adaptWidth1280(74);
        femaleOptionParams.addRule(RelativeLayout.BELOW, maleOptionID);
        contentView.addView(femaleOption,femaleOptionParams);

        ImageView femaleIcon = new ImageView(context);
        int femaleIconID = View.generateViewId();
        femaleIcon.setId(femaleIconID);
        femaleIcon.setImageResource(R.drawable.setting_woman_normal_icon);
        RelativeLayout.LayoutParams femaleIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        femaleIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        femaleOption.addView(femaleIcon,femaleIconParams);

        TextView femaleText = new TextView(context);
        femaleText.setText("\u5973\u751f");
        femaleText.setTextColor(Color.WHITE);
        femaleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams femaleHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        femaleHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        femaleHintParams.addRule(RelativeLayout.RIGHT_OF,femaleIconID);
        femaleOption.addView(femaleText,femaleHintParams);

        femaleCheck = new ImageView(context);
        femaleCheck.setImageResource(R.drawable.setting_user_mode_check);
        RelativeLayout.LayoutParams femaleCheckIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        femaleCheckIconParams.rightMargin = ScreenAdapter.adaptWidth720(10);
        femaleCheckIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        femaleOption.addView(femaleCheck,femaleCheckIconParams);

        // Exactly one check mark stays visible. The female check shows only for female; male or a
        // null mode shows the male check.
        if (userMode == AppUserMode.female){
            maleCheck.setVisibility(View.GONE);
        }else {
            femaleCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // If params is null or lacks the key, userMode keeps its current value. The cast expects
        // the stored value to be an AppUserMode.
        if (params != null && params.containsKey(SettingPage.setUserModeKey)){
            userMode = (AppUserMode) params.get(SettingPage.setUserModeKey);
        }
        // The check-mark views exist only after this call, so taps can only arrive once SetData
        // has run.
        buildLayout(context);
    }

    @Override
    protected void onSlideClose() {
        onBack();
    }

    @Override
    public void onBack() {
        // The result holds one entry under the same key SetData reads, so the caller gets back the
        // mode it passed in, or the new one.
        HashMap<String,Object> result = new HashMap<>();
        result.put(SettingPage.setUserModeKey,userMode);
        callback.onBack(result);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks against the row references; only one can match a given view.
        if (v == maleOption){
            userMode = AppUserMode.male;
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
            // The 150 ms delay keeps the updated check visible before the page returns. For
            // example, a female tap hides the male check, shows the female check, and 150 ms later
            // onBack sends female.
            postDelayed(this::onBack,150);
        }
        if (v == femaleOption){
            userMode = AppUserMode.female;
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.VISIBLE);
            postDelayed(this::onBack,150);
        }
    }
}
