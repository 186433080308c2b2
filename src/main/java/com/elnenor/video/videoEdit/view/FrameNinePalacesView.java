package com.elnenor.video.videoEdit.view;

public class FrameNinePalacesView {
}
