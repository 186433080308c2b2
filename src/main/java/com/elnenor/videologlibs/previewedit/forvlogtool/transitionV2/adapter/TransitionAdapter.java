/*
 * Lists every transition type from TransitionFilters, in array order, one labelled row each. A tap
 * hands that GPUTransitionFilterType to the registered listener. No selection is kept or
 * highlighted here, so any feedback is up to the listener's owner.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;

public class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public TransitionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count is tied to the shared array, so the rows follow whatever TransitionFilters
        // holds.
        return TransitionFilters.getTransitionFilters().length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((Item) holder.itemView).nameText.setText(TransitionFilters.getTransitionName(TransitionFilters.getTransitionFilters()[position].getValue()));
        // The click handler indexes the array with the position captured at bind time. That is
        // valid only while the array is unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTransitionClick(TransitionFilters.getTransitionFilters()[position]);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because ViewHolder is abstract. Each row is a new
        // Item, and parent is not used.
        return new RecyclerView.ViewHolder(new Item(context)) {
        };
    }

    /**
     * A padded FrameLayout holding one white label with a scaled minimum width, so short names
     * still give a tappable row.
     */
    private class Item extends FrameLayout {
        public TextView nameText;

        public Item(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setBackgroundResource(R.drawable.bg_tool_bn);
            setPadding(ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10));

            nameText = new TextView(getContext());
            nameText.setTextColor(Color.WHITE);
            nameText.setMinWidth(ShareData.getRealPixel_720P(100));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(nameText, layoutParams);
        }
    }

    public void setOnTransitionClickListener(OnTransitionClickListener listener) {
        this.listener = listener;
    }

    private OnTransitionClickListener listener;

    /**
     * Receives the enum constant itself, not its integer value.
     */
    public interface OnTransitionClickListener {
        void onTransitionClick(GPUTransitionFilterType transitionFilterType);
    }
}
