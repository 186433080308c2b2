package com.elnenor.video.codec;

public class AacEncoder {
}
