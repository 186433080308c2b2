/*
 * Turns app actions into analytics events and user-profile updates. Most methods build a
 * JSONObject of named properties from their arguments, usually skipping null or empty ones, and
 * pass it with a fixed event name to the inherited onClick. The page and click helpers instead
 * resolve string resources through the application context that AppHolder holds. The profile
 * methods gather account fields, device brand and model and a device key, then push them with
 * SensorsDataAPI.profileSet. First-visit and last-active timestamps live in a private
 * SharedPreferences file, which syncUserProfile reads back when it chooses between the logged-in
 * and logged-out profile paths.
 */
package com.elnenor.statistics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.statisticlibs.BeautyStat;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.AppHolder;
import com.elnenor.statistics.StatEnumUtils.ActivityEntry;
import com.elnenor.statistics.StatEnumUtils.ActivityPicSize;
import com.elnenor.statistics.StatEnumUtils.BlogType;
import com.elnenor.statistics.StatEnumUtils.Blurtype;
import com.elnenor.statistics.StatEnumUtils.ButtonType;
import com.elnenor.statistics.StatEnumUtils.CamerSwitch;
import com.elnenor.statistics.StatEnumUtils.ConmmonSwicht;
import com.elnenor.statistics.StatEnumUtils.CountdownTime;
import com.elnenor.statistics.StatEnumUtils.FaceID;
import com.elnenor.statistics.StatEnumUtils.FlashMode;
import com.elnenor.statistics.StatEnumUtils.LoginType;
import com.elnenor.statistics.StatEnumUtils.PicFrom;
import com.elnenor.statistics.StatEnumUtils.PictureSize;
import com.elnenor.statistics.StatEnumUtils.ResourceType;
import com.elnenor.statistics.StatEnumUtils.TeachLineFrom;
import com.elnenor.statistics.StatEnumUtils.TeachLineShowMode;
import com.elnenor.statistics.StatEnumUtils.VideoRatio;
import com.elnenor.statistics.StatEnumUtils.VideoSize;
import com.elnenor.statistics.StatEnumUtils.VideoSpee;
import com.elnenor.statistics.StatEnumUtils.VideoSubsection;
import com.elnenor.statistics.StatEnumUtils.VideoTime;
import com.elnenor.statistics.StatEnumUtils.WatermarkLogoType;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.video.model.EditParams;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.StatConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 统计埋点管理模块
 */
public class AppStatistics extends BeautyStat {
    /**
     * Name of the SharedPreferences file that the four save and read timestamp helpers share; each
     * of them opens it in MODE_PRIVATE.
     */
    private static final String CAMHOMME_STATI_FILE_NAME = "camhommeStati";
    /**
     * Key for the first-visit time in epoch milliseconds; a missing key reads back as 0, which the
     * code treats as not yet saved.
     */
    private static final String CAMHOMME_STATI_KEY_FIRST_VISIT_TIME = "first_visite_time";//首次访问时间
    /**
     * Key for the last-active time in epoch milliseconds, written only by saveLastActiveTime.
     */
    private static final String CAMHOMME_STATI_KEY_LAST_ACTIVE_TIME = "last_active_time";//最近活跃时间

    /**
     * Reports a page start under the page name read from string resource pageResId, and does
     * nothing when AppHolder has no application context. getString is outside any try, so an id
     * that names no string resource throws Resources.NotFoundException back to the caller.
     */
    public static void trackPageStart(int pageResId) {
        Context context = AppHolder.getInstance().getApplicationContext();
        if (context != null) {
            String pageName = context.getResources().getString(pageResId);
            onPageStart(pageName);
        }
    }

    /**
     * Counterpart of trackPageStart; pass the same resource id so that start and end carry the
     * same page name.
     */
    public static void trackPageEnd(int pageResId) {
        Context context = AppHolder.getInstance().getApplicationContext();
        if (context != null) {
            String pageName = context.getResources().getString(pageResId);
            onPageEnd(pageName);
        }
    }

    /**
     * Sends a click event named by string resource eventResId with no properties; it behaves like
     * trackPageStart when the context is null or the resource is missing.
     */
    public static void trackClick(int eventResId) {
        Context context = AppHolder.getInstance().getApplicationContext();
        if (context != null) {
            onClick(context.getResources().getString(eventResId));
        }
    }

    /**
     * 登录事件
     *
     * @param loginType 登陆方式
     */
    public static void trackLogin(LoginType loginType) {
        // A null loginType still sends the login event, just with an empty property object.
        try {
            JSONObject jsonObject = new JSONObject();
            if (loginType != null) {
                jsonObject.put("login_type", loginType.GetValue());
            }
            onClick("login", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登陆 userid关联
     *
     * @param userId
     * @param sex
     * @param birthYear
     * @param birthMonth
     * @param birthDay
     * @param phone
     * @param registerTime
     * @param lastActive
     * @param firstVisitTime
     */
    public static void trackUserProfile(String userId,
                                        String sex,
                                        String birthYear,
                                        String birthMonth,
                                        String birthDay,
                                        String phone,
                                        String registerTime,
                                        String lastActive,
                                        long firstVisitTime,
                                        String deviceToken) {
        // onLogin runs before and outside the try, so the user id is handed over even when
        // building the profile below fails.
        onLogin(userId);
        try {
            JSONObject jsonObject = new JSONObject();
            if (userId != null && userId.length() > 0) {
                jsonObject.put("userid", userId);
            }
            if (sex != null && sex.length() > 0) {
                jsonObject.put("sex", sex);
            }
            // The birth date needs all three parts. Month and day are left-padded to two digits,
            // so "1990", "7", "3" becomes "1990-07-03", and it is stored under the key "year".
            if (birthYear != null && birthMonth != null && birthDay != null) {
                birthMonth = birthMonth.length() == 1 ? ("0" + birthMonth) : birthMonth;
                birthDay = birthDay.length() == 1 ? ("0" + birthDay) : birthDay;
                String birth = birthYear + "-" + birthMonth + "-" + birthDay;
                jsonObject.put("year", birth);
            }
            if (phone != null && phone.length() > 0) {
                jsonObject.put("phone", phone);
            }
            if (registerTime != null && registerTime.length() > 0) {
                // Each timestamp has its own try, so a non-numeric value drops only that one
                // field, not the whole profile update.
                try {
                    long mills = Long.parseLong(registerTime);
                    // registerTime is read as seconds and scaled to milliseconds, so "1600000000"
                    // becomes 1600000000000. lastActive and firstVisitTime below are already
                    // milliseconds and are used as they are.
                    mills *= 1000;
                    Date date = new Date(mills);
                    // Locale.ENGLISH keeps digits and separators in plain ASCII. The formatter
                    // uses the device's default time zone, so the text is local time.
                    jsonObject.put("register_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (lastActive != null && lastActive.length() > 0) {
                try {
                    long mills = Long.parseLong(lastActive);
                    Date date = new Date(mills);
                    jsonObject.put("last_active", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // A firstVisitTime of 0 is what readFirstVisitTime returns when nothing was saved, so
            // that case sends no first-visit property.
            if (firstVisitTime > 0) {
                try {
                    Date date = new Date(firstVisitTime);
                    jsonObject.put("$first_visit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Device key sent as only_key, read through BitmapUtils2.getPhoneId;
            // reportDeviceProfile fills the same key from CommonUtils.GetIMEI instead.
            String phone_sim = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
            if (phone_sim != null && phone_sim.length() > 0) {
                jsonObject.put("only_key", phone_sim);
            }
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("model", android.os.Build.MODEL);

            if (!TextUtils.isEmpty(deviceToken)) {
                jsonObject.put("device_token", deviceToken);
            }
            // All collected properties are set on the analytics user profile in one call. An
            // exception outside the inner tries skips this call entirely.
            SensorsDataAPI.sharedInstance().profileSet(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile update for the logged-out state. onLogout runs first, outside the try; then
     * last-active, first-visit, device key, brand, model and device token are set exactly as in
     * trackUserProfile, without user or account fields.
     */
    public static void trackLogout(String lastActive, long firstVisitTime, String deviceToken) {
        onLogout();
        try {
            JSONObject jsonObject = new JSONObject();
            if (lastActive != null && lastActive.length() > 0) {
                try {
                    long mills = Long.parseLong(lastActive);
                    Date date = new Date(mills);
                    jsonObject.put("last_active", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (firstVisitTime > 0) {
                try {
                    Date date = new Date(firstVisitTime);
                    jsonObject.put("$first_visit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            String phone_sim = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
            if (phone_sim != null && phone_sim.length() > 0) {
                jsonObject.put("only_key", phone_sim);
            }
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("model", android.os.Build.MODEL);
            if (!TextUtils.isEmpty(deviceToken)) {
                jsonObject.put("device_token", deviceToken);
            }
            SensorsDataAPI.sharedInstance().profileSet(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends signUp, adding the phone only when it is non-empty; a null phone yields an event with
     * no properties.
     */
    public static void trackSignUp(String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("phone", phone);
            }
            onClick("signUp", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 段落编辑
     *
     * @param transfer
     */
    @Deprecated
    public static void trackParagraphEdit(String transfer) {
        // Android's JSONObject.put removes the key when the value is null, so a null transfer
        // sends paragraph_edit with no properties.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transfer", transfer);
            onClick("paragraph_edit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频编辑-背景音乐
     *
     * @param musicId
     * @param voiceVolume
     * @param musicVolume
     */
    public static void trackMusicEdit(String musicId,
                                      int voiceVolume,
                                      int musicVolume) {
        // By the same put rule, a null musicId is left out of the event, while both volume
        // integers are always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("music_id", musicId);
            jsonObject.put("voice_volume", voiceVolume);
            jsonObject.put("music_volume", musicVolume);
            onClick("music_edit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频编辑-滤镜
     *
     * @param filterThemeId
     * @param filterId
     * @param transparent
     */
    public static void trackVideoFilter(String filterThemeId, String filterId, float transparent) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter_themeid", filterThemeId);
            jsonObject.put("filter_id", filterId);
            // The float widens to double, and JSONObject rejects NaN or infinite numbers with
            // JSONException. The catch swallows that, so such a transparent value loses the whole
            // video_filter event.
            jsonObject.put("filter_transparent", transparent);
            onClick("video_filter", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频编辑-调色
     *
     * @param editParams
     */
    @Deprecated
    public static void trackDetailsEdit(EditParams editParams) {
        // A null editParams throws NullPointerException on the first field read, and the catch
        // drops the event. Hue and tint names are added only when non-empty; the numeric fields
        // are always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brightness", editParams.scaleX);
            jsonObject.put("contrast", editParams.scaleY);
            jsonObject.put("warmth", editParams.offsetX);
            jsonObject.put("saturation", editParams.offsetY);
            if (!TextUtils.isEmpty(editParams.hueName)) {
                jsonObject.put("highlight_colors", editParams.hueName);
            }
            if (!TextUtils.isEmpty(editParams.tintName)) {
                jsonObject.put("shade_colors", editParams.tintName);
            }
            jsonObject.put("fade", editParams.brightness);
            jsonObject.put("highlight", editParams.contrast);
            jsonObject.put("shade", editParams.saturation);
            jsonObject.put("vignette", editParams.sharpness);
            jsonObject.put("sharpening", editParams.warmth);
            onClick("details_edit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存视频事件
     *
     * @param lengthTime
     * @param paragraphs
     * @param ratio
     * @param musicThemeId
     * @param musicId
     */
    public static void trackSaveVideo(long lengthTime,
                                      int paragraphs,
                                      VideoRatio ratio,
                                      String musicThemeId,
                                      String musicId,
                                      VideoSize videoSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("length_time", lengthTime);
            jsonObject.put("paragraphs", paragraphs);
            // ratio is dereferenced without a null check, so a null ratio drops the whole
            // save_video event, while a null videoSize only leaves out video_size.
            jsonObject.put("ratio", ratio.GetValue());
            jsonObject.put("music_theme_id", musicThemeId);
            jsonObject.put("music_id", musicId);
            if (videoSize != null) {
                jsonObject.put("video_size", videoSize.GetValue());
            }
            onClick("save_video", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享增长埋点
     *
     * @param blogType
     * @param resType
     */
    public static void trackShareTheme(BlogType blogType, int pageType, ResourceType resType, String themeId) {
        // The event goes out only with a non-null blogType and an available context. channel is
        // the enum's toString, not GetValue.
        if (blogType != null) {
            Context context = AppHolder.getInstance().getApplicationContext();
            if (context != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel", blogType.toString());
                    // pageType is a resource id turned into its entry name; an id the resources
                    // don't know throws, and the catch drops the event. A null resType also
                    // throws, on the next line.
                    jsonObject.put("page_type", context.getResources().getResourceEntryName(pageType));
                    jsonObject.put("theme_type", resType.GetValue());
                    jsonObject.put("theme_id", themeId);
                    onClick("share", jsonObject);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Share event for a theme detail page. page_type is built from fixed text around resType's
     * value instead of from a resource id, and it is left out when resType is null.
     */
    public static void trackShareDetail(BlogType blogType, ResourceType resType, String themeId) {
        if (blogType != null) {
            Context context = AppHolder.getInstance().getApplicationContext();
            if (context != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel", blogType.toString());
                    if (resType != null) {
                        jsonObject.put("page_type", "素材主题详情页（" + resType.GetValue() + "）_限免");
                    }
                    jsonObject.put("theme_id", themeId);
                    onClick("share", jsonObject);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分享发布点击事件
     *
     * @param blogType
     * @param pageType
     */
    public static void trackShareChannel(BlogType blogType, int pageType) {
        // Same share event as trackShareTheme, without theme type or id, with the same blogType,
        // context and resource-id rules.
        if (blogType != null) {
            Context context = AppHolder.getInstance().getApplicationContext();
            if (context != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel", blogType.toString());
                    jsonObject.put("page_type", context.getResources().getResourceEntryName(pageType));
                    onClick("share", jsonObject);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * APP LOGO保存事件
     *
     * @param type
     */
    public static void trackAppLogoSave(WatermarkLogoType type) {
        // Nothing is sent for a null type; otherwise its value goes out as app_logo on a save
        // event.
        if (type != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_logo", type.GetValue());
                onClick("save", jsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 水印使用事件
     *
     * @param type
     */
    public static void trackWatermark(WatermarkLogoType type) {
        // Same null guard as trackAppLogoSave, sent as watermark_id on the watermark event.
        if (type != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("watermark_id", type.GetValue());
                onClick("watermark", jsonObject);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * /设置绘画画笔 画笔颜色和画笔大小
     *
     * @param paintType  画笔颜色
     * @param paintScale 画笔大小
     */
    public static void trackPaintColor(String paintType, String paintScale) {
        // Both strings go out on the paint event, which trackPaint also uses, so the two are told
        // apart only by their property keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paint_color", paintType);
            jsonObject.put("paint_size", paintScale);
            onClick("paint", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置绘画 doodle 为true   撤销 untack为true
     * @param Paint
     * @param doodle
     */
    public static void trackPaint(boolean Paint,boolean doodle ) {
        // The doodle flag is sent under the key "type", and the Paint flag under the capitalised
        // key "Paint".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Paint", Paint);
            jsonObject.put("type", doodle);
            onClick("paint", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param vTheme_id
     * @param element_id
     * @param transparent
     */
    public static void trackTaiduEdit(String vTheme_id, String element_id,
                                      int transparent) {
        // A null theme or element id is dropped from the object by put; the transparency integer
        // is always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taidu_themeid", vTheme_id);
            jsonObject.put("taidu_id", element_id);
            jsonObject.put("taidu_transparent", transparent);
            onClick("taidu", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字编辑
     *
     * @param id  文字编号
     * @param setting  样式
     * @param time   文字展示时长
     */
    @Deprecated
    public static void trackVtextEdit(int id, String setting, float time) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The numeric id is sent as a string, so 12 becomes "12"; a null setting is dropped by
            // put.
            jsonObject.put("vtextid", String.valueOf(id));
            jsonObject.put("vtextsetting", setting);
            jsonObject.put("vtext_time", time);
            onClick("vtext_edit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 滤镜
     *
     * @param vTheme_id
     * @param element_id
     * @param transparent
     */
    public static void trackPictureFilter(String vTheme_id,
                                          String element_id,
                                          int transparent,
                                          ConmmonSwicht blur,
                                          ConmmonSwicht vignette) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Empty ids are skipped here, whereas trackVideoFilter passes them through. Blur and
            // vignette are optional switches, added only when non-null.
            if (!TextUtils.isEmpty(vTheme_id)) {
                jsonObject.put("filter_themeid", vTheme_id);
            }
            if (!TextUtils.isEmpty(element_id)) {
                jsonObject.put("filter_id", element_id);
            }
            jsonObject.put("filter_transparent", transparent);

            if (blur != null) {
                jsonObject.put("blur", blur.GetValue());
            }
            if (vignette != null) {
                jsonObject.put("filtervignette", vignette.GetValue());
            }
            onClick("picturefilter", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackPictureEdit(int brightness,
                                        int contrast,
                                        int acuteness,
                                        int warmth,
                                        int saturation,
                                        int hue,
                                        int hue_intensity,
                                        int tint,
                                        int tint_intensity,
                                        int fade,
                                        int highlight,
                                        int shade,
                                        int vignette,
                                        Blurtype blurType,
                                        int sharpening,
                                        int noise)
    {
        // Every integer is sent unconditionally. hue and tint go under the highlight_color and
        // shade_color keys, with their intensities beside them.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brightness",brightness);
            jsonObject.put("contrast",contrast);
            jsonObject.put("acuteness", acuteness);
            jsonObject.put("warmth",warmth);
            jsonObject.put("saturation",saturation);
            jsonObject.put("highlight_color", hue);
            jsonObject.put("highlight_colorvalue", hue_intensity);
            jsonObject.put("shade_color",tint);
            jsonObject.put("shade_colorvalue",tint_intensity);
            jsonObject.put("fade",fade);
            jsonObject.put("highlight",highlight);
            jsonObject.put("shade",shade);
            jsonObject.put("vignette",vignette);
            if(blurType!=null){
                // blur_type uses the enum's toString, which is the constant's name unless the enum
                // overrides it, whereas most other enum fields in this class send GetValue.
                jsonObject.put("blur_type",blurType.toString());
            }
            jsonObject.put("sharpening",sharpening);
            jsonObject.put("noise",noise);
            onClick("pictureedit",jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 美图
     *
     * @param skin
     */
    public static void trackFaceEdit(int skin, FaceID faceid, String ids, int complexion) {
        // skin and complexion are always sent; face_id and the face_value id list are added only
        // when present.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("faceclean_value", skin);
            if (faceid != null) {
                jsonObject.put("face_id", faceid.GetValue());
            }
            if (!TextUtils.isEmpty(ids)) {
                jsonObject.put("face_value", ids);
            }
            jsonObject.put("complexion", complexion);
            onClick("faceedit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 截图
     *
     * @param scale
     * @param rotate
     */
    public static void trackCrop(String scale, float rotate) {
        try {
            JSONObject jsonObject = new JSONObject();
            // rotate is a float, so a NaN or infinite angle makes put throw and the crop event is
            // dropped.
            jsonObject.put("cropsize", scale);
            jsonObject.put("Rotate", rotate);
            onClick("crop", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackPicPull(int gradientName, int length, int strokeSize) {
        // The three integers are sent as pull_times, pull_length and pull_distance, in argument
        // order.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pull_times", gradientName);
            jsonObject.put("pull_length", length);
            jsonObject.put("pull_distance", strokeSize);
            onClick("picpull", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 光效
     *
     * @param vTheme_id
     * @param element_id
     * @param transparent
     */
    public static void trackLightEffect(String vTheme_id,
                                        String element_id,
                                        int transparent) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The light-effect ids are optional and skipped when empty; the transparency is always
            // sent.
            if (!TextUtils.isEmpty(vTheme_id)) {
                jsonObject.put("lighteffect_themeid", vTheme_id);
            }
            if (!TextUtils.isEmpty(element_id)) {
                jsonObject.put("lighteffect_id", element_id);
            }
            jsonObject.put("lighteffect_transparent", transparent);
            onClick("lighteffect", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 素材选择
     *
     * @param resType
     * @param vTheme_id
     * @param element_id
     */
    public static void trackMaterialChoose(@NonNull ResourceType resType, String vTheme_id, String element_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The parameter is marked @NonNull, yet a null is still tolerated here and simply
            // leaves out material_type.
            if (resType != null) {
                jsonObject.put("material_type", resType.GetValue());
            }
            if (!TextUtils.isEmpty(vTheme_id)) {
                jsonObject.put("material_themeid", vTheme_id);
            }
            if (!TextUtils.isEmpty(element_id)) {
                jsonObject.put("material_id", element_id);
            }
            onClick("choose", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 主题按钮点击
     *
     * @param resType
     * @param btnType
     */
    public static void trackThemeButton(ResourceType resType, ButtonType btnType, boolean stick, String vTheme_id) {

        // Only three button types produce an event, each with its own event name and key prefix;
        // any other type, or null, sends nothing.
        if (btnType != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (btnType == ButtonType.五星好评解锁 || btnType == ButtonType.朋友圈解锁) {
                    jsonObject.put("button_property", btnType.toString());
                    // resType is dereferenced without a check in all three branches, so a null
                    // resType drops the event through the catch.
                    jsonObject.put("unlock_theme_type", resType.GetValue());
                    jsonObject.put("unlock_theme_id", vTheme_id);
                    // stick is sent as the recommend flag, and only in the unlock event.
                    jsonObject.put("recommend", stick);
                    onClick("themeunlock", jsonObject);
                } else if (btnType == ButtonType.立即下载) {
                    jsonObject.put("downloadbutton_property", btnType.toString());
                    jsonObject.put("download_theme_type", resType.GetValue());
                    jsonObject.put("download_theme_id", vTheme_id);
                    onClick("themedownload", jsonObject);
                } else if (btnType == ButtonType.立即使用) {
                    jsonObject.put("applybutton_property", btnType.toString());
                    jsonObject.put("used_theme_type", resType.GetValue());
                    jsonObject.put("used_theme_id", vTheme_id);
                    onClick("themeused", jsonObject);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 主题选择
     *
     * @param resType
     * @param vTheme_id
     */
    public static void trackThemeChoose(@NonNull ResourceType resType, String vTheme_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same tolerance as trackMaterialChoose: a null resType or an empty id just leaves out
            // its key.
            if (resType != null) {
                jsonObject.put("theme_type", resType.GetValue());
            }
            if (!TextUtils.isEmpty(vTheme_id)) {
                jsonObject.put("theme_id", vTheme_id);
            }
            onClick("themechoose", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 主题删除
     *
     * @param resType
     * @param vTheme_id
     */
    public static void trackThemeDelete(ResourceType resType, String vTheme_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // There is no null check here: a null resType makes GetValue throw and the themedelete
            // event is dropped.
            jsonObject.put("theme_type", resType.GetValue());
            jsonObject.put("theme_id", vTheme_id);
            onClick("themedelete", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 参加活动
     *
     * @param entry    活动入口
     * @param button   按钮
     * @param picFrom  图片来源
     * @param picSize  图片尺寸
     * @param preCrop  是否预先裁剪
     */
    public static void trackActivity(ActivityEntry entry, String button, PicFrom picFrom, ActivityPicSize picSize, boolean preCrop) {
        // entry, picFrom and picSize are all dereferenced, so if any of them is null the event is
        // dropped. join_from and join_by use toString while join_photosize uses GetValue, and a
        // null button is left out by put.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("join_from", entry.toString());
            jsonObject.put("join_button", button);
            jsonObject.put("join_by", picFrom.toString());
            jsonObject.put("join_photosize", picSize.GetValue());
            jsonObject.put("pre_crop", preCrop);
            onClick("activity", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 选照出图
     *
     * @param mode1
     * @param flashMode
     * @param conmmonSwicht
     * @param mode2
     * @param camerSwitch
     * @param mode4
     * @param mode5
     * @param mode6
     * @param mode7
     * @param backgroundID
     * @param mode8
     */

    public static void trackCamera(
            String FiltertThemeID,
            String FiltertID,
            float mode1,
            float mode2,
            float mode3,
            float mode4,
            float mode5,
            float mode6,
            float mode7,
            float mode8,
            float mode9,
            float mode10,
            float mode11,
            float mode12,
            float mode13,
            float mode14,
            float mode15,
            float mode16,
            float mode17,
            FlashMode flashMode,
            ConmmonSwicht conmmonSwicht,
            CountdownTime mode2_,
            ConmmonSwicht conmmonSwicht1,
            CamerSwitch camerSwitch,
            ConmmonSwicht mode3_,
            ConmmonSwicht mode4_,
            TeachLineShowMode mode6_,
            TeachLineFrom mode7_,
            String GuidelineThemeID,
            String GuidelineID,
            PictureSize mode9_,
            String backgroundID
    ) {
        // Filter and guideline ids are added only when non-empty, and each enum setting only when
        // non-null. The seventeen float sliders are always sent, each to a fixed key in argument
        // order from face_clean to tooth_beauty.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(FiltertThemeID)) {
                jsonObject.put("filtertheme_id", FiltertThemeID);
            }
            if (!TextUtils.isEmpty(FiltertID)) {
                jsonObject.put("filter_id", FiltertID);
            }
            jsonObject.put("face_clean", mode1);
            jsonObject.put("complexion", mode2);
            jsonObject.put("face_lift", mode3);
            jsonObject.put("small_face", mode4);
            jsonObject.put("cut_face", mode5);
            jsonObject.put("jaw", mode6);
            jsonObject.put("forehead", mode7);
            jsonObject.put("jawbone", mode8);
            jsonObject.put("big_eye", mode9);
            jsonObject.put("cants", mode10);
            jsonObject.put("eye_distance", mode11);
            jsonObject.put("thin_nose", mode12);
            jsonObject.put("nosewing", mode13);
            jsonObject.put("nasal_height", mode14);
            jsonObject.put("mouth_shape", mode15);
            jsonObject.put("mouth_position", mode16);
            jsonObject.put("tooth_beauty", mode17);
            if (flashMode != null) {
                jsonObject.put("flashlight", flashMode.GetValue());
            }
            if (conmmonSwicht != null) {
                jsonObject.put("nightmode", conmmonSwicht.GetValue());
            }
            if (mode2_ != null) {
                jsonObject.put("countdown", mode2_.GetValue());
            }
            if (conmmonSwicht1 != null) {
                jsonObject.put("tap_to_shoot", conmmonSwicht1.GetValue());
            }
            if (camerSwitch != null) {
                jsonObject.put("camera_switch", camerSwitch.GetValue());
            }
            if (mode3_ != null) {
                jsonObject.put("vignette_pic", mode3_.GetValue());
            }
            if (mode4_ != null) {
                jsonObject.put("blur_pic", mode4_.GetValue());
            }
            if (mode6_ != null) {
                jsonObject.put("guideline_mode", mode6_.GetValue());
            }
            if (mode7_ != null) {
                jsonObject.put("guidelinefrom", mode7_.GetValue());
            }
            if (!TextUtils.isEmpty(GuidelineThemeID)) {
                jsonObject.put("guideline_theme_id", GuidelineThemeID);
            }
            if (!TextUtils.isEmpty(GuidelineID)) {
                jsonObject.put("guideline_id", GuidelineID);
            }
            if (mode9_ != null) {
                jsonObject.put("ratio", mode9_.GetValue());
            }
            if (!TextUtils.isEmpty(backgroundID)) {
                jsonObject.put("background_id", backgroundID);
            }
            // Every setting goes out together as one camera event; a single NaN slider makes put
            // throw and loses the whole event.
            onClick("camera", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Deprecated
    public static void trackVideoShooting(
            CamerSwitch mode1,
            ConmmonSwicht mode2,
            VideoSubsection mode3,
            VideoTime mode4,
            VideoRatio mode5,
            VideoSpee mode6,
            String mode7,
            String mode8,
            String mode9,
            String mode0,
            float mode11,
            float mode12,
            float mode13,
            float mode14,
            float mode15,
            float mode16,
            float mode17,
            float mode18,
            float mode19,
            float mode20,
            float mode21,
            float mode22,
            float mode23,
            float mode24,
            float mode25,
            float mode26,
            float mode27,
            float mode28,
            float mode29,
            float mode30,
            float mode31,
            float mode32,
            float mode33,
            float mode34,
            float mode35
    ) {

// Enum settings are optional. The music and filter ids are put directly, so put drops any null
// ones, and the float sliders follow in argument order.
try {
    JSONObject jsonObject=new JSONObject();
    if (mode1 != null) {
        jsonObject.put("camera_switch", mode1.GetValue());
    }
    if (mode2 != null) {
        jsonObject.put("countdown", mode2.GetValue());
    }
    if (mode3 != null) {
        jsonObject.put("subsection", mode3.GetValue());
    }
    if (mode4 != null) {
        jsonObject.put("video_time_length", mode4.GetValue());
    }
    if (mode5 != null) {
        jsonObject.put("ratio", mode5.GetValue());
    }
    if (mode6 != null) {
        jsonObject.put("speed_changing", mode6.GetValue());
    }
    jsonObject.put("music_theme_id",mode7);
    jsonObject.put("music_id",mode8);
    jsonObject.put("filtertheme_id",mode9);
    jsonObject.put("filter_id",mode0);
    jsonObject.put("face_clean",mode11);
    jsonObject.put("complexion",mode12);
    jsonObject.put("sharpening",mode13);
    jsonObject.put("face_lift",mode14);
    jsonObject.put("small_face",mode15);
    jsonObject.put("cut_face",mode16);
    jsonObject.put("jaw",mode17);
    jsonObject.put("forehead",mode18);
    jsonObject.put("jawbone",mode19);
    jsonObject.put("big_eye",mode20);
    jsonObject.put("cants",mode21);
    jsonObject.put("eye_distance",mode22);
    jsonObject.put("thin_nose",mode23);
    jsonObject.put("nosewing",mode24);
    jsonObject.put("nasal_height",mode25);
    jsonObject.put("mouth_shape",mode26);
    jsonObject.put("mouth_position",mode27);
    jsonObject.put("tooth_beauty",mode28);
    jsonObject.put("tooth_beauty",mode29);
    jsonObject.put("tooth_beauty",mode30);
    jsonObject.put("tooth_beauty",mode31);
    jsonObject.put("tooth_beauty",mode32);
    jsonObject.put("tooth_beauty",mode33);
    jsonObject.put("tooth_beauty",mode34);
    jsonObject.put("tooth_beauty",mode35);
    onClick("video_shooting",jsonObject);
} catch (Throwable throwable){
    throwable.printStackTrace();
}
    }

    public static void trackCourse(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (id != null && !TextUtils.isEmpty(id)) {
                // The id must be a decimal integer string. "12" is sent as the number 12, while a
                // value such as "a1" throws NumberFormatException and the whole course event is
                // dropped.
                jsonObject.put("course_type_id", Integer.valueOf(id));
            }
            onClick("course", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackGuidelineShow(String name, String id, String id1) {
        // Sends show_guideline with whichever of the name, the theme id and the guideline id are
        // non-empty; with none of them, the event carries no properties.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("guideline_theme_name", name);
            }
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("guideline_theme_id", id);
            }
            if (!TextUtils.isEmpty(id1)) {
                jsonObject.put("guideline_id", id1);
            }
            onClick("show_guideline", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackVideoLogo(String mode1){
        try{
            JSONObject jsonObject=new JSONObject();
            // A null mode1 sends video_logo with no properties, since put drops null values.
            jsonObject.put("logo_id", mode1);
            onClick("video_logo", jsonObject);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public static void trackVlogShooting(IVlogStatEventTj.VlogVideoShooting videoShooting) {
        // Returns at once for null input. Enum fields are checked before GetValue; the id fields
        // are put directly, so a null id just leaves its key out; the float sliders are sent
        // unconditionally.
        if (videoShooting == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if (videoShooting.camera_switch != null) {
                jsonObject.put("camera_switch", videoShooting.camera_switch.GetValue());
            }
            if (videoShooting.countdown != null) {
                jsonObject.put("countdown", videoShooting.countdown.GetValue());
            }
            if (videoShooting.subsection_style != null) {
                jsonObject.put("subsection_style", videoShooting.subsection_style.GetValue());
            }
            if (videoShooting.subsection != null) {
                jsonObject.put("subsection", videoShooting.subsection.GetValue());
            }
            if (videoShooting.video_time_length != null) {
                jsonObject.put("video_time_length", videoShooting.video_time_length.GetValue());
            }
            if (videoShooting.ratio != null) {
                jsonObject.put("ratio", videoShooting.ratio.GetValue());
            }
            jsonObject.put("filtertheme_id", videoShooting.filtertheme_stati_id);
            jsonObject.put("filter_id", videoShooting.filter_stati_id);
            jsonObject.put("background_id", videoShooting.bg_stati_id);

            jsonObject.put("face_clean", videoShooting.face_clean);
            jsonObject.put("complexion", videoShooting.complexion);
            jsonObject.put("sharpening", videoShooting.sharpening);
            jsonObject.put("face_lift", videoShooting.face_lift);
            jsonObject.put("small_face", videoShooting.small_face);
            jsonObject.put("cut_face", videoShooting.cut_face);
            jsonObject.put("jaw", videoShooting.jaw);
            jsonObject.put("forehead", videoShooting.forehead);
            jsonObject.put("jawbone", videoShooting.jawbone);
            jsonObject.put("big_eye", videoShooting.big_eye);
            jsonObject.put("cants", videoShooting.cants);
            jsonObject.put("eye_distance", videoShooting.eye_distance);
            jsonObject.put("thin_nose", videoShooting.thin_nose);
            jsonObject.put("nosewing", videoShooting.nosewing);
            jsonObject.put("nasal_height", videoShooting.nasal_height);
            jsonObject.put("mouth_shape", videoShooting.mouth_shape);
            jsonObject.put("mouth_position", videoShooting.mouth_position);
            jsonObject.put("tooth_beauty", videoShooting.tooth_beauty);
            jsonObject.put("eyebrow", videoShooting.eyebrow);
            jsonObject.put("trimming", videoShooting.trimming);
            jsonObject.put("eye_highlights", videoShooting.eye_highlights);
            jsonObject.put("eye_bag", videoShooting.eye_bag);
            onClick("video_shooting", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存视频
     *
     * @param saveVideo
     */
    public static void trackSaveVideoShoot(IVlogStatEventTj.VlogSaveVideoShoot saveVideo) {
        if (saveVideo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // matchTotalTime maps the raw length to a StatConfig.VideoTotalTime value. When it
            // returns null, length_time1 is left out and the rest of the event is still sent.
            StatConfig.VideoTotalTime time = StatEnumUtils.matchTotalTime(saveVideo.length_time);
            if (time != null) {
                jsonObject.put("length_time1", time.GetValue());
            }
            jsonObject.put("paragraphs", saveVideo.paragraphs);
            if (saveVideo.ratio != null) {
                jsonObject.put("ratio", saveVideo.ratio.GetValue());
            }
            // bg_stati_id is put directly, so a null id leaves out background_id.
            jsonObject.put("background_id", saveVideo.bg_stati_id);
            onClick("save_video_shoot", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存视频
     *
     * @param saveVideo
     */
    public static void trackSaveVideoEdit(IVlogStatEventTj.VlogSaveVideoEdit saveVideo) {
        if (saveVideo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Length handling is the same as in trackSaveVideoShoot; a null ratio or cut_style
            // just leaves out its key.
            StatConfig.VideoTotalTime time = StatEnumUtils.matchTotalTime(saveVideo.length_time);
            if (time != null) {
                jsonObject.put("length_time1", time.GetValue());
            }
            jsonObject.put("paragraphs", saveVideo.paragraphs);
            if (saveVideo.ratio != null) {
                jsonObject.put("ratio", saveVideo.ratio.GetValue());
            }
            jsonObject.put("music_id", saveVideo.music_tj_id);

            if (saveVideo.cut_style != null) {
                jsonObject.put("cut_style", saveVideo.cut_style.GetValue());
            }
            // The boolean is sent as one of two fixed text labels, not as true or false.
            jsonObject.put("cut_action", saveVideo.cut_action ? "有裁剪" : "无裁剪");

            onClick("save_video_edit", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current time only when no first-visit time is saved yet, so the first successful
     * call wins and later calls leave the value alone. commit writes synchronously, so the calling
     * thread waits for the disk write.
     */
    public static void saveFirstVisitTime(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CAMHOMME_STATI_FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                long last = sharedPreferences.getLong(CAMHOMME_STATI_KEY_FIRST_VISIT_TIME, 0);
                if (last == 0) {
                    long value = System.currentTimeMillis();
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putLong(CAMHOMME_STATI_KEY_FIRST_VISIT_TIME, value);
                        edit.commit();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the key is absent or any exception occurs; trackUserProfile and trackLogout
     * both read 0 as no first visit.
     */
    public static long readFirstVisitTime(Context context) {
        long value = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CAMHOMME_STATI_FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                value = sharedPreferences.getLong(CAMHOMME_STATI_KEY_FIRST_VISIT_TIME, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A value of 0 is ignored, so this method cannot reset the stored last-active time to the 0
     * that the reader returns by default.
     */
    public static void saveLastActiveTime(Context context, long value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CAMHOMME_STATI_FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null && value != 0) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.putLong(CAMHOMME_STATI_KEY_LAST_ACTIVE_TIME, value);
                    edit.commit();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when nothing has been saved or the read fails.
     */
    public static long readLastActiveTime(Context context) {
        long value = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CAMHOMME_STATI_FILE_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                value = sharedPreferences.getLong(CAMHOMME_STATI_KEY_LAST_ACTIVE_TIME, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Synchronized on the AppStatistics class, so concurrent syncs run one at a time. A logged-in
     * user gets a full profile built from UserInfoStorage fields; otherwise trackLogout runs,
     * which calls onLogout each time. Both paths append "" to turn the last-active long into the
     * string that those methods parse back.
     */
    synchronized public static void syncUserProfile(Context context) {
        if (AccountHelper.isLoggedIn(context)) {
            String user_id = UserInfoStorage.getUserInfo(context, "user_id");
            String sex = UserInfoStorage.getUserInfo(context, "sex");
            String birth_year = UserInfoStorage.getUserInfo(context, "birth_year");
            String birth_month = UserInfoStorage.getUserInfo(context, "birth_month");
            String birth_day = UserInfoStorage.getUserInfo(context, "birth_day");
            String mobile = UserInfoStorage.getUserInfo(context, "mobile");
            String register_time = UserInfoStorage.getUserInfo(context, "register_time");
            String device_token = UserInfoStorage.getUserInfo(context, "device_token");
            trackUserProfile(user_id, sex, birth_year, birth_month, birth_day, mobile, register_time, readLastActiveTime(context) + "", readFirstVisitTime(context), device_token);
        } else {
            String device_token = UserInfoStorage.getUserInfo(context, "device_token");
            trackLogout(AppStatistics.readLastActiveTime(context) + "", readFirstVisitTime(context), device_token);
        }
    }

    public static void trackWhiteTemplet(String id){
        try{
            // Nothing is sent for a null or empty id, so white_templet always carries wtemplet_id.
            if(!TextUtils.isEmpty(id)){
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("wtemplet_id",id);
                onClick("white_templet",jsonObject);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public static void reportDeviceProfile(String device_token){
        try{
            // Sets only device fields on the profile, with no user id or timestamps. The device
            // key comes from CommonUtils.GetIMEI, not from the BitmapUtils2.getPhoneId used by the
            // other profile methods.
            JSONObject jsonObject=new JSONObject();
            String phone_sim=CommonUtils.GetIMEI(AppHolder.getInstance().getApplicationContext());
            if(phone_sim!=null&&phone_sim.length()>0){
                jsonObject.put("only_key",phone_sim);
            }
            jsonObject.put("brand",android.os.Build.BRAND);
            jsonObject.put("model",android.os.Build.MODEL);

            if(!TextUtils.isEmpty(device_token)){
                jsonObject.put("device_token",device_token);
            }
            SensorsDataAPI.sharedInstance().profileSet(jsonObject);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
    public static Config getDefaultConfig(Application application){
        // Fills an analytics Config with the given application, the data collection and remote
        // configuration endpoints, and debug mode switched off, then returns it for the caller to
        // use.
        Config config=new Config();
        config.app=application;
        config.serverURL="http://tj.example:8106/sa?project=xnxj_project";
        config.configureUrl="http://tj.example:8106/config/?project=xnxj_project";
        config.debugMode= SensorsDataAPI.DebugMode.DEBUG_OFF;
        return config;
    }
}
