/* Stand-in for SVGAPlayer (com.opensource.svgaplayer): the images and texts put into an animation at run time (none). */
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
