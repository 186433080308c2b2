/*
 * Message holder for loader results, built around a callback; loader tasks read isDone to decide
 * whether to send their load event.
 */
package com.elnenor.resourcelibs;

import cn.garmevio.holder.IMessageHolder;
import cn.garmevio.holder.MsgHolder;

public class ResultHolder<T> extends MsgHolder<T> {
    protected boolean done = false;

    public ResultHolder(final IMessageHolder.Callback<T> callback) {
        SetObj(callback);
    }

    public synchronized boolean isDone() {
        return done;
    }
}
