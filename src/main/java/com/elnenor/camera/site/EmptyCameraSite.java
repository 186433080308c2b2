package com.elnenor.camera.site;

/**
 * Usage:默认空相机Site
 */
public class EmptyCameraSite extends CameraSite {
}
