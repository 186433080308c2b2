/*
 * Picking a template, typing words and setting the time range all write into
 * editor.currentTextSaveInfo in place, then ask the editor to redraw. A copy taken in the
 * constructor is the only way back: Cancel restores it, while Complete keeps the live object. The
 * text editor and the stage page are full-size child views added over this page. Back and onClose
 * close them before the page itself leaves.
 */
package com.elnenor.video.videotext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.character.videotext.CharInfo;
import cn.garmevio.character.videotext.WaterMarkInfo;

import com.elnenor.camera.filter.VideoTextResourceLoader;
import com.elnenor.resource.VideoTextGroupRes;
import com.elnenor.resource.VideoTextRes;
import com.elnenor.video.editor.VideoEditor;
import com.elnenor.video.page.VideoPage;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.videotext.site.TextEditSite;
import com.elnenor.video.videotext.site.VideoTextMainSite;
import com.elnenor.video.videotext.site.VideoTextStageSite;
import com.elnenor.video.view.ActionBar;
import com.elnenor.videolibs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video editor's text tool: a row of the downloaded text templates ("none" first); picking one
 * puts it on the video. "Edit" opens the text editor for its words, "Time" the stage page for when
 * it shows (at the start, over the whole video, at the end, or a chosen range). Cancel puts the
 * text back as it was when the tool opened.
 */
@SuppressLint("ViewConstructor")
public class VideoTextPage extends VideoPage {
    private final TextEditSite site;
    private final VideoEditor editor;
    private final Context context;
    private final ArrayList<VideoTextRes> texts = new ArrayList<>();
    /**
     * Copy of the text as it was on opening, with its own word list; the resource reference is
     * shared.
     */
    private TextSaveInfo backup;
    private LinearLayout row;
    private TextView editButton;
    private TextView timeButton;
    private VideoTextStagePage stagePage;
    private VideoTextEditPage editPage;

    public VideoTextPage(Context context, TextEditSite site, VideoEditor editor) {
        super(context, site);
        this.context = context;
        this.site = site;
        this.editor = editor;
        // Reads currentTextSaveInfo before any view exists, so the editor must already hold a
        // non-null one.
        backup = copy(editor.currentTextSaveInfo);
        initViews();
    }

    /**
     * Field-by-field copy with a new word list, so clearing or refilling mTextList on the live
     * object leaves the backup's words intact.
     */
    private static TextSaveInfo copy(TextSaveInfo src) {
        TextSaveInfo info = new TextSaveInfo();
        info.mUri = src.mUri;
        info.mTextRes = src.mTextRes;
        info.mTextList = new ArrayList<>(src.mTextList);
        info.mOffX = src.mOffX;
        info.mOffY = src.mOffY;
        info.mScale = src.mScale;
        info.mDegree = src.mDegree;
        info.mStartTime = src.mStartTime;
        info.mEndTime = src.mEndTime;
        info.mDisplayType = src.mDisplayType;
        return info;
    }

    private TextView button(String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        t.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private void initViews() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFF1A1A1A);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(panel, params);
        LinearLayout tools = new LinearLayout(context);
        editButton = button(context.getString(R.string.addText1));
        editButton.setOnClickListener(v -> openTextEditor());
        timeButton = button(context.getString(R.string.videoplayer_set_watermark_time));
        timeButton.setOnClickListener(v -> openStage());
        tools.addView(editButton);
        tools.addView(timeButton);
        panel.addView(tools);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        panel.addView(scroll);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        texts.clear();
        // Flattens every group's templates into one list in group order; a group with a null list
        // adds nothing. Button i of the row then stands for texts.get(i - 1), with button 0 the
        // "none" entry, which refreshButtons relies on.
        for (VideoTextGroupRes group : VideoTextResourceLoader.getVideoTextGroups(context)) {
            if (group.m_group != null) texts.addAll(group.m_group);
        }
        row.removeAllViews();
        TextView none = button(context.getString(R.string.transition_title_none));
        none.setOnClickListener(v -> selectText(null));
        row.addView(none);
        for (final VideoTextRes res : texts) {
            // Falls back to the numeric id when a template has no name.
            TextView item = button(res.m_name != null ? res.m_name : String.valueOf(res.m_id));
            item.setOnClickListener(v -> selectText(res));
            row.addView(item);
        }
        refreshButtons();
    }

    private void refreshButtons() {
        // An mUri of 0 or less means no text, so Edit and Time are disabled. Example: with texts
        // holding ids 5 and 12 and mUri 12, child 2 is selected; with mUri 0, only the "none"
        // button is.
        boolean has = editor.currentTextSaveInfo.mUri > 0;
        editButton.setEnabled(has);
        timeButton.setEnabled(has);
        for (int i = 0; i < row.getChildCount(); i++) {
            int uri = i == 0 ? 0 : texts.get(i - 1).m_id;
            row.getChildAt(i).setSelected(uri == editor.currentTextSaveInfo.mUri);
        }
    }

    /** Puts the template on the video (null: takes the text away). */
    public void selectText(VideoTextRes res) {
        // Each pick starts the text afresh before the editor redraws it: words cleared, offset,
        // angle and scale back to neutral, and display type 0 (at the start).
        TextSaveInfo info = editor.currentTextSaveInfo;
        info.mTextList.clear();
        info.mOffX = info.mOffY = info.mDegree = 0;
        info.mScale = 1f;
        info.mDisplayType = 0;
        if (res == null) {
            info.mUri = 0;
            info.mTextRes = null;
            editor.videoTextView.DeleteAllWatermark();
        } else {
            info.mUri = res.m_id;
            editor.applyWatermark(context);
        }
        refreshButtons();
    }

    /** The template of the chosen text with the words typed so far. */
    private WaterMarkInfo currentTemplate() {
        TextSaveInfo info = editor.currentTextSaveInfo;
        if (info.mTextRes == null) return null;
        // Reads a fresh template from the resource on each call, then lays the saved words over
        // its fonts in order, as far as the shorter list goes. With 3 words and 2 fonts, only the
        // first 2 words are used; with 1 word and 2 fonts, the second font keeps the template's
        // own text.
        WaterMarkInfo template = FileUtils.readWaterMarkInfo(context, info.mTextRes.m_res);
        if (template == null) return null;
        for (int i = 0; i < Math.min(info.mTextList.size(), template.m_fontsInfo.size()); i++) {
            template.m_fontsInfo.get(i).m_showText = info.mTextList.get(i);
        }
        return template;
    }

    private void openTextEditor() {
        WaterMarkInfo template = currentTemplate();
        // No template (no resource, or it can't be read) means the Edit button does nothing.
        if (template == null) return;
        editPage = new VideoTextEditPage(context, new VideoTextMainSite() {
            @Override
            public void start(Context context) {
                closeEditor();
            }

            @Override
            public void startWithData(HashMap<String, Object> params, Context context) {
                // Only a WaterMarkInfo under "videoText" is taken: its fonts' shown text replaces
                // the saved words in the same order and the editor redraws. Any other data just
                // closes the editor.
                Object edited = params != null ? params.get("videoText") : null;
                if (edited instanceof WaterMarkInfo) {
                    TextSaveInfo info = editor.currentTextSaveInfo;
                    info.mTextList.clear();
                    for (CharInfo c : ((WaterMarkInfo) edited).m_fontsInfo) info.mTextList.add(c.m_showText);
                    editor.applyWatermark(context);
                }
                closeEditor();
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoText", template);
        editPage.SetData(params);
        addView(editPage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeEditor() {
        // Removes the view before onClose, and the null check makes a second call do nothing.
        if (editPage != null) {
            removeView(editPage);
            editPage.onClose();
            editPage = null;
        }
    }

    private void openStage() {
        // Needs text on the video; with none, the Time button does nothing.
        if (editor.videoTextView.getAllVideoText() == null || editor.videoTextView.getAllVideoText().isEmpty()) return;
        // The callbacks below write into this object, the one current when the stage opened.
        final TextSaveInfo info = editor.currentTextSaveInfo;
        stagePage = new VideoTextStagePage(context, new VideoTextStageSite() {
            @Override
            public void finish(HashMap<String, Object> params) {
                closeStage();
            }

            @Override
            public void onRangeChanged(long rangeBegin, long leftTime, long rangeEnd) {
                // A dragged range means type 3: the chosen start and end are stored and shown at
                // once.
                info.mDisplayType = 3;
                info.mStartTime = rangeBegin;
                info.mEndTime = rangeEnd;
                editor.updateTextDisplay(info);
            }

            @Override
            public void onModeChanged(int currentMode) {
                info.mDisplayType = currentMode;
                // Type 3 is not redrawn here; it waits for onRangeChanged to bring the range.
                if (currentMode != 3) editor.updateTextDisplay(info);
            }
        }, editor);
        HashMap<String, Object> params = new HashMap<>();
        params.put("videosTime", editor.getCappedDuration());
        params.put("textTime", editor.videoTextView.GetTextTotalTimeNoStayTime());
        params.put("startTime", info.mStartTime);
        // stayTime is the part of the range beyond the text's own animation time, never below 0.
        // Start 1000 and end 6000 with 3000 ms of animation give 2000; a range of only 2000 ms
        // gives 0.
        params.put("stayTime", Math.max(0L, info.mEndTime - info.mStartTime - editor.videoTextView.GetTextTotalTimeNoStayTime()));
        params.put("type", info.mDisplayType);
        stagePage.SetData(params);
        addView(stagePage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stagePage.onFadeStart();
    }

    private void closeStage() {
        if (stagePage != null) {
            removeView(stagePage);
            stagePage.onClose();
            stagePage = null;
            // Sets this tool's title, Cancel and Complete on the action bar again once the stage
            // page is gone.
            onFadeStart();
        }
    }

    @Override
    public void onFadeStart() {
        editor.actionBar.reset();
        editor.actionBar.setTitle(context.getString(R.string.videoplayer_font), Color.parseColor("#78ffffff"), 14);
        editor.actionBar.setLeftText(context.getString(R.string.cancl), Color.parseColor("#78ffffff"), 14, 40);
        editor.actionBar.setRightText(context.getString(R.string.complete), Color.parseColor("#196eff"), 14, 40);
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Index 0 is the left text (Cancel) and index 1 the right (Complete). Complete
                // marks the edit saved and leaves without restoring the backup, so the live
                // changes stay; any open sub-page is left for onClose to close.
                if (index == 0) {
                    onBack();
                } else if (index == 1) {
                    editor.hasSaved = true;
                    site.onBack(context);
                }
            }
        });
    }

    /** Closes an open editor or stage first; else puts the text back as it was and leaves. */
    @Override
    public void onBack() {
        if (editPage != null) {
            closeEditor();
            return;
        }
        if (stagePage != null) {
            closeStage();
            return;
        }
        // The backup becomes both currentTextSaveInfo and textSaveInfo, the same object in both
        // fields. The editor then redraws it or, when it held no text, clears the watermark.
        editor.currentTextSaveInfo = backup;
        editor.textSaveInfo = backup;
        if (backup.mUri > 0) {
            editor.applyWatermark(context);
        } else if (editor.videoTextView != null) {
            editor.videoTextView.DeleteAllWatermark();
        }
        site.onBack(context);
    }

    @Override
    public void onClose() {
        closeEditor();
        // Unlike closeStage, this skips onFadeStart, since the page itself is closing.
        if (stagePage != null) {
            removeView(stagePage);
            stagePage.onClose();
            stagePage = null;
        }
        super.onClose();
    }
}
