/*
 * Describes the end-caption entry of a video sequence: a VideoInfo with an on/off flag, an
 * optional title string and a creation-time token.
 */
package com.elnenor.video.sequenceMosaics;

import com.elnenor.videolibs.R;

import android.content.Context;

public class EndCaptionInfo extends VideoInfo {
    /**
	 * 片尾字幕
	 */

	//这里记录是否需要片尾
	public boolean mIsCaptionOn=true;
	private static final long serialVersionUID = 1l;

	public EndCaptionInfo(){
		// Stamps the entry with the current wall-clock time in milliseconds.
		mDateToken = System.currentTimeMillis();
	}
	
	@Override
	public String getTitleText(Context context) 
	{
		if (mIsCaptionOn) 
		{
			return context.getString(R.string.video_caption_on);
		}
		else 
		{
			return context.getString(R.string.video_caption_on);
		}
		
		
	}
	
	public String mEndCaptionTitle;
	
}
