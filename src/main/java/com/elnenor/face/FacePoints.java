/*
 * Turns a detected face's normalised landmarks into pixel coordinates and derives pose values from
 * them. The constructor scales the face rectangle and the landmark array by the image size, copies
 * the landmarks into a larger array and appends three points built from landmarks 67, 68 and 46.
 * It then computes dx, dy, skewX, skewY and rotate. Scaling happens in place, so the face's own
 * PointF objects, oriPoints and points all hold the same scaled instances. When the face, its rect
 * or its landmark array is null, nothing is computed, and the point-based getters then read a null
 * array.
 */
package com.elnenor.face;

import android.graphics.PointF;
import android.graphics.Rect;

import cn.garmevio.image.PocoFace;

/**
 * 人脸点控制
 */

public class FacePoints{
	private static final String TAG = FacePoints.class.getName();
	/**
	 * The number of derived points appended after the detected landmarks.
	 */
	private final int extPointSize  =3;//扩充点的大小
	private int pointSize;
	private PointF[] oriPoints;//未变化的点
	private PointF[] points;	//变化后的数据
	private Rect faceRect;//人脸所在的矩形区域
	private int extStartIndex;//扩充点的开始位置
	/**
	 * These are angles in degrees, set in the constructor from how far landmark 46 sits off the
	 * centre of the rectangle.
	 */
	private float skewX,skewY;
	private float dx,dy;
	private float zoom;
	private float rotate;

	public FacePoints(PocoFace face, int wid, int height){
		// This is called before rect and points_array are read below.
		if(face != null) face.updatePointFields();
		if(face != null && face.rect != null){
			//计算出人脸所在区域
			faceRect = new Rect();
			// face.rect is normalised, so each edge is scaled by the image size and truncated,
			// e.g. left 0.25 at width 800 gives 200.
			faceRect.left= (int) (face.rect.left* wid);
			faceRect.right= (int) (face.rect.right*wid);
			faceRect.top= (int) (face.rect.top* height);
			faceRect.bottom= (int) (face.rect.bottom* height);

			if(face.points_array!= null){
				// points is sized from points_count, while toFacePoint copies by array length and
				// places the extras after it, so the two counts must agree.
				pointSize = face.points_count + extPointSize;
				oriPoints = face.points_array;
				//把点换成真实的点
				toRealPoint(oriPoints,wid,height);
				points = new PointF[pointSize];
				//把PoCoFace转换成FacePoints
				toFacePoint(face,extPointSize);
				//计算缩放
				zoom = (int) (getHeadWidth() / 4f);
				zoom = 0;
				int w= (faceRect.right-faceRect.left)/2;
				int h= (faceRect.bottom-faceRect.top)/2;
				// dx and dy are the truncated offset of landmark 46 from the rectangle centre;
				// offsets of 10 px or less are treated as centred and set to 0.
				dx = (int) points[46].x - (faceRect.left+faceRect.right)/2;
				dy = (int) points[46].y - (faceRect.top+faceRect.bottom)/2;
				if(Math.abs(dx)<=10)dx = 0;
				if(Math.abs(dy)<=10)dy = 0;

				// The sign follows -dy for skewX and dx for skewY. Example with h=100 and dy=50:
				// acos(0.5) is 60°, the sign is -1, and 60/4 gives -15. A zeroed offset gives 0/0
				// = NaN, which Math.round turns into 0.
				skewX = (float) Math.round(Math.toDegrees(Math.acos((h-Math.abs(dy))/h)) * (-dy/Math.abs(dy)) / 4D) ;
				skewY = ((float)Math.round(Math.toDegrees(Math.acos((w-Math.abs(dx))/w)) * (dx/Math.abs(dx)) / 1.5f * 100f)) / 100f;
				// Example: with point 105 straight right of 104, atan2 gives 0 and rotate()
				// returns -90, so the field becomes 90 - 90 = 0.
				rotate = 90-Math.abs(rotate(points[104],points[105]));
			}
		}
	}

	/**
	 * 把点换成真实的点
	 * @param points
	 * @param wid
	 * @param height
	 */
	public PointF[] toRealPoint(PointF[] points,int wid,int height){
		// Scales each point in place and returns the same array; a null array passes through
		// unchanged.
		if(points != null) {
			for (PointF p : points) {
				p.x *= wid;
				p.y *= height;
			}
		}
		return points;
	}

	/**
	 * 把PoCoFace转换成FacePoints
	 * @param face
	 * @param ext 扩充点的大小
	 */
	private void toFacePoint(PocoFace face, int ext){
		PointF[] sourcePoints = face.points_array;
		if(sourcePoints != null){
			for(int i = 0; i<sourcePoints.length; i++){
				// Null landmarks become (0,0), so later indexed reads never meet null.
				if(sourcePoints[i] == null){
					points[i] = getDefaultPointF();
				}else {
					points[i] = sourcePoints[i];
				}
			}
			if(ext > 0){
				//额外的三个点分别是67,68的中点，
				//基于67,68中点到46的0.3比例的点，额外的第三个点是这个点与46的中点
				extStartIndex = sourcePoints.length;
				points[extStartIndex] = midPoint(points[67],points[68]);
				// This point lies 30% of the way from the 67–68 midpoint toward 46. E.g. with the
				// midpoint at (100,200) and 46 at (100,300) it is (100,230), and the third point
				// is then (100,265).
				points[extStartIndex+1] = new PointF(points[extStartIndex].x + (points[46].x-points[extStartIndex].x)*0.3F, points[extStartIndex].y + (points[46].y-points[extStartIndex].y)*0.3F);
				points[extStartIndex+2] = midPoint(points[extStartIndex+1],points[46]);
			}
		}
	}

	private PointF getDefaultPointF(){
		return new PointF(0f,0f);
	}

	public Rect getRect() {
		return faceRect;
	}

	public PointF[] getOriPoints() {
		return oriPoints;
	}

	public PointF[] getPoints() {
		return points;
	}

	public float getZoom() {
		return zoom;
	}

	public float getSkewX() {
		return skewX;
	}

	public float getSkewY() {
		return skewY;
	}

	public float getRotate() {
		return rotate;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	public float getCenterX() {
		return points[46].x;
	}

	public float getCenterY() {
		return points[46].y;
	}

	public float getHeadWidth() {
		return getDistance(points[109],points[111]);
	}

	public float getHead_CenterH() {
		return getDistance(points[46],points[110]);
	}

	public float getEyeWidth() {
		// The three-argument overload measures the straight distance from 52 to 61.
		return getDistance(points[52],points[extStartIndex+1],points[61]);
	}

	public float getEye_CenterH() {
		return getDistance(points[46],points[extStartIndex+1]);
	}

	public float getNoseWidth() {
		return getDistance(points[82],points[46],points[83]);
	}

	public float getNose_CenterH() {
		// This measures landmark 46 against itself, so the result is 0.
		return getDistance(points[46],points[46]);
	}

	public float getMouthWidth() {
		return getDistance(points[84],points[106],points[90]);
	}

	public float getMouth_CenterH() {
		return getDistance(points[46],points[106]);
	}

	public float getShoulderWidth(){
		// Shoulder values are scaled from head measurements: width is 1.8 times the head width,
		// and height is the centre Y plus 1.7 times the head-to-centre distance.
		return getHeadWidth() * 1.8f;
	}

	public float getShoulder_CenterH(){
		return getCenterY()+getHead_CenterH()*1.7f;
	}

	/**
	 * 计算两点之间的距离
	 * @param p0
	 * @param p1
	 * @return
	 */
	public static float getDistance(PointF p0, PointF p1){
		// A null point counts as the origin.
		if(p0 == null){
			p0 = new PointF(0f,0f);
		}
		if(p1 == null){
			p1 = new PointF(0f,0f);
		}
		float x = p0.x - p1.x;
		float y = p0.y - p1.y;
		return (float)Math.sqrt(x * x + y * y);
	}

	// 参考点p2不参与计算，仅返回p0与p1之间的距离
	public static float getDistance(PointF p0, PointF p2, PointF p1){
		return getDistance(p0,p1);
	}

	/**
	 * 两点的中点的X值 和Y值 分别是两点X值 和Y值的中点
	 * @param p0
	 * @param p1
	 * @return 两点的中点
	 */
	public static PointF midPoint(PointF p0, PointF p1){
		float x = (p0.x+p1.x)/2;
		float y = (p0.y+p1.y)/2;
		return  new PointF(x,y);
	}

	public static float rotate(PointF p0, PointF p1){
		float rotate=0;
		float x = p1.x-p0.x;
		float y = p1.y-p0.y;
		// In y-down screen coordinates, atan2 gives (-180, 180]; after subtracting 90 the result
		// lies in (-270, 90].
		double a=Math.atan2(y,x);
		rotate = (float) Math.toDegrees(a);
		rotate -= 90f;
		return rotate;
	}


	@Override
	public String toString() {
		return "FacePoints{" +
				"dy=" + dy +
				", dx=" + dx +
				", pointSize=" + pointSize +
				", rotate=" + rotate +
				", skewX=" + skewX +
				", skewY=" + skewY +
				", zoom=" + zoom +
				", " + (faceRect == null?"":faceRect.toString()) +
				", points(" + printPoints(points) +
				")" +
				'}';
	}

	private String printPoints(PointF[] points){
		StringBuffer sb = new StringBuffer();
		if(points != null){
			PointF point;
			// This prints only indices 0 to 4, so points must hold at least five entries.
			for(int i = 0; i < 5; i++){
				point = points[i];
				sb.append("["+point.x+", "+point.y+"]");
			}
		}
		return sb.toString();
	}
    
}
