package com.elnenor.video.encoder;

public class VideoFrame {
}
