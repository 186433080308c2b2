/*
 * Marker interface that binds a filter to a GPUFilterBase type; it declares no methods.
 */
package com.elnenor.videotemplatelibs.xx.filter.basis;

import app.gpu.GPUFilterBase;

public interface Filter<T extends GPUFilterBase> {
}
