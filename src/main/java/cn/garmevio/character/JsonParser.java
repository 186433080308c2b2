package cn.garmevio.character;

import android.content.Context;

import cn.garmevio.character.videotext.AnimFrameInfo;
import cn.garmevio.character.videotext.ElementsAnimInfo;
import cn.garmevio.character.videotext.ImageAnimInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the template's JSON files, from storage or, failing that, from the assets.
 * <p>
 * An element animation file holds one entry a frame (25 a second), as an array or under
 * "frames": {"layer", "x", "y", "scaleX", "scaleY", "rotate", "alpha"}. A frame animation "name"
 * is described by name.json beside it: {"image": picture file, "w", "h", "frames": [{"x", "y",
 * "w", "h", "duration", "file"}]}, each frame a part of the picture.
 */
public class JsonParser {
    /**
     * The file (or asset) as an open stream; null when neither is there.
     */
    public static Object readStringFromPath(Context context, String path) {
        if (FileUtil.isFileExists(path)) {
            return FileUtil.getSDStream(path);
        }
        return FileUtil.getAssetsStream(context, path);
    }

    /**
     * The stream's text, read to the end and closed; null when it can't be read.
     */
    public static String readJsonString(InputStream stream) {
        byte[] data = FileUtil.readAll(stream);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static String readText(Context context, String path) {
        Object stream = readStringFromPath(context, path);
        return stream == null ? null : readJsonString((InputStream) stream);
    }

    /**
     * The frames of an element animation file; null when it is missing or broken.
     */
    public static ArrayList<ElementsAnimInfo> parseCharAnimInfo(Context context, String path) {
        String text = readText(context, path);
        if (text == null) {
            return null;
        }
        try {
            String trimmed = text.trim();
            JSONArray frames = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).getJSONArray("frames");
            ArrayList<ElementsAnimInfo> infos = new ArrayList<>();
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                ElementsAnimInfo info = new ElementsAnimInfo();
                info.m_layerID = frame.optInt("layer", 0);
                info.m_x = (float) frame.optDouble("x", 0);
                info.m_y = (float) frame.optDouble("y", 0);
                info.m_scaleX = (float) frame.optDouble("scaleX", 1);
                info.m_scaleY = (float) frame.optDouble("scaleY", 1);
                info.m_rotate = (float) frame.optDouble("rotate", 0);
                info.m_alpha = frame.optInt("alpha", 255);
                infos.add(info);
            }
            return infos;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * One ImageAnimInfo a name; an entry whose description is missing or broken stays null.
     */
    public static ImageAnimInfo[] parseImageAnimInfo(Context context, String[] names, String resPath) {
        ImageAnimInfo[] infos = new ImageAnimInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            String text = readText(context, resPath + File.separator + name + ".json");
            if (text == null) {
                continue;
            }
            try {
                JSONObject obj = new JSONObject(text);
                ImageAnimInfo info = new ImageAnimInfo();
                info.imageName = resPath + File.separator + obj.optString("image", name + ".png");
                info.imageW = obj.optInt("w");
                info.imageH = obj.optInt("h");
                JSONArray frames = obj.getJSONArray("frames");
                info.m_frames = new AnimFrameInfo[frames.length()];
                for (int f = 0; f < frames.length(); f++) {
                    JSONObject fo = frames.getJSONObject(f);
                    AnimFrameInfo frame = new AnimFrameInfo();
                    frame.x = fo.optInt("x");
                    frame.y = fo.optInt("y");
                    frame.w = fo.optInt("w", info.imageW);
                    frame.h = fo.optInt("h", info.imageH);
                    frame.duration = fo.optInt("duration", 40);
                    frame.fileName = fo.optString("file", null);
                    info.m_frames[f] = frame;
                }
                infos[i] = info;
            } catch (JSONException e) {
                infos[i] = null;
            }
        }
        return infos;
    }
}
