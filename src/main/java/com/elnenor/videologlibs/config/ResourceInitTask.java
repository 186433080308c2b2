/*
 * A unit of resource setup work that receives a Context when it runs.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

public interface ResourceInitTask {

    void initialize(Context context);
}
