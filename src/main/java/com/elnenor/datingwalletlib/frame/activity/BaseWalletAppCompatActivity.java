/*
 * Base for wallet screens that watches every touch for a fling and reports whether it counts as a
 * swipe to leave the page. The report goes through the static page-exit listener of
 * WalletListenerManager. onCreate builds a GestureDetector around the inner SwipeListener.
 * dispatchTouchEvent then feeds each event to that detector before normal dispatch, so flings are
 * seen even over child views that consume touches. The OnGestureListener methods on the activity
 * itself return false or do nothing.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

/**
 * @describe : walletActivity，left滑动退出
 */
public class BaseWalletAppCompatActivity extends BaseAppCompatActivity implements GestureDetector.OnGestureListener {
    private SwipeListener swipeListener;
    private GestureDetector gestureDetector;
    private int minFlingDistance;

    public BaseWalletAppCompatActivity() {
        new GestureDetector(this);
        minFlingDistance = 100;
    }

    public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float longX = e1.getX();//起始的X坐标
            float newX = e2.getX();//最新停留的X坐标
            float longY = e1.getY();//起始的Y坐标
            float newY = e2.getY();//最新停留的Y坐标

            Logger.log("----onFling----:" + (newX - longX) + "  :   " + Math.abs(newY - longY));
            WalletListenerManager.getInstance();
            WalletListenerManager.PageExitListener PageExitListener = WalletListenerManager.pageExitListener;
            // Exit needs a rightward fling that starts within 50 px of the left edge, moves more
            // than 100 px across and less than 100 px up or down. For example, (30,500) to
            // (250,540) reports true, while a start at x=80 reports false. Every fling reports one
            // or the other when a listener is set.
            if (longX < newX && (newX - longX) > 100 && Math.abs(newY - longY) < 100 && longX <= 50) {
                if (PageExitListener != null) {
                    PageExitListener.onPageExit(true);
                }
            } else {
                if (PageExitListener != null) {
                    PageExitListener.onPageExit(false);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //将onTouchEvent(MotionEvent event) 中的移动事件统一收归 dispatchTouchEvent 处理
        gestureDetector.onTouchEvent(ev);
        // The detector only observes; the event still goes through normal dispatch and that result
        // is returned.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // A third of the display width, e.g. 1080 px gives 360; the value is logged.
        minFlingDistance = width / 3;
        Logger.log("MINLENGTH", "  length   :" + minFlingDistance);
        swipeListener = new SwipeListener();
        // Must be set before the first touch, since dispatchTouchEvent uses the detector without a
        // null check.
        gestureDetector = new GestureDetector(this, swipeListener);
    }
}
