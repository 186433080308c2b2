/*
 * Package-private interface that declares no methods or constants.
 */
package com.elnenor.videosupportlibs.player;

interface PlaybackMarker {
}
