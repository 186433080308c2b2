package com.elnenor.video.media;

public class MediaDecoder {
}
