package cn.garmevio.camera2;

/**
 * Receives the result of a camera task, on the camera thread.
 */
public interface ResultCallback<T>
{
	void onCallback(T result);
}
