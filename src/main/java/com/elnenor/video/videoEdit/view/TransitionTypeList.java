/*
 * Horizontal, scrollable strip of transition choices, each expected to be a FeatureCell tagged
 * with its TransitionDataInfo. The constructor builds a HorizontalScrollView holding a horizontal
 * LinearLayout through the overridable initViews. setSelectedTransitionType highlights the cell
 * whose tag id matches. setSpeedData writes one speed value into every entry of the transitions
 * list, which subclasses also read.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.TransitionUiInfo;
import com.elnenor.video.view.FeatureCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场效果列表View
 *
 */
public class TransitionTypeList extends FrameLayout {
    /**
     * Owner-side hooks: one receives the chosen transition's data, the other answers by id whether
     * that transition may be chosen.
     */
    public interface  TransitionTypeCallback{
        void onTransitionPicked(TransitionDataInfo data);
        boolean isTransitionSelectable(int id);

    }
    protected HorizontalScrollView scrollView;
    protected LinearLayout container;
    /**
     * Initialised at declaration, so it is already non-null when the constructor calls initViews,
     * including a subclass override.
     */
    protected List<TransitionUiInfo> transitions = new ArrayList<TransitionUiInfo>();

    protected TransitionTypeCallback callback;
    protected Context context;
    /**
     * Currently highlighted cell; it stays null until setSelectedTransitionType finds a match.
     */
    protected FeatureCell selectedCell;

    public TransitionTypeList(Context context) {
        super(context);
        // 转场点击监听，创建后未被使用
        new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object obj = view.getTag();
                if (obj instanceof TransitionDataInfo) {
                    TransitionDataInfo data = (TransitionDataInfo) obj;
                    if (callback != null && callback.isTransitionSelectable(data.mID)) {

                        // 取消选中标识
                        if(selectedCell != null) {
                            selectedCell.setSelectState(false);
                        }
                        if(view instanceof  FeatureCell) {
                            selectedCell= (FeatureCell) view;
                            selectedCell.setSelectState(true);
                        }

                        if (callback != null) {
                            callback.onTransitionPicked(data);
                        }
                    }
                }
            }
        };
        // context has to be set before initViews, which reads the field to build its views.
        this.context = context;
        initViews();
    }

    protected void initViews() {
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Wraps its content and centres horizontally, so a short list sits centred and a long one
        // scrolls.
        LayoutParams svLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        scrollView.setLayoutParams(svLp);
        addView(scrollView);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        LayoutParams cLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(cLp);
        scrollView.addView(container);
    }



    /**
     * Every FeatureCell child must carry a TransitionDataInfo tag, because the tag is cast and
     * read without a check. The cell with the matching id is selected and all others are cleared.
     * If nothing matches, every cell is cleared but selectedCell keeps its old reference.
     */
    public void setSelectedTransitionType(TransitionDataInfo info) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (!(child instanceof FeatureCell)) {
                continue;
            }
            FeatureCell cell = (FeatureCell) child;
            TransitionDataInfo data = (TransitionDataInfo) cell.getTag();
            if (data.mID == info.mID) {
                cell.setSelectState(true);
                selectedCell = cell;
            }
            else {
                cell.setSelectState(false);
            }
        }
    }

    public void setSpeedData(int speedPer) {
        // Overwrites the speed of each entry with the same value; an empty list is left unchanged.
        for(int i = 0; i < transitions.size(); i++) {

            transitions.get(i).mTransitionSpeed = speedPer;

        }
    }


    public void setTransitionTypeListCallback(TransitionTypeCallback callback) {

        this.callback = callback;
    }

}
