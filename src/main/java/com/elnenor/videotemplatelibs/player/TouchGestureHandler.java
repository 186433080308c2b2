/*
 * Turns a stream of MotionEvents into drag and pinch callbacks on a GestureListener. It tracks up
 * to two pointer ids and keeps baseline coordinates, taken when a finger goes down or the tracked
 * set changes. Moves are measured against those baselines, not against the previous event. One
 * finger produces onMove offsets and two or more produce an onScale ratio. Lifting a tracked
 * finger hands tracking over to the fingers that remain.
 */
package com.elnenor.videotemplatelibs.player;

import android.view.MotionEvent;

import cn.garmevio.tianutils.ImageUtils;

public class TouchGestureHandler {
    private GestureListener listener;
    private boolean enabled;
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * Baseline coordinates. They are rewritten on each down, each second-pointer down and each
     * tracked-pointer change, and never on move.
     */
    private float primaryX;
    private float primaryY;
    private float secondaryX;
    private float secondaryY;


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 触摸事件处理入口
     *
     * @param event 触摸事件
     * @return 是否消耗事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) return false;
        int index = event.getActionIndex();
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            /**
             * {@link MotionEvent#ACTION_DOWN}
             * 1、屏幕触摸开始，按下的第一个手指
             */
            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(index);
                primaryX = event.getX();
                primaryY = event.getY();
                if (listener != null) listener.onDown();
                break;

            /**
             * {@link MotionEvent#ACTION_POINTER_DOWN}
             * 2、按下除第一个手指之外的其他手指（多点触屏核心API）：
             */
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any later finger becomes the secondary and replaces an earlier one. Both
                // baselines are retaken here, so a later drag measures from the primary's current
                // position.
                secondaryPointerId = event.getPointerId(index);
                primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));
                if (listener != null) listener.onSecondPointerDown();
                break;

            /**
             * {@link MotionEvent#ACTION_POINTER_UP}
             * 3、除最后一个手指之外的某个手指抬起，若抬起的是跟踪中的手指，则改为跟踪剩余的手指
             */
            case MotionEvent.ACTION_POINTER_UP:
                // index0 and index1 are the current indices of the tracked pointers. Comparing
                // them with the action index tells whether a tracked finger is the one lifting.
                int index0 = event.findPointerIndex(primaryPointerId);
                int index1 = event.findPointerIndex(secondaryPointerId);
                int pointerCount = event.getPointerCount();
                int pointerIndex = event.getPointerId(index);

                // POINTER_UP arrives only while at least two pointers are down, so ids holds one
                // or more remaining ids, in pointer index order.
                int[] ids = new int[pointerCount - 1];
                int nextId = 0;
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId = event.getPointerId(i);
                    if (pointerId == pointerIndex) continue;
                    if (nextId < ids.length) {
                        ids[nextId] = pointerId;
                        nextId++;
                    }
                }

                // Example: ids 0, 1 and 2 are down and 0 and 1 are tracked. Lifting 1 leaves [0,
                // 2], so 0 and 2 become tracked with fresh baselines. Lifting the untracked 2
                // changes nothing.
                if (index0 == index || index1 == index) {
                    if (ids.length > 1) {
                        primaryPointerId = ids[0];
                        secondaryPointerId = ids[1];
                        primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                        primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                        secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                        secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));
                        if (listener != null) listener.onPointerChanged();
                    } else {
                        // With one finger left, the secondary is marked -1 and later moves take
                        // the drag branch.
                        primaryPointerId = ids[0];
                        secondaryPointerId = -1;
                        primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                        primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                        if (listener != null) listener.onPointerChanged();
                    }
                }

                break;

            /**
             * {@link MotionEvent#ACTION_MOVE}
             * 4、不管当前有几个手指都会触发这个
             */
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // These locals shadow the baseline fields, so this. selects the baselines.
                    // Scale is the current spacing over the baseline spacing, above 1 when the
                    // current spacing is larger. A zero baseline gives a float Infinity or NaN,
                    // not an exception.
                    float primaryX = event.getX(event.findPointerIndex(primaryPointerId));
                    float primaryY = event.getY(event.findPointerIndex(primaryPointerId));
                    float secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                    float secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));
                    float spacing = ImageUtils.Spacing(secondaryX - primaryX, secondaryY - primaryY);
                    float spacing0 = ImageUtils.Spacing(this.secondaryX - this.primaryX, this.secondaryY - this.primaryY);
                    float scale = spacing / spacing0;
                    if (listener != null) listener.onScale(scale);
                } else {
                    // Offsets are from the baseline, not from the last event. A down at (100, 200)
                    // then a move to (130, 180) gives onMove(30, -20), and a following move to
                    // (140, 180) gives (40, -20).
                    float dx = event.getX() - primaryX;
                    float dy = event.getY() - primaryY;
                    if (listener != null) listener.onMove(dx, dy);
                }
                break;

            /**
             * {@link MotionEvent#ACTION_UP}
             * 5、最后一个手指抬起，触摸结束
             */
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onUp();
                break;

            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }
        return true;
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public interface GestureListener {
        void onMove(float dx, float dy);

        void onScale(float factor);

        void onDown();

        void onSecondPointerDown();

        void onPointerChanged();

        void onUp();
    }
}
