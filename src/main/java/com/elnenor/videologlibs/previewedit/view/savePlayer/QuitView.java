/*
 * A transparent full-area view that turns a downward swipe into a quit. It records Y on touch
 * down, and on touch up reports onQuit when the finger moved down more than 400 pixels.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class QuitView extends View {
    private float touchStartY=0;
    private QuitListener listener;

    public QuitView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            // Returning true on DOWN claims the gesture so the matching UP is delivered here.
            case MotionEvent.ACTION_DOWN:
                touchStartY=event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Example: down at y=100 and up at y=520 is 420 > 400, so it quits. Upward swipes
                // give negative values and never quit.
                if(event.getY()-touchStartY>400){
                    listener.onQuit();
                }
                return true;
                default:
                    break;
        }
        return super.onTouchEvent(event);
    }

    public void setQuitViewListen(QuitListener listener){
        this.listener = listener;
    }

    public interface QuitListener{
        void onQuit();
    }
}
