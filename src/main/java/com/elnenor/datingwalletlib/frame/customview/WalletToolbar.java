/*
 * Toolbar built from the wallet_toolbar layout. The constructor inflates that layout into this
 * FrameLayout, caches the container, back button and title views, then styles them by the wallet
 * type set in WalletConfig. The public setters act only on those cached views, so they work right
 * after construction. Styling is chosen once, so a later change to WalletConfig.currentType does
 * not restyle an existing toolbar.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.WalletConfig;

public class WalletToolbar extends FrameLayout {

    private View toolbarView;
    private RelativeLayout toolbarLayout;
    private ImageView backButton;
    private TextView titleView;


    public WalletToolbar(@NonNull Context context) {
        this(context, null);
    }

    public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // addView then gives it this FrameLayout's default parameters.
        toolbarView = LayoutInflater.from(context).inflate(R.layout.wallet_toolbar, null, false);
        addView(toolbarView);
        toolbarLayout = (RelativeLayout) toolbarView.findViewById(R.id.hall_toolbar_layout);
        backButton = (ImageView) toolbarView.findViewById(R.id.hall_toolbar_back);
        titleView = (TextView) toolbarView.findViewById(R.id.hall_toolbar_title);
        // Must run after the three lookups above, since it writes to all three views.
        applyTheme();

    }
    public void setBackImageClick(OnClickListener void_click){
        // A null listener is ignored, so this cannot clear a listener set earlier.
        if (null!=void_click){
            backButton.setOnClickListener(void_click);
        }
    }
    public void setTitle(String title){
        // Null or empty titles are ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

    }
    //设置返回键可见可隐藏
    public void setmIvBackVisiable(boolean isVisiable) {
        if (isVisiable) {
            backButton.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            backButton.setVisibility(GONE);
        }
    }
    //适配多种样式
    private void applyTheme()
    {
        //jane样式
        if(WalletConfig.currentType == WalletType.JANE){
            // Jane uses a drawable background and a 16sp title, where the other two styles use a
            // colour background and an 18sp title.
            toolbarLayout.setBackgroundResource(R.drawable.wallet_bg);
            titleView.setTextColor(getResources().getColor(R.color.bg_color_ffffff));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            backButton.setBackgroundResource(R.drawable.wallet_toolbar_back_selector_jane);
        }
        //beauty样式
        else if(WalletConfig.currentType == WalletType.BEAUTY){
            // Beauty and default share background, title colour and size; they differ only in the
            // back button selector drawable.
            toolbarLayout.setBackgroundResource(R.color.bg_color_ffffff);
            titleView.setTextColor(getResources().getColor(R.color.bg_color_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            backButton.setBackgroundResource(R.drawable.wallet_toolbar_back_selector_beauty);
        }
        //默认样式
        else{
            toolbarLayout.setBackgroundResource(R.color.bg_color_ffffff);
            titleView.setTextColor(getResources().getColor(R.color.bg_color_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            backButton.setBackgroundResource(R.drawable.wallet_toolbar_back_selector);
        }

    }
}
