/*
 * Marker interface with no methods, implemented by VideoPlayer.
 */
package com.video.exoplayerlibs.listener;

public interface MediaControl {

}
