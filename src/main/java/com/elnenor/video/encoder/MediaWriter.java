package com.elnenor.video.encoder;

public class MediaWriter {
}
