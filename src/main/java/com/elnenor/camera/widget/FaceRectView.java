/*
 * Overlays a head-shaped bitmap, stretched and rotated, on each face rectangle. setFaceData stores
 * the rectangles as pending and posts a redraw. onDraw takes them, reloads the bitmap through
 * setFaceFocusType if it is missing, and draws one copy per rectangle. drawState throttles
 * updates: data is accepted only while it is 0, and it returns to 0 200 ms after a draw.
 * clearFaces sets noFaceFlag, which stops drawing until setFaceData next accepts data.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;
import com.elnenor.camera.R;

/**
 * 框出所有人脸的视图
 */

public class FaceRectView extends AppCompatImageView
{

	/**
	 * pendingRects is written by setFaceData and clearFaces and is copied into faceRects only
	 * inside onDraw.
	 */
	private RectF[] pendingRects;
	private int faceDegree;

	private boolean noFaceFlag;

	private RectF[] faceRects;

	/**
	 * 0 means idle and ready for data, 1 means data was accepted and a redraw is posted, and 2
	 * means a draw happened; every early return in onDraw also resets it to 0.
	 */
	private int drawState;

	private Bitmap faceBitmap;
	private Matrix faceMatrix;

	private int focusType = -1;

	private boolean drawEnabled = true;

	public FaceRectView(Context context)
	{
		super(context);

	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		if (!drawEnabled)
		{
			drawState = 0;
			return;
		}
		if (noFaceFlag)
		{
			drawState = 0;
			return;
		}

		faceRects = pendingRects;

		if (faceRects == null || faceRects.length < 1)
		{
			drawState = 0;
			return;
		}
		if (faceBitmap == null || faceBitmap.isRecycled())
		{
			// Setting focusType to -1 first defeats the equality check in setFaceFocusType, so the
			// same type decodes again; if no type was ever set, nothing loads and the draw is
			// skipped.
			int temp = focusType;
			focusType = -1;
			setFaceFocusType(temp);
		}

		if (faceBitmap == null || faceBitmap.isRecycled())
		{
			drawState = 0;
			return;
		}
		drawState = 2;
		for (int i = 0; i < faceRects.length; i++)
		{
			RectF faceRect = faceRects[i];
			if (faceRect != null)
			{
				if (faceMatrix == null)
					faceMatrix = new Matrix();
				faceMatrix.reset();
				// The bitmap rotates about its own center, then right and bottom serve as the
				// drawn width and height; for example, a 100x100 bitmap with rect (10, 20, 50, 60)
				// at 0 degrees scales by 0.5 and 0.6 and is drawn 50x60 at (10, 20).
				faceMatrix.postRotate(faceDegree, faceBitmap.getWidth() / 2, faceBitmap.getHeight() / 2);
				if (faceDegree % 180 == 0)
				{
					faceMatrix.postScale(faceRect.right / faceBitmap.getWidth(), faceRect.bottom / faceBitmap.getHeight());
				} else
				{
					// At 90 or 270 degrees the rotated bitmap's width and height swap, so the
					// divisors swap too.
					faceMatrix.postScale(faceRect.right / faceBitmap.getHeight(), faceRect.bottom / faceBitmap.getWidth());
				}
				faceMatrix.postTranslate(faceRect.left, faceRect.top);
				canvas.drawBitmap(faceBitmap, faceMatrix, null);
			}
		}
		// Data that arrives within 200 ms of a draw is dropped by setFaceData.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				drawState = 0;
			}
		}, 200);
	}

	public void setDrawEnable(boolean enable)
	{
		drawEnabled = enable;
	}

	public void setFaceData(RectF[] faceRects)
	{
		if (faceRects == null || faceRects.length < 1)
		{
			clearFaces();
			return;
		}

		// Non-empty updates are ignored while a draw is pending or recent, but empty ones above
		// still clear the view.
		if (drawState != 0)
			return;
		drawState = 1;
		pendingRects = faceRects;
		noFaceFlag = false;
		postInvalidate();

	}

	public void setFaceDegree(int degree)
	{
		this.faceDegree = degree;
	}

	public void setOnFaceRecfClickListening(FaceClickListener listener)
	{
	}

	/**
	 * Only types 0 and 1 decode a bitmap; any other value leaves faceBitmap null, so onDraw draws
	 * nothing. Any Throwable from decoding is printed and also leaves it null.
	 */
	public void setFaceFocusType(int type)
	{
		if (type == focusType)
			return;
		focusType = type;
		faceBitmap = null;
		if (faceBitmap != null && !faceBitmap.isRecycled())
		{
			faceBitmap.recycle();
			faceBitmap = null;
		}
		try
		{
			if (focusType == 0)
			{
				faceBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_face_focus_head);
			} else if (focusType == 1)
			{
				faceBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.video_face_focus_head);
			}
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void setFaceData(Rect[] faceRects)
	{
		RectF[] rectFs = null;
		// Null entries stay null and are skipped in onDraw; a null or empty array passes null on,
		// which clears the faces.
		if (faceRects != null && faceRects.length > 0)
		{
			rectFs = new RectF[faceRects.length];
			for (int i = 0; i < faceRects.length; i++)
			{
				if (faceRects[i] != null)
				{
					if (rectFs[i] == null)
					{
						rectFs[i] = new RectF();
					}
					rectFs[i].left = faceRects[i].left * 1.0f;
					rectFs[i].top = faceRects[i].top * 1.0f;
					rectFs[i].right = faceRects[i].right * 1.0f;
					rectFs[i].bottom = faceRects[i].bottom * 1.0f;
				}
			}
		}
		setFaceData(rectFs);
	}

	public void clearFaces()
	{
		// The flag guard posts only one redraw for repeated clears.
		if (!noFaceFlag)
		{
			noFaceFlag = true;
			pendingRects = null;
			postInvalidate();
		}
	}

	public interface FaceClickListener
	{

	}
}
