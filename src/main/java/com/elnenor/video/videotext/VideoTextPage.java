package com.elnenor.video.videotext;

public class VideoTextPage {
}
