package com.elnenor.videosupportlibs.codec.preset;

public class VideoPreset {
}
