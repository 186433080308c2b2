/*
 * Holds static, per-face copies of landmark arrays taken from PocoFaceInfo objects, one row per
 * face, for the edit screen to read. setFaces clears every field, stores the new faces and calls
 * computeFeatures. computeFeatures rebuilds each array by copying chosen entries of getFaceRect
 * and getMakeUpFeatures. It also adds two eye squares around anchors from FaceAnchorCalc. Writers
 * lock the class monitor, but the public fields carry no lock of their own, and arrays are nulled
 * before they are refilled.
 */
package com.elnenor.edit.widget.face;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.tianutils.ImageUtils;

/**
 * 人脸特征点缓存，用于编辑界面的缓存区，本质还是从PocoFaceInfo获取相关信息
 *
 */

public class FaceFeatureCache
{

	// 人脸范围
	public static float[][] faceRects;

	// 眉毛点
	public static float[][] browPoints;
	// 眼睛点
	public static float[][] eyePoints;
	/**
	 * Each row has 12 values. It starts with pairs points[0..1] and points[4..5], then two left,
	 * top, right, bottom squares: the first around the non-mirrored anchor, the second around the
	 * mirrored one.
	 */
	public static float[][] eyeBoxes;
	// 嘴巴点
	public static float[][] mouthPoints;
	// 鼻子点
	public static float[][] nosePoints;
	// 下巴
	public static float[][] chinPoints;

	// 人脸
	public static PocoFaceInfo[] faceInfos;

	/**
	 * A null input leaves every array null, since both clear and computeFeatures null them and
	 * refill them only when faceInfos is set.
	 */
	public synchronized static void setFaces(PocoFaceInfo[] input, int width, int height)
	{
		clear();
		faceInfos = input;
		int len = 0;
		if(faceInfos!=null) len = faceInfos.length;
		computeFeatures(width,height);
	}

	/**
	 * Can be called alone to rebuild from the current faceInfos with a new w and h. It locks the
	 * same monitor as the synchronized static methods, and because monitors are reentrant, the
	 * nested lock taken when setFaces calls it does not deadlock.
	 */
	public static void computeFeatures(int w, int h)
	{
		synchronized (FaceFeatureCache.class) {
			faceRects = null;
			if (faceInfos != null) {
				float[] rect = null;
				// Each row has 10 values: rect entries 4 to 9 first, then the corners (0,1) and
				// (2,3) moved to the end. getFaceRect must return at least 10 values.
				faceRects = new float[faceInfos.length][10];
				for (int i = 0; i < faceInfos.length; i++) {
					rect = faceInfos[i].getFaceRect();
					faceRects[i][0] = rect[4];
					faceRects[i][1] = rect[5];
					faceRects[i][2] = rect[6];
					faceRects[i][3] = rect[7];
					faceRects[i][4] = rect[8];
					faceRects[i][5] = rect[9];
					//左上角
					faceRects[i][6] = rect[0];
					faceRects[i][7] = rect[1];
					//右下角
					faceRects[i][8] = rect[2];
					faceRects[i][9] = rect[3];
				}
			}

			browPoints = null;
			eyePoints = null;
			eyeBoxes = null;
			mouthPoints = null;
			nosePoints = null;
			chinPoints = null;


			if (faceInfos != null) {
				float[] points = null;

				// getMakeUpFeatures must return at least 86 values, since index 85 is read below.
				browPoints = new float[faceInfos.length][16];
				eyePoints = new float[faceInfos.length][20];
				eyeBoxes = new float[faceInfos.length][12];
				mouthPoints = new float[faceInfos.length][32];
				nosePoints = new float[faceInfos.length][4];
				chinPoints = new float[faceInfos.length][2];

				for (int i = 0; i < faceInfos.length; i++) {
					points = faceInfos[i].getMakeUpFeatures();
					//眉毛
					browPoints[i][0] = points[6];
					browPoints[i][1] = points[7];
					browPoints[i][2] = points[8];
					browPoints[i][3] = points[9];
					browPoints[i][4] = points[10];
					browPoints[i][5] = points[11];
					browPoints[i][6] = points[12];
					browPoints[i][7] = points[13];
					browPoints[i][8] = points[18];
					browPoints[i][9] = points[19];
					browPoints[i][10] = points[16];
					browPoints[i][11] = points[17];
					browPoints[i][12] = points[14];
					browPoints[i][13] = points[15];
					browPoints[i][14] = points[20];
					browPoints[i][15] = points[21];
					//眼睛
					eyePoints[i][0] = points[22];
					eyePoints[i][1] = points[23];
					eyePoints[i][2] = points[24];
					eyePoints[i][3] = points[25];
					eyePoints[i][4] = points[26];
					eyePoints[i][5] = points[27];
					eyePoints[i][6] = points[28];
					eyePoints[i][7] = points[29];
					eyePoints[i][8] = points[82];
					eyePoints[i][9] = points[83];
					eyePoints[i][10] = points[34];
					eyePoints[i][11] = points[35];
					eyePoints[i][12] = points[32];
					eyePoints[i][13] = points[33];
					eyePoints[i][14] = points[30];
					eyePoints[i][15] = points[31];
					eyePoints[i][16] = points[36];
					eyePoints[i][17] = points[37];
					eyePoints[i][18] = points[84];
					eyePoints[i][19] = points[85];
					//眼部方框
					eyeBoxes[i][0] = points[0];
					eyeBoxes[i][1] = points[1];
					eyeBoxes[i][2] = points[4];
					eyeBoxes[i][3] = points[5];

					// Both anchors come back as fractions of w and h, because computeAnchorPoint
					// divides its pixel result by them.
					float[] temp1 = FaceAnchorCalc.computeAnchorPoint(points,w,h, false);
					float[] temp2 = FaceAnchorCalc.computeAnchorPoint(points,w,h, true);

					// The half-size is one third of ImageUtils.Spacing applied to the x and y
					// differences between points 26,27 and 34,35, made non-negative. It uses the
					// raw values, not scaled by w or h.
					float eyeR = Math.abs(ImageUtils.Spacing((points[26] - points[34]), (points[27] - points[35]))/3);

					// Each square is the anchor plus or minus eyeR on both axes. With anchor
					// (0.25,0.5) and eyeR 0.02 the square is 0.23, 0.48, 0.27, 0.52.
					eyeBoxes[i][4] = temp1[0] - eyeR;
					eyeBoxes[i][5] = temp1[1] - eyeR;
					eyeBoxes[i][6] = temp1[0] + eyeR;
					eyeBoxes[i][7] = temp1[1] + eyeR;

					eyeBoxes[i][8] = temp2[0] - eyeR;
					eyeBoxes[i][9] = temp2[1] - eyeR;
					eyeBoxes[i][10] = temp2[0] + eyeR;
					eyeBoxes[i][11] = temp2[1] + eyeR;

					//嘴巴
					mouthPoints[i][0] = points[46];
					mouthPoints[i][1] = points[47];
					mouthPoints[i][2] = points[48];
					mouthPoints[i][3] = points[49];
					mouthPoints[i][4] = points[50];
					mouthPoints[i][5] = points[51];
					mouthPoints[i][6] = points[52];
					mouthPoints[i][7] = points[53];
					mouthPoints[i][8] = points[54];
					mouthPoints[i][9] = points[55];
					mouthPoints[i][10] = points[56];
					mouthPoints[i][11] = points[57];
					mouthPoints[i][12] = points[58];
					mouthPoints[i][13] = points[59];
					mouthPoints[i][14] = points[62];
					mouthPoints[i][15] = points[63];
					mouthPoints[i][16] = points[64];
					mouthPoints[i][17] = points[65];
					mouthPoints[i][18] = points[66];
					mouthPoints[i][19] = points[67];
					mouthPoints[i][20] = points[70];
					mouthPoints[i][21] = points[71];
					mouthPoints[i][22] = points[72];
					mouthPoints[i][23] = points[73];
					mouthPoints[i][24] = points[74];
					mouthPoints[i][25] = points[75];
					mouthPoints[i][26] = points[76];
					mouthPoints[i][27] = points[77];
					mouthPoints[i][28] = points[78];
					mouthPoints[i][29] = points[79];
					mouthPoints[i][30] = points[80];
					mouthPoints[i][31] = points[81];

					//鼻孔
					nosePoints[i][0] = points[40];
					nosePoints[i][1] = points[41];
					nosePoints[i][2] = points[44];
					nosePoints[i][3] = points[45];
					//下巴
					chinPoints[i][0] = points[2];
					chinPoints[i][1] = points[3];


				}
			}
		}
	}

	/**
	 * Also resets faceInfos, so a later computeFeatures call without setFaces leaves every array
	 * null.
	 */
	public synchronized static void clear()
	{
		faceRects = null;

		browPoints = null;
		eyePoints = null;
		eyeBoxes = null;
		mouthPoints = null;
		nosePoints = null;
		chinPoints = null;


		faceInfos = null;
	}

}
