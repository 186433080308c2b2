/*
 * Builds a bottom panel for choosing when a video text appears. The panel holds a row of four tabs
 * and a WatermarkTimeLineView that is shown only for the fourth tab. SetData reads the timings
 * from the params map, sets the first range and only then builds the views, so the views exist
 * only after SetData has run. A tab tap first recomputes rangeBegin and rangeEnd for the new mode,
 * then setSelectMode restyles the tabs and, for the fourth tab, feeds that range to the timeline.
 * Range changes from a tab or from the timeline go through timeRangeListener to
 * stageSite.onRangeChanged, and mode changes go to stageSite.onModeChanged.
 */
package com.elnenor.video.videotext;

import com.elnenor.videolibs.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.character.videotext.VideoText;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.DefaultLongClickListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.videotext.site.VideoTextStageSite;
import com.elnenor.video.videotext.view.WatermarkTimeLineView;
import com.elnenor.video.view.ActionBar;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class VideoTextStagePage extends VideoPage {

    /**
     * Index of the selected tab, 0 to 3; -1 until SetData finds a "type" entry or a tab is tapped.
     */
    private int selectMode = -1;

    private LinearLayout tabContainer;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView tabFourth;
    private WatermarkTimeLineView timeLineView;

    /**
     * Times read from SetData; videosTime and textTime bound each range built in updateTimeRange,
     * while startTime and stayTime only seed the first range.
     */
    private long videosTime;
    private long textTime;
    private long startTime;
    private long stayTime;

    /**
     * Current range handed to the timeline and to stageSite; written by SetData, updateTimeRange
     * and timeRangeListener.
     */
    private long rangeBegin;
    private long rangeEnd;

    /**
     * Editor that supplies the video list, the existing video texts, the action bar and the volume
     * view that this page drives.
     */
    private final VideoEditor host;

    private VideoTextStageSite stageSite;

    public VideoTextStagePage(@NonNull Context context, VideoTextStageSite stageSite, VideoEditor host) {
        super(context, null);
        this.host = host;
        this.stageSite = stageSite;
    }

    /**
     * Stacks the timeline above the tab row in a vertical layout pinned to the bottom and adds the
     * four equally weighted tabs. It ends with setSelectMode so the tabs match the mode SetData
     * loaded.
     */
    private void initViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        baseParams.gravity = Gravity.BOTTOM;
        this.addView(linearLayout, baseParams);
        timeLineView = new WatermarkTimeLineView(getContext());
        // Stays hidden until setSelectMode enters mode 3.
        timeLineView.setVisibility(GONE);
        timeLineView.setVideoInfoList(host.snapshotVideoList());
        LinearLayout.LayoutParams timelineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timelineParams.bottomMargin = ScreenAdapter.adaptHeight1920(32);
        linearLayout.addView(timeLineView, timelineParams);
        timeLineView.setWatermarkTimeLineListener(timeRangeListener);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tablayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starting margin only; setSelectMode overwrites it for modes 0 to 3.
        tablayoutParams.bottomMargin = ShareData.PxToDpi_xxhdpi(196);
        linearLayout.addView(tabContainer, tablayoutParams);
        tabFirst = new ItemTextView(getContext(), R.string.videoplayer_font, R.drawable.watermark_time_font, R.drawable.watermark_time_font_normal);
        tabFirst.setOnTouchListener(tabClickListener);
        LinearLayout.LayoutParams tabFirstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabFirstParams.weight = 1.0f;
        tabContainer.addView(tabFirst, tabFirstParams);
        tabSecond = new ItemTextView(getContext(), R.string.videoplayer_share, R.drawable.watermark_time_share, R.drawable.watermark_time_share_normal);
        tabSecond.setOnTouchListener(tabClickListener);
        LinearLayout.LayoutParams tabSecondParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabSecondParams.weight = 1.0f;
        tabContainer.addView(tabSecond, tabSecondParams);
        tabThird = new ItemTextView(getContext(), R.string.begin, R.drawable.watermark_time_begin, R.drawable.watermark_time_begin_normal);
        tabThird.setOnTouchListener(tabClickListener);
        LinearLayout.LayoutParams tabThirdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabThirdParams.weight = 1.0f;
        tabContainer.addView(tabThird, tabThirdParams);
        tabFourth = new ItemTextView(getContext(), R.string.duration, R.drawable.watermark_time_duration, R.drawable.watermark_time_duration_normal);
        tabFourth.setOnTouchListener(tabClickListener);
        LinearLayout.LayoutParams tabFourthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabFourthParams.weight = 1.0f;
        tabContainer.addView(tabFourth, tabFourthParams);
        // With selectMode still -1, the default branch selects the fourth tab but leaves the
        // timeline hidden and the margin unchanged, and onModeChanged is skipped because the old
        // and new modes are equal.
        setSelectMode(selectMode);
    }

    /**
     * Maps each tab to its mode index. The range is recomputed only when the mode actually
     * changes, and before setSelectMode, so the timeline receives the new range. Tapping the
     * current tab again just reapplies the styling.
     */
    private DefaultLongClickListener tabClickListener = new DefaultLongClickListener() {
        @Override
        public void onAnimationClick(View view) {
            if (view == tabFirst) {
                if (selectMode != 0) {
                    updateTimeRange(0);
                }
                setSelectMode(0);
            } else if (view == tabSecond) {
                if (selectMode != 1) {
                    updateTimeRange(1);
                }
                setSelectMode(1);
            } else if (view == tabThird) {
                if (selectMode != 2) {
                    updateTimeRange(2);
                }
                setSelectMode(2);
            } else if (view == tabFourth) {
                if (selectMode != 3) {
                    updateTimeRange(3);
                }
                setSelectMode(3);
            }
        }
    };

    /**
     * Stores the range and reports how much of it is left beyond the text's own length. For
     * example, begin 1000, end 5000 and textTime 3000 give leftTime 1000, while any span shorter
     * than textTime gives 0.
     */
    private WatermarkTimeLineView.TimeRangeListener timeRangeListener = new WatermarkTimeLineView.TimeRangeListener() {
        @Override
        public void onRangeChanged(long begin, long end) {
            rangeBegin = begin;
            rangeEnd = end;
            long leftTime = (end - begin) >= textTime ? (end - begin) - textTime : 0L;

            stageSite.onRangeChanged(begin, leftTime, end);
        }
    };

    /**
     * When the video is shorter than the text, every mode gets the whole video. Otherwise mode 0
     * takes the first textTime, mode 1 the whole video and mode 2 the last textTime; for example,
     * videosTime 10000 and textTime 3000 in mode 2 give 7000 to 10000. The result is always pushed
     * through timeRangeListener, so stageSite hears about it even for mode 3.
     */
    private void updateTimeRange(int selectMode) {
        if (videosTime < textTime) {
            rangeBegin = 0L;
            rangeEnd = videosTime;
        } else {
            switch (selectMode) {
                case 0:
                    rangeBegin = 0L;
                    rangeEnd = 0L + textTime;
                    break;
                case 1:
                    rangeBegin = 0L;
                    rangeEnd = videosTime;
                    break;
                case 2:
                    rangeBegin = videosTime - textTime;
                    rangeEnd = videosTime;
                    break;
                case 3:
                    // 时间轴模式保持当前范围
                    break;
                default:
                    rangeBegin = 0L;
                    rangeEnd = videosTime;
            }
        }
        if (timeRangeListener != null) {
            timeRangeListener.onRangeChanged(rangeBegin, rangeEnd);
        }
    }

    /**
     * Restyles the tabs and the timeline for currentMode. Any value outside 0 to 2 selects the
     * fourth tab, but only exactly 3 changes the margin and shows the timeline.
     */
    private void setSelectMode(int currentMode) {
        switch (currentMode) {
            case 0:
                tabFirst.setSelected(true);
                tabSecond.setSelected(false);
                tabThird.setSelected(false);
                tabFourth.setSelected(false);
                break;
            case 1:
                tabFirst.setSelected(false);
                tabSecond.setSelected(true);
                tabThird.setSelected(false);
                tabFourth.setSelected(false);
                break;
            case 2:
                tabFirst.setSelected(false);
                tabSecond.setSelected(false);
                tabThird.setSelected(true);
                tabFourth.setSelected(false);
                break;
            default:
                tabFirst.setSelected(false);
                tabSecond.setSelected(false);
                tabThird.setSelected(false);
                tabFourth.setSelected(true);
                break;

        }
        if (currentMode == 0
                || currentMode == 1
                || currentMode == 2) {
            ((LinearLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = ScreenAdapter.adaptHeight1920(204);
        } else if (currentMode == 3) {
            ((LinearLayout.LayoutParams) tabContainer.getLayoutParams()).bottomMargin = ScreenAdapter.adaptHeight1920(62);
        }
        //进入时间轴模式时，按之前的模式设置时间轴范围
        if (currentMode == 3) {
            // The field is overwritten only at the end of this method, which lets this switch and
            // the onModeChanged check compare against the mode being left.
            switch (selectMode) {
                case 0:
                    timeLineView.setRange(rangeBegin, rangeEnd, textTime, WatermarkTimeLineView.TimeLineMode.BEGINNING);
                    break;
                case 1:
                    timeLineView.setRange(rangeBegin, rangeEnd, textTime, WatermarkTimeLineView.TimeLineMode.WHOLE);
                    break;
                case 2:
                    timeLineView.setRange(rangeBegin, rangeEnd, textTime, WatermarkTimeLineView.TimeLineMode.END);
                    break;
                default:
                    // Reached when mode 3 is entered straight from -1, or when mode 3 is entered
                    // again while already in it.
                    timeLineView.setRange(rangeBegin, rangeEnd, textTime, WatermarkTimeLineView.TimeLineMode.WHOLE);
                    break;
            }
            timeLineView.setVisibility(VISIBLE);
        } else {
            timeLineView.setVisibility(GONE);
        }
        if (selectMode != currentMode) {
            stageSite.onModeChanged(currentMode);
        }
        selectMode = currentMode;
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("videosTime")) {
                videosTime = (long) params.get("videosTime");
            }
            if (params.containsKey("textTime")) {
                textTime = (long) params.get("textTime");
            }
            if (params.containsKey("startTime")) {
                startTime = (long) params.get("startTime");
            }
            if (params.containsKey("stayTime")) {
                stayTime = (long) params.get("stayTime");
            }
            if (params.containsKey("type")) {
                selectMode = (int) params.get("type");
            }
            rangeBegin = startTime;
            if (videosTime < textTime) {
                rangeEnd = videosTime;
            } else {
                if (host.videoTextView.getAllVideoText() != null && host.videoTextView.getAllVideoText().size() > 0) {
                    rangeEnd = startTime + (((VideoText) host.videoTextView.getAllVideoText().get(0)).getEndTime() - ((VideoText) host.videoTextView.getAllVideoText().get(0)).getStartTime()) + stayTime;
                } else {
                    rangeEnd = startTime + textTime + stayTime;
                }
            }
        }
        initViews();
    }

    @Override
    public void onFadeStart() {
        host.actionBar.reset();
        host.actionBar.setTitle(getResources().getString(
                R.string.videoplayer_set_watermark_time), Color.parseColor("#78FFFFFF"), 14);
        host.actionBar.setLeftImageBtnVisibility(GONE);
        host.actionBar.setRightImageBtnVisibility(GONE);
        host.actionBar.setLeftText(getResources().getString(R.string.cancel),
                Color.parseColor("#78FFFFFF"), 14, ScreenAdapter.adaptWidth1080(40));
        host.actionBar.setRightText(getResources().getString(R.string.ok),
                Color.parseColor("#196eff"), 14, ScreenAdapter.adaptWidth1080(40));
        host.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                super.onMenuItemClick(itemId);
                if (itemId == 0) {
                    onBack();
                } else if (itemId == 1) {
                    onBack();
                }
            }
        });
    }

    @Override
    public void onBack() {
        // Finishes through the site with null params, so no result is handed back from here.
        stageSite.finish(null);
    }

    @Override
    public void onClose() {
        // timeLineView is null when SetData never ran.
        if (timeLineView != null) {
            timeLineView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onVolumeChanged(float percent) {
        // Forwards the level to the editor's volume view and returns true.
        host.volumeProgressView.setVolumeProgress(percent);
        return true;
    }

    /**
     * Tab label whose top icon and text color follow its selected state; selectedIcon and
     * normalIcon are drawable resource ids.
     */
    class ItemTextView extends AppCompatTextView {

        private int selectedIcon;
        private int normalIcon;

        public ItemTextView(Context context, int titleStringId, int selectedIcon, int normalIcon) {
            super(context);
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            setText(titleStringId);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            Drawable top;
            if (selected) {
                top = getResources().getDrawable(selectedIcon);
                setTextColor(Color.parseColor("#196eff"));
            } else {
                top = getResources().getDrawable(normalIcon);
                setTextColor(getResources().getColor(R.color.white30));
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here,
            // or the icon would have empty bounds.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            setCompoundDrawables(null, top, null, null);
        }
    }
}
