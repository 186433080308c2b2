package com.elnenor.videologlibs.resource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Type {
    /**
     * Declared idle, end, start; ordinal() follows this order.
     */
    public enum DownloadAnimStatus {
        /**空闲*/
        idle,
        /**结束*/
        end,
        /**正在开始*/
        start,
        ;
    }

    /**
     * ing means in progress; idle is the first constant, ordinal 0.
     */
    public enum DownloadStatus {
        /**空闲*/
        idle,
        /**成功*/
        succeed,
        /**失败*/
        failed,
        /**下载中*/
        ing,
        ;
    }

    public interface Filter {
        /**
         * Distinct bits, so both can be combined: Picture | Interface = 3.
         */
        public @interface R {
            int Picture = 1;
            int Interface = 1 << 1;
        }

        /**
         * Normal is 0 so it never shows as a set bit; Cartoon is 2.
         */
        public @interface T {
            int Normal = 0;
            int Special = 1;
            int Cartoon = 1 << 1;   //漫画
        }
    }

    /**
     * 商品解锁类型
     */
    public @interface Lock {
        //免费
        String Free="free";
        //5星
        String Store="5star";
        //购买
        String Pay="pay";
        /**
         * Values differ in style ("5star", "limitFree", "share_weixin"); match them exactly.
         */
        String LimitFree="limitFree";
        //分享微信
        String Weixin="share_weixin";
    }

    /**
     * Declaration order gives ordinal(): normal is 0, loading is 1.
     */
    public enum MusicSuitMode {
        /**
         * 正常
         */
        normal,
        /**
         * 加载中
         */
        loading,
    }

    /**
     * Codes are declared out of order; compare by value, not position.
     */
    public @interface PayState {
        int Code_0=0;
        int code_2=2;
        int Code_1=1;


        int Code_N1=-1;

    }

    /**
     * Declaration order gives ordinal(): idle 0, start 1, pause 2.
     */
    public enum PlayStatus
    {
        /**空闲*/
        idle,
        /**播放*/
        start,
        /**暂停*/
        pause,
    }

    public enum SUnit implements MillisecondProvider
    {
        时{
            @Override
            public long getMillisecond(int v) {
                return v* 60*60*1000;
            }
        },
        分{
            @Override
            public long getMillisecond(int v) {
                return v* 60*1000;
            }
        },
        秒{
            @Override
            public long getMillisecond(int v) {
                return v* 1000;
            }
        },
        /**
         * Sample count at 44100 Hz to milliseconds, rounded: 44100 gives 1000, 22050 gives 500.
         */
        采样率{
            @Override
            public long getMillisecond(int v) {
                return Math.round((float) v*1.0f/44100.0f*1000.0f);
            }
        },
        ;
    }

    /**
     * GetValue is explicit, not ordinal; Continue is 204, so values are not contiguous.
     */
    public enum State
    {
        Normal(0),
        Need_download(1),    //需要下载
        Downloading(2),      //下载中
        Wait(3),             //等待下载
        Fail(4),             //失败
        New(5),
        Continue(204),
        ;

        private final int value;

        State(int value)
        {
            this.value = value;
        }

        public int GetValue()
        {
            return value;
        }
    }

    /**
     * Source-only flags, combinable bits: defaults | lib = 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SuitType
    {
        int defaults = 1;
        int suit = 1 << 1;
        int lib = 1 << 2;
    }

    /**
     * 主题类型
     */
    public @interface Theme
    {
    	//背景
    	String Background="background";

    	//滤镜
    	String Video_Filer="video_filter";

    	//音乐
    	String Video_Music="music";

    }
}
