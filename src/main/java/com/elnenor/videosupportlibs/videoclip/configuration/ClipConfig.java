package com.elnenor.videosupportlibs.videoclip.configuration;

public class ClipConfig {
}
