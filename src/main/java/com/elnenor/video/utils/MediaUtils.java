package com.elnenor.video.utils;

public class MediaUtils {
}
