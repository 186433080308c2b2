/*
 * Single-method callback that hands back one untyped result value.
 */
package com.elnenor.edit.frameasset;

public interface ValueCallback2 {
    void onResult(Object v);
}
