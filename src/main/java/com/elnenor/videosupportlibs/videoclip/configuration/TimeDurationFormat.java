package com.elnenor.videosupportlibs.videoclip.configuration;

public class TimeDurationFormat {
}
