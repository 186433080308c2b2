package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a video to Instagram by handing it to the Instagram app with a send intent; LAST_ERROR
 * tells why it could not (20496 not installed, 20500 no such file, 20502 the app did not start).
 */
public class InstagramBlog {
    private static final String PACKAGE = "com.instagram.android";
    public int LAST_ERROR;
    private final Context context;

    public InstagramBlog(Context context) {
        this.context = context;
    }

    public boolean sendVideoToInstagram(String videoPath) {
        if (!Tools.checkApkExist(context, PACKAGE)) {
            LAST_ERROR = BlogErrors.APP_NOT_INSTALLED;
            return false;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            LAST_ERROR = BlogErrors.NO_CONTENT;
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LAST_ERROR = BlogErrors.SEND_FAILED;
            return false;
        }
    }
}
