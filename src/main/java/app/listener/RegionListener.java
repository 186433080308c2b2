package app.listener;

/**
 * The screen orientation as the camera thread reports it: layout orientation and rotation in
 * degrees, then the previous and current angle.
 */
public interface RegionListener {
    void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle);
}
