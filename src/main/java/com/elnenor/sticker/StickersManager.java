/*
 * Computes the screen quads that sticker images are drawn into, and keeps the per-type texture id
 * tables, in one shared instance. Face landmarks arrive through setFaceData or setFacesData. After
 * setFacesData, getFaceSize must run, because only it converts each face into an OpenGL copy and
 * sets the face count. getStickerPointsByType loops over the faces with changeFace, and
 * calculatePointsByType picks a centre, a width reference and a tilt from fixed landmark indices
 * for each sticker type. calculatePoints turns these into four corners in the shared mPoints
 * array, using the aspect ratio from setViewSize.
 */
package com.elnenor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import cn.garmevio.image.PocoFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickersManager
{
	private static final String TAG = "bbb";
	private boolean mMultiFace; //是否切换多人脸
	/**
	 * 分类：
	 * face:脸部 0
	 * head:头部 1
	 * eye:眼睛 2
	 * nose:鼻子 3
	 * mouth:嘴巴 4
	 * shoulder:肩膀 5
	 * foreground:前景 6
	 * frame:画框 7
	 * watermark:水印 8
	 */
	private int[][] mMaterialsTextureIds; //对应的所贴的贴纸的纹理id，[0~mTypeCount-1][0~mEachTypeOfTextureCount-1];
	public int materialID = -1; //哪个贴纸
	public int mTypeCount = 9;
	public int mEachTypeOfTextureCount = 120;
	/**
	 * Height divided by width of the view, replaced by setViewSize; it turns a quad width in
	 * normalized units into a height that keeps the image's pixel aspect.
	 */
	private float mViewRatio = 4.0f / 3;  //屏幕的比例
	private int mViewWidth,mViewHeight;

	private static volatile StickersManager sInstance;
	public ArrayList<PocoFace> mOriPocoFaceArr; //人脸数组
	public PocoFace mOriPocoFace; //OpenGL归一化前的点集
	public PocoFace mPocoFace; //OpenGL归一化之后的点集
	public boolean isResetData;
	private int mPocoFaceSize = 1; //人脸数
	/**
	 * Tilt of the current face from atan2, in (-π, π]; calculatePoints rewrites it in place, so it
	 * is recomputed before every use.
	 */
	public float mFaceRadians; //人脸的坐标弧度
	/**
	 * Output of the latest calculatePoints: eight floats, four x,y corners; it stays null when a
	 * calculation returns early.
	 */
	private float[] mPoints;
	private HashMap<String,StickerEntity> mStickers ;

	public int getStickerId(){return materialID;}

	public float[] getStickerPointsByType(Context context,StickerEntity stickerEntity, String type,int resType){
		return calculateMultiPointsByType(context,stickerEntity,type,resType);
	}

	private StickerEntity mStickerEntity;
	private PocoFace mCurrentPocoFace;
	public String mActionName;
	public boolean mIsRecordDraw = false;
	/**
	 * Collects 8 floats per face, with face i at offset i*8. resType -1 computes one quad outside
	 * the face loop, resType 1 only the first face, and any other value every face counted by the
	 * last getFaceSize.
	 */
	private float[] calculateMultiPointsByType(Context context,StickerEntity stickerEntity,String type, int resType){
		float[] sticker_point_arrs = null;
		// Cleared so that a face whose calculation returns early contributes zeros instead of the
		// previous face's corners.
		mPoints = null;
		//录制绘制时，非水印贴纸只在多人脸时计算顶点
		if(!type.equals("watermark") && mIsRecordDraw && mPocoFaceSize < 2){
			// While recording, non-watermark stickers with fewer than two faces get a zero quad.
			return  new float[8];
		}

		//默认是0，-1则不需要循环，面型位置等一些贴纸
		if(resType == -1){
			calculatePointsByType(context,stickerEntity,type);
			sticker_point_arrs = mPoints;
		}else{  //人脸相关的点
			int faceNum = mPocoFaceSize;
			//resType为1时只取一张人脸
			if(resType == 1){
				faceNum = 1;
			}
			sticker_point_arrs = new float[8*faceNum];
			for (int i = 0;i < faceNum;i++){
				changeFace(i);  //多人脸，选择某张人脸（默认第一张）
				calculatePointsByType(context,stickerEntity,type);  //得到顶点坐标
				for (int j = 0;mPoints != null && j < mPoints.length;j++){
					sticker_point_arrs[i*8 + j] = mPoints[j];
				}
			}
		}

		// Callers always get at least one quad, e.g. when the face count is 0 and the loop made an
		// empty array.
		if (sticker_point_arrs == null || sticker_point_arrs.length == 0)
			sticker_point_arrs = new float[8];
		return sticker_point_arrs;
	}

	/**
	 * Fills mPoints for one sticker type, using mPocoFace as the current face. Head, eye, nose,
	 * mouth and shoulder need a face; foreground, frame and watermark are placed in normalized
	 * view coordinates whether or not a face exists. Other type names set no points.
	 */
	private void calculatePointsByType(Context context,StickerEntity stickerEntity,String type){
		mStickerEntity = stickerEntity;
		if (mStickerEntity == null)
			return;

		Object[] imgs = mStickerEntity.getImgs();
		if (imgs == null)
			return;
		//加载资源得到宽高
		int width = mStickerEntity.getBmpWidth();
		int height = mStickerEntity.getBmpHeight();
		// Size unknown: the bitmap is decoded once, recycled at once, and the size is then read
		// again from the entity.
		if (width < 1 || height < 1) {
			Bitmap bitmap = mStickerEntity.loadBitmapByInterval(context);
			if (bitmap == null)
				return;
			bitmap.recycle();
			width = mStickerEntity.getBmpWidth();
			height = mStickerEntity.getBmpHeight();
		}

		mCurrentPocoFace = mPocoFace;  //传进来的点
		PointF p1 = null;
		PointF p2 = null;
		if (mCurrentPocoFace != null) {
			//由两个点得到人脸的角度
			p1 = mCurrentPocoFace.points_array[52];
			p2 = mCurrentPocoFace.points_array[61];
			mFaceRadians = getRadians(p1, p2);
			float faceRadius;
			PointF centerPoint;
			if (type.equals("head")) {
				PointF p3 = mCurrentPocoFace.points_array[111];
				PointF p4 = mCurrentPocoFace.points_array[109];
				faceRadius = getDistance(p3, p4);
				PointF centerP = mCurrentPocoFace.points_array[110];
				p1 = centerP;
				calculatePoints(type, width, height, faceRadius, p1.x, p1.y, 0.5f, 0.5f, false, true);
			} else if (type.equals("eye")) {
				PointF p3 = mCurrentPocoFace.points_array[61];
				PointF p4 = mCurrentPocoFace.points_array[52];
				faceRadius = getDistance(p3, p4);
				PointF centerP = mCurrentPocoFace.points_array[43];
				p1 = centerP;
				calculatePoints(type, width, height, faceRadius, p1.x, p1.y, 0.5f, 0.5f, false, true);
			} else if (type.equals("nose")) {
				PointF p3 = mCurrentPocoFace.points_array[83];
				PointF p4 = mCurrentPocoFace.points_array[82];
				faceRadius = getDistance(p3, p4);
				PointF centerP = mCurrentPocoFace.points_array[46];
				p1 = centerP;
				calculatePoints(type, width, height, faceRadius, p1.x, p1.y, 0.5f, 0.5f, false, true);
			} else if (type.equals("mouth")) {
				PointF p3 = mCurrentPocoFace.points_array[90];
				PointF p4 = mCurrentPocoFace.points_array[84];
				faceRadius = getDistance(p3, p4);
				PointF centerP = mCurrentPocoFace.points_array[106];
				p1 = centerP;
				calculatePoints(type, width, height, faceRadius, p1.x, p1.y, 0.5f, 0.5f, false, true);
			} else if (type.equals("shoulder")) {
				PointF p3 = mCurrentPocoFace.points_array[111];
				PointF p4 = mCurrentPocoFace.points_array[109];
				// Shoulders are 1.8 times the head width and anchored at their bottom centre
				// (y_offset 1). The quadrant of the face angle decides along which axis the anchor
				// is pushed from landmark 46 or from the 112/113 midpoint, by 17 times the gap
				// between landmarks 46 and 49.
				faceRadius = getDistance(p3, p4) * 1.8f;
				// These branches use the same angle ranges as calculatePoints, so both pick the
				// same orientation; this test must run before calculatePoints changes
				// mFaceRadians.
				if (mFaceRadians < -0.75f && mFaceRadians > -2.25f) {
					p1 = mCurrentPocoFace.points_array[46];
					p2 = mCurrentPocoFace.points_array[49];
					centerPoint = mCurrentPocoFace.points_array[46];
					float x = centerPoint.x - Math.abs(p1.x - p2.x) * 10f * 1.7f;
					p3 = mCurrentPocoFace.points_array[113];
					p4 = mCurrentPocoFace.points_array[112];
					float y = (p3.y + p4.y) / 2;
					calculatePoints(type, width, height, faceRadius, x, y, 0.5f, 1, false, true);
				} else if ((mFaceRadians < -2.25f) || (mFaceRadians > 2.25f)) {
					p1 = mCurrentPocoFace.points_array[46];
					p2 = mCurrentPocoFace.points_array[49];
					p3 = mCurrentPocoFace.points_array[113];
					p4 = mCurrentPocoFace.points_array[112];
					float x = (p3.x + p4.x) / 2;
					float y = p1.y + Math.abs(p1.y - p2.y) * 10f * 1.7f;
					calculatePoints(type, width, height, faceRadius, x, y, 0.5f, 1, false, true);
				} else if ((mFaceRadians > 0.75f) && (mFaceRadians < 2.25f)) {
					p1 = mCurrentPocoFace.points_array[46];
					p2 = mCurrentPocoFace.points_array[49];
					centerPoint = mCurrentPocoFace.points_array[46];
					float x = centerPoint.x + Math.abs(p1.x - p2.x) * 10f * 1.7f;
					p3 = mCurrentPocoFace.points_array[113];
					p4 = mCurrentPocoFace.points_array[112];
					float y = (p3.y + p4.y) / 2;
					calculatePoints(type, width, height, faceRadius, x, y, 0.5f, 1.0f, false, true);
				} else {
					p1 = mCurrentPocoFace.points_array[46];
					p2 = mCurrentPocoFace.points_array[49];
					p3 = mCurrentPocoFace.points_array[113];
					p4 = mCurrentPocoFace.points_array[112];

					float x = (p3.x + p4.x) / 2;
					float y = p1.y - Math.abs(p1.y - p2.y) * 10f * 1.7f;
					calculatePoints(type, width, height, faceRadius, x, y, 0.5f, 1.0f, false, true);
				}
			}
		}

		// Full-view types: at scale 1, width_scale 2.0 spans the whole normalized width from -1 to
		// 1.
		if (type.equals("foreground")) {
			//cutimg=0 全图铺满
			if (mStickerEntity.getCutimg() == 0) {
				boolean toCenter = false;
				if (mStickerEntity.getScale() < 1.0f && mStickerEntity.getTransX() == 0) {
					toCenter = true;
				}
				// Anchored at the bottom-left corner (-1,-1). A sticker narrower than the view
				// with no horizontal shift is centred instead, because calculatePoints then forces
				// its left edge to -total_width/2.
				calculatePoints(type, width, height, 2.0f, -1f, -1f, 0.0f, 0.0f, toCenter, false);
			} else if (mStickerEntity.getCutimg() == 1) { //cutimg=1 高度超出视图时缩小到视图高度
				float realHeight = mViewWidth * mStickerEntity.getScale();
				float imgHeight = (float) height * (realHeight / (float) width);

				if (imgHeight > mViewHeight) {
					// Shrinks the scale so the drawn height equals the view height. Example: view
					// 1080x1920, image 1000x3000, scale 1: a drawn width of 1080 px gives a height
					// of 3240 > 1920, so the scale becomes 1920*1000/3000/1080 ≈ 0.593. The new
					// scale stays stored in the entity.
					float destRatio = ((float) mViewHeight * (float) width) / (float) height / mViewWidth;
					mStickerEntity.setScale(destRatio);
				}
				calculatePoints(type, width, height, 2.0f, -1f, -1f, 0.0f, 0.0f, false, false);
			}
		} else if (type.equals("frame")) {
			// y_offset 1 puts the bottom at 1 - total_height, so the frame's top edge lies on y =
			// 1.
			calculatePoints(type, width, height, 2.0f, -1f, 1f, 0.0f, 1f, false, false);
		} else if (type.equals("watermark")) {
			// At scale 1, width_scale 1.0 is half the view width; the bottom-left sits at (-1,-1)
			// plus the entity's shift.
			calculatePoints(type, width, height, 1.0f, -1f, -1f, 0.0f, 0.0f, false, false);
		}
	}

	/**
	 * Builds a quad of width width_scale * entity scale, whose anchor (x_offset, y_offset, as
	 * fractions of the quad) lies at (x, y), shifted by the entity's translation in quad sizes.
	 * With is_adjust_rotate, the face angle is split into a quarter turn (swap_mode) plus a
	 * remainder; the quad is laid out in the turned frame, and rotate() maps each corner back.
	 */
	private void calculatePoints(String type,float img_w,float img_h,float width_scale,float x,float y,float x_offset,float y_offset,boolean ajust_left,boolean is_adjust_rotate)
	{
		float ratio = img_h / img_w;
		float total_width = width_scale * mStickerEntity.getScale();
		// Example: view 1080x1440 (ratio 4/3), watermark 200x100 at scale 0.5: total_width 0.5,
		// ratio 0.5, total_height 0.25 / 1.333 = 0.1875.
		float total_height = (total_width * ratio) / mViewRatio;
		float trans_x = mStickerEntity.getTransX();
		float trans_y = mStickerEntity.getTransY();

		int swap_mode = 0;
		//旋转模式存在翻转
		if(is_adjust_rotate)
		{
			// Between -0.75 and -2.25 gives mode 1, beyond ±2.25 mode 2, between 0.75 and 2.25
			// mode 3; anything else, including exactly ±0.75 or ±2.25, stays mode 0. The quarter
			// turns added or subtracted leave only the remaining tilt.
			if((mFaceRadians < -0.75f) && (mFaceRadians > -2.25f))
			{
				//顺时针旋转90°
				swap_mode = 1;
				mFaceRadians += Math.PI / 2;
			}
			else if((mFaceRadians < -2.25f) || (mFaceRadians > 2.25f))
			{
				//顺时针旋转180°
				swap_mode = 2;
				mFaceRadians += Math.PI;
			}
			else if((mFaceRadians > 0.75f) && (mFaceRadians < 2.25f))
			{
				//顺时针旋转270°
				swap_mode = 3;
				mFaceRadians -= Math.PI / 2;
			}
			// rotate() turns points by minus its angle, so negating makes it turn the quad by the
			// remaining face tilt itself.
			mFaceRadians = -mFaceRadians;

			if(swap_mode == 1)
			{
				// In quarter-turn modes the quad's width runs along the view height, so the aspect
				// factor is inverted. The anchor is swapped into the turned frame, and the offset
				// and shift on one axis are mirrored to match.
				total_height = (total_width * ratio) / (1 / mViewRatio);
				float temp = x;
				x = y;
				y = temp;
				x_offset = 1 - x_offset;
				trans_x = -trans_x;
			}
			else if(swap_mode == 2)
			{
				if(type.equals("shoulder"))
					y = Math.abs(y);
				x = -x;
				y = -y;
			}
			else if(swap_mode == 3)
			{
				if(type.equals("shoulder"))
					x = Math.abs(x);
				total_height = (total_width * ratio) / (1 / mViewRatio);

				float temp = x;
				x = y;
				y = temp;
				y_offset = 1 - y_offset;
				trans_y = -trans_y;
			}
		}

		float x0 = x - (x_offset * total_width) + total_width * trans_x;
		if(ajust_left && (x0 != -total_width/2f))
			x0 = -total_width/2f;
		float m = x0 + total_width;
		float x1 = x0;
		float x2 = m;
		float x3 = x2;

		// trans_y is subtracted while trans_x is added, so positive shifts move the quad right and
		// toward smaller y.
		float b = y - (y_offset * total_height) - total_height * trans_y;
		float n = b + total_height;
		float y0 = b;
		float y1 = n;
		float y2 = b;
		float y3 = n;

		if(!is_adjust_rotate)
		{
			// Corner order is (x0, n), (x2, n), (x0, b), (x2, b), with n the larger y; every
			// branch below passes its corners in this same variable order.
			mPoints = convertToFloatArr(new PointF(x1, y1), new PointF(x3, y3), new PointF(x0, y0), new PointF(x2, y2));
		}
		else
		{
			if(swap_mode == 1)
			{
				//左右交换并取反x
				float temp = x0;
				x0 = -x2;
				x2 = -temp;
				temp = x1;
				x1 = -x3;
				x3 = -temp;
				mPoints = convertToFloatArr(rotate(x1, y1, -x, y, mFaceRadians,1), rotate(x3, y3, -x, y, mFaceRadians,1),
						rotate(x0, y0, -x, y, mFaceRadians,1), rotate(x2, y2, -x, y, mFaceRadians,1));
			}
			else if(swap_mode == 2)
			{
				mPoints = convertToFloatArr(rotate(x1, y1, x, y, mFaceRadians,2), rotate(x3, y3, x, y, mFaceRadians,2),
						rotate(x0, y0, x, y, mFaceRadians,2), rotate(x2, y2, x, y, mFaceRadians,2));
			}
			else if(swap_mode == 3)
			{
				//上下交换并取反y
				float temp = y0;
				y0 = -y1;
				y1 = -temp;
				temp = y2;
				y2 = -y3;
				y3 = -temp;
				mPoints = convertToFloatArr(rotate(x1, y1, x, -y, mFaceRadians,3), rotate(x3, y3, x, -y, mFaceRadians,3),
						rotate(x0, y0, x, -y, mFaceRadians,3), rotate(x2, y2, x, -y, mFaceRadians,3));
			}
			else
			{
				mPoints = convertToFloatArr(rotate(x1, y1, x, y, mFaceRadians,0), rotate(x3, y3, x, y, mFaceRadians,0),
						rotate(x0, y0, x, y, mFaceRadians,0), rotate(x2, y2, x, y, mFaceRadians,0));
			}
		}
	}

	private static float[] convertToFloatArr(PointF point1, PointF point2, PointF point3, PointF point4){
		float[] arr = new float[]{point1.x, point1.y,point2.x, point2.y,point3.x, point3.y,point4.x, point4.y};
		return  arr;
	}

	/**
	 * Turns (x, y) about the origin by -rotateA, then applies swapRotateMode: 1 maps to (y,-x), 2
	 * to (-x,-y), 3 to (-y,x), and any other value leaves the result. Example: rotate(1, 0, 0, 0,
	 * π/2, 0) gives about (0, -1).
	 */
	public static PointF rotate(float x, float y, float originX, float originY,float rotateA, int swapRotateMode){

		float r_x = (float) ((x - originX) * Math.cos(rotateA) + (y - originY)* Math.sin(rotateA) + originX);
		float r_y = (float) (-(x - originX)* Math.sin(rotateA) + (y - originY)* Math.cos(rotateA) + originY);

		if (swapRotateMode == 1)
			return new PointF(r_y, -r_x);
		else if (swapRotateMode == 2)
			return new PointF(-r_x, -r_y);
		else if (swapRotateMode == 3)
			return  new PointF(-r_y, r_x);

		return new PointF(r_x,r_y);
	}

	public static PointF rotate(PointF pointF, PointF origin, float rotateA){
		float r_x = (float)((pointF.x - origin.x) * Math.cos(rotateA) + (pointF.y - origin.y) * Math.sin(rotateA) + origin.x);
		float r_y = (float)(-(pointF.x - origin.x) * Math.sin(rotateA) + (pointF.y - origin.y) * Math.cos(rotateA) + origin.y);

		return new PointF(r_x,r_y);
	}

	/**
	 * Example: a (0,0), b (0,1) gives π/2; b straight to the +x side of a gives 0.
	 */
	public static float getRadians(PointF a, PointF b) {
		// Find the opposite and adjacent sides
		float opposite = b.y - a.y; // Height
		float adjacent = b.x - a.x; // Width

		return (float)Math.atan2(opposite, adjacent);
	}

	public static float getDistance(PointF pointF1, PointF pointF2){
		float x = pointF1.x - pointF2.x;
		float y = pointF1.y - pointF2.y;
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns the live row for the type, so callers write texture ids into it; the 9 by 120 table
	 * is made lazily with every entry zero.
	 */
	public int[] getTextureIdsByType(String type){
		if(mMaterialsTextureIds == null){
			mMaterialsTextureIds = new int[mTypeCount][mEachTypeOfTextureCount];
		}

		int[] texture_ids = mMaterialsTextureIds[getTextureIndexByType(type)];
		if (texture_ids == null)
		{
			texture_ids = new int[mEachTypeOfTextureCount];
			mMaterialsTextureIds[getTextureIndexByType(type)] = texture_ids;
		}
		return texture_ids;
	}

	/**
	 * faceIndex and isMultiFaceRes do not affect the result.
	 */
	public int[] getTextureIdsByType(int faceIndex,String type,boolean isMultiFaceRes){
		return getTextureIdsByType(type);
	}

	public int getTextureIndexByType(String type){
		// Unknown type names fall back to 1 and share the head row.
		int index = 1;
		if(type.equals("face"))
			index = 0;
		else if(type.equals("head"))
			index = 1;
		else if(type.equals("eye"))
			index = 2;
		else if(type.equals("nose"))
			index = 3;
		else if(type.equals("mouth"))
			index = 4;
		else if(type.equals("shoulder"))
			index = 5;
		else if(type.equals("foreground"))
			index = 6;
		else if(type.equals("frame"))
			index = 7;
		else if(type.equals("watermark"))
			index = 8;
		return index;
	}

	/**
	 * Forgets the current material and zeroes every texture row.
	 */
	public void resetAll(){
		materialID = -1;
		mStickers = null;
		mMaterialsTextureIds = new int[mTypeCount][mEachTypeOfTextureCount]; //全部重置
	}

	/**
	 * Zeroes the texture rows like resetAll, but raises isResetData, which nothing here lowers.
	 */
	public void resetFilterData(){
		mMaterialsTextureIds = new int[mTypeCount][mEachTypeOfTextureCount];
		isResetData = true;
	}

	private ArrayList<Map.Entry<String, StickerEntity>> mOrderContents;

	public ArrayList<Map.Entry<String, StickerEntity>> getOrderContents() {
		return mOrderContents;
	}

	//得到的是OpenGL顶点信息————人脸的位置（改变前）
    public void setFaceData(PocoFace pocoFace) {
		// A null face sets the count to 0. Otherwise the given object is kept as the original, and
		// a copy is converted by toOpenGLPoint. Either way, getFaceSize then ignores any list from
		// setFacesData until setFacesData is called again.
		if(pocoFace == null)
		{
			mOriPocoFace = null;
			mPocoFace = null;
			mPocoFaceSize = 0;
		}
		else
		{
			mOriPocoFace = pocoFace;
			mPocoFace = new PocoFace(pocoFace).toOpenGLPoint();
			mOriPocoFace.updatePointFields();
			mPocoFace.updatePointFields();
			mPocoFaceSize = 1;
		}
		mMultiFace = false;
    }

	//首先存数据人脸原始数组和OpenGL人脸点集数组
	private ArrayList<PocoFace> tempPocoFaces;
	private ArrayList<PocoFace> mPocoFaceArr;
	public void setFacesData(ArrayList<PocoFace> pocoFaces) {
		// Only stores the list; getFaceSize performs the conversion.
		mMultiFace = true;
		tempPocoFaces = pocoFaces;
	}

	//初始化人脸数组和OpenGL点集数组
	public int getFaceSize() {
		// Single-face mode reports 1 or 0 from mOriPocoFace without rebuilding anything.
		if (!mMultiFace) {
			mPocoFaceSize = mOriPocoFace != null ? 1 : 0;
			return mPocoFaceSize;
		}
		mOriPocoFaceArr = tempPocoFaces;
		if (mOriPocoFaceArr == null || mOriPocoFaceArr.size() == 0) {
			// Lists of zero or one face go through setFaceData, which also ends multi-face mode.
			// With two or more faces, every call copies and converts them all again into
			// mPocoFaceArr.
			setFaceData(null);
		} else if (mOriPocoFaceArr.size() == 1) {
			setFaceData(mOriPocoFaceArr.get(0));
		} else {
			if (mPocoFaceArr == null) {
				mPocoFaceArr = new ArrayList<>();
			}
			mPocoFaceArr.clear();
			for (int i = 0; i < mOriPocoFaceArr.size(); i++) {
				mPocoFaceArr.add(new PocoFace(mOriPocoFaceArr.get(i)).toOpenGLPoint());
				mOriPocoFaceArr.get(i).updatePointFields();
				mPocoFaceArr.get(i).updatePointFields();
			}
			mPocoFaceSize = mPocoFaceArr.size();
		}

		return mPocoFaceSize;
	}

	//记录选择的是第几张人脸
	public void changeFace(int index) {

		// Switches only when there are two or more faces; an index at or past the list size keeps
		// the previous face.
		if (mPocoFaceSize > 1 && mOriPocoFaceArr != null && mPocoFaceArr != null) {
			int size = Math.min(mOriPocoFaceArr.size(), mPocoFaceArr.size());
			if (index < size) {
				mOriPocoFace = mOriPocoFaceArr.get(index);
				mPocoFace = mPocoFaceArr.get(index);
			}
		}
	}

	/**
	 * The lists are cleared before release; tempPocoFaces and mOriPocoFaceArr are the very list
	 * passed to setFacesData, so the caller's list is emptied too.
	 */
	public void clearAll(){
		mMaterialsTextureIds = null;
		if (mStickers != null){
			mStickers.clear();
			mStickers = null;
		}
		if (mOrderContents != null){
			mOrderContents.clear();
			mOrderContents = null;
		}
		if (mOriPocoFaceArr != null){
			mOriPocoFaceArr.clear();
			mOriPocoFaceArr = null;
		}
		mOriPocoFace = null;
		if (mPocoFaceArr != null){
			mPocoFaceArr.clear();
			mPocoFaceArr = null;
		}
		mPocoFace = null;
		if (tempPocoFaces != null){
			tempPocoFaces.clear();
			tempPocoFaces = null;
		}
		// The next getInstance builds a fresh manager, while holders of this reference keep the
		// cleared object.
		sInstance = null;
	}

	private StickersManager()
	{
	}

	/**
	 * Double-checked locking; the volatile field lets a thread outside the lock see a fully built
	 * instance.
	 */
	public static StickersManager getInstance()
	{
		if(sInstance == null)
		{
			synchronized (StickersManager.class)
			{
				if(sInstance == null)
					sInstance = new StickersManager();
			}
		}
		return sInstance;
	}

	public void setViewSize(int width,int height){
		if(width != mViewWidth || height != mViewHeight){
			mViewWidth = width;
			mViewHeight = height;
			// Height over width, e.g. 1080x1920 gives 1.778; it is updated only when the size
			// changes.
			float ratio = (float)height / (float)width;
			if(mViewRatio != ratio)
				mViewRatio = ratio;
		}
	}

}
