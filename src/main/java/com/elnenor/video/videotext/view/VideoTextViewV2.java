package com.elnenor.video.videotext.view;

public class VideoTextViewV2 {
}
