package com.elnenor.video.watermarksync.model;

public class Watermark {
}
