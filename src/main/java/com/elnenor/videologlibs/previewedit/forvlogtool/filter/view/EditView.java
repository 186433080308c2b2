/*
 * Edits a single scene filter entry in an overlay that a parent opens with show and that closes
 * itself by going GONE. The constructor creates the listeners, then the views, then loads
 * FilterData2.getAll into the horizontal filter picker. show binds the entry, its list, the
 * scene's SceneItemAdapter and a duration cap. Picking a filter and pressing modify write into
 * that entry, while confirm, cancel and delete decide list membership, refresh the adapter and
 * hide the overlay.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneFilterAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter.SceneItemAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterData2;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.util.ArrayList;

/**
 * Full-screen overlay that edits one FilterInfo from a scene's filter list. Every edit is written
 * straight into the FilterInfo passed to show. A picked filter or a changed duration therefore
 * stays even when the user cancels. Confirm only decides whether the entry joins the list.
 */
public class EditView extends RelativeLayout {
    /**
     * Each button is wired to the shared clickListener, which tells the buttons apart by comparing
     * references.
     */
    private ToolsButton cancelButton;
    private ToolsButton confirmButton;
    private ToolsButton deleteButton;
    /**
     * filterList, filterInfo and sceneItemAdapter come from the latest show call and stay null
     * until then, so the click handlers and refreshList rely on show having run first.
     */
    private ArrayList<FilterInfo> filterList;
    private FilterInfo filterInfo;
    private SceneItemAdapter sceneItemAdapter;
    /**
     * These layout params are rebuilt as a new object before each addView, so no two children
     * share one params instance.
     */
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout.LayoutParams relativeParams;
    private RecyclerView filterRecycler;
    private TextView totalDurationView;
    private EditText durationEdit;
    private TextView durationView;
    private TextView filterNameView;
    private ToolsButton modifyButton;
    /**
     * Upper bound for the modify clamp, taken from show's long argument by an int cast.
     */
    private int maxDuration;
    private TouchListener clickListener;
    private SceneFilterAdapter.OnFilterClickListener filterSelectListener;
    private SceneFilterAdapter sceneFilterAdapter;

    public EditView(Context context) {
        super(context);
        // Because the overlay is clickable, it takes touches itself and taps do not reach the
        // views underneath it.
        setClickable(true);
        // Order matters here. initViews passes clickListener and filterSelectListener to the
        // buttons and the picker adapter, so both must already exist. loadFilters then needs the
        // adapter that initViews creates.
        initListeners();
        initViews();
        loadFilters();
    }

    private void loadFilters() {
        sceneFilterAdapter.setItems(FilterData2.getAll());
    }

    public void initListeners() {
        // One handler serves all four buttons by comparing v against each field; any other view
        // does nothing.
        clickListener = new TouchListener() {
            @Override
            public void onClick(View v) {
                if (v == modifyButton) {
                    // Empty input only shows a toast, and the stored duration and the overlay stay
                    // as they are.
                    if (durationEdit.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "请输入时间", Toast.LENGTH_SHORT).show();
                    } else {
                        int duration;
                        try {
                            duration = Integer.valueOf(durationEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            // Digit strings too long for an int are taken as the maximum.
                            duration = maxDuration;
                        }
                        // The value is clamped to 0..maxDuration. With maxDuration 3000, input
                        // 1200 stays 1200 and input 5000 becomes 3000. Input 99999999999 fails to
                        // parse and also becomes 3000.
                        if (duration < 0) {
                            duration = 0;
                        } else if (duration > maxDuration) {
                            duration = maxDuration;
                        }
                        // The value goes into the entry at once and the label mirrors it, so
                        // confirm needs to do nothing more to keep it.
                        filterInfo.filterDuration = duration;
                        durationView.setText(String.valueOf(duration));
                        hideKeyboard(getContext(), durationEdit);
                    }
                } else if (v == cancelButton) {
                    // Cancel does not roll anything back. The adapter is still refreshed because a
                    // picked filter or a modified duration is already in filterInfo, and the scene
                    // row must redraw.
                    sceneItemAdapter.notifyDataSetChanged();
                    setVisibility(GONE);
                }else if (v == confirmButton) {
                    // Confirm is refused with a toast when filterId is 0 or 1092. The overlay then
                    // stays open so another filter can be picked.
                    if (filterInfo.filterId == 0 || filterInfo.filterId == 1092) {
                        Toast.makeText(getContext(), "当前所选滤镜为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // contains compares by equals, so an entry opened from the list is not
                        // added a second time, while a new entry from the add path is appended at
                        // the end.
                        if (!filterList.contains(filterInfo)) {
                            filterList.add(filterInfo);
                        }
                        sceneItemAdapter.notifyDataSetChanged();
                        setVisibility(GONE);
                    }
                }else if (v == deleteButton) {
                    // Only reachable when show was called with delete true. Removes the first
                    // entry equal to filterInfo.
                    filterList.remove(filterInfo);
                    sceneItemAdapter.notifyDataSetChanged();
                    setVisibility(GONE);
                }
            }
        };

        // A picker tap updates only the name label and filterId; the entry's duration is kept.
        filterSelectListener = new SceneFilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(String filterName, int filterid) {
                filterNameView.setText(filterName);
                filterInfo.filterId = filterid;
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        setBackgroundColor(0xff141414);

        cancelButton = new ToolsButton(getContext());
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnTouchListener(clickListener);
        // Every row is placed by its own topMargin alone (10, 200, 300, 350, 420, 550 and 700, all
        // passed through ShareData.getRealPixel_720P), and none is anchored to another. Moving a
        // row therefore means adjusting its margin against its neighbours' margins.
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.rightMargin = ShareData.getRealPixel_720P(10);
        relativeParams.topMargin = ShareData.getRealPixel_720P(10);
        addView(cancelButton, relativeParams);

        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(200);
        addView(line, relativeParams);

        TextView textView = new TextView(getContext());
        textView.setText("当前片段的特效滤镜效果");
        textView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.addView(textView, linearParams);

        filterNameView = new TextView(getContext());
        // Placeholder text until show replaces it with the entry's filter name.
        filterNameView.setText("无");
        filterNameView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(10);
        line.addView(filterNameView, linearParams);

        LinearLayout duration = new LinearLayout(getContext());
        duration.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(300);
        addView(duration, relativeParams);

        textView = new TextView(getContext());
        textView.setText("当前片段总时长（ms）:");
        textView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        duration.addView(textView, linearParams);

        // Left empty here; show fills it with the scene's maximum duration.
        totalDurationView = new TextView(getContext());
        totalDurationView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        duration.addView(totalDurationView, linearParams);

        LinearLayout keepDuration = new LinearLayout(getContext());
        keepDuration.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(350);
        addView(keepDuration, relativeParams);

        textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText("当前滤镜持续时间(ms)：");
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keepDuration.addView(textView, linearParams);

        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keepDuration.addView(durationView, linearParams);

        LinearLayout modifyLine = new LinearLayout(getContext());
        modifyLine.setOrientation(LinearLayout.HORIZONTAL);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(420);
        addView(modifyLine, relativeParams);

        textView = new TextView(getContext());
        textView.setText("修改为(ms)：");
        textView.setTextColor(Color.WHITE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.getRealPixel_720P(20);
        modifyLine.addView(textView, linearParams);

        durationEdit = new EditText(getContext());
        durationEdit.setTextColor(Color.WHITE);
        // Plain number input, with no signed or decimal flags, so the modify handler's
        // Integer.valueOf normally gets a digit string.
        durationEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // These width bounds are raw pixels, unlike the margins, which are scaled through
        // ShareData.
        durationEdit.setMinWidth(150);
        durationEdit.setMaxWidth(300);
        durationEdit.setMaxLines(1);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modifyLine.addView(durationEdit, linearParams);

        modifyButton = new ToolsButton(getContext());
        modifyButton.setText("修改");
        modifyButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modifyLine.addView(modifyButton, linearParams);

        //添加滤镜列表
        filterRecycler = new RecyclerView(getContext());
        // Every item gets a gap of 20 on its right, and the first item also gets one on its left,
        // so the row starts with the same spacing that separates the items.
        filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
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
        filterRecycler.setLayoutManager(manager);
        // The adapter reports picker taps through filterSelectListener, which initListeners has
        // already created by this point.
        sceneFilterAdapter = new SceneFilterAdapter(getContext());
        sceneFilterAdapter.setOnFilterClickListener(filterSelectListener);
        filterRecycler.setAdapter(sceneFilterAdapter);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.topMargin = ShareData.getRealPixel_720P(550);
        addView(filterRecycler, relativeParams);

        confirmButton = new ToolsButton(getContext());
        confirmButton.setText("确定");
        confirmButton.setOnTouchListener(clickListener);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(700);
        relativeParams.leftMargin = ShareData.getRealPixel_720P(100);
        addView(confirmButton, relativeParams);

        // Its visibility is reset on every show call according to the delete flag.
        deleteButton = new ToolsButton(getContext());
        deleteButton.setText("删除");
        deleteButton.setOnTouchListener(clickListener);
        relativeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.topMargin = ShareData.getRealPixel_720P(700);
        relativeParams.rightMargin = ShareData.getRealPixel_720P(100);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(deleteButton, relativeParams);

    }

    /**
     * Only valid after show has supplied the adapter.
     */
    public void refreshList() {
        sceneItemAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the overlay to one entry and refreshes its labels, but does not make it visible; the
     * caller sets VISIBLE afterwards. The durationEdit text is not cleared, so whatever was typed
     * before stays in the field.
     */
    public void show(SceneItemAdapter sceneItemAdapter, ArrayList<FilterInfo> filterList, FilterInfo filterInfo, long maxDuration, boolean delete) {
        this.filterInfo = filterInfo;
        this.filterList = filterList;
        this.sceneItemAdapter = sceneItemAdapter;
        this.maxDuration = (int) maxDuration;
        totalDurationView.setText(String.valueOf(maxDuration));
        // FilterMainLayoutV2 passes true for an entry already in the list and false for a new one,
        // so delete is offered only for existing entries.
        deleteButton.setVisibility(delete ? VISIBLE : GONE);
        // The shown name is looked up from FilterData2 by the entry's id, so it reflects the
        // stored filterId rather than any earlier picker tap.
        filterNameView.setText(FilterData2.getName(filterInfo.filterId));
        durationView.setText(String.valueOf(filterInfo.filterDuration));
    }

    /**
     * Uses eventView's window token, so eventView has to be attached to a window for the keyboard
     * to be hidden.
     */
    public static void hideKeyboard(Context context, View eventView) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(eventView.getWindowToken(), 0);
    }
}
