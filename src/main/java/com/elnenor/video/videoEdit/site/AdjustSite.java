package com.elnenor.video.videoEdit.site;

public class AdjustSite {
}
