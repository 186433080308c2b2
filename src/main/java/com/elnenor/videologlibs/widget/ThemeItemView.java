/*
 * A list item that stacks a cover image, a dark overlay, a lock or action bar, a name block and a
 * hidden red dot in one FrameLayout. Callers set coverWidth, coverHeight, overlayWidth and
 * overlayHeight, then call buildLayout, then bind with a ThemeItemInfo, which picks the bar
 * colour, icon and label from the item's state and lock flag. onMeasure fixes the item height from
 * overlayHeight and forces the cover to its set size. Shared static offsets are computed from
 * ShareData's screen size when the class loads.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.activity.ThemeItemInfo;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 控件：列表ItemView
 * 作用：显示滤镜项
 */

public class ThemeItemView extends FrameLayout {
    /**
     * Added as the first child, which onMeasure relies on to size it exactly.
     */
    public ImageView coverView;//封面图层
    public int coverWidth;//封面宽
    public int coverHeight;//封面高

    protected TextView actionText;//操作文字

    private LinearLayout lockBar;//锁定标条面板
    private ImageView lockIcon;//锁定图标
    public int layoutWidth;
    public int layoutHeight;

    public int overlayWidth;
    public int overlayHeight;

    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView subText;//描述Hint

    private View redDot;

    /**
     * Computed once in the static block and shared by all instances.
     */
    public static int topOffset;
    public static int bottomLimit;
    public static int expandedHeight;

    public ThemeItemView(Context context) {
        super(context);
    }

    /**
     * 构建布局
     */
    public void buildLayout() {
        // Two pixels of bottom padding separate adjacent items.
        setPadding(0, 0, 0, 2);

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_END);

        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(coverWidth, coverHeight);
        coverParams.gravity = Gravity.TOP;
        // The negative margin pulls the cover above the item: minus half of the screen width less
        // PxToDpi_xxhdpi(380), minus 6% of expandedHeight; with a screen width of 1080, a
        // converted 380 and expandedHeight 1000, the margin is -350 - 60 = -410.
        int coverTopOffset = (int) ((int) (-(ShareData.m_screenWidth - ShareData.PxToDpi_xxhdpi(380)) / 2f)
                - expandedHeight * 0.06f);
        coverParams.topMargin = coverTopOffset;
        coverView.setLayoutParams(coverParams);
        addView(coverView);

        ImageView overlay = new ImageView(getContext());
        overlay.setBackgroundColor(Color.parseColor("#7D000000"));

        // The overlay is centred and sized from the public fields, which must be set before this
        // method runs.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlayWidth, overlayHeight);
        overlayParams.gravity = Gravity.CENTER;
        overlay.setLayoutParams(overlayParams);
        addView(overlay);

        lockBar = new LinearLayout(getContext());
        lockBar.setBackgroundColor(0xb3ffc433);
        lockBar.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lockBarParams = new FrameLayout.LayoutParams(
                ShareData.PxToDpi_xxhdpi(175), ShareData.PxToDpi_xxhdpi(74));
        // The bar sits at the bottom-right with 30-unit margins and holds the icon and then
        // actionText in a row.
        lockBarParams.gravity = Gravity.END | Gravity.BOTTOM;
        lockBarParams.setMargins(0, 0, ShareData.PxToDpi_xxhdpi(30), ShareData.PxToDpi_xxhdpi(30));
        lockBar.setLayoutParams(lockBarParams);
        addView(lockBar);

        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.drawable.ic_mgr_lock_img);
        LinearLayout.LayoutParams lockIconParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockIconParams.rightMargin = ShareData.PxToDpi_xxhdpi(10);
        lockIcon.setLayoutParams(lockIconParams);
        lockBar.addView(lockIcon);

        actionText = new TextView(getContext());
        actionText.setTextColor(Color.WHITE);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionText.setText(getResources().getString(R.string.download));
        LinearLayout.LayoutParams actionTextParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        actionText.setLayoutParams(actionTextParams);

        lockBar.addView(actionText);

        infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(
                ShareData.PxToDpi_xxhdpi(100), ShareData.PxToDpi_xxhdpi(48));
        // Starts as a fixed small box at the bottom-right; updateInfoLayout later replaces it for
        // filter items.
        infoLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        infoLayout.setLayoutParams(infoLayoutParams);
        addView(infoLayout);

        nameText = new TextView(getContext());
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams nameParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameText.setLayoutParams(nameParams);

        infoLayout.addView(nameText);

        subText = new TextView(getContext());
        subText.setTextColor(0xffEEEEEE);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams subTextParams
                = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTextParams.topMargin = ShareData.PxToDpi_xxhdpi(20);
        subText.setLayoutParams(subTextParams);

        infoLayout.addView(subText);

        redDot = new View(getContext());
        redDot.setBackgroundResource(R.drawable.layer_list_red_dot);
        // Created hidden, and bind only ever hides it.
        redDot.setVisibility(GONE);
        LayoutParams redDotParams = new LayoutParams(DimenUtils.scaleWidth1080(12), DimenUtils.scaleWidth1080(12));
        redDotParams.gravity = Gravity.END | Gravity.BOTTOM;
        redDotParams.setMargins(0, 0, ShareData.PxToDpi_xxhdpi(38), ShareData.PxToDpi_xxhdpi(84));
        redDot.setLayoutParams(redDotParams);
        addView(redDot);

    }

    /**
     * Swaps in wrap-content params centred in the item.
     */
    public void updateInfoLayout() {
        infoLayout.setGravity( Gravity.CENTER);
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        infoLayoutParams.gravity = Gravity.CENTER;
        infoLayout.setLayoutParams(infoLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item height comes from overlayHeight rather than from the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY) + 2);

        // Remeasures the cover after the default pass, overriding whatever size its layout params
        // produced.
        View child = getChildAt(0);

        if (child != null) {
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    public void bind(ThemeItemInfo info){
        // Null info or a null theme resource leaves every view as it was; otherwise buildLayout
        // must already have run, since the views are used directly.
        if(info != null && info.m_themeRes != null) {
            // Normal state: locked items get the blue bar, the lock icon and the "免费" label;
            // unlocked ones get the grey bar, "使用" and no icon.
            if (info.getState() == Type.State.Normal) {
                if (info.isLock()) {
                    lockBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                    lockIcon.setImageResource(R.drawable.ic_mgr_lock_img);
                    lockIcon.setVisibility(VISIBLE);
                    actionText.setText("免费");
                }else{
                    lockBar.setBackgroundColor(Color.parseColor("#CC333333"));
                    actionText.setText("使用");
                    actionText.setGravity(Gravity.CENTER);
                    actionText.setCompoundDrawables(null, null, null, null);
                    lockIcon.setVisibility(GONE);
                }
            }else{
                // Any other state: the blue bar and "免费" in every case, with the lock icon when
                // locked and the ic_res_down drawable otherwise; the red dot is hidden.
                lockBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                actionText.setText("免费");
                actionText.setGravity(Gravity.CENTER);
                lockIcon.setVisibility(VISIBLE);
                if(info.isLock()){
                    lockIcon.setImageResource(R.drawable.ic_mgr_lock_img);
                    lockIcon.setVisibility(VISIBLE);
                }else {
                    lockIcon.setImageResource(R.drawable.ic_res_down);
                    lockIcon.setVisibility(VISIBLE);
                }
                redDot.setVisibility(GONE);

                if (info.isLock()) {
                    actionText.setText("免费");
                }else{
                    actionText.setText("免费");
                }
            }

            // Only filter items show the name block, centred and with its sub text hidden; other
            // types keep whatever the info layout showed before.
            if (info.m_type == ResType.V_Filter) {
                infoLayout.setVisibility(VISIBLE);
                updateInfoLayout();
                subText.setVisibility(GONE);
                nameText.setText(info.m_themeRes.getName());
            }
        }
    }

    static {
        // Runs once at class load, so ShareData's screen size must be set before the first use;
        // with a screen height of 1920 and conversions giving 80 and 380, topOffset = (1920 - 80 -
        // 380) / 2 = 730, bottomLimit = 1840 and expandedHeight = 1110.
        topOffset = (int) ((ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(80)
                - ShareData.PxToDpi_xhdpi(380)) / 2f);
        bottomLimit = ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(80);
        expandedHeight = bottomLimit - topOffset;
        ShareData.PxToDpi_xhdpi(80);
        ShareData.PxToDpi_xhdpi(380);
    }
}
