/*
 * Variant of the transition list that shows the shared transitions list in a horizontal
 * RecyclerView through a TransitionTypeAdapter, instead of a scroll strip. Because the base
 * constructor calls initViews, the recycler, layout manager and adapter all exist once super
 * returns. Selection, click gating and the item callback are then handed to the adapter.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.TransitionUiInfo;
import com.elnenor.video.videoEdit.VideoTransitionPage;
import com.elnenor.video.videoEdit.adapter.TransitionTypeAdapter;

import java.util.Iterator;
import java.util.List;

public class TransitionTypeList2 extends TransitionTypeList {
    protected TransitionTypeAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;


    public TransitionTypeList2(Context context) {
        super(context);
    }

    private void initAdapter(){
        // The adapter gets the same list instance that setTransitions later refills. It reads the
        // context field, which the base constructor assigns before calling initViews.
        adapter = new TransitionTypeAdapter(context, transitions);
        recyclerView.setAdapter(adapter);

    }



    /**
     * Replaces the base layout entirely, so scrollView and container stay null here. The base
     * selection method, which uses container, is overridden below.
     */
    @Override
    protected void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new CommonItemDecoration(4));
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, params);
        initAdapter();
    }

    public void setIsCanPickUp(boolean isCanPickUp) {
        if (adapter != null) {
            adapter.setClickable(isCanPickUp);
        }
    }

    @Override
    public void setSelectedTransitionType(TransitionDataInfo info) {
        if(transitions != null && transitions.size() > 0) {
            Iterator<TransitionUiInfo> tUiIterator = transitions.iterator();
            while (tUiIterator.hasNext()) {
                TransitionUiInfo tUiInfo = tUiIterator.next();
                // Each entry whose id matches pushes its position to the adapter, so with
                // duplicate ids the last match wins. info must be non-null.
                if (tUiInfo.mID == info.mID) {
                    int curPosition = transitions.indexOf(tUiInfo);
                    adapter.setSelectedPosition(curPosition);
                }
            }
        }
    }



    @Override
    public void setTransitionTypeListCallback(TransitionTypeCallback callback) {

        if (adapter != null) {

            // The callback goes only to the adapter and is not stored in the inherited callback
            // field.
            adapter.setItemListener(callback);
        }
    }

    public void setTransitions(List<TransitionUiInfo> transitions, VideoTransitionPage.Mode mode) {
        // Copies into the existing list instead of replacing it, so the list reference the adapter
        // was built with stays valid.
        this.transitions.clear();
        this.transitions.addAll(transitions);
        adapter.setTransitions(this.transitions);
    }



    public void scrollToIndex(int index) {
        layoutManager.scrollToPosition(index);
    }
}
