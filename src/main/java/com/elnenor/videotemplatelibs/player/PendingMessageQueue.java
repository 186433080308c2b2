/*
 * Holds Messages in FIFO order with at most one per what value. processNext pops the head and
 * hands it to the consumer. The message is recycled and its what recorded only when the consumer
 * returns true. After release, enqueue refuses everything and the queue is emptied.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Message;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * 持有和管理待处理消息
 */
public class PendingMessageQueue {

    public interface MessageConsumer {
        boolean handleMessage(Message msg);
    }

    private boolean released;
    private final LinkedList<Message> messages = new LinkedList<>();
    private MessageConsumer handler;
    private int lastHandled;

    PendingMessageQueue(@NonNull MessageConsumer consumer) {
        this.handler = consumer;
        this.lastHandled = -1;
    }

    /**
     * Returns false for null or after release; the caller then still owns msg.
     */
    public boolean enqueue(Message msg) {
        if (msg == null || released) {
            return false;
        }

        int count = size();
        int index = -1;
        for (int i = 0; i < count; i++) {
            Message obj = messages.get(i);
            if (obj != null && obj.what == msg.what) {
                index = i;
                break;
            }
        }

        // Replacement moves that type to the tail. For example, with [A1, B1] in the queue,
        // enqueue(A2) recycles A1 and leaves [B1, A2].
        if (index >= 0) {
            Message obj = messages.remove(index);
            if (obj != null) {
                obj.recycle();
            }
        }

        messages.offer(msg);
        return true;

    }

    public void release() {
        released = true;
        clear();
    }

    int getLastHandled() {
        return lastHandled;
    }

    int size() {
        return messages.size();
    }

    public void processNext() {
        // lastHandled is reset on every call, so it reflects only this call. It stays -1 when the
        // queue was empty or the consumer returned false. A declined message is removed from the
        // queue without being recycled.
        lastHandled = -1;

        Message msg = null;
        if (size() > 0) {
            msg = messages.pop();
        }

        if (msg == null) {
            return;
        }

        boolean handled = handler.handleMessage(msg);
        if (handled) {
            lastHandled = msg.what;
            msg.recycle();
        }
    }

    int peekWhat() {
        Message msg = messages.peek();
        return msg != null ? msg.what : -1;
    }

    /**
     * 移除消息.
     */
    public void clear() {
        for (int i = messages.size(); i > 0; i--) {
            Message msg = messages.pop();
            if (msg != null) {
                msg.recycle();
            }
        }
    }
}
