/*
 * Stores app configuration in the private SharedPreferences file "system_config_sp" through the
 * read and write helpers of AbsPropertyStorage, with GetSp supplying the preferences. Static
 * helpers on one lazily created instance derive storage paths and version strings. They also
 * manage two flags: a debug flag that is on whenever its key exists, and a first-run flag that
 * defaults to true.
 */
package app.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.garmevio.framework2.AbsPropertyStorage;
import cn.garmevio.tianutils.CommonUtils;

import java.io.File;

public class ConfigStorage extends AbsPropertyStorage {
    private static ConfigStorage instance = null;
    private SharedPreferences preferences;

    public static String getAppFileName(Context ctx)
    {
        String val = getInstance().GetString(ctx, "APP_FILE_NAME", null);
        // A missing or empty stored name falls back to the default folder name.
        if(val == null || val.length() <= 0)
        {
            val = "ManCamera";
        }
        return val;
    }

    /**
     * 获取程序robbit存储的跟目录（/sdcard/应用名）
     **/
    public static String getAppDir(Context ctx)
    {
        return getSdcardPath(ctx) + File.separator + getAppFileName(ctx);
    }

    /**
     * 获取程序全版本（版本号_渠道名）
     **/
    public static String getFullVersion(Context ctx)
    {
        String ret = null;
        // In debug mode a fixed version is returned; otherwise the channel is appended directly to
        // the installed version. A Throwable is printed and swallowed, leaving ret as the bare
        // version if only the channel lookup failed, or null if the version lookup failed.
        if(isDebug(ctx))
        {
            ret = "88.8.8";
        }
        else
        {
            if(ctx != null)
            {
                try
                {
                    ret = CommonUtils.GetAppVer(ctx);
                    String channel = ChannelInfo.getChannel();
                    if(channel != null)
                    {
                        ret += channel;
                    }
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    public static String getAppVer(Context ctx)
    {
        return isDebug(ctx)?"88.8.8":CommonUtils.GetAppVer(ctx);
    }


    /**
     * 获取 /sdcard路径
     **/
    public static String getSdcardPath(Context ctx)
    {
        String val = getInstance().GetString(ctx, "SDCARD_PATH", null);
        if(val == null || val.length() <= 0)
        {
            val = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return val;
    }

    public synchronized static boolean isDebug(Context ctx)
    {
        String v = getInstance().GetString(ctx, "IS_DEBUG", null);
        // Any stored value counts as debug; setDebug(false) removes the key rather than storing a
        // false value.
        return (v != null);
    }

    public synchronized static void setDebug(Context ctx, boolean val)
    {
        if(val)
        {
            getInstance().PutString(ctx, "IS_DEBUG", "1");
        }
        else
        {
            getInstance().Remove(ctx,"IS_DEBUG");
        }
    }

    public synchronized static boolean isFirstRunPending(Context ctx)
    {
        return getInstance().GetBoolean(ctx,"I_F_R_P", true);
    }

    /**
     * true removes the key so the default of true applies again; false stores an explicit false.
     */
    public synchronized static void setFirstRunPending(Context ctx, boolean val)
    {
        if(val)
        {
            getInstance().Remove(ctx,"I_F_R_P");
        }
        else
        {
            getInstance().PutBoolean(ctx,"I_F_R_P", val);
        }
    }

    ///////////////////////////////////////////////////////////
    public static ConfigStorage getInstance()
    {
        // Double-checked creation, so the lock is taken only while no instance exists yet.
        if(instance == null)
        {
            synchronized(ConfigStorage.class)
            {
                if(instance == null)
                {
                    instance = new ConfigStorage();
                }
            }
        }
        return instance;
    }

    private ConfigStorage()
    {
        super();
    }

    ///////////////////////////////////////////////////////////

    @Override
    protected SharedPreferences GetSp(Context ctx)
    {
        // The preferences are fetched with the first context passed in and reused afterwards, so
        // that first context must not be null.
        if(preferences == null)
        {
            preferences = ctx.getSharedPreferences("system_config_sp", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
