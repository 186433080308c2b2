/*
 * Callback through which ChangeManager gives the host a saved file's path.
 */
package com.garmevio.changeface_v.change.output;

/**
 * 保存图片回调
 */

public interface OnSaveListener {
    void onSave(String filePath);
}
