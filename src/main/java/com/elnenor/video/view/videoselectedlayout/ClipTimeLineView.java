package com.elnenor.video.view.videoselectedlayout;

public class ClipTimeLineView {
}
