package cn.garmevio.character.videotext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video text template: a picture of m_w x m_h (its background image, if any, then its lines of
 * text, see CharInfo) that enters over m_inTime ms, stays m_stayTime ms and leaves over
 * m_outTime ms. Read from the template's "watermark.json":
 * {"w", "h", "image", "in", "stay", "out", "fonts": [{"text", "maxLine", "maxNum", "x", "y",
 * "size", "color": "#rrggbb", "align"}]}.
 */
public class WaterMarkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int m_w = 600;
    public int m_h = 200;
    public String m_image;
    public int m_inTime = 1000;
    public int m_stayTime = 2000;
    public int m_outTime = 500;
    public ArrayList<CharInfo> m_fontsInfo = new ArrayList<>();

    /** The template of the JSON text; resDir resolves a relative image name. */
    public static WaterMarkInfo parse(String json, String resDir) throws JSONException {
        JSONObject o = new JSONObject(json);
        WaterMarkInfo info = new WaterMarkInfo();
        info.m_w = o.optInt("w", info.m_w);
        info.m_h = o.optInt("h", info.m_h);
        String image = o.optString("image", null);
        if (image != null && !image.isEmpty()) info.m_image = image.startsWith("/") ? image : resDir + "/" + image;
        info.m_inTime = o.optInt("in", info.m_inTime);
        info.m_stayTime = o.optInt("stay", info.m_stayTime);
        info.m_outTime = o.optInt("out", info.m_outTime);
        JSONArray fonts = o.optJSONArray("fonts");
        for (int i = 0; fonts != null && i < fonts.length(); i++) {
            JSONObject f = fonts.getJSONObject(i);
            CharInfo c = new CharInfo();
            c.m_showText = f.optString("text", "");
            c.m_maxLine = f.optInt("maxLine", c.m_maxLine);
            c.m_maxNum = f.optInt("maxNum", c.m_maxNum);
            c.m_x = (float) f.optDouble("x", info.m_w / 2.0);
            c.m_y = (float) f.optDouble("y", info.m_h / 2.0);
            c.m_size = (float) f.optDouble("size", c.m_size);
            String color = f.optString("color", null);
            if (color != null && color.startsWith("#")) c.m_color = (int) Long.parseLong(
                    (color.length() == 7 ? "ff" : "") + color.substring(1), 16);
            c.m_align = f.optInt("align", c.m_align);
            info.m_fontsInfo.add(c);
        }
        return info;
    }
}
