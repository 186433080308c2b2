package com.elnenor.video.utils;

public class MediaCacheInitializer {
}
