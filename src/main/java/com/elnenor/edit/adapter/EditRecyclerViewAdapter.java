/*
 * Backs the edit screens' tool bar with a RecyclerView adapter. The item list is chosen once, in
 * the constructor, by the adapter type: home edit tools, photo adjust tools, beauty tools or video
 * adjust tools. Each cell is a vertical LinearLayout built in code, holding an icon, a label and,
 * for beauty only, a dot. updateView paints each cell from the ItemData at that position and the
 * shared selectedPosition. Taps go through one shared PressScaleTouchListener to the
 * OnItemClickListener. Drag and swipe callbacks from ItemDragHelperCallback reorder or delete
 * entries in items and notify the list, and updateFromAdjustWrapper copies values from a
 * DetailAdjustWraper into matching items.
 */
package com.elnenor.edit.adapter;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.render2.adjust.DetailAdjustWraper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class EditRecyclerViewAdapter extends RecyclerView.Adapter<EditRecyclerViewAdapter.EditViewHolder> implements ItemDragHelperCallback.ItemDragHelperListener {
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Public and changed in place by the init methods, removeItem and onItemMove. Code that edits
     * it directly has to send the matching RecyclerView notify call itself.
     */
    public ArrayList<ItemData> items = new ArrayList<>();
    /**
     * Shared by all cells and attached again in every onBindViewHolder. Its onClick override is
     * the only path from a press to the OnItemClickListener.
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            // The live adapter position is read from the parent list, so moves and swipes are
            // taken into account.
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            // getChildAdapterPosition gives NO_POSITION for a view whose item was removed or is
            // waiting for layout. Such taps are dropped instead of reaching the listener with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    };
    /**
     * -1 means nothing is selected. updateView compares each bound position with this value to
     * choose the tinted icon and the coloured label.
     */
    private int selectedPosition = -1;
    /**
     * Fixed at construction. It picks the item list, the label margin and whether a beauty dot is
     * built. An int that matches no EditType value leaves items empty and adds no margin or dot.
     */
    private int adapterType;

    /**
     * The constructor parameter is a plain int. These values are only compared with == in the
     * constructor, initViews and updateView.
     */
    @IntDef({EditType.Edit_Adjust, EditType.Edit_Beauty, EditType.Edit_HomeEdit, EditType.EDIT_VIDEO_ADJUST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditType {
        int Edit_Adjust = 1;
        int Edit_Beauty = 2;
        int Edit_HomeEdit = 0;
        int EDIT_VIDEO_ADJUST = 3;
    }


    /**
     * recycleview 的 位置点击返回
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The list is filled only here. initBeautyItems is public, and calling it again appends a
     * second copy of the beauty entries rather than replacing them.
     */
    public EditRecyclerViewAdapter(Context context, int adapterType) {
        this.context = context;
        this.adapterType = adapterType;
        if (adapterType == EditType.Edit_HomeEdit) {
            initHomeEditItems();
        } else if (adapterType == EditType.Edit_Adjust) {
            initAdjustItems();
        } else if (adapterType == EditType.Edit_Beauty) {
            initBeautyItems();
        } else if (adapterType == EditType.EDIT_VIDEO_ADJUST) {
            initVideoAdjustItems();
        }
    }

    /**
     * Uses the five-argument ItemData, so each entry carries an adjustType for the switch in
     * updateFromAdjustWrapper. Types 11 and 12 have no case there, so they keep their initial
     * value.
     */
    private void initVideoAdjustItems() {
        items.add(new ItemData(context.getString(R.string.adjust_string_021f), R.drawable.edit_tool_tool_icon_01e8, 13, 6, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0221), R.drawable.edit_tool_tool_icon_0217, 13, 6, 4));
        items.add(new ItemData(context.getString(R.string.adjust_string_022c), R.drawable.edit_tool_tool_icon_0435, 13, 6, 2));
        items.add(new ItemData(context.getString(R.string.adjust_string_0228), R.drawable.edit_tool_tool_icon_0377, 13, 6, 3));
        items.add(new ItemData(context.getString(R.string.adjust_string_0225), R.drawable.edit_tool_tool_icon_0266, 9, 0, 11));
        items.add(new ItemData(context.getString(R.string.adjust_string_022a), R.drawable.edit_tool_tool_icon_0396, 9, 0, 12));
        items.add(new ItemData(context.getString(R.string.adjust_string_0223), R.drawable.edit_tool_tool_icon_0222, 13, 0, 10));
        items.add(new ItemData(context.getString(R.string.adjust_string_0224), R.drawable.edit_tool_tool_icon_0265, 13, 6, 5));
        items.add(new ItemData(context.getString(R.string.adjust_string_0229), R.drawable.edit_tool_tool_icon_0395, 13, 6, 9));
        items.add(new ItemData(context.getString(R.string.adjust_string_0222), R.drawable.edit_tool_tool_icon_021a, 13, 0, 1));
        items.add(new ItemData(context.getString(R.string.adjust_string_022b), R.drawable.edit_tool_tool_icon_03a6, 13, 0, 7));
    }

    @Override
    public int getItemCount() {
        // The null check only matters if someone assigns null to the public items field. As
        // initialised, the field is never null.
        return items == null ? 0 : items.size();
    }

    public void setOnItemLitener(OnItemClickListener onItemLitener) {
        this.itemClickListener = onItemLitener;
    }

    /**
     * Uses the four-argument ItemData, so adjustType stays 0 and value starts at initValue (6 or 0
     * here).
     */
    private void initAdjustItems() {
        items.add(new ItemData(context.getString(R.string.adjust_string_021f), R.drawable.edit_tool_tool_icon_01e8, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0221), R.drawable.edit_tool_tool_icon_0217, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0220), R.drawable.edit_tool_tool_icon_0205, 13, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_022c), R.drawable.edit_tool_tool_icon_0435, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0228), R.drawable.edit_tool_tool_icon_0377, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0225), R.drawable.edit_tool_tool_icon_0266, 9, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_022a), R.drawable.edit_tool_tool_icon_0396, 9, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_0223), R.drawable.edit_tool_tool_icon_0222, 13, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_0224), R.drawable.edit_tool_tool_icon_0265, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0229), R.drawable.edit_tool_tool_icon_0395, 13, 6));
        items.add(new ItemData(context.getString(R.string.adjust_string_0222), R.drawable.edit_tool_tool_icon_021a, 13, 0));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_0226), R.drawable.edit_tool_tool_icon_0295, 0, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_022b), R.drawable.edit_tool_tool_icon_03a6, 13, 0));
        items.add(new ItemData(context.getString(R.string.adjust_string_0227), R.drawable.edit_tool_tool_icon_02fe, 13, 0));
    }

    /**
     * Home tools carry only a title and an icon. mode, initValue and value stay 0, and order stays
     * -1.
     */
    private void initHomeEditItems() {
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_021d), R.drawable.edit_tool_tool_icon_0208));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_022d), R.drawable.edit_tool_tool_icon_02c2));
        items.add(new ItemData(context.getString(R.string.filter_page_title_text_text), R.drawable.edit_tool_tool_icon_0392));
        items.add(new ItemData(context.getString(R.string.adjust_page_title_text), R.drawable.edit_tool_tool_icon_01cd));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_0235), R.drawable.edit_tool_tool_icon_0263));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_0239), R.drawable.edit_tool_tool_icon_0287));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_023a), R.drawable.edit_tool_tool_icon_022b));
        items.add(new ItemData(context.getString(R.string.graffiti_title_text), R.drawable.edit_tool_tool_icon_025a));
    }

    /**
     * setOrder chains and gives each entry its index in insertion order, 0 through 21. order
     * therefore still records the starting slot after onItemMove reshuffles items.
     */
    public void initBeautyItems() {
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d9), R.drawable.edit_tool_tool_icon_0232, 9, 0).setOrder(0));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00da), R.drawable.edit_tool_tool_icon_0233, 13, 6).setOrder(1));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e6), R.drawable.edit_tool_tool_icon_0234, 13, 0).setOrder(2));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e9), R.drawable.edit_tool_tool_icon_0238, 13, 0).setOrder(3));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e1), R.drawable.edit_tool_tool_icon_023a, 13, 0).setOrder(4));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e7), R.drawable.edit_tool_tool_icon_0239, 13, 0).setOrder(5));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00dd), R.drawable.edit_tool_tool_icon_022f, 13, 0).setOrder(6));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00df), R.drawable.edit_tool_tool_icon_0237, 13, 0).setOrder(7));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e0), R.drawable.edit_tool_tool_icon_0261, 13, 6).setOrder(8));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d7), R.drawable.edit_tool_tool_icon_0201, 13, 0).setOrder(9));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d8), R.drawable.edit_tool_tool_icon_0202, 13, 6).setOrder(10));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d5), R.drawable.edit_tool_tool_icon_0231, 13, 0).setOrder(11));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00dc), R.drawable.edit_tool_tool_icon_022e, 13, 0).setOrder(12));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00db), R.drawable.edit_tool_tool_icon_022d, 13, 0).setOrder(13));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00de), R.drawable.edit_tool_tool_icon_0230, 13, 6).setOrder(14));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d6), R.drawable.edit_tool_tool_icon_022c, 13, 6).setOrder(15));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e5), R.drawable.edit_tool_tool_icon_02f7, 13, 6).setOrder(16));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e8), R.drawable.edit_tool_tool_icon_02f6, 13, 6).setOrder(17));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e4), R.drawable.edit_tool_tool_icon_02f5, 13, 6).setOrder(18));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e2), R.drawable.edit_tool_tool_icon_02ce, 13, 6).setOrder(19));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00e3), R.drawable.edit_tool_tool_icon_02cd, 13, 6).setOrder(20));
        items.add(new ItemData(context.getString(R.string.edit_tool_tool_label_00d4), R.drawable.edit_tool_tool_icon_01de, 13, 0).setOrder(21));
    }


    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No XML layout is inflated. A bare LinearLayout is handed to EditViewHolder, which builds
        // the children. viewType is ignored because every cell has the same shape.
        return new EditViewHolder(new LinearLayout(context));
    }

    /**
     * Keeps direct references to the built child views, so updateView can set them without
     * lookups. dot stays null unless the adapter type is Edit_Beauty.
     */
    class EditViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.ItemDragStateListener {
        public ImageView icon;
        public TextView label;
        public MyCircleView dot;

        public EditViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            LinearLayout linearLayout = (LinearLayout) itemView;
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // WRAP_CONTENT width with MATCH_PARENT height makes each cell as wide as its content
            // and as tall as the list.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            linearLayout.setLayoutParams(layoutParams);
            icon = new ImageView(context);
            icon.setId(R.id.bottom_item_icon);
            // The icon image here and the label text below are placeholders. updateView overwrites
            // both on every bind.
            icon.setImageResource(R.drawable.edit_tool_tool_icon_0208);
            linearLayout.addView(icon, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            label = new TextView(context);
            label.setId(R.id.bottom_item_label);
            label.setText(R.string.edit_tool_label_text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setTextColor(context.getResources().getColor(R.color.edit_tool_label_color));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gap above the label: 12 scaled units for home tools, 16 for beauty. Photo adjust and
            // video adjust get no margin.
            if (adapterType == EditType.Edit_HomeEdit) {
                lp.topMargin = ScreenAdapter.adaptWidth1920(12);
            } else if (adapterType == EditType.Edit_Adjust) {

            } else if (adapterType == EditType.Edit_Beauty) {
                lp.topMargin = ScreenAdapter.adaptWidth1920(16);
            }
            linearLayout.addView(label, lp);
            if (adapterType == EditType.Edit_Beauty) {  //美颜项的进度提示点
                // Uses the same opaque colour that updateView gives the selected label. updateView
                // shows the dot only for items whose progress is non-zero.
                dot = new MyCircleView(context, ScreenAdapter.adaptWidth1920(14), ScreenAdapter.adaptHeight1920(14), true, ScreenAdapter.adaptWidth1920(14), 0xff196eff, 0, 0);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.topMargin = ScreenAdapter.adaptWidth1920(18);
                linearLayout.addView(dot, lp2);
            }
        }

        /**
         * Both drag-state hooks are empty, so a dragged cell gets no visual change from this
         * holder.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * The list is changed before the notify call, so the item count that RecyclerView reads
     * afterwards already matches. selectedPosition is not shifted. Example: with 5 selected,
     * removing 2 leaves 5 pointing at the item that used to be at 6.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinds only the old and the new cell, not the whole list. Example: with 2 selected,
     * setSelectedPosition(5) refreshes 2 and then 5. The first call, made from -1, refreshes only
     * the new position.
     */
    public void setSelectedPosition(int position) {
        int tmpPos = selectedPosition;
        selectedPosition = position;
        if (tmpPos != -1)
            refreshItem(tmpPos);
        refreshItem(selectedPosition);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    //更新
    public void updateFromAdjustWrapper(DetailAdjustWraper adjustWrapper) {
        // For each item, copies mSelectPos from the wrapper field that matches its adjustType into
        // value. Items with an adjustType that has no case are left alone: 0 from the
        // four-argument constructor, 11 and 12. Only data changes here; no notify call is made.
        for (ItemData data : items) {
            switch (data.adjustType) {
                case 9: {
                    int value = adjustWrapper.mShadow.mSelectPos;
                    // A mSelectPos of -1 is skipped in every case, so the item keeps its current
                    // value, which starts at initValue.
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 3: {
                    int value = adjustWrapper.mSaturation.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 7: {
                    int value = adjustWrapper.mSharpen.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 2: {
                    int value = adjustWrapper.mWhiteBalance.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 1: {
                    int value = adjustWrapper.mDarkCorner.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 6: {
                    int value = adjustWrapper.mBrightness.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 5: {
                    int value = adjustWrapper.mHightLight.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 4: {
                    int value = adjustWrapper.mContrast.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
                case 10: {
                    int value = adjustWrapper.mFake.mSelectPos;
                    if (value != -1) {
                        data.value = value;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        updateView(position, holder);
        // The tag records the position at bind time. The click path reads the live position from
        // the parent instead.
        holder.itemView.setTag(position);
        /**
         * 美颜中心点击事件
         */
        holder.itemView.setOnTouchListener(touchListener);
    }

    /**
     * Moves one entry by removing it and inserting it again, which shifts every entry in between.
     * Example: [A,B,C,D] with fromPosition 0 and toPosition 2 becomes [B,C,A,D]. selectedPosition
     * is not adjusted.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ItemData item = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * A swipe deletes the item outright through removeItem.
     */
    @Override
    public void onItemSwipe(int position) {
        removeItem(position);
    }

    /**
     * Sets every visual field on each bind, because recycled views keep whatever was last set on
     * them. The selected cell gets a tinted icon and the coloured label. Other cells get their
     * colour filter cleared and a white label.
     */
    public void updateView(int position, EditViewHolder holder) {
        holder.icon.setImageResource(items.get(position).getIconRes());
        if (selectedPosition == position) {
            BitmapUtils.tintImageView(context, holder.icon, context.getResources().getColor(R.color.edit_activity_tip_view_color));
        } else {
            holder.icon.setColorFilter(null);
        }
        holder.label.setText(items.get(position).getTitle());
        if (selectedPosition == position) {
            holder.label.setTextColor(0xff196eff);
        } else {
            holder.label.setTextColor(0xffffffff);
        }
        if (adapterType == EditType.Edit_Beauty) {
            // Exact float comparison: the dot is hidden only while progress is exactly 0.0f. That
            // holds for every item until setProgress is called.
            if (items.get(position).progress == 0.0f) {
                holder.dot.setVisibility(View.INVISIBLE);
            } else {
                holder.dot.setVisibility(View.VISIBLE);

            }
        }

    }


    /**
     * An inner, non-static class, so instances are created through an adapter instance, as the
     * init methods do.
     */
    public class ItemData {
        public String title;
        public Integer iconRes;
        public int value;
        public float progress;
        public int mode;
        public int initValue;
        public boolean isSelected;
        public boolean enabled;
        /**
         * Stays -1 until setOrder runs. Only the beauty entries call setOrder.
         */
        public int order = -1;
        public int adjustType; //微调专用


        /**
         * Short form used by the home tools. The numeric fields keep their defaults.
         */
        public ItemData(String title, Integer iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public ItemData setOrder(int order) {
            this.order = order;
            return this;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public Integer getIconRes() {
            return iconRes;
        }

        public int getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public int getInitValue() {
            return initValue;
        }

        public int getMode() {
            return mode;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        /**
         * value starts equal to initValue. setValue changes only value, so initValue keeps the
         * starting number.
         */
        public ItemData(String title, Integer iconRes, int mode, int initValue) {
            this.title = title;
            this.iconRes = iconRes;
            this.mode = mode;
            this.initValue = initValue;
            this.value = initValue;
        }

        /**
         * Same as the four-argument form, plus adjustType, which is the key
         * updateFromAdjustWrapper switches on.
         */
        public ItemData(String title, Integer iconRes, int mode, int initValue, int adjustType) {
            this.title = title;
            this.iconRes = iconRes;
            this.mode = mode;
            this.initValue = initValue;
            this.value = initValue;
            this.adjustType = adjustType;
        }

    }


}
