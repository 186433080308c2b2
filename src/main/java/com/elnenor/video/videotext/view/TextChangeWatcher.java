package com.elnenor.video.videotext.view;

public class TextChangeWatcher {
}
