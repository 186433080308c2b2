/*
 * Groups five int codes, 1 through 5, for video play aspect ratios under a source-only annotation
 * type.
 */
package com.elnenor.video.render2.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频播放比例
 * ------------
 */

@Retention(RetentionPolicy.SOURCE)
public @interface PlayRatio
{
	int RATIO_9_16 = 1;
	int RATIO_16_9 = 2;
	int RATIO_235_1 = 3;
	int RATIO_1_1 = 4;
	int RATIO_3_4 = 5;
}
