package com.elnenor.videosupportlibs.video.playback;

public class VideoSurfaceTexture {
}
