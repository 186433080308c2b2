/*
 * A generic single-method callback that hands one value of type T to its implementer.
 */
package com.elnenor.videotemplatelibs.rhythm.renderer.callback;

/**
 * 用于回调
 *
 */
public interface ValueCallback2<T> {
    void onData(T data);
}
