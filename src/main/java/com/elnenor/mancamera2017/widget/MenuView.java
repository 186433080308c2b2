/*
 * Builds a fixed menu in code: an opaque black vertical LinearLayout with a launcher-icon header
 * followed by three white, centered text rows. The rows carry ids so that outside code can find
 * them, because no listeners are attached here. Every height and margin goes through
 * ShareData.PxToDpi_xhdpi, so the sizes are given in that helper's units rather than raw pixels.
 */
package com.elnenor.mancamera2017.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.mancamera2017.R;

public class MenuView extends LinearLayout {
    private final Context mContext;

    public MenuView(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        initView();
        // 0xff000000 is opaque black, so the gaps left by the row margins show as black strips
        // between the white rows.
        setBackgroundColor(0xff000000);
        setGravity(Gravity.TOP | Gravity.LEFT);
    }

    private void initView() {
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ShareData.PxToDpi_xhdpi(300));
        ImageView app_logo = new ImageView(mContext);
        app_logo.setImageResource(R.mipmap.ic_launcher);
        addView(app_logo, ll_params);

        LinearLayout.LayoutParams ll_params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(100));
        TextView content_Center_tv= new TextView(mContext);
        // The id is what lets external code attach behaviour to this row.
        content_Center_tv.setId(R.id.content_Center);
        content_Center_tv.setText("内容中心");
        content_Center_tv.setBackgroundColor(Color.WHITE);
        content_Center_tv.setGravity(Gravity.CENTER);
        addView(content_Center_tv,ll_params1);

        LinearLayout.LayoutParams ll_params2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(100));
        // The gaps grow from none above the first row to 10 and then 20 units above the next two.
        ll_params2.topMargin=ShareData.PxToDpi_xhdpi(10);
        TextView Asset_Store_tv= new TextView(mContext);
        Asset_Store_tv.setId(R.id.asset_store);
        Asset_Store_tv.setText("素材中心");
        Asset_Store_tv.setBackgroundColor(Color.WHITE);
        Asset_Store_tv.setGravity(Gravity.CENTER);
        addView(Asset_Store_tv,ll_params2);

        LinearLayout.LayoutParams ll_params3= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ShareData.PxToDpi_xhdpi(100));
        ll_params3.topMargin=ShareData.PxToDpi_xhdpi(20);
        TextView setting_tv= new TextView(mContext);
        setting_tv.setText("设置");
        setting_tv.setId(R.id.setting);
        setting_tv.setBackgroundColor(Color.WHITE);
        setting_tv.setGravity(Gravity.CENTER);
        addView(setting_tv,ll_params3);
    }
}
