/*
 * Single-method callback through which a request returns its result.
 */
package com.elnenor.content;

public interface RequestCallback<T> {
    void callback(T info);
}
