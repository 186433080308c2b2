package com.elnenor.video.utils;

public class ThemeUtils {
}
