package com.elnenor.edit.widget.Text;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a text template. Its JSON holds "fonts", the words, and "imgs", the pictures, each on a
 * 1024-wide template:
 * <pre>
 * {"fonts": [{"cid", "con" (the words), "pos" ("a".."i"), "offsetX", "offsetY", "fontSize",
 *             "align" ("left"|"center"|"right"), "font", "typeSet" ("h"|"v"), "fontColor",
 *             "alpha", "verticalspacing", "wordspace", "maxLine", "maxNum", "shadowColor",
 *             "shadowAlpha", "shadowX", "shadowY", "shadowRadius", "ncColor",
 *             "wenan": {key: words}}],
 *  "imgs":  [{"cid", "pos", "offsetX", "offsetY", "imgFile", "color", "alpha"}]}
 * </pre>
 * Colours are "#RRGGBB" or "#AARRGGBB".
 */
public class TextPendantParser {
    /**
     * The template, or null when the text is no such JSON.
     */
    public static TextPendant parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            TextPendant pendant = new TextPendant();
            JSONArray fonts = obj.optJSONArray("fonts");
            for (int i = 0; fonts != null && i < fonts.length(); i++) {
                JSONObject f = fonts.getJSONObject(i);
                FontInfo info = new FontInfo();
                readBase(f, info);
                info.m_showText = f.optString("con", "");
                info.m_fontSize = f.optString("fontSize", "60");
                info.m_align = f.optString("align", "center");
                info.m_font = f.optString("font", null);
                info.m_typeSet = f.optString("typeSet", "h");
                info.m_fontColor = color(f.optString("fontColor", "#ffffff"));
                info.m_verticalspacing = f.optInt("verticalspacing", 0);
                info.m_wordspace = f.optInt("wordspace", 2);
                info.m_maxLine = f.optInt("maxLine", -1);
                info.m_maxNum = f.optInt("maxNum", -1);
                JSONObject wenan = f.optJSONObject("wenan");
                if (wenan != null) {
                    info.m_wenan = new HashMap<>();
                    for (Iterator<String> keys = wenan.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        info.m_wenan.put(key, wenan.getString(key));
                    }
                }
                pendant.fonts.add(info);
            }
            JSONArray imgs = obj.optJSONArray("imgs");
            for (int i = 0; imgs != null && i < imgs.length(); i++) {
                JSONObject g = imgs.getJSONObject(i);
                ImgInfo info = new ImgInfo();
                readBase(g, info);
                info.m_imgFile = g.optString("imgFile", null);
                info.paint_color = g.has("color") ? color(g.getString("color")) : 0;
                pendant.imgs.add(info);
            }
            return pendant;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static void readBase(JSONObject o, BaseInfo info) throws JSONException {
        info.m_cid = o.optInt("cid", 0);
        info.m_con = o.optString("con", null);
        info.m_pos = o.optString("pos", "e");
        info.m_offsetX = (float) o.optDouble("offsetX", 0);
        info.m_offsetY = (float) o.optDouble("offsetY", 0);
        info.baseAlpha = o.optInt("alpha", 255);
        info.m_shadowColor = o.has("shadowColor") ? color(o.getString("shadowColor")) : 0;
        info.m_shadowAlpha = o.optInt("shadowAlpha", 0);
        info.m_shadowX = (float) o.optDouble("shadowX", 3);
        info.m_shadowY = (float) o.optDouble("shadowY", 3);
        info.m_shadowRadius = (float) o.optDouble("shadowRadius", 1);
        info.m_ncColor = o.has("ncColor") ? color(o.getString("ncColor")) : 0;
    }

    private static int color(String text) {
        return Color.parseColor(text.startsWith("#") ? text : "#" + text);
    }
}
