package com.elnenor.videosupportlibs.player;

public class PlayerHelper {
}
