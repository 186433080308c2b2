/*
 * Builds the filter panel for one MusicRhythmData. A horizontal color table picker sets the
 * template-wide filterId, and a vertical scene list's add and item actions open an EditView
 * overlay on one FilterInfo. Listeners are created before the views, because initViews hands them
 * to the button and the adapters, and loadColorTables needs the adapter that initViews creates.
 * setMusicRhythmData must run before any color pick, since that listener writes through musicData.
 * Every change goes into the shared data at once, and the confirm button only reports onClose.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.ColorTableTypeAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneItemAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.ColorTableData;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.util.ArrayList;

/**
 * The EditView child is added last and fills the panel, so whenever it is visible it covers every
 * other child.
 */
public class FilterMainLayoutV2 extends RelativeLayout {
    private RecyclerView colorRecycler;
    private RecyclerView sceneRecycler;
    private ColorTableTypeAdapter colorTypeAdapter;
    private SceneAdapter sceneAdapter;
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams linearParams;

    /**
     * May stay null, in which case confirm does nothing.
     */
    private OnCloseListener listener;
    private ToolsButton confirmButton;

    private ColorTableTypeAdapter.OnColorItemClickListener colorSelectListener;
    private SceneAdapter.OnSceneActionListener sceneListener;
    /**
     * Null until setMusicRhythmData runs; both that method and the color listener dereference it.
     */
    private MusicRhythmData musicData;
    private EditView editView;
    private TextView colorNameView;
    private View.OnClickListener closeClickListener;

    public FilterMainLayoutV2(Context context) {
        super(context);
        initListeners();
        initViews();
        loadColorTables();
    }

    public interface OnCloseListener {
        public void onClose();
    }

    public void setFilterMainLayoutV2Listen(OnCloseListener listener) {
        this.listener = listener;
    }

    public void setMusicRhythmData(MusicRhythmData musicData) {
        this.musicData = musicData;
        // The label is looked up by the template's current filterId, and the scene list reference
        // is handed to sceneAdapter, whose actions later pass filter lists on to EditView.
        colorNameView.setText(ColorTableData.getName(musicData.templateData.filterId));
        sceneAdapter.setScenes(musicData.templateData.sceneList);
    }

    private void loadColorTables() {
        colorTypeAdapter.setItems(ColorTableData.getAll());
    }

    private void initListeners() {
        // Only confirmButton is wired to this listener, through setOnClickListener rather than the
        // touch listener EditView uses.
        closeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == confirmButton) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        };

        colorSelectListener = new ColorTableTypeAdapter.OnColorItemClickListener() {
            @Override
            public void onItemClick(int id, String name) {
                colorNameView.setText(name);
                // Written straight into the template with nothing kept to undo it, in line with
                // the notice at the top of the panel.
                musicData.templateData.filterId = id;
            }
        };

        // Both actions go through EditView.show and differ only in the delete flag: false when
        // adding, true for an existing entry. The overlay is made visible only after show has
        // bound the new entry.
        sceneListener = new SceneAdapter.OnSceneActionListener() {
            @Override
            public void onAddFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> filterList, FilterInfo filterInfo, long maxDuration) {
                editView.show(adapter, filterList, filterInfo, maxDuration, false);
                editView.setVisibility(VISIBLE);
            }

            @Override
            public void onFilterItemClick(SceneItemAdapter adapter, ArrayList<FilterInfo> filterList, FilterInfo filterInfo, long maxDuration) {
                editView.show(adapter, filterList, filterInfo, maxDuration, true);
                editView.setVisibility(VISIBLE);
            }
        };
    }


    private void initViews() {
        setBackgroundColor(0xff141414);

        TextView noticeView = new TextView(getContext());
        noticeView.setText("注意动过即修改");
        noticeView.setTextColor(Color.WHITE);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(40);
        addView(noticeView, relativeParams);

        confirmButton = new ToolsButton(getContext());
        confirmButton.setText("确定");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(closeClickListener);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(90);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(confirmButton, relativeParams);

        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(200);
        addView(line, relativeParams);

        TextView textView = new TextView(getContext());
        textView.setText("主滤镜色调：");
        textView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.addView(textView, linearParams);

        colorNameView = new TextView(getContext());
        colorNameView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(20);
        line.addView(colorNameView, linearParams);

        colorRecycler = new RecyclerView(getContext());
        // Same spacing as EditView's picker: a gap of 20 to the right of every item and 20 to the
        // left of the first.
        colorRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ShareData.getRealPixel_720P(20);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ShareData.getRealPixel_720P(20);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorTypeAdapter = new ColorTableTypeAdapter(getContext());
        colorTypeAdapter.setOnColorItemClickListener(colorSelectListener);

        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(colorTypeAdapter);

        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(300);
        addView(colorRecycler, relativeParams);

        // A one-unit divider at 400 that separates the color area above from the scene area below.
        View harline = new View(getContext());
        harline.setBackgroundColor(0x99999999);
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        relativeParams.topMargin = ShareData.getRealPixel_720P(400);
        addView(harline, relativeParams);

        TextView infoView = new TextView(getContext());
        infoView.setText("点击单个特效滤镜可进行修改和删除，点 + 可添加，长按可拖动调整");
        infoView.setTextColor(Color.RED);
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(410);
        addView(infoView, relativeParams);

        // The vertical scene list fills the space from a top margin of 500 down to the bottom of
        // the panel.
        sceneRecycler = new RecyclerView(getContext());
        LinearLayoutManager sceneManager = new LinearLayoutManager(getContext());
        sceneManager.setOrientation(LinearLayoutManager.VERTICAL);
        sceneRecycler.setLayoutManager(sceneManager);

        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(500);

        sceneAdapter = new SceneAdapter(getContext());
        sceneAdapter.setOnSceneActionListener(sceneListener);
        sceneRecycler.setAdapter(sceneAdapter);
        addView(sceneRecycler, relativeParams);

        // Hidden until a scene action calls show and sets it visible.
        editView = new EditView(getContext());
        editView.setVisibility(GONE);
        relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editView, relativeParams);
    }

    /**
     * Closes the overlay the same way EditView's cancel does: it refreshes the scene row, keeps
     * the edits and hides. It returns true only when the overlay was visible, so a caller can tell
     * whether it was closed.
     */
    public boolean dismissEditView() {
        if (editView.getVisibility() == VISIBLE) {
            editView.refreshList();
            editView.setVisibility(GONE);
            return true;
        }
        return false;
    }
}
