package com.elnenor.album.customview;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A SliderView: its content slides down to close.
 */
public class SliderCloseView extends SliderView
{
	public SliderCloseView(@NonNull Context context)
	{
		super(context);
	}
}
