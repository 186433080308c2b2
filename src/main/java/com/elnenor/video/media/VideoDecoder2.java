package com.elnenor.video.media;

public class VideoDecoder2 {
}
