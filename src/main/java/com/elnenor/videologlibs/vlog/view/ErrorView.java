/*
 * Builds a black panel with an icon above a grey text line, both centred in the view. initViews
 * creates every child once from the constructor, and nothing in the class changes them later, so a
 * holder only switches the panel's visibility.
 */
package com.elnenor.videologlibs.vlog.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;

/**
 * <pre>
 *     desc  : 网络异常视图
 * </pre>
 */
public class ErrorView extends RelativeLayout {
    private ImageView iconView;
    private RelativeLayout.LayoutParams containerParams;
    private LinearLayout.LayoutParams iconParams;
    private TextView messageView;

    public ErrorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xff000000);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The vertical container wraps its content and is centred in the parent, so the icon and
        // text stay together in the middle whatever size the panel gets.
        containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, containerParams);

        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.ic_vlog_list_error);
        // The icon gets a fixed square size from ShareData.getRealPixel_720P(40) and is centred
        // horizontally in the vertical container.
        iconParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(40),
                ShareData.getRealPixel_720P(40));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(iconView, iconParams);

        messageView = new TextView(getContext());
        messageView.setText(R.string.vlog_list_net_error);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setTextColor(0xff8c8c8c);
        // The iconParams field is reassigned here for the text, so after initViews it holds the
        // message's params, not the icon's; the top margin spaces the text below the icon.
        iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = ShareData.getRealPixel_720P(39);
        container.addView(messageView, iconParams);
    }
}
