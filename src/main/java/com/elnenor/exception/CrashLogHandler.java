/*
 * Installed as the process-wide default uncaught-exception handler, it writes every crash to a log
 * file. For window BadTokenException and TimeoutException it also posts the exception to
 * CrashReport, wrapped with framework log text when that text is available. It then passes the
 * crash on to whichever default handler was set before install, so that handler's normal handling
 * still happens.
 */
package com.elnenor.exception;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.framework.AppHolder;
import com.elnenor.utils.StoragePaths;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /**
     * Call this once: a second call would record this handler itself as the previous default and
     * then delegate to itself.
     */
    public void install(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first and for every exception type, before any reporting is
        // attempted.
        saveErrorLog(ex);
        String className = ex.getClass().getName();
        if (className != null) {
            // Matching is on the binary class name, which is why the nested BadTokenException is
            // written with a '$'.
            if (className.contains("android.view.WindowManager$BadTokenException") || className.contains("java.util.concurrent.TimeoutException")) {
                try {
                    // Without a context or framework instance nothing is posted, and the crash
                    // only reaches the log file and the previous handler.
                    if (context != null && AppHolder.getInstance().getFramework() != null) {
                        String extraData = AppHolder.getInstance().getFramework().GetLog(context);
                        if (extraData != null) {
                            // Wrapping makes the framework log the message and the original crash
                            // the cause, so a single report carries both.
                            RuntimeException exception = new RuntimeException(extraData, ex);
                            CrashReport.postCatchedException(exception);
                        } else {
                            CrashReport.postCatchedException(ex);
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure while collecting or posting is swallowed so that the delegation
                    // below still runs.
                    throwable.printStackTrace();
                }
            }
        }
        // If no handler was set before install, the crash ends here once it has been logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean saveErrorLog(Throwable ex) {
        boolean result = false;
        String fullLog = CrashLogFormatter.format(context, ex);
        if (fullLog != null) {
            String path = writeLogFile(fullLog.getBytes());
            if (path != null) {
                result = true;
            }
        }
        return result;
    }

    private String writeLogFile(byte[] data) {
        // The file name is fixed, so every crash writes to the same err.log in that directory.
        CommonUtils.SaveFile(StoragePaths.getManCameraDir() + File.separator + "err.log", data);
        return null;
    }
}
