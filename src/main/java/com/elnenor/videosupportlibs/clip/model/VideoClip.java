package com.elnenor.videosupportlibs.clip.model;

public class VideoClip {
}
