/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elnenor.video.info;

public class VideoInfo {
}
