/*
 * Empty data holder; VideoTextViewV2.InitData takes one but reads nothing from it.
 */
package com.elnenor.video.videotext.data;

public class VideoTextInitInfo {
}
