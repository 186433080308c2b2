package com.elnenor.videosupportlibs.glview;

public class GlViewRenderer {
}
