package com.video.exoplayerlibs.listener;

public class PlayerListenerAdapter {
}
