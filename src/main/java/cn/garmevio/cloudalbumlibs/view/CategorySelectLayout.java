/*
 * Vertical single-choice list of category rows. The caller builds the CategoryItemCell views, each
 * filled from a CategoryCellInfo holding a name, icon resources and an id. The layout stacks the
 * rows and gives each one a click listener that moves the tick to the tapped row, records it as
 * current, and reports it through OnTickCheckListener. setCurrentSelectCategoryCell turns a
 * numeric category id into a child index and simulates a click, so a programmatic choice takes the
 * same path as a tap.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectLayout extends LinearLayout {

    /**
     * Row view with a left icon, the name text to its right, a right-aligned tick that stays
     * hidden until selected, and a bottom divider; the row's id comes from the attached
     * CategoryCellInfo.
     */
    public static class CategoryItemCell extends RelativeLayout {
        private CategoryCellInfo cellInfo;
        private ImageView leftImageIcon;
        private ImageView rightImageIcon;
        private TextView categoryNameView;
        private View divider;

        public CategoryItemCell(Context context) {
            super(context);
            initCell(context);
        }

        private void initCell(Context context) {
            setClickable(true);
            setBackgroundColor(Color.WHITE);
            // left image
            leftImageIcon = new ImageView(context);
            leftImageIcon.setId(R.id.categoryCellImage);
            LayoutParams leftImageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftImageParams.leftMargin = ShareData.PxToDpi_xhdpi(30);
            // -1 is RelativeLayout's TRUE value for rules that take no anchor view.
            leftImageParams.addRule(CENTER_VERTICAL, -1);
            addView(leftImageIcon, leftImageParams);
            //category name
            categoryNameView = new TextView(context);
            categoryNameView.setGravity(Gravity.CENTER);
            categoryNameView.setId(R.id.categoryCellName);
            categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            categoryNameView.setTextColor(Color.BLACK);
            LayoutParams categoryNameViewParams= new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fixed ids let the name anchor to the icon and the divider anchor to the name;
            // they only need to be unique within one row.
            categoryNameViewParams.addRule(RIGHT_OF, R.id.categoryCellImage);
            categoryNameViewParams.addRule(CENTER_VERTICAL, -1);
            categoryNameViewParams.leftMargin = ShareData.PxToDpi_xhdpi(24);
            addView(categoryNameView, categoryNameViewParams);
            // right image
            rightImageIcon = new ImageView(context);
            // Default tick image, kept unless the attached info supplies a nonzero right resource.
            rightImageIcon.setImageResource(R.drawable.cloudalbum_category_selected_tick);
            rightImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams rightImageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightImageParams.addRule(ALIGN_PARENT_RIGHT, -1);
            rightImageParams.addRule(CENTER_VERTICAL, -1);
            rightImageParams.rightMargin = ShareData.PxToDpi_xhdpi(30);
            addView(rightImageIcon, rightImageParams);
            rightImageIcon.setVisibility(GONE);

            divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E8E8E9"));
            LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(1));
            // Aligned to the name's left edge and matching the parent width, the 1 xhdpi-pixel
            // line runs from under the text to the row's right edge and leaves the icon column
            // without a line.
            dividerParams.addRule(ALIGN_LEFT, R.id.categoryCellName);
            dividerParams.addRule(ALIGN_PARENT_BOTTOM, -1);
            addView(divider, dividerParams);
        }

        /**
         * Returns null until setCategoryCellInfo has been called, or when the info carries no id.
         */
        public String getCorrespondingCategoryId(){
            if(cellInfo != null){
                return cellInfo.getCategoryId();
            }
            return null;
        }

        public ImageView getLeftImageIcon() {
            return leftImageIcon;
        }

        public ImageView getRightImageIcon() {
            return rightImageIcon;
        }

        /**
         * The info must be non-null; a null argument fails on the first getter call.
         */
        public void setCategoryCellInfo(CategoryCellInfo cellInfo){
            this.cellInfo = cellInfo;
            leftImageIcon.setImageResource(cellInfo.getResId());
            categoryNameView.setText(cellInfo.getCategoryName());
            leftImageIcon.setImageResource(cellInfo.getLeftResId());
            // A zero right resource leaves the current tick image in place; tick visibility is not
            // changed here.
            if(cellInfo.getResId() != 0){
                rightImageIcon.setImageResource(cellInfo.getResId());
            }
        }

        public void setSelectTickVisibility(int visibility){
            rightImageIcon.setVisibility(visibility);
        }

        /**
         * Pass -1 for either argument to keep the current text size or color.
         */
        public void setUpCategoryName(float textSize, int color) {
            if(textSize != -1){
                categoryNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            if(color != -1){
                categoryNameView.setTextColor(color);
            }

        }

        public void setUpLeftImageIcon(){
            leftImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setUpRightImageIcon(){
            rightImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Plain data holder; positionIndex and categoryId are only set through setters, and an id that
     * was never set stays null.
     */
    public static class CategoryCellInfo {
        private String categoryName;
        private int leftResId;
        private int rightResId;
        private int positionIndex;
        private String categoryId;

        public CategoryCellInfo(String categoryName){
            this(categoryName, 0);
        }

        public CategoryCellInfo(String categoryName, int leftResId){
            this(categoryName, leftResId, 0);
        }

        public CategoryCellInfo(String categoryName, int leftResId, int rightResId){
            this.categoryName = categoryName;
            this.leftResId = leftResId;
            this.rightResId = rightResId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getLeftResId() {
            return leftResId;
        }

        public int getPositionIndex() {
            return positionIndex;
        }

        /**
         * Returns the right-side resource, the one setCategoryCellInfo uses for the tick.
         */
        public int getResId() {
            return rightResId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setLeftResId(int leftResId) {
            this.leftResId = leftResId;
        }

        public void setPositionIndex(int positionIndex) {
            this.positionIndex = positionIndex;
        }

        public void setRightResId(int rightResId) {
            this.rightResId = rightResId;
        }
    }

    public interface OnTickCheckListener{
        void onTickCheck(CategoryItemCell categoryItemCell);
    }

    /**
     * Holds the ticked row; the click handler keeps it to at most one element.
     */
    private List<CategoryItemCell> selectedCells = new ArrayList<>();

    private List<CategoryItemCell> categoryCells;
    private OnTickCheckListener tickCheckListener;
    private CategoryItemCell currentSelectCell;


    /**
     * The given cells are added as children in list order, so child index equals list index, which
     * setCurrentSelectCategoryCell relies on.
     */
    public CategorySelectLayout(Context context, List<CategoryItemCell> categoryCells) {
        super(context);
        setOrientation(VERTICAL);
        this.categoryCells = categoryCells;
        addCells();
    }

    public CategoryItemCell getCurrentSelectCategoryCell() {
        return currentSelectCell;
    }

    public int getIndexByCategoryId(String categoryId) {
        // Ids are treated as 1-based numbers, so "3" maps to index 2. A non-numeric or null id
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(categoryId) - 1;
    }

    public void setCurrentSelectCategoryCell(String categoryId){
        int index = getIndexByCategoryId(categoryId);
        // Indexes outside the children are ignored without notice, such as the one from id "0" or
        // from an id one past the last row.
        if(index >= 0 && index < getChildCount()){
            CategoryItemCell categoryItemCell =(CategoryItemCell) getChildAt(index);
            if(categoryItemCell != null){
                // performClick runs the listener set in addCells, so a programmatic choice ticks
                // the row and notifies tickCheckListener just as a tap would.
                categoryItemCell.performClick();
            }
        }
    }

    public void setOnTickCheckListener(OnTickCheckListener tickCheckListener) {
        this.tickCheckListener = tickCheckListener;
    }

    private void addCells(){
        for(int i = 0; i < categoryCells.size(); i ++){
            CategoryItemCell categoryItemCell = categoryCells.get(i);
            // Each row fills the width and is 120 xhdpi pixels tall.
            LayoutParams categoryCellParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(120));
            categoryItemCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof CategoryItemCell){
                        CategoryItemCell categoryItemCell = (CategoryItemCell) v;
                        // Tapping a row that is not ticked hides the previous tick, replaces the
                        // list contents and shows the new tick. Tapping the row that is already
                        // ticked changes nothing.
                        if(selectedCells.indexOf(categoryItemCell) == -1){
                            if(selectedCells.size() > 0){
                                selectedCells.get(0).setSelectTickVisibility(GONE);
                                selectedCells.clear();
                            }
                            selectedCells.add(categoryItemCell);
                            categoryItemCell.setSelectTickVisibility(VISIBLE);
                            currentSelectCell = categoryItemCell;
                        }
                        // Fires on every tap, including a repeat tap on the ticked row, and always
                        // passes currentSelectCell.
                        if (tickCheckListener != null) {
                            tickCheckListener.onTickCheck(currentSelectCell);
                        }
                    }
                }
            });
            addView(categoryItemCell, categoryCellParams);
        }
    }
}
