/*
 * Reuses VideoSaveSite's video handling unchanged under its own site class.
 */
package com.elnenor.camera.site;

public class VideoPreviewSite extends VideoSaveSite {
}
