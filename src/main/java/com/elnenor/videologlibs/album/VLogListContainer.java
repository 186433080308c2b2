/*
 * Hosts the draggable album list and turns the area above it into a drop-to-delete zone. While an
 * item is dragged, a dark dim layer and a delete hint fade in. The hint gets a red pill background
 * whenever the pointer is inside deleteRect. On release, both fade out, and if the base class
 * reports the item deleted, mFakeImageView shrinks and fades away.
 */
package com.elnenor.videologlibs.album;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.recycleview.DragRecycleViewContainer2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;

class VLogListContainer extends DragRecycleViewContainer2 {

    protected TextView deleteHintView;
    private View dimView;
    private Drawable highlightDrawable;
    private Rect deleteRect;

    public VLogListContainer(Context context, AbsDragAdapter adapter) {
        super(context);
        DragRecycleView dragRecycleView = new DragRecycleView(getContext(), adapter);
        setDragRecycleView(dragRecycleView);
        initViews(dragRecycleView);
    }

    protected void initViews(RecyclerView recyclerView) {
        // A radius of 35 against the hint's minimum height of 70, both passed through the same
        // scaling, turns the short ends into a full pill at that minimum height.
        highlightDrawable = new RoundRectDrawable(0xffd8152c, ShareData.PxToDpi_xhdpi(35));

        deleteHintView = new TextView(getContext());
        deleteHintView.setPadding(ShareData.PxToDpi_xhdpi(37), 0, ShareData.PxToDpi_xhdpi(37), 0);
        deleteHintView.setGravity(Gravity.CENTER);
        deleteHintView.setMinHeight(ShareData.PxToDpi_xhdpi(70));
        deleteHintView.setMinWidth(ShareData.PxToDpi_xhdpi(284));
        deleteHintView.setTextColor(0xffffffff);
        deleteHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteHintView.setText(R.string.album_drag_delete);
        // Starts invisible. onDragStart fades it in and onDragEnd fades it out.
        deleteHintView.setAlpha(0f);
        deleteHintView.setCompoundDrawablePadding(ShareData.PxToDpi_xhdpi(12));

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.album_delete));
        deleteHintView.setCompoundDrawablesRelativeWithIntrinsicBounds(bitmapDrawable, null, null, null);
        deleteHintView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams fakeIvLp = new FrameLayout.LayoutParams(-2, -2);
        fakeIvLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fakeIvLp.bottomMargin = ShareData.PxToDpi_xhdpi(406);
        // Each child is inserted at index 0, so a child added later sits below the earlier ones.
        // The dim layer ends up lowest, then the list, then this hint.
        addView(deleteHintView, 0, fakeIvLp);

        int listViewBottomPadding = ShareData.PxToDpi_xhdpi(44);
        FrameLayout.LayoutParams dragRecycleViewLP = new FrameLayout.LayoutParams(-1, -2);
        dragRecycleViewLP.gravity = Gravity.BOTTOM;
        dragRecycleViewLP.bottomMargin = listViewBottomPadding;
        addView(recyclerView, 0, dragRecycleViewLP);

        int topMargin = ShareData.PxToDpi_xhdpi(326);
        dimView = new View(getContext());
        dimView.setAlpha(0f);
        dimView.setBackgroundColor(0xb2000000);
        FrameLayout.LayoutParams dimF = new FrameLayout.LayoutParams(-1, -1);
        dimF.gravity = Gravity.BOTTOM;
        // Uses the same topMargin as deleteRect, so one value places both the dim layer's bottom
        // edge and the delete zone's bottom edge.
        dimF.bottomMargin = topMargin;
        addView(dimView, 0, dimF);

        // Dropping anywhere above the list area deletes the item
        deleteRect = new Rect();
        // Raw screen coordinates, from the top of the screen down to topMargin above its real
        // height. Rect.contains includes the left and top edges but excludes the right and bottom
        // edges.
        deleteRect.set(0, 0, ShareData.m_screenWidth, ShareData.m_screenRealHeight - topMargin);

    }

    @Override
    public boolean canDeleteItem(AbsDragAdapter.ItemInfo info) {
        return true;
    }

    @Override
    public boolean isInDeleteRect(int downRawX, int downRawY) {
        // Expects raw screen coordinates, which is what onDragMove passes.
        if (deleteRect.contains(downRawX, downRawY)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDragStart(View dragView, AbsDragAdapter.ItemInfo info, int index, int offset) {
        dimView.animate().alpha(1).setDuration(100).start();
        deleteHintView.animate().alpha(1).setDuration(100).start();
        // Restores the fake image view, because a previous delete left it at zero scale and zero
        // alpha.
        mFakeImageView.setAlpha(1f);
        mFakeImageView.setScaleX(1f);
        mFakeImageView.setScaleY(1f);
        // Clears any red highlight left from the last drag.
        deleteHintView.setBackground(null);
        super.onDragStart(dragView, info, index, offset);
    }

    @Override
    public void onDragMove(View dragView, AbsDragAdapter.ItemInfo info, int rawX, int rawY) {
        // Checked again on every move so the highlight goes off as soon as the pointer leaves the
        // zone.
        super.onDragMove(dragView, info, rawX, rawY);
        if (isInDeleteRect(rawX, rawY)) {
            deleteHintView.setBackground(highlightDrawable);
        } else {
            deleteHintView.setBackground(null);
        }
    }

    @Override
    public void onDragEnd(View dragView, AbsDragAdapter.ItemInfo info, int index, int moveOffset) {
        super.onDragEnd(dragView, info, index, moveOffset);
        dimView.animate().alpha(0).setDuration(100).start();
        deleteHintView.animate().alpha(0).setDuration(100).start();

        // canDeleteItem always allows deletion, so the base class's isDeleteItem alone decides
        // whether the shrink animation runs.
        if (canDeleteItem(info) && isDeleteItem(info, index, moveOffset)) {
            mFakeImageView.setVisibility(View.VISIBLE);
            mFakeImageView.animate().scaleX(0f).scaleY(0f).alpha(0).setDuration(200).start();
        }
    }
}
