package com.elnenor.videosupportlibs.player;

public class PlayerEngine {
}
