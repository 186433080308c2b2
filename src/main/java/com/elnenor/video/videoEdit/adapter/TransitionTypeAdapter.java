/*
 * Shows a list of transition choices, each row a code-built view with an icon above a label, and
 * tracks one highlighted row by index in selectedPosition. Binding gives the icon and label
 * state-based drawables and colours, so marking a row selected changes its look. When clickable,
 * releasing a touch on a row moves the highlight and passes the pick to the callback, which can
 * refuse it first. When not clickable, every row except the highlighted one is dimmed, and a tap
 * only shows a toast.
 */
package com.elnenor.video.videoEdit.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.SimpleScaleTouchListener;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.sequenceMosaics.TransitionUiInfo;
import com.elnenor.video.utils.ThemeUtils;
import com.elnenor.video.videoEdit.view.TransitionTypeList;

import com.elnenor.videolibs.R;
import java.util.ArrayList;
import java.util.List;

public class TransitionTypeAdapter extends RecyclerView.Adapter<TransitionTypeAdapter.TransitionVH> {
    private Context context;
    /**
     * Private list; the constructor and setTransitions copy the given elements into it, so later
     * changes to the caller's list are not shown until setTransitions is called again.
     */
    private List<TransitionUiInfo> transitions = new ArrayList<>();
    /**
     * Index of the highlighted row, the first row by default; it is not range-checked, so an index
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;
    protected TransitionTypeList.TransitionTypeCallback itemListener;
    /**
     * Read only during binding, so setClickable takes effect for each row the next time it is
     * bound.
     */
    private boolean clickable = true;

    public TransitionTypeAdapter(Context context, List<TransitionUiInfo> transitions) {
        this.context = context;
        this.transitions.addAll(transitions);
    }

    /**
     * Rebinds every row, because both the old and the new highlighted rows must redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transitions == null ? 0 : transitions.size();
    }

    @NonNull
    @Override
    public TransitionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        TransitionVG tv = new TransitionVG(context);
        return new TransitionVH(tv);
    }

    public void setTransitions(List<TransitionUiInfo> transitions) {
        this.transitions.clear();
        this.transitions.addAll(transitions);
        notifyDataSetChanged();
    }

    public void setItemListener(TransitionTypeList.TransitionTypeCallback listener) {
        this.itemListener = listener;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onBindViewHolder(@NonNull final TransitionVH holder, int position) {
        if (position >= 0 && position < transitions.size()) {
            final TransitionUiInfo info = transitions.get(position);
            // State-list icon and colour-state-list label let setSelectedState switch the row's
            // look without rebinding resources.
            holder.setIconFromRes(context, info.mResDefaultMenu, info.mResSelectedMenu);
            holder.setTitle(info.mTransitionName);
            holder.setLabelColorFromRes(context, info.mTextColorNormal, info.mTextColorSelected);
            // The highlighted row stays fully opaque and enabled even when the list is not
            // clickable.
            if (position == selectedPosition) {
                holder.setSelectedState(true);
                holder.setDimmed(1f, true);
            } else {
                holder.setSelectedState(false);
                if (!clickable) {
                    holder.setDimmed(0.6f,false);
                } else {
                    holder.setDimmed(1f, true);
                }
            }

            if (clickable) {
                //可以选择
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnTouchListener(new SimpleScaleTouchListener() {
                    @Override
                    public void onRelease(View v, MotionEvent event) {
                        // Reads the holder's current position at release, not the bound one. If
                        // the holder is detached, this is -1 and no row is highlighted.
                        // The highlight moves only when isTransitionSelectable accepts the pick.
                        if (itemListener == null || itemListener.isTransitionSelectable(info.mID)) {
                            selectedPosition = holder.getAdapterPosition();
                            notifyDataSetChanged();
                            if (itemListener != null) {
                                itemListener.onTransitionPicked(info);
                            }
                        }
                    }
                });
            } else {
                //不可点击
                holder.itemView.setOnTouchListener(null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // string resource: tip shown when transitions cannot be chosen
                        ToastUtil.showToast(context,context.getResources().getString(R.string.video_transition_unavailable));
                    }
                });
            }

        }
    }


    /**
     * Lays out icon above label in code; its public fields are read by TransitionVH.
     */
    public static class TransitionVG extends LinearLayout {

        public ImageView icon;
        public TextView label;

        public TransitionVG(Context context) {
            super(context);
            buildChildViews();
        }

        private void buildChildViews() {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            icon = new ImageView(getContext());
            addView(icon,iconParams);

            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gap between icon and label, scaled from 6 px on a 1080-wide design.
            labelParams.topMargin = ScreenAdapter.adaptWidth1080(6);
            addView(label,labelParams);
        }
    }

    public static class TransitionVH extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView icon;

        public TransitionVH(@NonNull View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder always creating a TransitionVG.
            TransitionVG vg = (TransitionVG) itemView;
            icon = vg.icon;
            label = vg.label;
        }

        public void setIconFromRes(Context context, int resDefaultMenu, int resSelectedMenu) {
            StateListDrawable drawable = ThemeUtils.createStateDrawable(context, resDefaultMenu, resSelectedMenu);
            icon.setImageDrawable(drawable);
        }

        public void setLabelColorFromRes(Context context, int resDefaultTxtIDs, int SelectedTxtIDs) {
            ColorStateList colorStateList = ThemeUtils.getColorStateList(context, resDefaultTxtIDs, SelectedTxtIDs);
            label.setTextColor(colorStateList);
        }

        public void setTitle(String title) {
            label.setText(title);
        }

        public void setSelectedState(boolean b) {
            icon.setSelected(b);
            label.setSelected(b);
        }

        /**
         * Applies the same alpha and enabled flag to both icon and label so the row fades as a
         * unit.
         */
        public void setDimmed(float alpha, boolean enable) {
            icon.setAlpha(alpha);
            icon.setEnabled(enable);
            label.setAlpha(alpha);
            label.setEnabled(enable);
        }
    }
}
