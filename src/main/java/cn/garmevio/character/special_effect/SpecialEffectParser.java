/*
 * Builds a SpecialEffectInfo from a JSON effect description, either read from the file
 * res_path/json_name through parser or handed to startParser as a string or stream. startParser
 * walks the "ts" array in order and picks an element parser by each entry's "class" string: one
 * for still or frame-animated images, one for text and one for custom animated images. The text
 * parser also calls parseBgImage and parseDecorationImage for nested background, header and tailer
 * objects. Each element info gets res_path so its files can later be resolved against the same
 * folder. Malformed elements are dropped rather than failing the whole effect.
 */
package cn.garmevio.character.special_effect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garmevio.character.JsonParser;
import cn.garmevio.character.Painter;
import cn.garmevio.character.special_effect.info.BgImageInfo;
import cn.garmevio.character.special_effect.info.CharacterElementInfo;
import cn.garmevio.character.special_effect.info.ISpecialElementInfo;
import cn.garmevio.character.special_effect.info.ImageAnimElementInfo;
import cn.garmevio.character.special_effect.info.ImageElementInfo;
import cn.garmevio.character.special_effect.info.SpecialEffectInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state, so calls need no setup and no particular order.
 */
public class SpecialEffectParser {



    /****************************************************** 动态贴图 ********************************************************/

    private static ImageAnimElementInfo parseImageAnimElement(Context context, JSONObject obj, String res_path) {
        // Parses a "自定义" entry; most keys are required, so any missing key or unparsable number
        // makes the whole entry come back null.
        ImageAnimElementInfo info = null;

        if (obj != null) {
            info = new ImageAnimElementInfo();
            try {
                // getInt throws JSONException when "cid" is absent, which jumps straight to the
                // catch below.
                info.cid = obj.getInt("cid");
                info.res_path = res_path;

                //阴影颜色
                info.shadow_c = Painter.GetColor(obj.getString("shadow_c"));
                //阴影使用 x
                info.shadow_x = Float.parseFloat(obj.getString("shadow_x"));
                //阴影使用 y
                info.shadow_y = Float.parseFloat(obj.getString("shadow_y"));
                //阴影模糊半径
                info.shadow_r = Float.parseFloat(obj.getString("shadow_r"));
                //文字动画
                if (obj.has("cycle")) {
                    // "cycle" is optional; when it is absent the field keeps whatever default
                    // ImageAnimElementInfo gives it.
                    info.cycle = obj.getInt("cycle");
                }

                //渲染X坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_x = Float.parseFloat(obj.getString("offset_x"));
                //渲染Y坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_y = Float.parseFloat(obj.getString("offset_y"));

                //特效触发开始时间（进场，持续，退场）
                info.pos = obj.optString("pos");

                //色彩
                int color = Painter.GetColor(obj.getString("color"));
                info.color = color;

                //入场动画id
                info.animation_id = Integer.parseInt(obj.getString("animation_id"));
                //json文件描述
                info.animation_json = obj.getString("animation_json");

                //图片资源
                info.file = obj.optString("file");

                // A file value containing an image extension is kept as a single file name; any
                // other value is taken as a comma-separated list of frame names, e.g. "a,b,c"
                // becomes three names passed to JsonParser.parseImageAnimInfo with res_path as
                // their folder.
                if (info.file.contains(".jpg") || info.file.contains(".png") || info.file.contains(".svg") || info.file.contains(".svga")) {
                } else {
                    String[] files = info.file.split(",");
                    info.m_frameAnimInfos = JsonParser.parseImageAnimInfo(context, files, res_path);
                }

                //用于多个元素批量控制
                info.tag = obj.optString("tag");

            } catch (Exception e) {
                // Nulling here discards the partly filled object, so startParser skips this
                // element entirely.
                info = null;
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Unlike the element parsers, this one does not reset info in its catch, so a failure on any
     * key returns an object holding only the fields read before that key.
     */
    private static BgImageInfo parseBgImage(Context context, JSONObject obj, String res_path) {
        BgImageInfo info = null;
        if (obj != null) {
            try {
                info = new BgImageInfo();
                info.res_path = res_path;
                //图片 navbg
                info.image = obj.getString("bgImg");
                // Each padding is stored in the JSON as a string and converted here; a non-numeric
                // value throws NumberFormatException, which the catch below absorbs.
                info.paddingLeft = Float.parseFloat(obj.getString("bgImgPaddingLeft"));
                info.paddingTop = Float.parseFloat(obj.getString("bgImgPaddingTop"));
                info.paddingRight = Float.parseFloat(obj.getString("bgImgPaddingRight"));
                info.paddingBottom = Float.parseFloat(obj.getString("bgImgPaddingBottom"));


                // The two fill flags are optional and must be real JSON booleans when present,
                // because getBoolean is used rather than a string parse.
                if (obj.has("bgImgFillH")){
                    info.bgImgFillH = obj.getBoolean("bgImgFillH");
                }

                if (obj.has("bgImgFillV")){
                    info.bgImgFillV = obj.getBoolean("bgImgFillV");
                }

                info.animation_json = obj.getString("animation_json");
            } catch (Exception e) {
                // Only logs; the caller still receives the partial object created above.
                e.printStackTrace();
            }
        }
        return info;
    }


    /****************************************************** 动态贴图  结束 ********************************************************/


    /****************************************************** 图片 ********************************************************/
    private static ImageElementInfo parseImageElement(Context context, JSONObject obj, String res_path) {
        // Parses a "图片" entry; it differs from the custom parser in that "file" is required
        // through getString and no "tag" is read.
        ImageElementInfo info = null;

        if (obj != null) {
            info = new ImageElementInfo();
            try {
                info.cid = obj.getInt("cid");
                info.res_path = res_path;

                //阴影颜色
                info.shadow_c = Painter.GetColor(obj.getString("shadow_c"));
                //阴影使用 x
                info.shadow_x = Float.parseFloat(obj.getString("shadow_x"));
                //阴影使用 y
                info.shadow_y = Float.parseFloat(obj.getString("shadow_y"));
                //阴影模糊半径
                info.shadow_r = Float.parseFloat(obj.getString("shadow_r"));
                //文字动画
                if (obj.has("cycle")) {
                    info.cycle = obj.getInt("cycle");
                }

                //渲染X坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_x = Float.parseFloat(obj.getString("offset_x"));
                //渲染Y坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_y = Float.parseFloat(obj.getString("offset_y"));

                //特效触发开始时间（进场，持续，退场）
                info.pos = obj.optString("pos");

                //色彩
                int color = Painter.GetColor(obj.getString("color"));
                info.color = color;

                //入场动画id
                info.animation_id = Integer.parseInt(obj.getString("animation_id"));
                //图片资源
                info.file = obj.getString("file");

                // Same split as in the custom parser: an extension means one still file, otherwise
                // the value is a comma-separated frame list.
                if (info.file.contains(".jpg") || info.file.contains(".png") || info.file.contains(".svg") || info.file.contains(".svga")) {
                } else {
                    String[] files = info.file.split(",");
                    info.m_frameAnimInfos = JsonParser.parseImageAnimInfo(context, files, res_path);
                }

                //入场动画
                info.animation_json = obj.getString("animation_json");

            } catch (Exception e) {
                // A failed image entry becomes null and is skipped by startParser.
                info = null;
                e.printStackTrace();
            }
        }
        return info;
    }


    /****************************************************** 文字 ********************************************************/

    private static CharacterElementInfo parseCharacterElement(Context context, JSONObject obj, String res_path, String font_path) {

        // Parses a "文字" entry, reading the shared shadow, offset and position keys first and then
        // the text-specific layout, font, stroke and nested image keys; the whole entry is null if
        // any required key fails.
        CharacterElementInfo info = null;
        if (obj != null) {
            info = new CharacterElementInfo();

            try {
                info.res_path = res_path;
                info.cid = obj.getInt("cid");

                //阴影颜色
                info.shadow_c = Painter.GetColor(obj.getString("shadow_c"));
                //阴影使用 x
                info.shadow_x = Float.parseFloat(obj.getString("shadow_x"));
                //阴影使用 y
                info.shadow_y = Float.parseFloat(obj.getString("shadow_y"));
                //阴影模糊半径
                info.shadow_r = Float.parseFloat(obj.getString("shadow_r"));
                //文字动画
                if (obj.has("cycle")) {
                    info.cycle = obj.getInt("cycle");
                }

                //渲染X坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_x = Float.parseFloat(obj.getString("offset_x"));
                //渲染Y坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_y = Float.parseFloat(obj.getString("offset_y"));

                //特效触发开始时间（进场，持续，退场）
                info.pos = obj.optString("pos");
                //字体加载路径
                info.fontPath = font_path;

                //字体文件名
                info.font = obj.getString("font");
                //字体大小
                info.size = obj.getInt("size");

                //色彩
                int color = Painter.GetColor(obj.getString("color"));
                // A parsed color of 0 is treated as unset and replaced with opaque black, so a
                // text color of fully transparent black cannot be expressed through this key.
                if (color == 0) {
                    color = Color.BLACK;
                }
                info.color = color;

                //虚化色彩
                int fuzzy_color = Painter.GetColor(obj.getString("blurColor"));
                info.blurColor = fuzzy_color;

                //是否自适应大小
                info.autoSize = obj.getInt("autoSize");
                //排版
                info.typeset = obj.getString("typeset");
                //旋转
                info.rotation = Float.parseFloat(obj.getString("rotation"));
                //渲染区域
                info.pos = obj.getString("pos");

                //图片底
                if (obj.has("con")) {
                    // "con" is optional; without it the field keeps its default.
                    info.con = obj.getString("con");
                }

                //文本对齐方式
                info.align = obj.getString("align");
                //渲染X坐标,传入是0-2
                info.offset_x = Float.parseFloat(obj.getString("offset_x"));
                //渲染Y坐标,传入是0-2
                info.offset_y = Float.parseFloat(obj.getString("offset_y"));

                // The reference width and height are read as strings and converted to floats, like
                // the offsets.
                info.refW = Float.parseFloat(obj.getString("refW"));
                info.refH = Float.parseFloat(obj.getString("refH"));

                info.wordspace = obj.getInt("wordspace");

                info.verticalspacing = obj.getInt("verticalspacing");

                info.maxLine = obj.getInt("maxLine");
                info.maxNum = obj.getInt("maxNum");

                // A fresh list is created per element, so text lines never leak between entries.
                info.wenan = new ArrayList<>();

                JSONArray array = obj.getJSONArray("wenan");
                int size = array.length();
                // Every entry is kept: a five-entry "wenan" array yields five lines of text.
                for (int i = 0; i < size; i++) {
                    String str = array.getString(i);
                    info.wenan.add(str);
                }

                //入场动画
                info.animation_id = Integer.parseInt(obj.getString("animation_id"));

                info.animation_json = obj.getString("animation_json");

                info.font_x_off = Float.parseFloat(obj.getString("font_x_off"));
                info.font_y_off = Float.parseFloat(obj.getString("font_y_off"));

                info.effect_id = Integer.parseInt(obj.getString("effect_id"));

                info.blur = Integer.parseInt(obj.getString("blur"));

                info.blurRadius = Float.parseFloat(obj.getString("blurRadius"));

                info.fontStyle = Integer.parseInt(obj.getString("fontStyle"));

                info.tetureImg  = obj.getString("textureImg");


                // "strokes" is optional; each object in it supplies one size and one color, stored
                // at the same index in two parallel arrays. Two stroke objects give two-element
                // arrays, and an empty array leaves both arrays at their defaults.
                if(obj.has("strokes")){
                    JSONArray arrays = obj.getJSONArray("strokes");
                    if(arrays != null && arrays.length() > 0){
                        info.strokeSize = new int[arrays.length()];
                        info.strokeColor = new int[arrays.length()];
                        for(int i = 0;i < arrays.length();i++){
                            // getInt and getString throw on a stroke missing "size" or "color",
                            // which nulls the whole text element.
                            JSONObject json = arrays.getJSONObject(i);
                            info.strokeSize[i] = json.getInt("size");
                            info.strokeColor[i] = Painter.GetColor(json.getString("color"));
                        }
                    }
                }

                // The nested background is parsed with the same res_path; because parseBgImage
                // absorbs its own errors, a bad background never nulls the text element.
                if (obj.has("bgImg")) {
                    info.mBgImageInfo = parseBgImage(context, obj.getJSONObject("bgImg"), res_path);
                }

                // Header and tailer images share parseDecorationImage and so accept the same keys.
                if (obj.has("headerImg")) {
                    info.mHeaderImg = parseDecorationImage(obj.getJSONObject("headerImg"),context,res_path);
                }

                if (obj.has("tailerImg")) {
                    info.mTailerImg = parseDecorationImage(obj.getJSONObject("tailerImg"),context,res_path);
                }
            } catch (Exception e) {
                // Any failure anywhere above, including in the wenan array or strokes, drops the
                // whole text element.
                info = null;
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Parses a header or tailer image: paddings, file, shadow and entry animation only, with no
     * cid, offsets, color or cycle. Its parameter order puts the JSON object first, unlike the
     * other parsers. On failure it returns the partly filled object rather than null.
     */
    private static ImageElementInfo parseDecorationImage(JSONObject obj, Context context, String res_path){
        ImageElementInfo info = null;
        if(obj != null){
            try{
                info = new ImageElementInfo();
                info.paddingX = Float.parseFloat(obj.getString("paddingX"));
                info.paddingY = Float.parseFloat(obj.getString("paddingY"));
                //图片资源
                info.file = obj.getString("file");

                // The same extension test decides between a single file and a comma-separated
                // frame list.
                if (info.file.contains(".jpg") || info.file.contains(".png") || info.file.contains(".svg") || info.file.contains(".svga")) {
                } else {
                    String[] files = info.file.split(",");
                    info.m_frameAnimInfos = JsonParser.parseImageAnimInfo(context, files, res_path);
                }

                // res_path is stored only after the frame list is built, so a failure while
                // building it leaves res_path unset on the returned object.
                info.res_path = res_path;
                //阴影颜色
                info.shadow_c = Painter.GetColor(obj.getString("shadow_c"));
                //阴影使用 x
                info.shadow_x = Float.parseFloat(obj.getString("shadow_x"));
                //阴影使用 y
                info.shadow_y = Float.parseFloat(obj.getString("shadow_y"));
                //阴影模糊半径
                info.shadow_r = Float.parseFloat(obj.getString("shadow_r"));

                //入场动画id
                info.animation_id = Integer.parseInt(obj.getString("animation_id"));
                //入场动画
                info.animation_json = obj.getString("animation_json");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return info;
    }


    /****************************************************** 文字 结束********************************************************/

    public static SpecialEffectInfo parser(Context context, String json_name, String res_path, String font_path) {
        // An empty or null folder or file name yields null before any reading happens.
        if (TextUtils.isEmpty(res_path) || TextUtils.isEmpty(json_name)) {
            return null;
        }
        // The path is the folder, the platform separator and the name, e.g. "effects/fire" and
        // "config.json" give "effects/fire/config.json".
        String path = res_path + File.separator + json_name;
        // The loader returns an Object that startParser accepts either as an InputStream or as a
        // String.
        Object json = JsonParser.readStringFromPath(context, path);
        if (json == null) {
            return null;
        }
        return startParser(context, json, res_path, font_path);
    }

    /**
     * Precondition: json must be an InputStream or a String. Any other type fails the cast below,
     * which sits outside the try. An empty decoded string yields null, and a parse error after
     * this point yields a partly filled info.
     */
    protected static SpecialEffectInfo startParser(Context context, Object json, String res_path, String font_path) {
        JSONObject obj = null;
        SpecialEffectInfo info = null;
        String str = null;
        if (json instanceof InputStream) {
            // A stream is fully read into a string before parsing.
            str = JsonParser.readJsonString((InputStream) json);
        } else {
            str = (String) json;
        }
        if (!TextUtils.isEmpty(str)) {
            info = new SpecialEffectInfo();
            // res_path is set before the try, so even a JSON syntax error returns an info carrying
            // the folder.
            info.res_path = res_path;
            try {
                obj = new JSONObject(str);

                // "ts" is required; if it is missing the exception fires before the elements list
                // is assigned, leaving elements at its default.
                JSONArray ts = obj.getJSONArray("ts");
                int size = ts.length();
                JSONObject temp;
                ISpecialElementInfo specialElementInfo = null;

                // The list is created once per effect, and elements are appended in the same order
                // as the "ts" entries.
                info.elements = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    temp = ts.getJSONObject(i);
                    String class_ = temp.getString("class");
                    // an unrecognised class must not re-add the previous element
                    specialElementInfo = null;

                    // The class string is compared with equals on a constant, so a missing match
                    // just leaves the element null; getString above throws if "class" itself is
                    // absent.
                    if ("图片".equals(class_)) {
                        //图片
                        specialElementInfo = parseImageElement(context, temp, res_path);
                    } else if ("文字".equals(class_)) {
                        specialElementInfo = parseCharacterElement(context, temp, res_path, font_path);
                    } else if ("自定义".equals(class_)) {
                        specialElementInfo = parseImageAnimElement(context, temp, res_path);
                    }

                    // Null results from failed or unknown entries are skipped, so the list may be
                    // shorter than "ts".
                    if (specialElementInfo != null) {
                        info.elements.add(specialElementInfo);
                    }
                }

                //渲染区域
                info.pos = obj.getString("t_pos");

                //渲染X坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_x = Float.parseFloat(obj.getString("offset_x"));
                //渲染Y坐标,传入是2，编辑器中映射为预览宽度100,中间为50
                info.offset_y = Float.parseFloat(obj.getString("offset_y"));

                // The effect id is stored as a string in the JSON; Integer.parseInt turns "12"
                // into 12 and throws on an empty or non-numeric value.
                info.effect_id = Integer.parseInt(obj.getString("effect_id"));

                //入场动画id
                info.animation_id = Integer.parseInt(obj.getString("animation_id"));
                //json文件描述
                info.animation_json = obj.getString("animation_json");

                // The effect-level background is optional and parsed by the same routine as the
                // text background.
                if (obj.has("bgImg")) {
                    info.mBgImageInfo = parseBgImage(context, obj.getJSONObject("bgImg"), res_path);
                }
            } catch (Exception e) {
                // Only logs, so a failure on a top-level key after the loop still returns the
                // elements already collected, with the later fields left at their defaults.
                e.printStackTrace();
            }
        }

        // Returns null only when the decoded JSON string was empty; otherwise an info object is
        // always returned.
        return info;
    }
}
