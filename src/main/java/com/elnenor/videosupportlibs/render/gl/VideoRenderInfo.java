package com.elnenor.videosupportlibs.render.gl;

public class VideoRenderInfo {
}
