package cn.garmevio.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVGParseException;

import java.util.HashMap;

/**
 * Turns SVG text into a Picture (the parsing and drawing are androidsvg's). replaceColor, when
 * given, recolours the fills: all of them, or with searchColor only those of that colour; with
 * replaceStroke the strokes too. The shadow map (shadow_c colour, shadow_x and shadow_y offset)
 * draws the same shapes once more in the shadow colour, offset, under the drawing; shadow_r, the
 * blur, is not drawn. A text that is no SVG throws IllegalArgumentException.
 */
public class SVGParser {
    public static SVG getSVGFromString(String svgText, Integer searchColor, Integer replaceColor, HashMap<String, Object> shadow) {
        return getSVGFromString(svgText, searchColor, replaceColor, false, shadow);
    }

    public static SVG getSVGFromString(String svgText, Integer searchColor, Integer replaceColor, boolean replaceStroke, HashMap<String, Object> shadow) {
        com.caverock.androidsvg.SVG svg;
        try {
            svg = com.caverock.androidsvg.SVG.getFromString(svgText);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("not an SVG: " + e.getMessage(), e);
        }
        RectF box = svg.getDocumentViewBox();
        int w = (int) Math.ceil(svg.getDocumentWidth() > 0 ? svg.getDocumentWidth() : box != null ? box.width() : 512);
        int h = (int) Math.ceil(svg.getDocumentHeight() > 0 ? svg.getDocumentHeight() : box != null ? box.height() : 512);

        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(w, h);
        int shadowColor = number(shadow, "shadow_c").intValue();
        if (shadow != null && Color.alpha(shadowColor) > 0) {
            canvas.save();
            canvas.translate(number(shadow, "shadow_x").floatValue(), number(shadow, "shadow_y").floatValue());
            svg.renderToCanvas(canvas, options(null, shadowColor, true));
            canvas.restore();
        }
        svg.renderToCanvas(canvas, replaceColor == null ? null : options(searchColor, replaceColor, replaceStroke));
        picture.endRecording();
        return new SVG(picture, box);
    }

    private static Number number(HashMap<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Number ? (Number) value : 0;
    }

    private static RenderOptions options(Integer searchColor, int color, boolean stroke) {
        String rgb = String.format("#%06x", color & 0xffffff);
        String opacity = String.valueOf(Color.alpha(color) / 255f);
        String selector = searchColor == null ? "*" : "[fill=\"" + String.format("#%06x", searchColor & 0xffffff) + "\"]";
        StringBuilder css = new StringBuilder(selector).append(" { fill: ").append(rgb).append("; fill-opacity: ").append(opacity);
        if (stroke) {
            css.append("; stroke: ").append(rgb).append("; stroke-opacity: ").append(opacity);
        }
        return RenderOptions.create().css(css.append(" }").toString());
    }
}
