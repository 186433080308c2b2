/*
 * Supplies a fixed palette of 27 colours, each drawn as a MyCircleView in its own LinearLayout.
 * The palette is built once in the constructor, before any holder exists, because each holder's
 * constructor reads colors.get(1) for its starting circle. Binding redraws the circle for the
 * entry and stores the position as the view's tag. One shared PressScaleTouchListener reads that
 * tag on click and forwards the position to OnColorClickListener. The drag callbacks have empty
 * bodies, so colors keeps its order.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.recyclerView.ItemDragHelperCallback;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.graffiti.MyCircleView;

import java.util.ArrayList;

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ColorViewHolder> implements ItemDragHelperCallback.ItemDragHelperListener {
    private OnColorClickListener listener;
    /**
     * Public so a click handler can turn the reported position into a colour; type is 0 or 1 for
     * each entry and is exposed through getStyle.
     */
    public ArrayList<ColorItem> colors;
    private Context context;

    public ColorRecyclerViewAdapter(Context context) {
        this.context = context;
        initColors();
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    private void initColors() {
        colors = new ArrayList<>();

        // Entries 0 and 1 are white and black, and the rest follow in display order.
        int white = 0xFFFFFFFF;//白色

        colors.add(new ColorItem(0, white)); //白色

        colors.add(new ColorItem(1, 0xFF000000)); //黑色
        colors.add(new ColorItem(1, 0xFF3897F0));
        colors.add(new ColorItem(1, 0xFF70C050));
        colors.add(new ColorItem(1, 0xFFFDCB5C));
        colors.add(new ColorItem(1, 0xFFFD8D32));
        colors.add(new ColorItem(1, 0xFFED4956));
        colors.add(new ColorItem(1, 0xFFD10869));
        colors.add(new ColorItem(1, 0xFFA307BA));
        colors.add(new ColorItem(1, 0xFFED0013));
        colors.add(new ColorItem(1, 0xFFED858E));

        colors.add(new ColorItem(0, 0xFFFFD2D3));
        colors.add(new ColorItem(0, 0xFFFFDBB4));
        colors.add(new ColorItem(1, 0xFFFFC382));
        colors.add(new ColorItem(1, 0xFFD28F46));
        colors.add(new ColorItem(1, 0xFF996439));
        colors.add(new ColorItem(1, 0xFF432324));
        colors.add(new ColorItem(1, 0xFF1D4B2A));
        colors.add(new ColorItem(1, 0xFF262626));
        colors.add(new ColorItem(1, 0xFF363636));
        colors.add(new ColorItem(1, 0xFF555555));
        colors.add(new ColorItem(1, 0xFF737373));
        colors.add(new ColorItem(1, 0xFF999999));
        colors.add(new ColorItem(1, 0xFFB2B2B2));
        colors.add(new ColorItem(1, 0xFFC7C7C7));

        colors.add(new ColorItem(0, 0xFFDBDBDB));
        colors.add(new ColorItem(0, 0xFFEFEFEF));

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No layout params are set on the row, which holds only the circle the holder adds.
        LinearLayout linearLayout = new LinearLayout(context);

        return new ColorViewHolder(linearLayout);
    }


    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColor(position, holder);

        // The tag is refreshed on every bind because recycled views change position; the click
        // handler reads it instead of a captured index.
        holder.itemView.setTag(position);
        holder.itemView.setOnTouchListener(touchListener);
    }

    /**
     * Item的OnTouchListener
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in onBindViewHolder.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }

    };

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public class ColorItem {
        int type;
        int color;

        public ColorItem(int type, int color) {
            this.type = type;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public int getStyle() {
            return type;
        }
    }


    public void bindColor(int position, ColorViewHolder holder) {

        // Only opaque black matches: it passes 0xFF313131 as the first colour, with a second size
        // of 60 and its own colour as the second, while every other entry passes 0 for the second
        // size and colour.
        if (colors.get(position).getColor() == 0xFF000000) {

            holder.circleView.updateCircles(ShareData.PxToDpi_xxhdpi(66), 0xFF313131, ShareData.PxToDpi_xxhdpi(60), colors.get(position).getColor());

        } else {

            holder.circleView.updateCircles(ShareData.PxToDpi_xxhdpi(66), colors.get(position).getColor(), 0, 0);

        }


    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements ItemDragHelperCallback.ItemDragStateListener {

        private MyCircleView circleView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Starts from colors.get(1), the black entry, until bindColor draws the row's own
            // colour.
            circleView = new MyCircleView(context, ShareData.PxToDpi_xxhdpi(66), ShareData.PxToDpi_xxhdpi(66), true, ShareData.PxToDpi_xxhdpi(66), colors.get(1).getColor(), 0, 0);

            ((LinearLayout) itemView).addView(circleView, lp);

        }


        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Empty, so swiping or dragging never changes colors.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    public interface OnColorClickListener {
        void onItemClick(View view, int position);
    }

}
