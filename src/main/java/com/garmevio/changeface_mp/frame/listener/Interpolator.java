/*
 * Declares one no-argument method that answers with a boolean.
 */
package com.garmevio.changeface_mp.frame.listener;

/**
 * 时间插值器
 */
public interface Interpolator {
	boolean interpolator();
}
