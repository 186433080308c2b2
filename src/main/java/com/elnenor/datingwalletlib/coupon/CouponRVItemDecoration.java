/*
 * Spaces coupon list items vertically in density-independent units: the first adapter item gets
 * 20dp above and 10dp below, every other item only 10dp below, and no item gets horizontal
 * offsets.
 */
package com.elnenor.datingwalletlib.coupon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CouponRVItemDecoration extends RecyclerView.ItemDecoration{

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            // Multiplying by density turns dp into pixels; at density 3.0 the top is 60px and the
            // bottom 30px, with any fraction dropped by the int cast.
            outRect.set(0, (int) (20 * view.getResources().getDisplayMetrics().density), 0, (int) (10 * view.getResources().getDisplayMetrics().density));
        } else {
            outRect.set(0, 0, 0, (int) (10 * view.getResources().getDisplayMetrics().density));
        }
    }
}
