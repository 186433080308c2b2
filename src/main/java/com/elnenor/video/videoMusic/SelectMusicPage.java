package com.elnenor.video.videoMusic;

public class SelectMusicPage {
}
