package com.elnenor.camera.site;

/**
 * The camera opened from a link (SchemeRouter, "back_to_new_link"): leaving it goes on to the home
 * page, as in the camera's HomeSite.
 */
public class CameraHomeSite extends HomeSite {
}
