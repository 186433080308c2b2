package com.elnenor.camera.site;

/**
 * Adds nothing. Every route behaves as in CameraSite.
 */
public class PassThroughCameraSite extends CameraSite {
}
