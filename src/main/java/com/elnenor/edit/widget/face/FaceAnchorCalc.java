/*
 * Computes an anchor point on one side of a face from a flat array of landmark x,y pairs, given as
 * fractions of the image size. pickKeyPoints picks cheek, outer eye corner and mouth corner for
 * the chosen side. computeAnchorPoint scales these to whole pixels with w and h, places the anchor
 * between them, and divides back by w and h.
 */
package com.elnenor.edit.widget.face;

public class FaceAnchorCalc
{
	public static float[] pickKeyPoints(float[] pointFaceAll, boolean mirror)
	{
		// Holds three x,y pairs in this order: cheek, outer eye corner, mouth corner. The mirrored
		// branch reads index 59, so pointFaceAll needs at least 60 values.
		float[] key = new float[6];
		if(!mirror){	//做左眼时，取左侧脸颊、眼角和嘴角上的点
			//左脸定位点
			key[0] = pointFaceAll[0];
			key[1] = pointFaceAll[1];
			//左眼外角
			key[2] = pointFaceAll[22];
			key[3] = pointFaceAll[23];
			//左嘴角点
			key[4] = pointFaceAll[46];
			key[5] = pointFaceAll[47];
		}else{	//做右眼时，取右侧脸颊、眼角和嘴角上的点
			//右脸定位点
			key[0] = pointFaceAll[4];
			key[1] = pointFaceAll[5];
			//右眼外角
			key[2] = pointFaceAll[30];
			key[3] = pointFaceAll[31];
			//右嘴角点
			key[4] = pointFaceAll[58];
			key[5] = pointFaceAll[59];
		}

		return key;
	}

	public static float[] computeAnchorPoint(float[] pointFaceAll,int w,int h,boolean mirror)
	{
		float[] anchor = new float[2];

		int[] faceAnchor = new int[6];
		int[] Eye = new int[2];
		int[] Eyebrow = new int[2];

		float[] key = pickKeyPoints(pointFaceAll, mirror);

		//将百分比换算成坐标
		for(int i=0;i<3;i++){
			faceAnchor[i*2] = (int)(key[i*2]*w);
			faceAnchor[i*2+1] = (int)(key[i*2+1]*h);
		}
		//左眼
		Eye[0] = (int)(pointFaceAll[26]*w);
		Eye[1] = (int)(pointFaceAll[27]*h);
		//左眉
		Eyebrow[0] = (int)(pointFaceAll[34]*w);
		Eyebrow[1] = (int)(pointFaceAll[35]*h);

		double RightCheek = 0;
		if(!mirror)
			RightCheek = Math.sqrt((faceAnchor[2] - Eye[0]) * (faceAnchor[2] - Eye[0]) + (faceAnchor[3] - Eye[1]) * (faceAnchor[3] - Eye[1]));
		else
			RightCheek = Math.sqrt((faceAnchor[2] - Eyebrow[0]) * (faceAnchor[2] - Eyebrow[0]) + (faceAnchor[3] - Eyebrow[1]) * (faceAnchor[3] - Eyebrow[1]));
		double AnchorRad =  Math.atan2(Eyebrow[1] - Eye[1], Eyebrow[0] - Eye[0]); // 得出睁眼角度

		int[] anchor1 = new int[2];

		// Mirror subtracts the offset and non-mirror adds it; Math.abs lets only the branch set
		// its sign. Example with w=h=100, cheek (20,50), eye corner (30,40), mouth corner (35,70),
		// Eye (35,40) and Eyebrow (35,30): atan2(-10,0) is -π/2, so the cosine term is about 0.
		// That gives x=25 and y=((50+70)/2+40)/2=50, returned as (0.25,0.5).
		if(true==mirror){
			anchor1[0] = (int) ((faceAnchor[0] + faceAnchor[2]) / 2.0 - Math.abs((RightCheek / 5 * Math.cos(AnchorRad))));
		}else{
			anchor1[0] = (int) ((faceAnchor[0] + faceAnchor[2]) / 2.0 + Math.abs((RightCheek / 5 * Math.cos(AnchorRad))));
		}
		anchor1[1] = (int)(((faceAnchor[1] + faceAnchor[5]) / 2.0 + faceAnchor[3]) / 2.0);

		//将anchor1换算回百分比
		anchor[0] = anchor1[0] / (float)w;
		anchor[1] = anchor1[1] / (float)h;

		return anchor;
	}

}
