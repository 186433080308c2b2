/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an animation renderer that no registry
 * serves. Renderers are not rebuilt: parse reads nothing and answers null, the answer for a file it
 * can't parse, so the app's code draws the element without its SVGA animation.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public class SVGAParser {
    public SVGAParser(Context context) {
    }

    public SVGAVideoEntity parse(InputStream inputStream, String cacheKey) {
        Log.d("SVGAParser", "no SVGA renderer in this build: " + cacheKey);
        return null;
    }
}
