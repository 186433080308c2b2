/*
 * Fetches, parses, caches and selects promotional content: a list of boot-screen ads and a list of
 * business campaign entries, held together in a BusinessGroupRes. ReadCloudRes fetches XML with an
 * HTTP GET to the URL built by MakeCloudUrl, writes the raw bytes to the cache file at
 * SDCARD_PATH, then parses them with ReadRes; ReadSDCardRes parses that cached file later.
 * InitLocalData fills m_sdcardBusiness from the cache, while InitCloudData, throttled by
 * s_refreshTime, fetches fresh data and publishes it as EventCenter event 2, which the s_lst
 * listener stores in m_downloadBusiness. The GetOne... lookups try m_downloadBusiness first and
 * fall back to m_sdcardBusiness.
 */
package com.elnenor.resource;

import android.content.Context;
import android.util.Xml;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.resource.IDownload;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.business.ActAnimationInfo;
import com.elnenor.business.ActInputInfo;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.system.SysConfig;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.NetClient;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static, so all state (the two groups, the refresh time and the listener) is
 * shared across the process rather than held per instance.
 */
public class BusinessGroupResMgr extends BaseResMgr
{
    /**
     * Tag names read inside an opus element; FRAMES, DECORATES and CARDS each open a selection
     * section that fills the matching m_frame, m_decorate or m_card part of the current
     * BusinessRes.
     */
    public static final String BEAUTIFY1 = "beautify1";
    public static final String FRAMES    = "frames";
    public static final String DECORATES = "decorates";
    public static final String CARDS     = "cards";
    public static final String ADVANCED  = "beauty";

    /**
     * Values of a selection section's type attribute; ReadRes reads the ids child only when the
     * type is TYPE_ASSIGN or TYPE_ORDER, so ids under all, none or any other type are ignored.
     */
    protected static final String TYPE_ALL    = "all";
    protected static final String TYPE_ASSIGN = "assign";
    protected static final String TYPE_ORDER  = "order";
    protected static final String TYPE_EMPTY  = "none";

    /**
     * Parsed from the cache file; InitLocalData sets it only while it is still null, and lookups
     * use it as the fallback group.
     */
    public static BusinessGroupRes m_sdcardBusiness = null;
    /**
     * Filled only by s_lst when InitCloudData sends event 2; lookups check this group before the
     * cached one.
     */
    public static BusinessGroupRes m_downloadBusiness = null;

    /**
     * ReadCloudRes overwrites this file with each successful response body and ReadSDCardRes reads
     * it back, so the cache always holds the last fetched bytes, not a re-serialised parse result.
     */
    public static final String SDCARD_PATH  = DownloadMgr.getInstance().BUSINESS_PATH + "/ress.xxxx";   //本地缓存

    /**
     * Not final, so it can be replaced at runtime before MakeCloudUrl appends its query string to
     * it.
     */
    public static String CLOUD_BASE_URL = "http://www1.example/topic/interface/topic_list_android.php";

    /**
     * 5*60*1000 = 300000 ms.
     */
    private static final long INTERVAL = 5*60*1000; //更新间隔--5分钟
    /**
     * Starts at 0, so the first InitCloudData call passes the interval check; it is set before the
     * fetch, so a failed fetch still counts as a refresh.
     */
    public static long s_refreshTime;  //更新时间

    /**
     * Returns null when ReadFile gives no data or when parsing throws; every Throwable is printed
     * and swallowed, so callers only need a null check.
     */
    public static BusinessGroupRes ReadSDCardRes()
    {
        BusinessGroupRes ret = null;
        try
        {
            byte[] data = CommonUtils.ReadFile(SDCARD_PATH);
            if(data != null)
            {
                ret = ReadRes(data);
            }
        }
        catch (Throwable t){t.printStackTrace();}
        return ret;
    }

    /**
     * Builds base?v=<version>&size=<label>&__no_cache=1, where the label comes from the screen's
     * width-to-height ratio: GetScale returns an index into the three listed ratios, index 0, 1 or
     * 2 maps to 9_16, 2_3 or 3_4, and any other index also falls back to 9_16.
     */
    protected static String MakeCloudUrl(Context context) {
        StringBuffer buf = new StringBuffer(256);
        buf.append(CLOUD_BASE_URL);

        //version
        buf.append("?v=");
        buf.append(SysConfig.GetAppVerNoSuffix(context));

        //size
        buf.append("&size=");
        String sizeStr;
        // Runs before m_screenRealWidth and m_screenRealHeight are read below, so the ratio uses
        // values set up for this context.
        ShareData.InitData(context);
        ArrayList<Float> sizeArr = new ArrayList<>();
        sizeArr.add(9/16f);
        sizeArr.add(2/3f);
        sizeArr.add(3/4f);
        // The cast makes this a float division; with int operands a portrait screen such as 1080
        // by 1920 would give 0 instead of 0.5625, which equals the 9/16 entry.
        final int index = ImageUtils.GetScale((float)ShareData.m_screenRealWidth/ShareData.m_screenRealHeight, sizeArr);
        switch(index)
        {
            case 0:
                sizeStr = "9_16";
                break;
            case 1:
                sizeStr = "2_3";
                break;
            case 2:
                sizeStr = "3_4";
                break;
            default:
                sizeStr = "9_16";
                break;
        }
        buf.append(sizeStr);

        // Appended on every request so the server receives the same no-cache flag each time.
        buf.append("&__no_cache=1");
        return buf.toString();
    }

    /**
     * Returns the parsed group only when the GET yields a message with status 200 and non-null
     * data; any other status, missing data or a Throwable anywhere gives null. The finally block
     * calls ClearAll on the client whether or not the request succeeded.
     */
    public static BusinessGroupRes ReadCloudRes(Context context)
    {
        BusinessGroupRes ret = null;
        NetCore2 nets = null;

        NetCore2.NetMsg msg = null;

        try
        {
            // NetClient is used through its NetCore2 type, so only the HttpGet and ClearAll calls
            // of that type are relied on here.
            nets = new NetClient(context);
            String url = MakeCloudUrl(context);
            msg = nets.HttpGet(url);
            if(msg != null)
            {
                if(msg.m_stateCode == 200)
                {
                    if(msg.m_data != null)
                    {
                        // The bytes are cached before ReadRes runs, so if parsing then throws, the
                        // file still holds the new data and the next ReadSDCardRes parses those
                        // same bytes again.
                        WriteSDCardRes(SDCARD_PATH, msg.m_data);
                        ret = ReadRes(msg.m_data);
                    }
                }
            }
        }
        catch (Throwable t)
        {t.printStackTrace();}
        finally {if(nets != null)nets.ClearAll();}
        return ret;
    }

    /**
     * Walks the XML with a pull parser as a small state machine: curTag records the open top-level
     * section (boot_screen, other_config, ad_common or opus) and frmTag the open subsection inside
     * it. Neither is reset on end tags, so a section stays active until another recognised start
     * tag replaces it. Each ad or opus start appends a new entry, and later child tags write into
     * that newest entry. Number parsing outside the try blocks is unguarded, so a bad value throws
     * out of ReadRes and the whole group is lost; at the end ExpireFilter1 drops entries whose end
     * time has passed.
     */
    protected static BusinessGroupRes ReadRes(byte[] data) throws Throwable
    {
        BusinessGroupRes ret = new BusinessGroupRes();
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        parser.setInput(stream, "UTF-8");
        int tag = parser.getEventType();
        // Both trackers start as empty strings rather than null, so the equals calls below work
        // before any section opens.
        String curTag = "";
        String frmTag = "";
        String str;
        BootImgRes bootImgRes = null;
        BusinessRes bizRes = null;
        ActAnimationInfo animation = null;
        // Collects the pic texts of the ad being read; they are copied into url_ress when that
        // ad's end tag arrives.
        ArrayList<String> imgArr = new ArrayList<>();
        while(tag != XmlPullParser.END_DOCUMENT)
        {
            switch(tag)
            {
                case XmlPullParser.START_TAG:
                    str = parser.getName();
                    // The four section names are tested before curTag, so they switch the active
                    // section wherever they appear.
                    if(str.equals("boot_screen"))
                    {
                        curTag = str;
                    }
                    else if(str.equals("other_config")){
                        curTag = str;
                    }
                    else if(str.equals("ad_common")){
                        curTag = str;
                    }
                    else if(str.equals("opus")){    //表示：业务相关
                        // Every opus start appends a new entry, so the child tags that follow
                        // write into this entry until the next opus begins.
                        bizRes = new BusinessRes();
                        bizRes.m_type = 4;
                        ret.m_bizArr.add(bizRes);
                        curTag = str;
                    }
                    else if(curTag.equals("boot_screen"))
                    {
                        if(str.equals("ad"))
                        {
                            // Each ad start appends a new entry; the following tj_url, click_url
                            // and other children write into it, so they must come after an ad
                            // start tag within boot_screen.
                            bootImgRes = new BootImgRes();
                            bootImgRes.m_type = 4;
                            ret.m_bootImgArr.add(bootImgRes);
                        }
                        else if(str.equals("pic"))
                        {
                            imgArr.add(parser.nextText());
                        }
                        else if(str.equals("tj_url"))
                        {
                            bootImgRes.m_tjUrl = parser.nextText();
                        }
                        else if(str.equals("click_url"))
                        {
                            bootImgRes.m_clickUrl = parser.nextText();
                        }
                        else if(str.equals("video_play_times"))
                        {
                            // Unguarded parseInt: a non-numeric value throws NumberFormatException
                            // out of ReadRes; probability below is treated the same way.
                            bootImgRes.m_videoTime = Integer.parseInt(parser.nextText());
                        }
                        else if(str.equals("probability"))
                        {
                            bootImgRes.m_probability = Integer.parseInt(parser.nextText());
                        }
                        else if(str.equals("begin_time"))
                        {
                            try
                            {
                                // Uses the string-parsing Date constructor; if the text cannot be
                                // parsed, the exception is caught and only this field keeps its
                                // previous value while parsing continues.
                                bootImgRes.m_beginTime = (new Date(parser.nextText()).getTime());
                            }
                            catch (Throwable t){t.printStackTrace();}
                        }
                        else if(str.equals("end_time"))
                        {
                            try
                            {
                                bootImgRes.m_endTime = (new Date(parser.nextText()).getTime());
                            }
                            catch (Throwable t){t.printStackTrace();}
                        }
                        else if(str.equals("show_time"))
                        {
                            try
                            {
                                // A value outside 500..3000 is clamped, for example 200 becomes
                                // 500 and 5000 becomes 3000, while 1500 stays; non-numeric text is
                                // caught and leaves the field unchanged.
                                bootImgRes.m_showTime = Integer.parseInt(parser.nextText());
                                if(bootImgRes.m_showTime < 500) bootImgRes.m_showTime = 500;
                                if(bootImgRes.m_showTime > 3000) bootImgRes.m_showTime = 3000;
                            }
                            catch (Throwable t){t.printStackTrace();}
                        }
                    }
                    else if(curTag.equals("other_config")){
                        // business_frame and business_card only set frmTag; an id_order tag that
                        // follows is then routed by frmTag, the card variant filling
                        // m_decorateIdOrder.
                        if(str.equals("business_frame"))
                        {
                            frmTag = str;
                        }
                        else if(str.equals("business_card"))
                        {
                            frmTag = str;
                        }
                        else if(frmTag.equals("business_frame"))
                        {
                            if(str.equals("id_order"))
                            {
                                // For example the text "a1:2,b3:5" gives {161, 2, 179, 5}: each
                                // pair is a hex id followed by a decimal order.
                                ret.m_frameIdOrder = parseIdOrders(parser.nextText());
                            }
                        }
                        else if(frmTag.equals("business_card")){
                            if(str.equals("id_order"))
                            {
                                ret.m_decorateIdOrder = parseIdOrders(parser.nextText());
                            }
                        }
                    }
                    else if(curTag.equals("ad_common"))
                    {
                        if(str.equals("ad_common_url"))
                        {
                            // The only field read from ad_common; other tags in that section are
                            // ignored.
                            ret.m_aliveTjUrl = parser.nextText();
                        }
                    }
                    else if(curTag.equals("opus"))  //业务相关
                    {
                        // Tags that open subsections (sign_up, infos, animation, beautify1,
                        // frames, decorates, cards) set frmTag; child tags not matched by name in
                        // this chain are then handled by whichever subsection frmTag names.
                        if(str.equals("title"))
                        {
                            bizRes.m_name = parser.nextText();
                        }
                        if(str.equals("android_ad_show"))   //业务相关展，统计地址
                        {
                            bizRes.m_showTjUrl = parser.nextText();
                        }
                        if(str.equals("android_ad_enter"))      //进入业务
                        {
                            bizRes.m_enterTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_join"))      //点击参与 -- 用于统计是否点击过
                        {
                            bizRes.m_joinTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_join_confirm"))      //报名提交成功 -- 提交成功
                        {
                            bizRes.m_submitTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_take_photo"))      //拍照 -- 用于统计是否拍照了
                        {
                            bizRes.m_takePhotoTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_select_album"))      //选择相册图片
                        {
                            bizRes.m_pickPhotoTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_share_submit"))      //点击报名，进入分享提交页面 -- 提交分享
                        {
                            bizRes.m_enterShareTjUrl = parser.nextText();
                        }
                        else if(str.equals("android_ad_send"))      //分享报名提交成功 -- 提交分享
                        {
                            bizRes.m_shareSendTjUrl = parser.nextText();
                        }
                        else if(str.equals("position"))
                        {
                            bizRes.m_pos = parser.nextText();
                        }
                        else if(str.equals("android_icon")) //缩略图
                        {
                            bizRes.url_thumb = parser.nextText();
                        }
                        else if(str.equals("channel_value"))
                        {
                            bizRes.m_channelValue = parser.nextText();
                        }
                        else if(str.equals("probability"))
                        {
                            str = parser.nextText();
                            // An empty probability is skipped and leaves the entry's default
                            // weight; non-numeric text throws out of the parse.
                            if(str != null && str.length() > 0)
                            {
                                bizRes.m_probability = Integer.parseInt(str);
                            }
                        }
                        else if(str.equals("post_url"))     //上传统计地址
                        {
                            bizRes.m_postUrl = parser.nextText();
                        }
                        else if(str.equals("end_time"))
                        {
                            try
                            {
                                bizRes.m_endTime = (new Date(parser.nextText()).getTime());
                            }
                            catch (Throwable t){t.printStackTrace();}
                        }
                        else if(str.equals("color"))//颜色
                        {
                            // Both values come from attributes of the color tag, not from its
                            // text; trans is parsed as a decimal int only when present and
                            // non-empty.
                            bizRes.m_defaultColor = parser.getAttributeValue(null, "name");
                            str = parser.getAttributeValue(null, "trans");
                            if(str != null && str.length() > 0)
                            {
                                bizRes.m_defaultColorTrans = Integer.parseInt(str);
                            }
                        }
                        else if(str.equals("animation")) //业务关联的动画
                        {
                            // An animation is created only when place is non-empty; otherwise
                            // frmTag keeps its earlier value and the img children that follow are
                            // routed by that older section.
                            str = parser.getAttributeValue(null, "place");
                            if(str != null && str.length() > 0)
                            {
                                animation = new ActAnimationInfo();
                                animation.place = str;
                                str = parser.getAttributeValue(null, "align");
                                if(str != null && str.length() > 0)
                                {
                                    animation.align = str;
                                }
                                bizRes.m_animations.add(animation);
                                frmTag = "animation";
                            }
                        }
                        else if(str.equals("is_just_show_secondpage"))
                        {
                            str = parser.nextText();
                            if(str != null)
                            {
                                // Only the exact text "1" gives true; "true", "01" or an empty
                                // text all give false. The flags below follow the same rule.
                                bizRes.m_justShowSecondPage = str.equals("1");
                            }
                        }
                        else if(str.equals("is_display_skip"))
                        {
                            str = parser.nextText();
                            if(str != null)
                            {
                                bizRes.m_showSkipButton = str.equals("1");
                            }
                        }
                        else if(str.equals("join_button"))
                        {
                            // Unguarded parseInt, so a missing or non-numeric value aborts the
                            // whole parse.
                            bizRes.m_guideType = Integer.parseInt(parser.nextText());
                        }
                        else if(str.equals("is_share_button"))
                        {
                            str = parser.nextText();
                            if(str != null)
                            {
                                bizRes.m_isShareLink = str.equals("1");
                            }
                        }
                        else if(str.equals("is_show_logo"))
                        {
                            str = parser.nextText();
                            if(str != null)
                            {
                                bizRes.m_isShowLogo = str.equals("1");
                            }
                        }
                        else if(str.equals("order_id"))
                        {
                            str = parser.nextText();
                            if(str != null && str.length() > 0)
                            {
                                // An empty order_id leaves m_insertIndex at its default instead of
                                // failing.
                                bizRes.m_insertIndex = Integer.parseInt(str);
                            }
                        }
                        else if(str.equals("share_poco_id"))
                        {
                            bizRes.m_uploadPocoId = parser.nextText();
                        }
                        else if(str.equals("share_poco_token"))
                        {
                            bizRes.m_uploadPocoToken = parser.nextText();
                        }
                        else if(str.equals("share_url"))   //分享微信跳转地址
                        {
                            bizRes.m_shareUrl = parser.nextText();
                        }
                        else if(str.equals("share_weixin_title"))   //分享微信标题
                        {
                            bizRes.m_shareWeixinTitle = parser.nextText();
                        }
                        else if(str.equals("share_weixin"))     //分享微信描述
                        {
                            bizRes.m_shareWeixinText = parser.nextText();
                        }
                        else if(str.equals("share_weixin_moments_title"))     //微信朋友圈标题
                        {
                            bizRes.m_shareWeixinFriendTitle = parser.nextText();
                        }
                        else if(str.equals("goto"))       //跳转页
                        {
                            // Only non-empty default and true_go attributes overwrite the page
                            // fields, so an empty attribute keeps any earlier value.
                            str = parser.getAttributeValue(null, "default");
                            if(str != null && str.length() > 0)
                            {
                                bizRes.m_startGotoPage = str;
                            }
                            str = parser.getAttributeValue(null, "true_go");
                            if(str != null && str.length() > 0)
                            {
                                bizRes.m_endGotoPage = str;
                            }
                        }
                        else if(str.equals("sign_up"))
                        {
                            frmTag = str;
                        }
                        else if(str.equals("infos"))
                        {
                            frmTag = str;
                        }
                        else if(str.equals(BEAUTIFY1))
                        {
                            // Writes the same m_endGotoPage as goto's true_go, so whichever tag
                            // comes later wins; here an empty attribute also overwrites, since
                            // only null is skipped.
                            str = parser.getAttributeValue(null, "true_go");
                            if(str != null)
                            {
                                bizRes.m_endGotoPage = str;
                            }
                            frmTag = BEAUTIFY1;
                        }
                        else if(str.equals(FRAMES))
                        {
                            str = parser.getAttributeValue(null, "default");
                            if(str != null && str.length() > 0)
                            {
                                int len = str.length();
                                // A four-character all-digit value starting with '4' is read as
                                // decimal, anything else as hex: "4012" gives 4012, "4a12" gives
                                // 0x4a12 = 18962 and "1234" gives 0x1234 = 4660.
                                if(len == 4 && isNumber(str) && str.charAt(0) == '4')
                                {
                                    bizRes.m_frame.defaultSel = Integer.parseInt(str);
                                }
                                else
                                {
                                    bizRes.m_frame.defaultSel = Integer.parseInt(str, 16);
                                }
                            }
                            // The remaining attributes are copied only when present, even if
                            // empty; must_choose is true only for "1", and type, true_go, false_go
                            // and subtype fill type, nextStep, lastStep and subgroup.
                            str = parser.getAttributeValue(null, "must_choose");
                            if(str != null)
                            {
                                bizRes.m_frame.mustChoose = str.equals("1");
                            }
                            str = parser.getAttributeValue(null, "type");
                            if(str != null)
                            {
                                bizRes.m_frame.type = str;
                            }
                            str = parser.getAttributeValue(null, "true_go");
                            if(str != null)
                            {
                                bizRes.m_frame.nextStep = str;
                            }
                            str = parser.getAttributeValue(null, "false_go");
                            if(str != null)
                            {
                                bizRes.m_frame.lastStep = str;
                            }
                            str = parser.getAttributeValue(null, "subtype");
                            if(str != null)
                            {
                                bizRes.m_frame.subgroup = str;
                            }
                            frmTag = FRAMES;
                        }
                        else if(str.equals(DECORATES))
                        {
                            str = parser.getAttributeValue(null, "default");
                            if(str != null && str.length() > 0)
                            {
                                // Unlike frames and cards, a decorates default is always read as
                                // hex, so "4012" gives 0x4012 = 16402.
                                bizRes.m_decorate.defaultSel = Integer.parseInt(str, 16);
                            }
                            str = parser.getAttributeValue(null, "must_choose");
                            if(str != null)
                            {
                                bizRes.m_decorate.mustChoose = str.equals("1");
                            }
                            str = parser.getAttributeValue(null, "type");
                            if(str != null)
                            {
                                bizRes.m_decorate.type = str;
                            }
                            str = parser.getAttributeValue(null, "true_go");
                            if(str != null)
                            {
                                bizRes.m_decorate.nextStep = str;
                            }
                            str = parser.getAttributeValue(null, "false_go");
                            if(str != null)
                            {
                                bizRes.m_decorate.lastStep = str;
                            }
                            str = parser.getAttributeValue(null, "subtype");
                            if(str != null)
                            {
                                bizRes.m_decorate.subgroup = str;
                            }
                            frmTag = DECORATES;
                        }
                        else if(str.equals(CARDS))
                        {
                            // Same default rule as frames: "4012" stays 4012 and other values are
                            // read as hex.
                            str = parser.getAttributeValue(null, "default");
                            if(str != null && str.length() > 0)
                            {
                                int len = str.length();
                                if(len == 4 && isNumber(str) && str.charAt(0) == '4')
                                {
                                    bizRes.m_card.defaultSel = Integer.parseInt(str);
                                }
                                else
                                {
                                    bizRes.m_card.defaultSel = Integer.parseInt(str, 16);
                                }
                            }
                            str = parser.getAttributeValue(null, "must_choose");
                            if(str != null)
                            {
                                bizRes.m_card.mustChoose = str.equals("1");
                            }
                            str = parser.getAttributeValue(null, "type");
                            if(str != null)
                            {
                                bizRes.m_card.type = str;
                            }
                            str = parser.getAttributeValue(null, "true_go");
                            if(str != null)
                            {
                                bizRes.m_card.nextStep = str;
                            }
                            str = parser.getAttributeValue(null, "false_go");
                            if(str != null)
                            {
                                bizRes.m_card.lastStep = str;
                            }
                            str = parser.getAttributeValue(null, "subtype");
                            if(str != null)
                            {
                                bizRes.m_card.subgroup = str;
                            }
                            frmTag = CARDS;
                        }
                        else if(frmTag.equals("sign_up"))
                        {
                            // Each picture URL is wrapped in a one-element array, so img1 and img2
                            // always hold at most one URL from this feed.
                            if(str.equals("pic1"))      //介绍图
                            {
                                bizRes.url_img1 = new String[]{parser.nextText()};
                            }
                            else if(str.equals("pic2"))
                            {
                                bizRes.url_img2 = new String[]{parser.nextText()};
                            }
                            else if(str.equals("pic_link"))
                            {
                                bizRes.m_clickUrl = parser.nextText();
                            }
                            else if(str.equals("describle1"))
                            {
                                bizRes.m_shareDefText = parser.nextText();
                            }
                            else if(str.equals("describle2"))
                            {
                                bizRes.m_dlgTitle = parser.nextText();
                            }
                            else if(str.equals("describle3"))
                            {
                                bizRes.m_dlgContent = parser.nextText();
                            }
                        }
                        else if(frmTag.equals("animation")) //业务关联的动画 ：帧
                        {
                            // An img tag is ignored when no animation has been created yet, for
                            // example when every earlier animation tag lacked a place attribute.
                            if(animation != null)
                            {
                                if(str.equals("img")){  //每个动画中的图片
                                    ActAnimationInfo.ActAnimationFrame aniFrame = new ActAnimationInfo.ActAnimationFrame();
                                    str = parser.getAttributeValue(null, "time");
                                    if(str != null)
                                    {
                                        // parseInt runs before the stop check, so a non-numeric
                                        // time aborts the parse; time="999999" sets both time
                                        // 999999 and stop true.
                                        aniFrame.time = Integer.parseInt(str);
                                        if(str.equals("999999")) aniFrame.stop = true;
                                    }
                                    aniFrame.url_img = parser.nextText();
                                    animation.frames.add(aniFrame);
                                }
                            }
                        }
                        else if(frmTag.equals("infos"))
                        {
                            if(str.equals("info"))
                            {
                                // The input is added to the list before its attributes are read,
                                // so it stays in the list even when every attribute is missing.
                                ActInputInfo inputInfo = new ActInputInfo();
                                bizRes.m_inputInfoArr.add(inputInfo);
                                inputInfo.name = parser.getAttributeValue(null, "name");
                                str = parser.getAttributeValue(null, "length");
                                if(str != null && str.length() > 0)
                                {
                                    inputInfo.maxLength = Integer.parseInt(str);
                                }
                                str = parser.getAttributeValue(null, "minimum_length");
                                if(str != null && str.length() > 0)
                                {
                                    inputInfo.minLength = Integer.parseInt(str);
                                }
                                str = parser.getAttributeValue(null, "important");
                                if(str != null)
                                {
                                    inputInfo.important = str.equals("1");
                                }
                                str = parser.getAttributeValue(null, "input_type");
                                if(str != null)
                                {
                                    // Maps char to 1, number to 2, singlesel to 3, multisel to 4,
                                    // password to 5 and combobox to 6; any other value leaves
                                    // inputType at its default.
                                    if(str.equals("char"))
                                    {
                                        inputInfo.inputType = 1;
                                    }
                                    else if(str.equals("number"))
                                    {
                                        inputInfo.inputType = 2;
                                    }
                                    else if(str.equals("password"))
                                    {
                                        inputInfo.inputType = 5;
                                    }
                                    else if(str.equals("combobox"))
                                    {
                                        inputInfo.inputType = 6;
                                    }
                                    else if(str.equals("singlesel"))
                                    {
                                        inputInfo.inputType = 3;
                                    }
                                    else if(str.equals("multisel"))
                                    {
                                        inputInfo.inputType = 4;
                                    }
                                }
                                inputInfo.type = parser.getAttributeValue(null, "type");
                                inputInfo.describle = parser.getAttributeValue(null, "describle");
                                inputInfo.defaultValue = parser.getAttributeValue(null, "default");
                                inputInfo.options = parser.getAttributeValue(null, "options");
                            }
                        }
                        else if(frmTag.equals(FRAMES))  //选择类型
                        {
                            // The ids text is read only for assign or order sections, parsed as
                            // hex by parseIntArr, so "a1,zz,b2" gives {161, 178} with the invalid
                            // piece dropped.
                            if(str.equals("ids"))
                            {
                                if(bizRes.m_frame.type.equals(TYPE_ASSIGN) || bizRes.m_frame.type.equals(TYPE_ORDER))
                                {
                                    str = parser.nextText();
                                    if(str != null)
                                    {
                                        bizRes.m_frame.ids = parseIntArr(str, 16);
                                    }
                                }
                            }
                        }
                        else if(frmTag.equals(DECORATES))
                        {
                            if(str.equals("ids"))
                            {
                                if(bizRes.m_decorate.type.equals(TYPE_ASSIGN) || bizRes.m_decorate.type.equals(TYPE_ORDER))
                                {
                                    str = parser.nextText();
                                    if(str != null)
                                    {
                                        bizRes.m_decorate.ids = parseIntArr(str, 16);
                                    }
                                }
                            }
                        }
                        else if(frmTag.equals(CARDS))
                        {
                            if(str.equals("ids"))
                            {
                                if(bizRes.m_card.type.equals(TYPE_ASSIGN) || bizRes.m_card.type.equals(TYPE_ORDER))
                                {
                                    str = parser.nextText();
                                    if(str != null)
                                    {
                                        bizRes.m_card.ids = parseIntArr(str, 16);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only an ad end tag inside boot_screen matters: the pictures gathered since
                    // that ad started become its url_ress, and the list is cleared so the next ad
                    // starts empty.
                    str = parser.getName();
                    if(curTag.equals("boot_screen") && str != null && str.equals("ad"))
                    {
                        if(bootImgRes != null)
                        {
                            bootImgRes.url_ress = new String[imgArr.size()];
                            imgArr.toArray(bootImgRes.url_ress);
                        }
                        imgArr.clear();
                    }
                    break;
            }
            // Advances to the next event; the loop ends at END_DOCUMENT, so text events are
            // consumed only through the nextText calls above.
            tag = parser.next();
        }
        // The group is filtered only after the whole document is read, so expired entries still
        // receive all their child tags first.
        stream.close();
        ExpireFilter1(ret);
        return ret;
    }
    /**
     * Splits on commas and parses each piece in the given radix, silently skipping pieces that
     * fail, including ones with surrounding spaces since nothing is trimmed. Returns null for null
     * text or when no piece parses; for example "10,x,ff" with radix 16 gives {16, 255}.
     */
    public static int[] parseIntArr(String text, int radix)
    {
        int[] ret = null;
        if(text != null)
        {
            String[] strArr = text.split(",");
            ArrayList<Integer> arr = new ArrayList<>();
            int len = strArr.length;
            for(int i = 0; i < len; i++)
            {
                try
                {
                    arr.add(Integer.parseInt(strArr[i], radix));
                }
                catch (Throwable t){}
            }
            len = arr.size();
            if(len > 0)
            {
                ret = new int[len];
                for(int i = 0; i < len; i++)
                {
                    ret[i] = arr.get(i);
                }
            }
        }
        return ret;
    }

    /**
     * True only for a non-empty string made entirely of the ASCII digits 0 to 9; null, "", "-1"
     * and "1.5" all give false.
     */
    public static boolean isNumber(String text)
    {
        boolean ret = false;
        if(text != null && text.length() > 0)
        {
            int len = text.length();
            for(int i = 0; i < len; i++)
            {
                char c = text.charAt(i);
                if(c > '9' || c < '0') return ret;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Turns comma-separated "hexId:decimalOrder" pairs into a flat array twice as long as the
     * piece count, with the id at slot 2i and the order at 2i+1. A piece without exactly one colon
     * leaves its two slots at 0, so "1f:3,bad,2:7" gives {31, 3, 0, 0, 2, 7}; halves are trimmed,
     * but a non-numeric half throws. Null or empty content gives null.
     */
    private static int[] parseIdOrders(String content)
    {
        int[] ret = null;
        if(content != null && content.length() > 0)
        {
            String[] strArr1 = content.split(",");
            String[] strArr2;
            if(strArr1 != null)
            {
                int len = strArr1.length;
                if(len > 0)
                {
                    ret = new int[len*2];
                }
                for(int i = 0; i < len; i++)
                {
                    strArr2 = strArr1[i].split(":");
                    if(strArr2.length == 2)
                    {
                        ret[i*2] = Integer.parseInt(strArr2[0].trim(), 16);
                        ret[i*2+1] = Integer.parseInt(strArr2[1].trim(), 10);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the file's whole contents with data; failures are printed rather than thrown, and
     * the stream is closed in finally even when the write fails.
     */
    public static void WriteSDCardRes(String path, byte[] data)
    {
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(path);
            stream.write(data);
            stream.flush();
        }
        catch (Throwable t){t.printStackTrace();}
        finally
        {
            if(stream != null)
            {
                try{stream.close();}catch (Throwable t){t.printStackTrace();}
            }
        }
    }

    /**
     * Reacts only to event 2: it stores the first parameter as m_downloadBusiness and then
     * unregisters itself, so each registration handles one delivery; InitCloudData registers it
     * again before every send.
     */
    protected static EventCenter.OnEventListener s_lst = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int id, Object[] params) {
            if(2 == id)
            {
                if(params != null)
                {
                    if(params.length > 0)
                    {
                        m_downloadBusiness = (BusinessGroupRes)params[0];
                    }
                }
                // Runs even when params is null or empty, in which case m_downloadBusiness keeps
                // its old value.
                EventCenter.removeListener(s_lst);
            }
        }
    };

    /**
     * Does nothing once m_sdcardBusiness is set; if the cache is missing or unreadable the field
     * stays null and a later call tries again. Downloads for every cached boot ad and business
     * entry are queued before ExpireFilter removes entries outside their time window.
     */
    public static void InitLocalData()
    {

        //读取sd卡中的缓存
        if(m_sdcardBusiness == null)
        {
            m_sdcardBusiness = ReadSDCardRes();
            if(m_sdcardBusiness != null)
            {
                int len = m_sdcardBusiness.m_bootImgArr.size();
                for(int i= 0; i < len; i++)
                {
                    DownloadMgr.FastDownloadRes(m_sdcardBusiness.m_bootImgArr.get(i), false);
                }
                len = m_sdcardBusiness.m_bizArr.size();
                for(int i= 0; i < len; i++)
                {
                    DownloadMgr.FastDownloadRes(m_sdcardBusiness.m_bizArr.get(i), true);
                }
                ExpireFilter(m_sdcardBusiness);
            }
        }
    }

    /**
     * Synchronized so two callers cannot both pass the interval check. For example, after a fetch
     * at time t, a call at t+200000 ms does nothing and a call at t+300001 ms fetches again.
     */
    public static synchronized void InitCloudData(Context context)
    {
        long curTime = System.currentTimeMillis();
        if((curTime - s_refreshTime) > INTERVAL)
        {
            s_refreshTime = curTime;

            BusinessGroupRes cloudBusiness = ReadCloudRes(context);//其中包括解析
            if(cloudBusiness != null)
            {
                int len = cloudBusiness.m_bootImgArr.size();
                for(int i= 0; i < len; i++)
                {
                    // Boot ads are handed to DownloadRes one at a time with no callback, while
                    // business entries go to SyncDownloadRes together as one IDownload array;
                    // toArray into that array relies on each BusinessRes being an IDownload.
                    DownloadMgr.getInstance().DownloadRes(cloudBusiness.m_bootImgArr.get(i), null);
                }
                len = cloudBusiness.m_bizArr.size();
                if(len > 0)
                {
                    IDownload[] obj = new IDownload[len];
                    cloudBusiness.m_bizArr.toArray(obj);
                    DownloadMgr.getInstance().SyncDownloadRes(obj, true);
                }

                ExpireFilter(cloudBusiness);//将过期的删除--包括对应tag
                // The listener is added before sendEvent so it is registered when event 2 is
                // delivered and can store this group.
                EventCenter.addListener(s_lst, true);
                EventCenter.sendEvent(2, cloudBusiness);

            }
        }
    }

    /**
     * Joins the ad's fields and picture URLs with "_" into the tag key that ExpireFilter passes to
     * TagMgr.ResetTag; any change to the field order or content yields a different key. A null ad
     * gives "", and url_ress {"a","b"} appends "_a_b".
     */
    public static String BuildBootVideoStr(BootImgRes res)
    {
        StringBuilder builder = new StringBuilder();
        if(res != null)
        {
            builder.append(res.m_beginTime);
            builder.append("_");
            builder.append(res.m_clickUrl);
            builder.append("_");
            builder.append(res.m_tjUrl);
            builder.append("_");
            builder.append(res.m_probability);
            builder.append("_");
            builder.append(res.m_videoTime);
            builder.append("_");
            builder.append(res.m_beginTime);
            builder.append("_");
            builder.append(res.m_endTime);
            builder.append("_");
            builder.append(res.m_showTime);
            if(res.url_ress != null && res.url_ress.length > 0)
            {
                for(int i = 0; i < res.url_ress.length; i++)
                {
                    builder.append("_");
                    builder.append(res.url_ress[i]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Removes, in place, the boot ads and business entries whose window from m_beginTime to
     * m_endTime does not include now; both bounds are inclusive. Removing at i and then
     * decrementing i and len makes the element that shifts into slot i get checked next: for
     * [A,B,C] with A expired, B is tested at index 0.
     */
    public static void ExpireFilter(BusinessGroupRes res)
    {
        long curTime = System.currentTimeMillis();
        int len = res.m_bootImgArr.size();
        for(int i = 0; i < len; i++)
        {
            BootImgRes temp = res.m_bootImgArr.get(i);
            if(curTime < temp.m_beginTime || curTime > temp.m_endTime)
            {
                res.m_bootImgArr.remove(i);
                String tag = BuildBootVideoStr(temp);
                // Clears the stored tag for the removed ad, using the application context from
                // MyFramework2App rather than a caller's context.
                TagMgr.ResetTag(MyFramework2App.getInstance().getApplicationContext(), tag);    //清除该tag
                i--;
                len--;
            }
        }

        len = res.m_bizArr.size();
        for(int i = 0; i < len; i++)
        {
            BusinessRes temp = res.m_bizArr.get(i);
            if(curTime < temp.m_beginTime || curTime > temp.m_endTime)
            {
                res.m_bizArr.remove(i);
                i--;
                len--;
            }
        }
    }

    /**
     * Unlike ExpireFilter, only the end time is checked, so entries that have not started yet are
     * kept; removed entries also have their files deleted. Only String elements of m_ress,
     * m_thumb, m_img1 and m_img2 are treated as paths, and any other element is skipped. The same
     * i-- and len-- step keeps the scan aligned after each removal.
     */
    public static void ExpireFilter1(BusinessGroupRes res)
    {
        long curTime = System.currentTimeMillis();
        int len = res.m_bootImgArr.size();
        for(int i = 0; i < len; i++)
        {
            BootImgRes temp = res.m_bootImgArr.get(i);
            if(curTime > temp.m_endTime)
            {
                res.m_bootImgArr.remove(i);     //删除过期广告
                if(temp.m_ress != null && temp.m_ress.length > 0)
                {
                    for(int k = 0; k < temp.m_ress.length; k++)
                    {
                        if(temp.m_ress[k] instanceof String)
                        {
                            String path = (String)temp.m_ress[k];
                            FileUtil.deleteSDFile(path);    //删除图片文件
                        }
                    }
                }
                i--;
                len--;
            }
        }

        len = res.m_bizArr.size();
        for(int i = 0; i < len; i++)
        {
            BusinessRes temp = res.m_bizArr.get(i);
            if(curTime > temp.m_endTime)
            {
                res.m_bizArr.remove(i);
                if(temp.m_thumb instanceof String)
                {
                    String path = (String)temp.m_thumb;
                    FileUtil.deleteSDFile(path);    //删除图片文件
                }
                if(temp.m_img1 != null)
                {
                    int len1 = temp.m_img1.length;
                    for(int k = 0; k < len1; k++)
                    {
                        if(temp.m_img1[k] instanceof String)
                        {
                            FileUtil.deleteSDFile((String)temp.m_img1[k]);
                        }
                    }
                }
                if(temp.m_img2 != null)
                {
                    int len1 = temp.m_img2.length;
                    for(int k = 0; k < len1; k++)
                    {
                        if(temp.m_img2[k] instanceof String)
                        {
                            FileUtil.deleteSDFile((String)temp.m_img2[k]);
                        }
                    }
                }
                i--;
                len--;
            }
        }
    }

    //获取本地BootImgRes，按照概率
    public static BootImgRes GetOneLocalBootImgRes()
    {
        // Picks one cached boot ad at random, weighted by m_probability; only m_sdcardBusiness is
        // used and entries with m_type 4 take no part. With weights 10 and 30 the total is 40, so
        // ran values 0 to 9 choose the first and 10 to 39 the second. A total of 0 gives null,
        // because ran < 0 is never true.
        BootImgRes ret = null;
        if(m_sdcardBusiness != null)
        {
            if(m_sdcardBusiness.m_bootImgArr != null)
            {
                ArrayList<BootImgRes> arr = new ArrayList<>();
                int totalPro = 0;
                BootImgRes temp;
                int len = m_sdcardBusiness.m_bootImgArr.size();
                for(int i = 0; i < len; i++)
                {
                    temp = m_sdcardBusiness.m_bootImgArr.get(i);
                    if(temp.m_type != 4)
                    {
                        totalPro += temp.m_probability;//得到总概率
                        arr.add(temp);
                    }
                }
                // Math.random is in [0,1), so for a positive total ran falls between 0 and
                // totalPro-1 after truncation.
                int ran = (int)(totalPro*Math.random());

                totalPro = 0;
                len = arr.size();
                if(len > 0)
                {
                    for(int i = 0; i < len; i++)
                    {
                        temp = arr.get(i);
                        totalPro += temp.m_probability;
                        if(ran < totalPro)
                        {
                            ret = temp;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    //获取本地业务
    public static BusinessRes GetOneLocalBusinessRes(String pos, BusinessGroupRes source)
    {
        // Same weighted pick, limited to entries whose thumbnail is ready (m_thumbOk) and whose
        // m_pos equals pos; weights 1 and 3 give a total of 4, and ran 3 selects the second entry.
        // Null arguments, no matching entry or all-zero weights give null.
        BusinessRes ret = null;
        if(pos != null && source != null)
        {
            ArrayList<BusinessRes> arr = new ArrayList<>();
            int totalPro = 0;
            BusinessRes temp;
            int len = source.m_bizArr.size();
            for(int i = 0; i < len; i++)
            {
                temp = source.m_bizArr.get(i);
                if(temp.m_thumbOk && pos.equals(temp.m_pos))
                {
                    totalPro += temp.m_probability;//得到总概率
                    arr.add(temp);
                }
            }
            int ran = (int)(totalPro*Math.random());

            totalPro = 0;
            len = arr.size();
            if(len > 0)
            {
                for(int i = 0; i < len; i++)
                {
                    temp = arr.get(i);
                    totalPro += temp.m_probability;
                    if(ran < totalPro)
                    {
                        ret = temp;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public static BusinessRes GetOneLocalBusinessRes(String pos)
    {
        // The fetched group is tried first and the cached group only when that yields nothing,
        // including when the fetched group has no match for pos.
        BusinessRes ret = null;
        if(m_downloadBusiness != null)
        {
            ret = GetOneLocalBusinessRes(pos, m_downloadBusiness);
        }
        //sdcard
        if(ret == null && m_sdcardBusiness != null)
        {
            ret = GetOneLocalBusinessRes(pos, m_sdcardBusiness);
        }
        return ret;
    }


    public static BusinessRes GetOneLocalBusinessResByChannel(String channelValue, BusinessGroupRes source)
    {
        // Returns the first entry in list order whose channel value equals channelValue, with no
        // weighting and no thumbnail check; a null argument gives null.
        BusinessRes ret = null;
        if(channelValue != null && source != null)
        {
            for (BusinessRes temp:source.m_bizArr) {
                if(temp.m_channelValue != null && temp.m_channelValue.equals(channelValue))
                {
                    ret = temp;
                    break;
                }
            }
        }
        return ret;
    }

    //获取渠道--channel_value优先
    public static BusinessRes GetOneLocalBusinessResByChannel(String channelValue)
    {
        // Same order as the pos lookup: the fetched group first, then the cached group when no
        // entry matches.
        BusinessRes ret = null;
        if(m_downloadBusiness != null)
        {
            ret = GetOneLocalBusinessResByChannel(channelValue, m_downloadBusiness);
        }

        if(ret == null && m_sdcardBusiness != null)
        {
            ret = GetOneLocalBusinessResByChannel(channelValue, m_sdcardBusiness);
        }
        return ret;
    }

}
