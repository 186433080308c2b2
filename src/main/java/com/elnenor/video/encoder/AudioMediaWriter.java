package com.elnenor.video.encoder;

public class AudioMediaWriter {
}
