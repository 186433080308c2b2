package cn.garmevio.camera;

import android.hardware.Camera;

/**
 * Every callback of an opened camera in one: preview frames, focus, errors, the shutter and the
 * taken picture, and the screen orientation that the camera thread follows.
 */
public interface CameraAllCallback extends Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.ErrorCallback,
		Camera.ShutterCallback, Camera.PictureCallback
{
	/**
	 * @param layoutOri    the layout orientation in quarter turns (0 to 3)
	 * @param rotateDegree the degree that a picture taken now must be turned by
	 * @param preAngle     the previous screen angle
	 * @param curAngle     the current screen angle
	 */
	void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle);
}
