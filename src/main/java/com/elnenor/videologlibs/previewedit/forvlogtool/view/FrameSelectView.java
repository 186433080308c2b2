/*
 * Shows a centered panel of seven labelled EasySlideBtn switches, one per PictureRatio, that act
 * as a radio group for the template's picture ratio. setData stores the MusicRhythmData and turns
 * on the switch that matches its ratio. When the user toggles any switch, the shared listener
 * calls setFrame for that switch's ratio, which turns every switch off and the chosen one on
 * without callbacks, and then writes the ratio's value into musicData.templateData.ratio. The
 * change reaches the data at once, so the confirm button only hides the panel. setData must run
 * before the first toggle, because the listener dereferences musicData.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.previewedit.base.BasePanel;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

public class FrameSelectView extends RelativeLayout implements PreviewEditMarker, BasePanel {
    private LinearLayout.LayoutParams rowParams;
    private RelativeLayout.LayoutParams rootParams;
    /**
     * Every ratio switch, in creation order; a new switch must be added here for uncheckAll to
     * reach it, besides getting a case in setFrame and a branch in the listener.
     */
    private ArrayList<EasySlideBtn> allButtons;
    /**
     * One listener shared by all seven switches, which tells them apart by identity.
     */
    private EasySlideBtn.OnCheckedChangeListener switchListener;

    private EasySlideBtn ratioUserBtn, ratioDefaultBtn, ratio1x1Btn, ratio3x4Btn, ratio16x9Btn, ratio9x16Btn, ratio235x1Btn;

    /**
     * Set by setData and written by the switch listener, so the caller's object sees a ratio
     * change as soon as a switch is toggled.
     */
    private MusicRhythmData musicData;

    public FrameSelectView(Context context) {
        super(context);
        allButtons = new ArrayList<>();
        // initListeners runs first because initViews hands switchListener to each switch; in the
        // other order the switches would get null and never report.
        initListeners();
        initViews();

    }


    private void setFrame(PictureRatio ratio) {
        // Every switch goes off before the matching one goes on, and setCheckedWithoutCB calls no
        // listener, so this cannot re-enter the switch listener.
        uncheckAll();
        // Switching on a null enum throws NullPointerException; a ratio with no case here leaves
        // every switch off.
        switch (ratio) {
            case USER_RATIO:
                ratioUserBtn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_1_1:
                ratio1x1Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_3_4:
                ratio3x4Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_235_1:
                ratio235x1Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_9_16:
                ratio9x16Btn.setCheckedWithoutCB(true);
                break;
            case RATIO_WH_16_9:
                ratio16x9Btn.setCheckedWithoutCB(true);
                break;
            case DEFAULT:
                ratioDefaultBtn.setCheckedWithoutCB(true);
                break;
        }
    }

    public void setData(MusicRhythmData data) {
        musicData = data;
        // getRatio only drives the display here; nothing is written back to the data.
        setFrame(musicData.getRatio());
    }


    private void uncheckAll() {
        for (EasySlideBtn ms: allButtons){
            ms.setCheckedWithoutCB(false);
        }

    }

    private void initListeners() {
        switchListener = new EasySlideBtn.OnCheckedChangeListener() {
            @Override
            public void onSwitch(View view, boolean isOpen) {
                // isOpen is not read, so turning a switch off still selects it: tapping the lit
                // 1:1 switch animates it off, then onSwitch(view, false) reaches setFrame, which
                // snaps 1:1 back on and writes its value again.
                if (view == ratioUserBtn) {
                    setFrame(PictureRatio.USER_RATIO);
                    // Each branch writes the value of the same PictureRatio it passed to setFrame,
                    // which keeps the lit switch and the stored ratio in step.
                    musicData.templateData.ratio = PictureRatio.USER_RATIO.getValue();
                } else if (view == ratioDefaultBtn) {
                    setFrame(PictureRatio.DEFAULT);
                    musicData.templateData.ratio = PictureRatio.DEFAULT.getValue();
                } else if (view == ratio1x1Btn) {
                    setFrame(PictureRatio.RATIO_WH_1_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_1_1.getValue();
                } else if (view == ratio3x4Btn) {
                    setFrame(PictureRatio.RATIO_WH_3_4);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_3_4.getValue();
                } else if (view == ratio9x16Btn) {
                    setFrame(PictureRatio.RATIO_WH_9_16);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_9_16.getValue();
                } else if ( view == ratio16x9Btn) {
                    setFrame(PictureRatio.RATIO_WH_16_9);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_16_9.getValue();
                } else if ( view == ratio235x1Btn) {
                    setFrame(PictureRatio.RATIO_WH_235_1);
                    musicData.templateData.ratio = PictureRatio.RATIO_WH_235_1.getValue();
                }
            }
        };
    }

    private void initViews() {
        // A clickable root consumes touches in the area around the panel, so taps there do not
        // reach views behind this overlay.
        setClickable(true);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        // Left and right padding use width scaling, while top and bottom use height scaling.
        panel.setPadding(DimenUtils.scaleWidth720(20),
                         DimenUtils.scaleHeight(20),
                         DimenUtils.scaleWidth720(20),
                         DimenUtils.scaleHeight(20));
        // The 0x66 alpha leaves the panel's white background partly see-through.
        panel.setBackgroundColor(0x66FFFFFF);
        rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The panel is centered in this layout, and every row stacks vertically inside it.
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, rootParams);

//        无格式
        LinearLayout ratioUserRow = new LinearLayout(getContext());
        ratioUserRow.setOrientation(LinearLayout.HORIZONTAL);
        // Each child gets a new LayoutParams, since a view keeps the params object it was added
        // with and sharing one would carry margins from row to row.
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        panel.addView(ratioUserRow, rowParams);
        TextView userTv = new TextView(getContext());
        userTv.setText("不设置画幅信息");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratioUserRow.addView(userTv, rowParams);
        ratioUserBtn = new EasySlideBtn(getContext());
        // Each switch starts off; setData later turns on the one that matches the data.
        ratioUserBtn.setCheckedWithoutCB(false);
        ratioUserBtn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin separates each switch from its label text.
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratioUserRow.addView(ratioUserBtn, rowParams);
        allButtons.add(ratioUserBtn);

//        默认
        LinearLayout ratioDefaultRow = new LinearLayout(getContext());
        ratioDefaultRow.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows after the first get a top gap; the first row sits directly at the panel's top
        // padding.
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratioDefaultRow, rowParams);
        TextView defaultTv = new TextView(getContext());
        defaultTv.setText("默认");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratioDefaultRow.addView(defaultTv, rowParams);
        ratioDefaultBtn = new EasySlideBtn(getContext());
        ratioDefaultBtn.setCheckedWithoutCB(false);
        ratioDefaultBtn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratioDefaultRow.addView(ratioDefaultBtn, rowParams);
        allButtons.add(ratioDefaultBtn);

//        1：1
        LinearLayout ratio1x1Row = new LinearLayout(getContext());
        ratio1x1Row.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratio1x1Row, rowParams);
        TextView ratio1x1Tv = new TextView(getContext());
        ratio1x1Tv.setText("1：1");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratio1x1Row.addView(ratio1x1Tv, rowParams);
        ratio1x1Btn = new EasySlideBtn(getContext());
        ratio1x1Btn.setCheckedWithoutCB(false);
        ratio1x1Btn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratio1x1Row.addView(ratio1x1Btn, rowParams);
        allButtons.add(ratio1x1Btn);

//        3：4
        LinearLayout ratio3x4Row = new LinearLayout(getContext());
        ratio3x4Row.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratio3x4Row, rowParams);
        TextView ratio3x4Tv = new TextView(getContext());
        ratio3x4Tv.setText("3：4");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratio3x4Row.addView(ratio3x4Tv, rowParams);
        ratio3x4Btn = new EasySlideBtn(getContext());
        ratio3x4Btn.setCheckedWithoutCB(false);
        ratio3x4Btn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratio3x4Row.addView(ratio3x4Btn, rowParams);
        allButtons.add(ratio3x4Btn);

//        16：9
        LinearLayout ratio16x9Row = new LinearLayout(getContext());
        ratio16x9Row.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratio16x9Row, rowParams);
        TextView ratio16x9Tv = new TextView(getContext());
        ratio16x9Tv.setText("16：9");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratio16x9Row.addView(ratio16x9Tv, rowParams);
        ratio16x9Btn = new EasySlideBtn(getContext());
        ratio16x9Btn.setCheckedWithoutCB(false);
        ratio16x9Btn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratio16x9Row.addView(ratio16x9Btn, rowParams);
        allButtons.add(ratio16x9Btn);

//        9：16
        LinearLayout ratio9x16Row = new LinearLayout(getContext());
        ratio9x16Row.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratio9x16Row, rowParams);
        TextView ratio9x16Tv = new TextView(getContext());
        ratio9x16Tv.setText("9：16");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratio9x16Row.addView(ratio9x16Tv, rowParams);
        ratio9x16Btn = new EasySlideBtn(getContext());
        ratio9x16Btn.setCheckedWithoutCB(false);
        ratio9x16Btn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratio9x16Row.addView(ratio9x16Btn, rowParams);
        allButtons.add(ratio9x16Btn);

//        2.35：1
        LinearLayout ratio235x1Row = new LinearLayout(getContext());
        ratio235x1Row.setOrientation(LinearLayout.HORIZONTAL);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtils.scaleHeight(10);
        panel.addView(ratio235x1Row, rowParams);
        TextView ratio235x1Tv = new TextView(getContext());
        ratio235x1Tv.setText("2.35：1");
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratio235x1Row.addView(ratio235x1Tv, rowParams);
        ratio235x1Btn = new EasySlideBtn(getContext());
        ratio235x1Btn.setCheckedWithoutCB(false);
        ratio235x1Btn.setOnCheckedChangeListener(switchListener);
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.leftMargin = DimenUtils.scaleWidth720(60);
        ratio235x1Row.addView(ratio235x1Btn, rowParams);
        allButtons.add(ratio235x1Btn);

//        确定
        Button confirmBtn = new Button(getContext());
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
        rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A larger top gap sets the confirm button apart from the last switch row.
        rowParams.topMargin = DimenUtils.scaleHeight(30);
        panel.addView(confirmBtn, rowParams);

    }

    @Override
    public void setPanelVisible(boolean show, boolean animate) {
        // The animate flag is not used, so the panel shows or hides at once; GONE also frees its
        // layout space.
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean hideIfShowing() {
        // Returns true only when this call hid the panel; a panel that is INVISIBLE counts as not
        // showing and is left as it is.
        if (getVisibility() == VISIBLE) {
            setPanelVisible(false, false);
            return true;
        } else {
            return false;
        }
    }
}
