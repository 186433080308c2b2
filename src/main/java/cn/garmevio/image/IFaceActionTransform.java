package cn.garmevio.image;

/**
 * Tells the actions of one tracked face from frame to frame. Point buffers hold normalized x/y
 * pairs, scaled by the image size given.
 */
public interface IFaceActionTransform
{
	int getType();

	boolean isOpenEye(float[] points, int imgWidth, int imgHeight);

	boolean isOpenMouth(float[] points, int imgWidth, int imgHeight);

	boolean isTiaoMei(float[] points, int imgWidth, int imgHeight);

	boolean isZhayan(float[] points, int imgWidth, int imgHeight);

	boolean isNodHead(float pitch);

	boolean isRaisedHead(float pitch);

	boolean isTurnLeft(float yaw);

	boolean isTurnRight(float yaw);

	boolean isFrontalFace(float yaw, float pitch);

	void resetAll();
}
