/*
 * Places children left to right and wraps them into new rows, and setData can build one
 * rounded-outline TextView per item, handing each to an ItemBinder. onMeasure rebuilds the rows
 * list from the visible children, and onLayout only replays those rows, so positions always come
 * from the latest measure pass. The row count is capped by maxRows, placement within each row
 * comes from alignMode, and the setters post requestLayout to the main thread.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out children from left to right, wrapping into a new row when the current row is full.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Default horizontal spacing
     */
    public static final int DEFAULT_HORIZONTAL_SPACING = DensityUtils.toPx(26);
    /**
     * Default vertical spacing
     */
    public static final int DEFAULT_VERTICAL_SPACING = DensityUtils.toPx(32);

    /**
     * The row being filled during onMeasure; addCurrentRow replaces it whenever a row is closed.
     */
    private Row currentRow = null;

    private int horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;

    private int verticalSpacing = DEFAULT_VERTICAL_SPACING;

    /**
     * Running width of currentRow, including the horizontalSpacing added after each child.
     */
    private int currentRowWidth = 0;

    private final List<Row> rows = new ArrayList<>();

    /**
     * The default 1 falls into the start-at-zero branch of Row.layoutChildren; 0 and 2 select the
     * right and centre branches.
     */
    private int alignMode = 1;

    /**
     * Integer.MAX_VALUE means no practical row limit, and nothing in this class changes it.
     */
    private int maxRows = Integer.MAX_VALUE;

    private SparseArray<View> viewCache;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs at the start of every measure pass so rows from an earlier pass never mix with the new
     * ones.
     */
    private void resetRows() {
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        {
            // The first value passed to layoutChildren is the left padding and the second is the
            // running top, which grows by each row's tallest child plus verticalSpacing.
            int tops = getPaddingLeft();
            int lefts = getPaddingTop();
            for (int i = 0, n = rows.size(); i < n; i++) {
                Row row = rows.get(i);
                row.layoutChildren(tops, lefts);
                lefts += row.maxHeight + verticalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width and height after padding. Children are measured against these with EXACTLY
        // relaxed to AT_MOST, so they may come out smaller than the container.
        int lefts = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int tops = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        resetRows();

        for (int i = 0, n = getChildCount(); i < n; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(lefts,
                                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode
                        ),
                        MeasureSpec.makeMeasureSpec(tops,
                                heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode
                        )
                );

                if (currentRow == null) {
                    currentRow = new Row();
                }

                // Example with a 600px inner width, 26px spacing and widths 200, 250, 180: 200
                // brings the total to 226, and 250 brings it to 502. Then 180 gives 682 > 600, so
                // the row closes and 180 starts a new row at 206.
                int childW = child.getMeasuredWidth();
                currentRowWidth += childW;
                if (currentRowWidth <= lefts) {
                    currentRow.addChild(child);
                    currentRowWidth += horizontalSpacing;
                    if (currentRowWidth < lefts) {
                    } else {
                        // When the trailing spacing pushes the total to the limit, the row is
                        // closed right away.
                        if (!addCurrentRow()) break;
                    }
                } else {
                    // A child wider than the whole inner width gets a row to itself rather than
                    // being skipped.
                    if (currentRow.getChildCount() == 0) {
                        currentRow.addChild(child);
                        if (!addCurrentRow()) break;
                    } else {
                        // If addCurrentRow reports maxRows reached, the loop stops; this child and
                        // all later ones get no row, so they are neither counted in the height nor
                        // laid out.
                        if (!addCurrentRow()) break;
                        currentRow.addChild(child);
                        currentRowWidth += childW + horizontalSpacing;
                    }
                }
            }
        }

        // The contains check matters after a break: the last closed row is still currentRow and is
        // already in rows.
        if (currentRow != null && currentRow.getChildCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height is the sum of row heights plus verticalSpacing between rows plus vertical
        // padding, resolved against the parent's spec. The width is taken straight from the spec.
        int children = 0;
        for (int i = 0, n = rows.size(); i < n; i++) {
            children += rows.get(i).maxHeight;
        }
        children += verticalSpacing * (rows.size() - 1);

        setMeasuredDimension(width, resolveSize(children + (getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    /**
     * Sets the alignment of the children within each row.
     *
     * @param alignMode The alignment
     */
    public void setAlignMode(@AlignState.Val int alignMode) {
        // Unlike the spacing setters, this requests a relayout even when the mode is unchanged.
        this.alignMode = alignMode;
        requestRelayout();
    }

    /**
     * Sets the horizontalSpacing between children.
     *
     * @param horizontalSpacing The horizontal spacing.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestRelayout();
        }
    }

    /**
     * Sets the verticalSpacing between rows.
     *
     * @param verticalSpacing The vertical spacing.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestRelayout();
        }
    }

    /**
     * Stores currentRow, and starts a fresh row only while fewer than maxRows rows exist. A false
     * result tells onMeasure to stop placing children.
     */
    private boolean addCurrentRow() {
        rows.add(currentRow);
        if (rows.size() < maxRows) {
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        }
        return false;
    }

    private void requestRelayout() {
        // Posting through a main-looper Handler lets the setters be called from any thread and
        // defers the layout request until after the current call.
        new Handler(Looper.getMainLooper()).post(() -> requestLayout());
    }

    /**
     * Replaces every child with one centred TextView per item, padded 28dp by 13dp with white 14dp
     * text. The binder runs before addView, so it configures a view that is not yet attached, and
     * it must be non-null whenever the list is non-empty. A null list returns early and leaves the
     * existing children in place.
     */
    public void setData(List<?> datas, View view, ItemBinder binder) {
        if (datas == null) {
            return;
        }
        // The same GradientDrawable instance becomes the background of every item view.
        GradientDrawable radiusDrawable = new GradientDrawable();
        radiusDrawable.setShape(GradientDrawable.RECTANGLE);
        radiusDrawable.setStroke(DensityUtils.toPx(2), 0xB3FFFFFF);
        radiusDrawable.setCornerRadius(DensityUtils.toPx(12));
        removeAllViews();
        for (int i = 0, n = datas.size(); i < n; i++) {
            Object data = datas.get(i);
            TextView childTextView = new TextView(getContext());
            childTextView.setGravity(Gravity.CENTER);
            int paddingLeftRight = DensityUtils.toPx(28);
            int paddingTopBottom = DensityUtils.toPx(13);
            childTextView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            childTextView.setBackground(radiusDrawable);
            childTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            childTextView.setTextColor(0xFFFFFFFF);
            binder.bind(data, new ViewHolder(childTextView), childTextView, i);
            addView(childTextView);
        }
    }

    class Row {
        List<View> children = new ArrayList<>();
        int maxHeight = 0;
        int usedWidth = 0;

        /**
         * Accumulates the total child width and the tallest child height; that height becomes the
         * row height.
         */
        public void addChild(View child) {
            children.add(child);
            usedWidth += child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            maxHeight = maxHeight >= childHeight ? maxHeight : childHeight;
        }

        public int getChildCount() {
            return children.size();
        }

        public void layoutChildren(int lefts, int tops) {
            int childCount = getChildCount();
            // Free horizontal space is the inner width minus the child widths minus the gaps
            // between children. A row's children are positioned only when this is zero or more.
            int heightSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - usedWidth - horizontalSpacing * (childCount - 1);
            if (heightSpace >= 0) {
                int heightCenter = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = children.get(i);
                    int childW = child.getMeasuredWidth();
                    int childH = child.getMeasuredHeight();

                    // Centres each child vertically in the row, rounding half up. For example, a
                    // 61px child in an 80px row gets (19 / 2.0) + 0.5 = 10.
                    heightCenter = (int) (((maxHeight - childH) / 2.0) + 0.5);
                    heightCenter = heightCenter < 0 ? 0 : heightCenter;

                    // Alignment moves only the first child, and the others follow at its width
                    // plus spacing. With 100px free, mode 0 shifts the row 100px right and mode 2
                    // shifts it 50px.
                    if (i == 0) {
                        // 0: align right, 2: center, otherwise start at the left edge
                        switch (alignMode) {
                            case 0:
                                lefts += heightSpace;
                                break;

                            case 2:
                                lefts += heightSpace / 2;
                                break;

                            default:
                                lefts = 0;
                                break;
                        }
                    }

                    int childTop = tops + heightCenter;
                    int childBottom = childH + childTop;
                    child.layout(lefts, childTop, lefts + childW, childBottom);
                    lefts += childW + horizontalSpacing;
                }
            }
        }
    }


    /**
     * bind receives the item, a holder wrapping the created TextView, that same view, and the
     * item's index in the list.
     */
    public static abstract class ItemBinder<T> {
        abstract void bind(T t, ViewHolder viewHolder, View view, int position);
    }

    class ViewHolder {

        View view;

        public ViewHolder(View view) {
            this.view = view;
            viewCache = new SparseArray<>();
        }

        public View getView() {
            return view;
        }
    }

    public interface AlignState {
        @interface Val {
        }
    }

}
