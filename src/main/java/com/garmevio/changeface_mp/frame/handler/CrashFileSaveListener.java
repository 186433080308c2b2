package com.garmevio.changeface_mp.frame.handler;

/**
 * Callback that receives one string when a crash file has been saved.
 */
public interface CrashFileSaveListener {
	public void crashFileSaveTo(String str);
}
