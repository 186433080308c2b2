/*
 * Renders one store tile for a theme resource: a thumbnail, a tinted overlay, a price bar with a
 * pay icon and label, a title bar and a small remind dot. The constructor builds nothing. The
 * caller sets thumbWidth, thumbHeight, overlayWidth and overlayHeight, then calls initViews,
 * because the child sizes are read from those fields at that moment. updateState then reads a
 * ThemeUnlockInfo to choose the price bar's colour, icon and text from stateCode, the lock flag
 * and unlockType, and sets up the title bar by resource type. onMeasure pins the tile height to
 * the overlay and measures the thumbnail again at its own size.
 */
package com.elnenor.resourceShop;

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

import com.elnenor.mancamera2017.R;
import com.elnenor.pay.PayApiCore;
import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.utils.ScreenAdapter;

public class ThemeItemView extends FrameLayout
{
    public int thumbWidth;
    public int thumbHeight;
    public int overlayWidth;
    public int overlayHeight;
    public ImageView thumbImage;
    protected TextView priceText;
    private LinearLayout priceBar;
    private ImageView payIcon;
    private LinearLayout titleBar;
    private TextView titleText;
    private TextView subtitleText;
    private View lockDot;

    /**
     * Creates no children, so calling updateState or centerTitleBar before initViews dereferences
     * null fields.
     */
    public ThemeItemView(Context context)
    {
        super(context);

    }

    public void initViews()
    {
        // onMeasure adds 2 to the measured height, the same amount as this bottom padding.
        setPadding(0, 0, 0, 2);
        // The thumbnail must be added first, because onMeasure measures getChildAt(0) again at the
        // thumb size.
        thumbImage = new ImageView(getContext());
        // FIT_END scales the image to fit and aligns it to the end of its box, toward the bottom.
        thumbImage.setScaleType(ImageView.ScaleType.FIT_END);
        LayoutParams params = new LayoutParams(thumbWidth, thumbHeight);
        params.gravity = Gravity.TOP;
        // Negative margin lifts the thumbnail by half of the screen width beyond the converted
        // 380, plus 6% of RecylerViewV2.topOffset. Example: width 1080, converted 380 = 380, topOffset = 1000
        // gives -350 - 60 = -410.
        params.topMargin=(int)((int)(-(ShareData.m_screenWidth-ShareData.PxToDpi_xxhdpi(380))/2.0f)-RecylerViewV2.topOffset*0.06f);
        thumbImage.setLayoutParams(params);
        addView(thumbImage);

        ImageView overlay = new ImageView(getContext());
        overlay.setBackgroundColor(Color.parseColor("#7D000000"));
        // The overlay is centred and sized by overlayWidth and overlayHeight, and overlayHeight
        // also sets the tile height in onMeasure.
        params = new LayoutParams(overlayWidth, overlayHeight);
        params.gravity = Gravity.CENTER;
        overlay.setLayoutParams(params);
        addView(overlay);

        // The price bar sits in the bottom-right corner, inset by the converted 30 from the right
        // and the bottom.
        priceBar = new LinearLayout(getContext());
        priceBar.setBackgroundColor(0xB3FFC433);
        priceBar.setGravity(Gravity.CENTER);
        params = new LayoutParams(ShareData.PxToDpi_xxhdpi(175), ShareData.PxToDpi_xxhdpi(74));
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.setMargins(0, 0, ShareData.PxToDpi_xxhdpi(30), ShareData.PxToDpi_xxhdpi(30));
        priceBar.setLayoutParams(params);
        addView(priceBar);

        payIcon = new ImageView(getContext());
        payIcon.setImageResource(R.drawable.resource_shop_pay_icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = ShareData.PxToDpi_xxhdpi(10);
        payIcon.setLayoutParams(iconParams);
        priceBar.addView(payIcon);

        priceText = new TextView(getContext());
        priceText.setTextColor(Color.WHITE);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // Starts with the limit-free tip text until updateState replaces it.
        priceText.setText(getResources().getString(R.string.res_manage_limit_free_tip));
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceText.setLayoutParams(priceParams);
        priceBar.addView(priceText);

        // The title bar starts at a fixed size in the bottom-right corner; centerTitleBar later
        // replaces these params.
        titleBar = new LinearLayout(getContext());
        titleBar.setOrientation(LinearLayout.VERTICAL);
        titleBar.setGravity(Gravity.CENTER);
        params = new LayoutParams(ShareData.PxToDpi_xxhdpi(100), ShareData.PxToDpi_xxhdpi(48));
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        titleBar.setLayoutParams(params);
        addView(titleBar);

        titleText = new TextView(getContext());
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(titleParams);
        titleBar.addView(titleText);

        subtitleText = new TextView(getContext());
        subtitleText.setTextColor(0xffeeeeee);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams subtitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitle.topMargin = ShareData.PxToDpi_xxhdpi(20);
        subtitleText.setLayoutParams(subtitle);
        titleBar.addView(subtitleText);

        // Hidden by default; updateState shows it only for unlocked limitFree items when
        // PayApiCore.isResFilterVisible returns true for the theme id.
        lockDot = new View(this.getContext());
        lockDot.setBackgroundResource(R.drawable.res_store_limit_free_remind);
        lockDot.setVisibility(GONE);
        params = new LayoutParams(ScreenAdapter.adaptWidth1080(12), ScreenAdapter.adaptWidth1080(12));
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.setMargins(0, 0, ShareData.PxToDpi_xxhdpi(38), ShareData.PxToDpi_xxhdpi(84));
        lockDot.setLayoutParams(params);
        addView(lockDot);
    }

    /**
     * Swaps in wrap-content params centred in the tile, dropping the fixed 100 by 48 size and
     * bottom-right gravity from initViews; nothing in this class restores them.
     */
    public void centerTitleBar()
    {
        titleBar.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleBar.setLayoutParams(params);
    }

    /**
     * MeasureSpec keeps the size in its low bits, so adding 2 to the packed spec grows the exact
     * height by 2; overlayHeight 400 gives an exact 402. The width spec passes through unchanged,
     * and the thumbnail is then measured again at exactly thumbWidth by thumbHeight, replacing the
     * size the frame gave it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY) + 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View image = getChildAt(0);
        if(image != null)
        {
            int h = MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY);
            int w = MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY);
            image.measure(w, h);
        }
    }

    /**
     * Does nothing for a null item. Whenever theme is set, every path calls unlockType.equals, so
     * unlockType must then be non-null.
     */
    public void updateState(ThemeUnlockInfo item, int resType)
    {

        if(item != null)
        {
            if(item.theme != null)
            {
                // Code 203 and all other codes take separate paths. The 203 path keeps the current
                // pay icon image and never hides lockDot. The other path resets the icon to the
                // pay or arrow image and hides the dot before deciding.
                if(item.stateCode == 203)
                {
                    if(item.locked)
                    {
                        // Locked under 203: "pay" shows the goods price and hides the icon,
                        // "limitFree" shows the got label when goodsInfo exists and hides the
                        // icon, and any other type shows the generic unlock text with the pay icon
                        // still visible.
                        priceBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                        payIcon.setVisibility(VISIBLE);
                        if(item.unlockType.equals("pay"))
                        {
                            if(item.theme.goodsInfo != null) priceText.setText("\uffe5 " + item.theme.goodsInfo.price);
                            payIcon.setVisibility(GONE);
                        }
                        else if(item.unlockType.equals("limitFree"))
                        {
                            if(item.theme.goodsInfo != null)
                                priceText.setText(R.string.res_manage_limit_free_got_label);
                            payIcon.setVisibility(GONE);
                        }
                        else
                            priceText.setText(getResources().getText(R.string.unlock2));
                    }
                    else
                    {
                        // Unlocked under 203: a different bar colour, the already-unlocked text
                        // and no icon or compound drawables. The remind dot appears only for
                        // limitFree, and only when PayApiCore reports the theme id visible.
                        priceBar.setBackgroundColor(Color.parseColor("#CC333333"));
                        priceText.setText(getResources().getString(R.string.already_unlock));
                        priceText.setGravity(Gravity.CENTER);
                        priceText.setCompoundDrawables(null, null, null, null);
                        payIcon.setVisibility(GONE);
                        if(item.unlockType.equals("limitFree"))
                        {
                            if(PayApiCore.isResFilterVisible(getContext(), item.theme.m_id + ""))
                                lockDot.setVisibility(VISIBLE);
                        }
                    }
                }
                else
                {
                    // Other codes start from the generic unlock text with a visible icon: the pay
                    // image when locked, the long arrow when unlocked.
                    priceBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                    priceText.setText(getResources().getString(R.string.unlock2));
                    priceText.setGravity(Gravity.CENTER);
                    payIcon.setVisibility(VISIBLE);
                    if(item.locked)
                    {
                        payIcon.setImageResource(R.drawable.resource_shop_pay_icon);
                        payIcon.setVisibility(VISIBLE);
                    }
                    else
                    {
                        payIcon.setImageResource(R.drawable.res_store_arrow_long);
                        payIcon.setVisibility(VISIBLE);
                    }
                    lockDot.setVisibility(GONE);
                    // Locked: "pay" shows the price without an icon, "limitFree" changes the bar
                    // colour, uses the free icon and shows the got label when goodsInfo exists,
                    // and any other type keeps the unlock text.
                    if(item.locked)
                    {
                        if(item.unlockType.equals("pay"))
                        {
                            if(item.theme.goodsInfo != null)
                                priceText.setText("\uffe5 " + item.theme.goodsInfo.price);
                            payIcon.setVisibility(GONE);
                        }
                        else if(item.unlockType.equals("limitFree"))
                        {
                            priceBar.setBackgroundColor(Color.parseColor("#CCFF3C00"));
                            payIcon.setImageResource(R.drawable.resource_shop_free_icon);
                            if(item.theme.goodsInfo != null)
                                priceText.setText(R.string.res_manage_limit_free_got_label);
                        }
                        else
                            priceText.setText(getResources().getText(R.string.unlock2));
                    }
                    else
                    {
                        // Unlocked: "pay" reads unlocked, "limitFree" shows the limit-free tip and
                        // may show the remind dot, and any other type keeps the unlock text.
                        if(item.unlockType.equals("pay"))
                            priceText.setText(getResources().getText(R.string.unlocked));
                        else if(item.unlockType.equals("limitFree"))
                        {
                            priceText.setText(getResources().getText(R.string.res_manage_limit_free_tip));
                            if(PayApiCore.isResFilterVisible(getContext(), item.theme.m_id + ""))
                                lockDot.setVisibility(VISIBLE);
                        }
                        else
                            priceText.setText(getResources().getText(R.string.unlock2));
                    }
                }
            }

            // Filter, text, video-text and light-effect tiles all centre the title bar and hide
            // the subtitle, so only the name shows even though the last three still set subtitle
            // text. Other types leave the title bar where initViews placed it.
            switch(item.resType)
            {
                case FILTER:
                    titleBar.setVisibility(VISIBLE);
                    centerTitleBar();
                    subtitleText.setVisibility(GONE);
                    if(item.theme != null)
                    {
                        titleText.setText(item.theme.m_name);
                    }
                    break;
                case TEXT:
                    titleBar.setVisibility(VISIBLE);
                    centerTitleBar();
                    subtitleText.setVisibility(GONE);
                    if(item.theme != null)
                    {
                        titleText.setText(item.theme.m_name);
                        subtitleText.setText(item.theme.m_unlock_title);
                    }
                    break;
                case VIDEO_TEXT:
                    titleBar.setVisibility(VISIBLE);
                    centerTitleBar();
                    subtitleText.setVisibility(GONE);
                    if(item.theme != null)
                    {
                        titleText.setText(item.theme.m_name);
                        subtitleText.setText(item.theme.m_unlock_title);
                    }
                    break;
                case LIGHT_EFFECT:
                    titleBar.setVisibility(VISIBLE);
                    centerTitleBar();
                    subtitleText.setVisibility(GONE);
                    if(item.theme != null)
                    {
                        titleText.setText(item.theme.m_name);
                        subtitleText.setText(item.theme.m_unlock_title);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
