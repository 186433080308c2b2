/*
 * Holds one event's content string, Action and PagerProperty on top of the request code given to
 * BaseEvent, plus an Android Context set only through setContext. Content, action and requestCode
 * are fields inherited from BaseEvent; this class assigns them and exposes getters and setters.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyMall;

import android.content.Context;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

public class PageTojiEvent extends BaseEvent {
    private Context mContext;
    private PagerProperty mProperty;

    /**
     * Leaves mContext null, so getContext returns null until setContext is called.
     */
    public PageTojiEvent(String content, Action action, int requestCode, PagerProperty property) {
        super(requestCode);
        this.content = content;
        this.action = action;
        this.requestCode = requestCode;
        this.mProperty = property;
    }

    public Action getAction() {
        return action;
    }

    public Context getContext() {
        return mContext;
    }

    public PagerProperty getProperty() {
        return mProperty;
    }

    public String getmContent() {
        return content;
    }

    public void setContext(Context Context) {
        mContext = Context;
    }

    public void setProperty(PagerProperty mProperty) {
        this.mProperty = mProperty;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setmContent(String content) {
        this.content = content;
    }

    public PageTojiEvent(int requestCode) {
        super(requestCode);
        this.requestCode = requestCode;
    }


}
