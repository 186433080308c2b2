/*
 * Draws a byte waveform as bars mirrored about the view's horizontal centre, one bar per sample
 * from left to right; setWave swaps in new samples and requests a redraw.
 */
package com.elnenor.video.videoMusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

@SuppressLint("ViewConstructor")
public class AudioWaveView extends View
{

	private byte[] waveData;
	private int gap = 10;//距离
	private int color = 0xFFFFFFFF;//白色
	private int barWidth = 5;//条子宽
	/**
	 * Multiplies each bar's half-height; at 1 the largest sample magnitude, 128, reaches half the
	 * view height.
	 */
	private float scale = 1F;//y轴缩小倍率
	private Paint paint;
	/**
	 * Floor for a bar's half-height, so silent samples still draw a thin visible line.
	 */
	private int minBarHeight = ShareData.PxToDpi_xxhdpi(1);

	public AudioWaveView(Context context, int gap, int barWidth) {
		super(context);
		this.gap = gap;
		this.barWidth = barWidth;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int offSetY = this.getHeight() / 2;
		if(waveData != null && waveData.length > 0)
		{
			int itemWidth = barWidth + gap;

			int posY = this.getHeight() / 2;
			for(int i = 0; i < waveData.length; i++)
			{
				int top;

				byte value = waveData[i];
				// Example: height 200 and sample 64 give 64*200/256 = 50, so the bar spans 50 px
				// above and below centre; sample -64 gives -50, which the sign flip turns into 50.
				top = value * getHeight() / 256;
				if(top < 0)
					top = -top;
				top = (int) (top * scale);
				if(top < minBarHeight)
					top = minBarHeight;
				// Bar i starts at i*(barWidth+gap); with width 5 and gap 10, bar 3 covers x from
				// 45 to 50.
				canvas.drawRect(i * itemWidth, posY - top, i * itemWidth + barWidth, posY, paint);
				canvas.drawRect(i * itemWidth, posY, i * itemWidth + barWidth, posY + top, paint);
			}
		}
	}

	public void setWave(byte[] waveData)
	{
		// The array is held by reference, so later changes to it appear on the next redraw.
		this.waveData = waveData;
		this.invalidate();
	}
}
