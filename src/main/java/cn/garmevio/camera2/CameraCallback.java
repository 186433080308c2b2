/*
 * Two no-argument notifications a listener receives when a camera opens or closes.
 */
package cn.garmevio.camera2;

public interface CameraCallback
{
	void onCameraOpen();
	
	void onCameraClose();
}
