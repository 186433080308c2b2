package com.elnenor.videosupportlibs.videoclip.configuration;

/** How clip times are written: seconds only ("75.3S"), or minutes and seconds ("01:15.3S"). */
public enum TimeDurationFormat {
    SecondsStyle,
    MinutesStyle
}
