package com.elnenor.video.effect.gl;

public class FrameState {
}
