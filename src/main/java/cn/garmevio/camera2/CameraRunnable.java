/*
 * A task run against a CameraThread, optionally carrying a callback for its result.
 */
package cn.garmevio.camera2;

public abstract class CameraRunnable
{
	abstract void run(CameraThread camera);

	protected ResultCallback mResultCallback;

	public CameraRunnable()
	{
	}

	public CameraRunnable(ResultCallback callback)
	{
		mResultCallback = callback;
	}
}
