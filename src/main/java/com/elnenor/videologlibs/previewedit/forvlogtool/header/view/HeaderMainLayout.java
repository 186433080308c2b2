/*
 * Builds an editing panel for a template's intro clip, foreground list and background clip, and
 * writes the edits back into the MusicRhythmData passed to setMusicRhythmData. The views are
 * created in code, and every button, switch, seek bar and adapter event goes to one of the
 * listener fields built in initListeners. The header and background paths and the border ratio
 * stay in views or fields until saveData copies them into the template. Foreground edits and the
 * show-foreground switch change the template's objects right away. File picking is passed to the
 * host through HeaderMainLayoutListener, which answers by calling setHeaderPath, setBackPath or
 * setBeforePath.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.Adapter.HeaderAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.template.bean.info.ForegroundInfo;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen panel with a fixed label and confirm button at the top and a scrolling column of
 * editors below. A BlendLayout overlay is hidden until a foreground asks to edit its blend.
 */
public class HeaderMainLayout extends RelativeLayout {
    /**
     * Host callback for pick requests and closing. Each use is null-checked, so the panel works
     * without one but no file picking or closing happens.
     */
    private HeaderMainLayoutListener listener;
    private ToolsButton confirmButton;
    /**
     * Scratch layout params, replaced with a new instance before each addView in initViews. They
     * are not kept in step with any single view.
     */
    private LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;
    private TextView headerPathView;
    private ToolsButton pickHeaderButton;
    private ToolsButton clearHeaderButton;
    private LinearLayout switchRow;
    private Switch dismissSwitch;
    private ToolsButton addForegroundButton;
    private RecyclerView foregroundRecycler;
    private TextView backPathView;
    private ToolsButton pickBackButton;
    private ToolsButton clearBackButton;
    private TextView borderRatioView;
    private SeekBar borderRatioSeekBar;
    /**
     * Holds the same list object as the template's foreground list, so notifyDataSetChanged after
     * a change to foregroundList redraws the rows.
     */
    private HeaderAdapter foregroundAdapter;
    /**
     * Added last and MATCH_PARENT in the RelativeLayout, so when visible it is drawn over the
     * whole panel.
     */
    private BlendLayout blendLayout;

    ///////////////////data
    private MusicRhythmData musicData;
    /**
     * Mirrors the switch: true means dismissOnOrder is 0. Written only in setMusicRhythmData, and
     * user toggles write the template directly.
     */
    private boolean showForeground;
    /**
     * Pending background border ratio from the seek bar, in 0 to 0.5. It reaches the template only
     * in saveData.
     */
    private float borderRatio;
    /**
     * Same object as musicData.templateData.fg.foregroundList, not a copy, so add and remove here
     * change the template at once.
     */
    private ArrayList<Foreground> foregroundList;
    /**
     * The row whose pick is in progress and the slot the picked path fills. Set together in the
     * adapter's onPick and read in setBeforePath.
     */
    private Foreground editingForeground;
    private boolean isReferenceMode;

    /**
     * Listeners must exist before initViews, because initViews hands the listener fields to the
     * views. Swapping the two calls would register nulls.
     */
    public HeaderMainLayout(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    /**
     * Only updates the label. The path reaches the template when saveData reads the label text.
     */
    public void setBackPath(String path) {
        backPathView.setText(path);
    }

    /**
     * Result of an onPickForeground request. It needs a prior onPick to set editingForeground, and
     * it writes the path into the foreground object at once, into reference or file depending on
     * which slot was picked.
     */
    public void setBeforePath(String path) {
        if (isReferenceMode) {
            editingForeground.reference = path;
        } else {
            editingForeground.file = path;
        }
        foregroundAdapter.notifyDataSetChanged();
    }

    public void setHeaderMainLayoutListen(HeaderMainLayoutListener listen) {
        listener = listen;
    }

    /**
     * Shows the picked intro path. Like the background, it is stored only by saveData.
     */
    public void setHeaderPath(String path) {
        headerPathView.setText(path);
    }

    /**
     * Must run before saveData, the switch listener or the add button, since they all dereference
     * musicData or foregroundList. It fills missing template parts with defaults so later code can
     * skip null checks.
     */
    public void setMusicRhythmData(MusicRhythmData musicData) {
        this.musicData = musicData;
        SourceFile entrance = musicData.templateData.entrance;
        // A missing entrance gets blend type 1 and no file. The label then shows the null file as
        // empty text.
        if (entrance == null) {
            SourceFile sourceFile = new SourceFile();
            sourceFile.blendType = 1;
            musicData.templateData.entrance = sourceFile;
        }
        headerPathView.setText(musicData.templateData.entrance.file);
        SourceFile bg = musicData.templateData.bg;
        // A missing background gets blend type 1 and border ratio 0.2. That puts the seek bar at
        // 20.
        if (bg == null) {
            SourceFile s = new SourceFile();
            s.blendType = 1;
            s.borderRatio = 0.2f;
            musicData.templateData.bg = s;
        }
        backPathView.setText(musicData.templateData.bg.file);
        borderRatioView.setText(String.valueOf(this.musicData.templateData.bg.borderRatio));
        borderRatio = musicData.templateData.bg.borderRatio;
        // Progress is 100 times the ratio, truncated, so 0.257 gives 25. A value above 0.5 is
        // beyond the bar's max of 50. If the progress changes, onProgressChanged fires and
        // rewrites borderRatio and the label to progress/100, for example 0.25.
        borderRatioSeekBar.setProgress((int) (100 * borderRatio));
        ForegroundInfo fg = musicData.templateData.fg;
        // A new foreground info starts with dismissOnOrder 0, which is shown as switch on, and an
        // empty list.
        if (fg == null) {
            fg = new ForegroundInfo();
            fg.dismissOnOrder = 0;
            fg.foregroundList = new ArrayList<>();
            musicData.templateData.fg = fg;
        }
        // The cast needs the template's list to really be an ArrayList, or a ClassCastException is
        // thrown here.
        foregroundList = (ArrayList<Foreground>) musicData.templateData.fg.foregroundList;
        foregroundAdapter.setForegrounds(foregroundList);
        // dismissOnOrder 0 maps to checked. If the switch state changes, checkedListener fires and
        // writes the same value back to the template.
        showForeground = fg.dismissOnOrder == 0;
        dismissSwitch.setChecked(showForeground);
    }

    // Drops foregrounds that have no file set
    private void removeEmptyForegrounds() {
        // Matches are first gathered into temp and removed in a second loop. Removing while
        // iterating foregrounds would throw ConcurrentModificationException. Both a null and an
        // empty file count as empty.
        List<Foreground> foregrounds = musicData.templateData.fg.foregroundList;
        ArrayList<Foreground> temp = new ArrayList<>();
        for (Foreground foreground : foregrounds){
            String file = foreground.file;
            if (file == null || file.isEmpty()){
                temp.add(foreground);
            }
        }
        // remove(Object) takes out the first equal element on each call, so every collected entry
        // removes one item. The adapter is not notified here.
        for (Foreground foreground : temp){
            foregrounds.remove(foreground);
        }
    }

    private TouchListener clickListener;
    /**
     * Builds all five listener objects in one place. initViews then attaches them, which is why
     * the constructor calls this first.
     */
    private void initListeners() {
        clickListener = new TouchListener() {
            @Override
            public void onClick(View v) {
                // One touch listener serves every button, so the branch is picked by comparing the
                // view's identity to each stored button.
                if (v == confirmButton) {
                    // The edits are written into the template before the host is told to close, so
                    // the host sees the saved state.
                    saveData();
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (v == pickHeaderButton) {
                    if (listener != null) {
                        listener.onPickHeader();
                    }
                } else if (v == clearHeaderButton) {
                    // Clearing only empties the label. saveData then stores an empty string as the
                    // entrance file.
                    headerPathView.setText("");
                } else if (v == pickBackButton) {
                    if (listener != null) {
                        listener.onPickBackground();
                    }
                } else if (v == clearBackButton) {
                    backPathView.setText("");
                } else if (v == addForegroundButton) {
                    // Adds an empty Foreground straight into the template's list. If none is given
                    // a file, saveData's removeEmptyForegrounds drops it again.
                    foregroundList.add(new Foreground());
                    foregroundAdapter.notifyDataSetChanged();
                }
            }
        };
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == dismissSwitch) {
                    // Written to the template immediately, not deferred to saveData: checked gives
                    // 0 and unchecked gives 1.
                    musicData.templateData.fg.dismissOnOrder = isChecked ? 0 : 1;
                }
            }
        };
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == borderRatioSeekBar) {
                    // The bar's max is 50, so the ratio runs from 0.0 to 0.5. Progress 20 gives
                    // 0.2, shown in the label and held until saveData.
                    float percent = progress / 100.f;
                    borderRatioView.setText(String.valueOf(percent));
                    borderRatio = percent;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        adapterListener = new HeaderAdapter.ForegroundCallback() {
            @Override
            public void onDelete(Foreground foreground) {
                // Removes the row's object from the shared template list, so the deletion holds
                // even without confirming.
                foregroundList.remove(foreground);
                foregroundAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBlendChange(Foreground foreground) {
                // Shows the overlay for this foreground. Its onClose then refreshes the list to
                // reflect any blend change.
                blendLayout.setVisibility(VISIBLE);
                blendLayout.setForeground(foreground);
            }

            @Override
            public void onPick(Foreground foreground, boolean isReference) {
                // Remembers the target row and slot for setBeforePath before asking the host to
                // pick a file.
                editingForeground = foreground;
                isReferenceMode = isReference;
                if (listener != null) {
                    listener.onPickForeground();
                }
            }
        };
        blendListener = new BlendLayout.BlendLayoutListener() {
            @Override
            public void onClose() {
                // The blend overlay may have changed the foreground, so every row is rebound.
                foregroundAdapter.notifyDataSetChanged();
            }
        };
    }

    private BlendLayout.BlendLayoutListener blendListener;
    private HeaderAdapter.ForegroundCallback adapterListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private SeekBar.OnSeekBarChangeListener seekListener;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The top label's text says edits only take effect after pressing confirm, which matches
        // saveData running only in the confirm branch.
        setBackgroundColor(0xff141414);
        TextView testView = new TextView(getContext());
        testView.setText("点击确定才真的确定！！！");
        testView.setTextColor(Color.WHITE);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(40);
        addView(testView, relativeParams);
        confirmButton = new ToolsButton(getContext());
        confirmButton.setText("确定");
        confirmButton.setOnTouchListener(clickListener);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(90);
        addView(confirmButton, relativeParams);
        // The editors sit in a scroll view 250 scaled pixels below the top, under the label and
        // confirm button. The column inside it holds everything else, in this order: header,
        // foreground, background.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setPadding(ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(30), ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(30));
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(250);
        addView(scrollView, relativeParams);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.addView(linearLayout, frameParams);
        TextView headerTextView = new TextView(getContext());
        headerTextView.setText("当前片头：");
        headerTextView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(headerTextView, linearParams);
        headerPathView = new TextView(getContext());
        headerPathView.setText("");
        headerPathView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(headerPathView, linearParams);
        LinearLayout headerChooseLayout = new LinearLayout(getContext());
        headerChooseLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(headerChooseLayout, linearParams);
        pickHeaderButton = new ToolsButton(getContext());
        pickHeaderButton.setText("选片头");
        pickHeaderButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        headerChooseLayout.addView(pickHeaderButton, linearParams);
        clearHeaderButton = new ToolsButton(getContext());
        clearHeaderButton.setText("清空");
        clearHeaderButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        headerChooseLayout.addView(clearHeaderButton, linearParams);
        View splitView1 = new View(getContext());
        splitView1.setBackgroundColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        linearParams.bottomMargin = ShareData.getRealPixel_720P(20);
        linearLayout.addView(splitView1, linearParams);
        TextView titleForeGround = new TextView(getContext());
        titleForeGround.setText("当前前景：");
        titleForeGround.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(titleForeGround, linearParams);
        switchRow = new LinearLayout(getContext());
        switchRow.setBackgroundColor(0xff333333);
        switchRow.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        linearParams.bottomMargin = ShareData.getRealPixel_720P(20);
        linearParams.leftMargin = ShareData.getRealPixel_720P(20);
        linearParams.rightMargin = ShareData.getRealPixel_720P(20);
        linearLayout.addView(switchRow, linearParams);
        TextView dismissBigMessage = new TextView(getContext());
        dismissBigMessage.setTextColor(Color.WHITE);
        dismissBigMessage.setText("在顺序剪辑下是否显示前景");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.rightMargin = ShareData.getRealPixel_720P(20);
        switchRow.addView(dismissBigMessage, linearParams);
        dismissSwitch = new Switch(getContext());
        dismissSwitch.setOnCheckedChangeListener(checkedListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switchRow.addView(dismissSwitch, linearParams);
        // The foreground list is a vertical RecyclerView. Its adapter gets adapterListener before
        // any data, and setMusicRhythmData later supplies the list.
        foregroundRecycler = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        foregroundAdapter = new HeaderAdapter();
        foregroundAdapter.setCallback(adapterListener);
        foregroundRecycler.setAdapter(foregroundAdapter);
        foregroundRecycler.setLayoutManager(manager);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(foregroundRecycler, linearParams);
        addForegroundButton = new ToolsButton(getContext());
        addForegroundButton.setText("新增新的前景");
        addForegroundButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.bottomMargin = ShareData.getRealPixel_720P(20);
        linearLayout.addView(addForegroundButton, linearParams);
        View splitView2 = new View(getContext());
        splitView2.setBackgroundColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        linearParams.bottomMargin = ShareData.getRealPixel_720P(20);
        linearLayout.addView(splitView2, linearParams);
        TextView titleBack = new TextView(getContext());
        titleBack.setText("当前背景：");
        titleBack.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(titleBack, linearParams);
        backPathView = new TextView(getContext());
        backPathView.setTextColor(Color.WHITE);
        backPathView.setText("");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(backPathView, linearParams);
        LinearLayout backChoseLayout = new LinearLayout(getContext());
        backChoseLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(backChoseLayout, linearParams);
        pickBackButton = new ToolsButton(getContext());
        pickBackButton.setText("选背景");
        pickBackButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        backChoseLayout.addView(pickBackButton, linearParams);
        clearBackButton = new ToolsButton(getContext());
        clearBackButton.setText("清空");
        clearBackButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        backChoseLayout.addView(clearBackButton, linearParams);
        LinearLayout borderRatioLayout = new LinearLayout(getContext());
        borderRatioLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(30);
        linearLayout.addView(borderRatioLayout, linearParams);
        TextView textBorderRatio = new TextView(getContext());
        textBorderRatio.setTextColor(Color.WHITE);
        textBorderRatio.setText("调整背景的边界的值（0~0.5）");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        borderRatioLayout.addView(textBorderRatio, linearParams);
        borderRatioView = new TextView(getContext());
        borderRatioView.setTextColor(Color.WHITE);
        borderRatioView.setMinWidth(ShareData.getRealPixel_720P(50));
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(20);
        linearParams.rightMargin = ShareData.getRealPixel_720P(20);
        borderRatioLayout.addView(borderRatioView, linearParams);
        borderRatioSeekBar = new SeekBar(getContext());
        borderRatioSeekBar.setOnSeekBarChangeListener(seekListener);
        // A max of 50 with the /100 mapping in seekListener gives the 0 to 0.5 range shown in the
        // label text.
        borderRatioSeekBar.setMax(50);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(30);
        linearParams.leftMargin = ShareData.getRealPixel_720P(20);
        linearParams.rightMargin = ShareData.getRealPixel_720P(20);
        linearLayout.addView(borderRatioSeekBar, linearParams);
        blendLayout = new BlendLayout(getContext());
        blendLayout.setBlendLayoutListen(blendListener);
        // Starts hidden and is shown only by the adapter's onBlendChange. onBack hides it again.
        blendLayout.setVisibility(GONE);
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(blendLayout, relativeParams);
    }

    /**
     * Also called by the confirm button before onClose. It needs setMusicRhythmData to have run,
     * because the template's entrance and bg are assumed non-null.
     */
    public void saveData() {
        // Commits the label text, so a cleared header becomes an empty string, not null.
        musicData.templateData.entrance.file = headerPathView.getText().toString();
        musicData.templateData.setEntrance(musicData.templateData.entrance);
        musicData.templateData.bg.file = backPathView.getText().toString();
        musicData.templateData.bg.borderRatio = borderRatio;
        // Drops foregrounds still without a file, leaving only rows that were given one.
        removeEmptyForegrounds();
    }

    // Returns true when the blend layout consumed the back action
    public boolean onBack() {
        // While the blend overlay is shown, back closes only the overlay and reports it handled.
        // Otherwise false lets the caller handle back itself.
        if (blendLayout.hideIfVisible()) {
            return true;
        }
        return false;
    }

    /**
     * The host side of the panel: three pick requests, answered through the matching setters, and
     * onClose after confirm has saved.
     */
    public interface HeaderMainLayoutListener {
        void onPickHeader();

        void onPickForeground();

        void onClose();

        void onPickBackground();
    }
}
