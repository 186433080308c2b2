package com.elnenor.video.utils;

public class DrawableUtils2 {
}
