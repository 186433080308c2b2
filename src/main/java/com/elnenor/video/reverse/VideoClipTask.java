package com.elnenor.video.reverse;

public class VideoClipTask {
}
