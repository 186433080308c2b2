/*
 * SplitConfig whose constructor sets maxDuration to 300 and leaves label null.
 */
package com.elnenor.videosupportlibs.videosplit.config;

import android.content.Context;

public class DefaultSplitConfig extends SplitConfig {
    public DefaultSplitConfig(Context context) {
        super(context);
        this.maxDuration = 300;
    }
}
