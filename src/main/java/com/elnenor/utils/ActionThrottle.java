/*
 * Rate-limits actions by kind: a static map, guarded by the class lock through the synchronized
 * method, keeps the time each kind was last let through.
 */
package com.elnenor.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ActionThrottle {

	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer,Long> throttleTimes = new HashMap<Integer,Long>();

	public static int KIND_1 = 1;
	public static int KIND_2 = 2;
	public static int KIND_3 = 3;
	public static int KIND_4 = 4;
	public static int KIND_5 = 5;
	public static int KIND_6 = 6;
	public static int KIND_7 = 7;
	public static int KIND_8 = 8;

	// 同一类操作在间隔（默认1000毫秒）内只允许一次
	public static synchronized boolean allowAction( int kind, int interval){
		boolean result = true;
		// A zero or negative interval falls back to 1000 ms. The first call for a kind is always
		// allowed. Only allowed calls record the time, so denied calls never push the window
		// forward. A call exactly interval ms later is still refused because the test is <=.
		int effectiveInterval = interval <= 0 ? 1000 : interval;
		if (throttleTimes.containsKey(kind)) {
			Long lastTime = throttleTimes.get(kind);
			if (lastTime == null) lastTime = 0L;
			if (System.currentTimeMillis( ) - lastTime <= effectiveInterval) {
				result = false;
			} else {
				throttleTimes.put(kind, System.currentTimeMillis());
			}
		} else {
			throttleTimes.put(kind,  System.currentTimeMillis());
		}
		return result;
	}
}
