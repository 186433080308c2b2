package com.garmevio.changeface_mp.frame.activity;

/**
 * Callback that receives an activity lifecycle stage as one of the int constants, from 1 (create)
 * to 7 (destroy).
 */
public interface OnActivityLifeListener {
	public int ON_CREATE = 1;
	public int ON_START = 2;
	public int ON_RESTART = 3;
	public int ON_RESUME = 4;
	public int ON_PAUSE = 5;
	public int ON_STOP = 6;
	public int ON_DESTROY = 7;

	public void onLifeCall(int state);
}
