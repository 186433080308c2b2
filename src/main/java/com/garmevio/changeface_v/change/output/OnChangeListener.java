/*
 * Callback through which ChangeManager asks the host to close all activities.
 */
package com.garmevio.changeface_v.change.output;

/**
 * 关闭activity
 */

public interface OnChangeListener {
    void closeAllActivityListener();
}
