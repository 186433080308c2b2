package com.elnenor.video.videotext.site;

public class TextEditSite {
}
