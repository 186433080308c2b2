/*
 * Shows an editable list of Foreground entries in a RecyclerView, one card per entry, and reports
 * user actions on those cards to one owner-supplied callback. The owner hands in the list with
 * setForegrounds and registers a ForegroundCallback with setCallback. Each card is a
 * MyLinearLayout built once in onCreateViewHolder. On each bind the card gets its Foreground and a
 * fresh ForegroundActionListener, which forwards pick, delete and blend events up to the callback.
 * The two clear buttons are handled inside the card: they blank the label and null the matching
 * field on the shared Foreground, and no event is sent up.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

import java.util.List;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held by reference, not copied, so the clear buttons write into the same Foreground objects
     * the owner's list holds, and the owner sees cleared fields at once.
     */
    private List<Foreground> foregrounds;

    @Override
    public int getItemCount() {
        // Each Foreground gets exactly one card, and all cards share a single view type.
        return foregrounds.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((MyLinearLayout)holder.itemView).bind(foregrounds.get(position));
        ((MyLinearLayout)holder.itemView).setListener(new ForegroundActionListener()
        {
            @Override
            public void onDelete(Foreground foreground)
            {
                // The callback field is read when the event fires, not when the card is bound, so
                // setCallback may be called after binding; while no callback is set, the event is
                // dropped.
                if (callback != null)
                {
                    callback.onDelete(foreground);
                }
            }

            @Override
            public void onBlendChange(Foreground foreground)
            {
                if (callback != null)
                {
                    callback.onBlendChange(foreground);
                }
            }

            @Override
            public void onPick(Foreground foreground,boolean isPickReference)
            {
                if (callback != null)
                {
                    callback.onPick(foreground, isPickReference);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the card;
        // viewType is ignored because every row uses the same card.
        return new RecyclerView.ViewHolder(new MyLinearLayout(parent.getContext())){};
    }

    public void setForegrounds(List<Foreground> foregrounds)
    {
        this.foregrounds = foregrounds;
        // A full refresh rebinds every visible card, since no per-item change is known.
        notifyDataSetChanged();
    }

    /**
     * Card view for one Foreground: a vertical stack of a file section, a reference section, the
     * blend button and the delete button.
     */
    private class MyLinearLayout extends LinearLayout
    {
        TextView fileText;
        TextView referenceText;
        ToolsButton pickFileButton;
        ToolsButton pickReferenceButton;
        ToolsButton deleteButton;
        ToolsButton blendButton;
        ToolsButton clearFileButton;
        ToolsButton clearReferenceButton;
        LinearLayout fileRow;
        LinearLayout referenceRow;
        /**
         * Scratch field that gets a new instance before each addView, so no two children share
         * layout params.
         */
        LayoutParams layoutParams;

        Foreground foreground;
        ForegroundActionListener listener;
        TouchListener clickListener;

        private void initClickListener()
        {
            // One listener serves all six buttons and picks the action by comparing the touched
            // view with each button field.
            clickListener = new TouchListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v == pickFileButton)
                    {
                        if (listener != null)
                        {
                            // false marks the file slot; the reference button below passes true,
                            // which tells the owner which field the pick is for.
                            listener.onPick(foreground,false);
                        }
                    } else if (v == clearFileButton)
                    {
                        fileText.setText("");
                        // Clearing is local: the Foreground is changed directly and no listener or
                        // callback is told.
                        foreground.file = null;
                    } else if (v == pickReferenceButton)
                    {
                        if (listener != null)
                        {
                            listener.onPick(foreground,true);
                        }
                    } else if (v == clearReferenceButton)
                    {
                        referenceText.setText("");
                        foreground.reference = null;
                    } else if (v == deleteButton)
                    {
                        if (listener != null)
                        {
                            listener.onDelete(foreground);
                        }
                    } else if (v == blendButton)
                    {
                        if (listener != null)
                        {
                            listener.onBlendChange(foreground);
                        }
                    }
                }
            };
        }

        @SuppressLint("ClickableViewAccessibility")
        private void buildViews()
        {
            // Children are added in display order: a label, the path text, then a horizontal row
            // with pick and clear buttons, first for the file and then for the reference.
            TextView turnText = new TextView(getContext());
            turnText.setText("前景#1");
            turnText.setTextColor(Color.WHITE);
            // LayoutParams resolves to LinearLayout.LayoutParams through the enclosing class,
            // which also fits the two horizontal rows.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(20);
            addView(turnText, layoutParams);
            fileText = new TextView(getContext());
            fileText.setTextColor(Color.WHITE);
            fileText.setText("");
            // The minimum height keeps the path line from collapsing while its text is empty.
            fileText.setMinHeight(ShareData.getRealPixel_720P(50));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(fileText, layoutParams);
            fileRow = new LinearLayout(getContext());
            fileRow.setOrientation(HORIZONTAL);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(fileRow, layoutParams);
            pickFileButton = new ToolsButton(getContext());
            pickFileButton.setText("选前景");
            pickFileButton.setOnTouchListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            fileRow.addView(pickFileButton,layoutParams);
            clearFileButton = new ToolsButton(getContext());
            clearFileButton.setText("清空");
            clearFileButton.setOnTouchListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            fileRow.addView(clearFileButton,layoutParams);
            turnText = new TextView(getContext());
            turnText.setText("前景#2");
            turnText.setTextColor(Color.WHITE);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(20);
            addView(turnText, layoutParams);
            referenceText = new TextView(getContext());
            referenceText.setTextColor(Color.WHITE);
            referenceText.setText("");
            referenceText.setMinHeight(ShareData.getRealPixel_720P(50));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(referenceText, layoutParams);
            referenceRow = new LinearLayout(getContext());
            referenceRow.setOrientation(HORIZONTAL);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(30);
            addView(referenceRow, layoutParams);
            pickReferenceButton = new ToolsButton(getContext());
            pickReferenceButton.setText("选前景");
            pickReferenceButton.setOnTouchListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            referenceRow.addView(pickReferenceButton,layoutParams);
            clearReferenceButton = new ToolsButton(getContext());
            clearReferenceButton.setText("清空");
            clearReferenceButton.setOnTouchListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            referenceRow.addView(clearReferenceButton,layoutParams);
            blendButton = new ToolsButton(getContext());
            // No text is set here; bind fills it with the label of the Foreground's blend code.
            blendButton.setTextColor(Color.WHITE);
            blendButton.setOnTouchListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ShareData.getRealPixel_720P(10);
            addView(blendButton,layoutParams);
            deleteButton = new ToolsButton(getContext());
            deleteButton.setText("删除当前");
            deleteButton.setOnTouchListener(clickListener);
            deleteButton.setTextColor(Color.WHITE);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(deleteButton, layoutParams);
        }

        public MyLinearLayout(Context context)
        {
            super(context);
            // Must run before buildViews, which hands clickListener to each button; in the other
            // order every button would receive null.
            initClickListener();
            buildViews();
            setBackgroundResource(R.drawable.bg_tool_bn);
            setOrientation(VERTICAL);
            int padding = ShareData.getRealPixel_720P(20);
            setPadding(padding,padding,padding,padding);
        }

        public void bind(Foreground foreground)
        {
            this.foreground = foreground;
            // A null path shows as empty text rather than the word null.
            fileText.setText(foreground.file == null ? "":foreground.file);
            referenceText.setText(foreground.reference ==null ? "":foreground.reference);
            blendButton.setText(blendModeName(foreground.blend));
        }

        public void setListener(ForegroundActionListener listener)
        {
            this.listener = listener;
        }

        /**
         * Maps blend codes 0 through 11 to display labels; any other code returns the initial
         * string unchanged.
         */
        private String blendModeName(int type)
        {
            String name = "这是bug！！！";
            switch (type)
            {
                case 0:
                    name = "黑白通道混合";
                    break;
                case 1:
                    name = "滤色";
                    break;
                case 2:
                    name = "叠加";
                    break;
                case 3:
                    name = "线性减淡/添加";
                    break;
                case 4:
                    name = "正片叠底";
                    break;
                case 5:
                    name = "AE 正常";
                    break;
                case 6:
                    name = "变暗";
                    break;
                case 7:
                    name = "差值";
                    break;
                case 8:
                    name = "颜色加深";
                    break;
                case 9:
                    name = "颜色减淡";
                    break;
                case 10:
                    name = "抠图混合";
                    break;
                case 11:
                    name = "ps颜色混合";
                    break;
            }
            return name;
        }
    }

    /**
     * Card-to-adapter channel; the adapter implements it anew on each bind and relays each event
     * to ForegroundCallback.
     */
    interface ForegroundActionListener
    {
        void onDelete(Foreground foreground);

        void onBlendChange(Foreground foreground);

        /**
         * isPickReference is true for the reference row's pick button and false for the file
         * row's.
         */
        void onPick(Foreground foreground,boolean isPickReference);
    }

    private ForegroundCallback callback;

    public void setCallback(ForegroundCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Owner-facing counterpart of ForegroundActionListener with the same three events, each
     * receiving the card's current Foreground.
     */
    public interface ForegroundCallback {
        void onDelete(Foreground foreground);

        void onBlendChange(Foreground foreground);

        void onPick(Foreground foreground,boolean isPickReference);
    }
}
