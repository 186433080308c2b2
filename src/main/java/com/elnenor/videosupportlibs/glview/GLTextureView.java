package com.elnenor.videosupportlibs.glview;

public class GLTextureView {
}
