/*
 * Handler that turns render requests into numbered messages and, on its looper, calls the matching
 * RenderThread method. It holds that thread only weakly. Draw and track requests keep pending
 * counters, so a backlog over ten is dropped before a new one is queued, and tasks get rotating
 * message codes starting at 4176. After release or a quit request, no further command is accepted.
 */
package com.elnenor.render;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler{
    /**
     * The reference is weak so the handler does not keep the thread alive. Once it is cleared or
     * collected, messages are ignored.
     */
    private WeakReference<RenderThread> threadRef;
    private volatile boolean released;
    private int requestCounter;
    private int drawPending;
    private int trackPending;
    public RenderHandler(RenderThread thread) {
        threadRef = new WeakReference<>(thread);
        released = false;
        requestCounter = 0;
        drawPending = 0;
        trackPending = 0;
    }

    private int sendCommand(int command) {
        if (!released) {
            //退出时清除所有待处理的消息
            if (command == 4101) {
                released = true;
                clearMessages(0);
                removeCallbacksAndMessages(null);
            }
            sendEmptyMessage(command);
            return command;
        }
        return -1;
    }

    private RenderThread getThread() {
        if (threadRef != null) {
            return threadRef.get();
        }
        return null;
    }

    public void release() {
        released = true;
        // After this, routeMessage finds no thread and returns false for anything still queued.
        threadRef = null;
    }

    public void requestQuit(){
        sendCommand(4101);
    }

    public void requestTerminate(){
        sendCommand(4112);
    }

    public void resetPending() {
        clearMessages(0);
    }

    /**
     * 请求进行一次识别
     */
    public void requestTrack() {
        //待执行的识别超过10个，则清除未执行的识别
        if (trackPending > 10) {
            // Example: with 11 pending, the next call removes all queued 4105 messages and resets
            // the count to 0, then queues one and leaves the count at 1.
            clearMessages(2);
        }
        int command = sendCommand(4105);
        // A -1 from sendCommand means nothing was queued, so the count is not raised.
        if (command > 0) {
            trackPending++;
        }
    }

    /**
     * 请求进行一次绘制
     */
    public void requestDraw() {
        if (drawPending > 10) {
            clearMessages(1);
        }
        int command = sendCommand(4104);
        if (command > 0) {
            drawPending++;
        }
    }

    public void requestRender() {
        sendCommand(4098);
    }

    public void postSize(int w, int h) {
        // Only the newest size is kept, and pending draws and tracks are cleared along with it.
        this.removeMessages(4099);
        clearMessages(0);
        this.sendMessage(this.obtainMessage(4099, w, h));
    }

    public int postTaskNow(RenderTask task) {
        return postTaskDelayed(task, 0);
    }

    public int postTaskDelayed(RenderTask task, int delay) {
        int handle = -1;
        if (!this.released && task != null) {
            //重新开始计数
            if (this.requestCounter >= 20) {
                this.requestCounter = 0;
            }
            handle = 4176 + this.requestCounter;
            // A task with no delay clears pending draws and tracks, so it does not wait behind
            // them.
            if (delay == 0) {
                clearMessages(0);
            }
            this.sendMessageDelayed(this.obtainMessage(4176 + this.requestCounter,task),delay);
            this.requestCounter++;
        }
        return handle;
    }

    @Override
    public void handleMessage(Message msg) {
        this.routeMessage(msg);
    }

    public boolean routeMessage(Message msg) {
        boolean result = true;
        RenderThread thread = this.getThread();
        if (thread != null) {
            switch (msg.what) {
                case 4097:
                    thread.prepareRender();
                    break;
                case 4098:
                    thread.drawFrame();
                    break;
                case 4099:
                    thread.setSize(msg.arg1, msg.arg2);
                    break;
                case 4100:
                    thread.releaseSurfaces();
                    break;
                case 4101:
                    thread.stop(true);
                    break;
                case 4112:
                    thread.stop(false);
                    break;
                case 4103:
                    thread.updateViewScale(msg.arg1, msg.arg2);
                    break;
                // 4104, sent by requestDraw, runs updateFrame, while 4105 from requestTrack runs
                // drawFrame.
                case 4104:
                    if (drawPending > 0) {
                        drawPending--;
                    }
                    thread.updateFrame();
                    break;
                case 4105:
                    if (trackPending > 0) {
                        trackPending--;
                    }
                    thread.drawFrame();
                    break;
                default:
                    //4176~4196 为任务消息
                    if (msg.what >= 4176 && msg.what <= 4196) {
                        if (msg.obj != null && msg.obj instanceof RenderTask) {
                            RenderTask task = (RenderTask) msg.obj;
                            task.execute(thread, thread.getRenderManager());
                        }
                    }else{
                        // Unknown codes, and any message after the thread is gone, return false,
                        // and handleMessage ignores that result.
                        result = false;
                    }
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }

    private void clearMessages(int i) {
        // 0 clears both kinds, 1 clears only draws and 2 only tracks. Counters are zeroed because
        // the removed messages will never decrement them.
        if (i == 0 || i == 1) {
            drawPending = 0;
            removeMessages(4104);
        }
        if (i == 0 || i == 2) {
            trackPending = 0;
            removeMessages(4105);
        }
    }
}
