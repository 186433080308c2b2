/*
 * Process-wide event bus that delivers int-typed events with Object[] arguments to registered
 * listeners on the main thread. Each post first drops any still-queued message of the same type,
 * so only the latest pending event of a type is delivered.
 */
package com.elnenor.video.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.framework.EventCenter;

import java.util.ArrayList;

public class EventDispatcher implements Handler.Callback {
    private static class InstanceHolder {
        private static EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Handler handler;

    private final ArrayList<EventCenter.OnEventListener> listeners = new ArrayList<>();

    private EventDispatcher(){
        this.handler = new Handler(Looper.getMainLooper(),this);
    }

    public void postEvent(int type, Object... args) {
        // Coalescing: posting type 5 while a delayed type-5 event is still waiting cancels the
        // delayed one, so listeners see a single event.
        if(handler.hasMessages(type)){
            handler.removeMessages(type);
        }
        Message message = Message.obtain();
        message.what = type;
        message.obj = args;
        handler.sendMessage(message);
    }

    public void postEventDelayed(int type, long delayMillis, Object... args) {
        if(handler.hasMessages(type)){
            handler.removeMessages(type);
        }
        Message message = Message.obtain();
        message.what = type;
        message.obj = args;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public void addListener(EventCenter.OnEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventCenter.OnEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(listeners.size() > 0){
            // Iterates a copy so a listener may add or remove listeners during dispatch without a
            // ConcurrentModificationException.
            for (EventCenter.OnEventListener listener : new ArrayList<>(listeners)) {
                listener.onEvent(msg.what,(Object[]) msg.obj);
            }
        }
        return true;
    }
}
