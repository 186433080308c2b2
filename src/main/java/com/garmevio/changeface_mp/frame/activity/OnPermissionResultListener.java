package com.garmevio.changeface_mp.frame.activity;

/**
 * Callback told with one boolean whether a permission request was allowed.
 */
public interface OnPermissionResultListener {
    void permissionResult(boolean isAllow);
}
