package com.elnenor.video.sync.api;

public class WatermarkRequests {
}
