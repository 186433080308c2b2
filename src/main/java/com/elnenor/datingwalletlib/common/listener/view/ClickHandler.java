package com.elnenor.datingwalletlib.common.listener.view;

import android.content.Intent;

import com.elnenor.datingwalletlib.common.listener.ViewClickListener;

/** A buds page that reports its clicks to its activity and reads the intent that opened it. */
public interface ClickHandler {
    void setIViewOnClickListener(ViewClickListener listener);

    void setIntent(Intent intent);
}
