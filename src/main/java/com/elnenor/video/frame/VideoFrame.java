/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elnenor.video.frame;

public class VideoFrame {
}
