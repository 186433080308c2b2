/*
 * Generic one-method callback that receives a single result of type T.
 */
package com.elnenor.strategy;

public interface ResultCallback<T> {
    void onResult(T result);
}
