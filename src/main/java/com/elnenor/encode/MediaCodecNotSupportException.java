package com.elnenor.encode;

public class MediaCodecNotSupportException {
}
