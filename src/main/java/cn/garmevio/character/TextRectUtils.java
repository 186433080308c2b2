/*
 * Static geometry helpers for an editable text box: one finds where two lines cross, one grows a
 * four-corner quad to the box around itself and a second quad, one places an edit point by an
 * alignment code, and one tests whether a touch falls inside the box. The methods share no state.
 * Quads are eight floats holding x,y pairs in the order top-left, top-right, bottom-right,
 * bottom-left.
 */
package cn.garmevio.character;

import android.graphics.Matrix;
import android.graphics.PointF;

import cn.garmevio.graphics.ShapeEx;

public class TextRectUtils
{
	//计算两直线交点
	public static float[] CrossPoints(float[] a ,float[] b)
	{
		// Each line is given as two points, x1,y1,x2,y2; a wrong length gives null instead of
		// throwing.
		if(a == null || b == null || a.length !=4 || b.length != 4)return null;
		float aX1 = a[0];
		float aY1 = a[1];
		float aX2 = a[2];
		float aY2 = a[3];

		float bX1 = b[0];
		float bY1 = b[1];
		float bX2 = b[2];
		float bY2 = b[3];
		
		float k1;
		float k2;
		// A vertical line keeps Float.MAX_VALUE as its slope, so two vertical lines compare equal
		// below and come back null like any other parallel pair.
		k1 = Float.MAX_VALUE;
		k2 = Float.MAX_VALUE;
		
		boolean isACZero, isBCZero;
		isACZero = aX1 - aX2 == 0;
		isBCZero = bX1 - bX2 == 0;
		
		if(!isACZero)
		{
			k1 = (aY1-aY2)/(aX1-aX2);
		}
		if(!isBCZero)
		{
			k2 = (bY1-bY2)/(bX1-bX2);
		}
			
		// Parallel or identical lines have no single crossing, so null is returned.
		if(k1 == k2)
		{
			return null;
		}
		else
		{
			float x,y;
			x=aX1;
			y=aY1;
			if(isACZero)
			{
				if(isBCZero)//两个都是与Y轴平行的直线
				{
					return null;
				}
				else//A与Y轴平行，B不平行
				{
					if(k2 != 0)
					{
						x = aX1;
						float temp = bY2;
						// Worked case: A is x=2, and B runs through (0,0) and (4,2), so k2=0.5 and
						// y=0.5*(2-4)+2=1, giving (2,1).
						y = k2*(x-bX2) + temp;
					}
					else
					{
						y=bY1;
					}
					
				}
			}
			else if(isBCZero)//B与Y轴平行，A不平行
			{
				if(k1 != 0)
				{
					y = k1*(bX1 - aX2) + aY2;
				}
				x = bX1;
			}
			else//两条直线都不与Y轴平行
			{
				if(k1 == 0)//A平行X轴
				{
					y=aY1;
					x = (y -bY2)/k2 + bX2;
				}
				else if(k2 != 0)//B不平行X轴
				{
					// Solves k1*(x-aX2)+aY2 = k2*(x-bX2)+bY2 for x.
					x = (k1*aX2 - bX2*k2 + bY2 - aY2)/(k1- k2); 
					y = k1*(x- aX2) + aY2; 
				}
				else//B平行X轴
				{
					y = bY1;
					x = (y -aY2)/k1 + aX2;
				}
			}
			return new float[]{x ,y};
		}

	}
	
	//取两组点的外接矩形并写回pathPoints   pathPoints,outSidePoints坐标顺序为   左上角，右上角，右下角，左下角
	public static void RoundPoint(float[] pathPoints ,float[] outSidePoints)
	{
		if(pathPoints == null || outSidePoints == null)return;
		// Arrays that are not both eight floats leave pathPoints untouched.
		if(pathPoints.length != outSidePoints.length || pathPoints.length != 8)return;
		float pathLeft = Math.min(Math.min(pathPoints[0], pathPoints[2]), Math.min(pathPoints[4], pathPoints[6]));
		float pathRight = Math.max(Math.max(pathPoints[0], pathPoints[2]), Math.max(pathPoints[4], pathPoints[6]));
		float pathTop = Math.min(Math.min(pathPoints[1], pathPoints[3]), Math.min(pathPoints[5], pathPoints[7]));
		float pathBottom = Math.max(Math.max(pathPoints[1], pathPoints[3]), Math.max(pathPoints[5], pathPoints[7]));
		
		float outSideLeft = Math.min(Math.min(outSidePoints[0], outSidePoints[2]), Math.min(outSidePoints[4], outSidePoints[6]));
		float outSideRight = Math.max(Math.max(outSidePoints[0], outSidePoints[2]), Math.max(outSidePoints[4], outSidePoints[6]));
		float outSideTop = Math.min(Math.min(outSidePoints[1], outSidePoints[3]), Math.min(outSidePoints[5], outSidePoints[7]));
		float outSideBottom = Math.max(Math.max(outSidePoints[1], outSidePoints[3]), Math.max(outSidePoints[5], outSidePoints[7]));
		
		pathLeft = Math.min(pathLeft, outSideLeft);
		pathRight = Math.max(pathRight, outSideRight);
		pathTop = Math.min(pathTop, outSideTop);
		pathBottom = Math.max(pathBottom, outSideBottom);
		
		// Only pathPoints is overwritten, as an axis-aligned rectangle in corner order;
		// outSidePoints is not changed.
		pathPoints[0] = pathPoints[6] = pathLeft;
		pathPoints[1] = pathPoints[3] = pathTop;
		pathPoints[2] = pathPoints[4] = pathRight;
		pathPoints[5] = pathPoints[7] = pathBottom;
	}
	
	//按对齐点mirrorPoint调整位置，再加上文字偏移和缩放补偿，返回编辑点坐标
	public static PointF getEditablePoints(float[] temp, float[] textOffset, String mirrorPoint, float[] zoomSrc, int[] tempSrc, ShapeEx ex)
	{
		PointF p = new PointF();
		float targetW = zoomSrc[0];
		float targetH = zoomSrc[1];
		
		float x = temp[0];
		float y = temp[1];
		// The template size is scaled by the shape's scale before it is compared with the target
		// size.
		float tempW = tempSrc[0]* ex.m_scaleX;
		float tempH = tempSrc[1]* ex.m_scaleY;
		
		float cx = ex.m_centerX;
		float cy = ex.m_centerY;
		
		float scaleX = ex.m_scaleX;
		float scaleY = ex.m_scaleY;
		
		// Scaling about the origin moves the center by (scale-1)*center, for example scale 2 with
		// cx 100 gives 100.
		float lX = scaleX*cx -cx;
		float lY = scaleY*cy -cy;
		
		float textOffsetX = textOffset[0];
		float textOffsetY = textOffset[1];
		
		float canvasW = 640;
		float canvasH = 640;
		
		// Each code shifts the point by the gap between target and scaled template, so that edge
		// or center lines up; any other code leaves x and y as given.
		if(mirrorPoint.equals("c"))//右上角
		{
			x += targetW - tempW;
		}
		else if(mirrorPoint.equals("b"))//顶部中点
		{
			x += (targetW - tempW) /2f;
		}
		else if(mirrorPoint.equals("d"))//左边中点
		{
			y += (targetH - tempH)/2f;
		}
		else if(mirrorPoint.equals("e"))//中点
		{
			x += (targetW - tempW)/2f;
			y += (targetH - tempH)/2f;
		}
		else if(mirrorPoint.equals("f"))//右边中点
		{
			x += targetW - tempW;
			y += (targetH - tempH)/2f;
		}
		else if(mirrorPoint.equals("g"))//左下角
		{
			y += targetH - tempH;
		}
		else if(mirrorPoint.equals("h"))//底边中点
		{
			x += (targetW - tempW)/2f;
			y += targetH - tempH;
		}
		else if(mirrorPoint.equals("i"))//右下脚
		{
			x += targetW - tempW;
			y += targetH - tempH;
		}
		
		// The offset is a fraction of the target size times 1024/640, so an offset of 0.1 on a
		// target 200 wide adds 32.
		p.x = x +textOffsetX*targetW*1024f/canvasW +lX;
		p.y = y +textOffsetY*targetH*1024f/canvasH +lY;
		return p;
	}
	
	
	/**
	 * Maps the touch back through the inverted matrix into path space, then tests it against the
	 * box spanned by corners 0 and 2 for x and by corners 1 and 5 for y, with the edges counting
	 * as inside.
	 */
	public static boolean isSelected(Matrix matrix, float[] pathPoints, float x ,float y)
	{
		if(matrix == null || pathPoints == null || pathPoints.length != 8)return false;
		Matrix revertedMatrix = new Matrix();
		matrix.invert(revertedMatrix);
		float[] temp = new float[]{x, y};
		float[] target = new float[2];
		revertedMatrix.mapPoints(target, temp);
		
		float _x,_y;
		_x = pathPoints[0] < pathPoints[2]?pathPoints[0]:pathPoints[2];
		float pathLeft = _x;
		_x = pathPoints[0] < pathPoints[2]?pathPoints[2]:pathPoints[0];
		float pathRight = _x;
		_y = pathPoints[1] < pathPoints[5]?pathPoints[1]:pathPoints[5];
		float pathTop = _y;
		_y = pathPoints[1] < pathPoints[5]?pathPoints[5]:pathPoints[1];
		float pathBottom = _y;
		
		if(target[0] >= pathLeft && target[0] <= pathRight && target[1] >= pathTop && target[1] <= pathBottom)
		return true;
		return false;
	}
}
