/*
 * Callback that delivers a selected item as an untyped Object.
 */
package com.elnenor.edit.util;

public interface OnSelectedListener {
    void onSelected(Object object);
}
