package com.elnenor.video.watermarksync.manager;

public class WatermarkSyncManager {
}
