package com.elnenor.videosupportlibs.videoclip.widget;

public class VideoSelectView {
}
