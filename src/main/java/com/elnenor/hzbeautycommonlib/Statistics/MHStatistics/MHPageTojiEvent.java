/*
 * Holds content, action and request code in fields inherited from BaseEvent, plus its own Context
 * and PagerProperty, each behind a getter and setter. Unlike the BeautyMall page event, the
 * Context can be supplied at construction.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import android.content.Context;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

public class MHPageTojiEvent extends BaseEvent {
    private Context mContext;
    private PagerProperty mProperty;

    /**
     * Leaves mProperty null; use the five-argument constructor or setmProperty when a
     * PagerProperty is needed.
     */
    public MHPageTojiEvent(String content, Action action, int requestCode,Context mContext) {
        super(requestCode);
        this.content = content;
        this.action = action;
        this.requestCode = requestCode;
        this.mContext=mContext;
    }
    public MHPageTojiEvent(String content, Action action, int requestCode,Context mContext,PagerProperty mProperty) {
        super(requestCode);
        this.content = content;
        this.action = action;
        this.requestCode = requestCode;
        this.mContext=mContext;
        this.mProperty=mProperty;
    }
    public Action getAction() {
        return action;
    }

    public Context getContext() {
        return mContext;
    }

    public PagerProperty getmProperty() {
        return mProperty;
    }

    public String getContent() {
        return content;
    }


    public void setContext(Context Context) {
        mContext = Context;
    }

    public void setmProperty(PagerProperty mProperty) {
        this.mProperty = mProperty;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets only the request code; mContext and mProperty stay null until their setters run.
     */
    public MHPageTojiEvent(int requestCode) {
        super(requestCode);
        this.requestCode = requestCode;
    }


}
