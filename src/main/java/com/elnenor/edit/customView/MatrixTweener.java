/*
 * Animates an Android Matrix from one state to another by running one TweenLite per entry of its
 * nine-value array, all with the same duration and ease code. Call init with the current and
 * target matrices, then start, then read getPositions each frame until isFinished returns true.
 * end calls finish on all nine tweens. getPositions fills and returns the same array on every
 * call, so a caller that keeps one frame's values must copy them before the next call.
 */
package com.elnenor.edit.customView;

import android.graphics.Matrix;

import cn.garmevio.transitions.TweenLite;

public class MatrixTweener
{
	/**
	 * One tween per matrix entry, indexed by the Matrix.M* constants; together the nine fields
	 * cover every slot that Matrix.getValues fills.
	 */
	private TweenLite scaleXTween = new TweenLite();
	private TweenLite skewXTween = new TweenLite();
	private TweenLite transXTween = new TweenLite();

	private TweenLite skewYTween = new TweenLite();
	private TweenLite scaleYTween = new TweenLite();
	private TweenLite transYTween = new TweenLite();

	private TweenLite persp0Tween = new TweenLite();
	private TweenLite persp1Tween = new TweenLite();
	private TweenLite persp2Tween = new TweenLite();

	/**
	 * init reads this value, so every tween gets 500 as its duration.
	 */
	private int duration = 500;
	/**
	 * These scratch arrays are reused across calls, so init and getPositions allocate nothing;
	 * each holds entries in Matrix.getValues order.
	 */
	private float[] currentValues = new float[9];
	private float[] targetValues = new float[9];
	private float[] outputValues = new float[9];
	private int easeType = 2050;

	public void init(Matrix currentMatrix, Matrix targetMatrix)
	{
		// Copies both matrices into the arrays, then seeds each tween with its pair of entries.
		// For example, a scale going from 1 to 2 gives scaleXTween the range 1 to 2.
		currentMatrix.getValues(currentValues);
		targetMatrix.getValues(targetValues);

		scaleXTween.Init(currentValues[Matrix.MSCALE_X], targetValues[Matrix.MSCALE_X], duration);
		skewXTween.Init(currentValues[Matrix.MSKEW_X], targetValues[Matrix.MSKEW_X], duration);
		transXTween.Init(currentValues[Matrix.MTRANS_X], targetValues[Matrix.MTRANS_X], duration);

		skewYTween.Init(currentValues[Matrix.MSKEW_Y], targetValues[Matrix.MSKEW_Y], duration);
		scaleYTween.Init(currentValues[Matrix.MSCALE_Y], targetValues[Matrix.MSCALE_Y], duration);
		transYTween.Init(currentValues[Matrix.MTRANS_Y], targetValues[Matrix.MTRANS_Y], duration);

		persp0Tween.Init(currentValues[Matrix.MPERSP_0], targetValues[Matrix.MPERSP_0], duration);
		persp1Tween.Init(currentValues[Matrix.MPERSP_1], targetValues[Matrix.MPERSP_1], duration);
		persp2Tween.Init(currentValues[Matrix.MPERSP_2], targetValues[Matrix.MPERSP_2], duration);
	}

	public boolean isFinished()
	{
		// Stops at the first unfinished tween, so this is true only when all nine report finished.
		return scaleXTween.isFinished()
				&& skewXTween.isFinished()
				&& transXTween.isFinished()
				&& skewYTween.isFinished()
				&& scaleYTween.isFinished()
				&& transYTween.isFinished()
				&& persp0Tween.isFinished()
				&& persp1Tween.isFinished()
				&& persp2Tween.isFinished();
	}

	public void start()
	{
		scaleXTween.start(easeType);
		skewXTween.start(easeType);
		transXTween.start(easeType);

		skewYTween.start(easeType);
		scaleYTween.start(easeType);
		transYTween.start(easeType);

		persp0Tween.start(easeType);
		persp1Tween.start(easeType);
		persp2Tween.start(easeType);
	}

	public float[] getPositions()
	{
		// Each slot takes its own tween's current value, so an in-between matrix is an
		// entry-by-entry blend of the two input matrices.
		outputValues[Matrix.MSCALE_X] = scaleXTween.getPos();
		outputValues[Matrix.MSKEW_X] = skewXTween.getPos();
		outputValues[Matrix.MTRANS_X] = transXTween.getPos();

		outputValues[Matrix.MSKEW_Y] = skewYTween.getPos();
		outputValues[Matrix.MSCALE_Y] = scaleYTween.getPos();
		outputValues[Matrix.MTRANS_Y] = transYTween.getPos();

		outputValues[Matrix.MPERSP_0] = persp0Tween.getPos();
		outputValues[Matrix.MPERSP_1] = persp1Tween.getPos();
		outputValues[Matrix.MPERSP_2] = persp2Tween.getPos();
		return outputValues;
	}

	public void end()
	{
		scaleXTween.finish();
		skewXTween.finish();
		transXTween.finish();

		skewYTween.finish();
		scaleYTween.finish();
		transYTween.finish();

		persp0Tween.finish();
		persp1Tween.finish();
		persp2Tween.finish();
	}
}
