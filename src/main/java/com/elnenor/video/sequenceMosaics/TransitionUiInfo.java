/*
 * Adds a display name to the transition data, resolved from mNameResourceId after the parent
 * constructor has set it, plus two text colours: translucent white normally and opaque blue when
 * selected.
 */
package com.elnenor.video.sequenceMosaics;

import android.content.Context;
import android.graphics.Color;

public class TransitionUiInfo extends TransitionDataInfo{

	public TransitionUiInfo(Context context){
		super();
		mTransitionName = context.getString(mNameResourceId);
	}

	public TransitionUiInfo(Context context,int Id){
		super(Id);
		mTransitionName = context.getString(mNameResourceId);
	}

	public int mTextColorNormal = Color.parseColor("#42ffffff");
	public int mTextColorSelected = Color.parseColor("#196eff");
	public String mTransitionName;
}
