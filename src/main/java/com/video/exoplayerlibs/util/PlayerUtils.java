/*
 * Static helpers for the player: a hex-encoded MD5 of a string, a check that classifies a path as
 * remote or an existing local file, and a null check on the output surface.
 */
package com.video.exoplayerlibs.util;

import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;

/**
 * 播放器工具类
 */
public class PlayerUtils {

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte yields two lowercase characters, high nibble first; for example, 0x3F
            // gives index 3 and then index 15, producing "3f".
            builder.append(HEX_DIGITS[(bytes[i] & 0x000000F0) >>> 4]);
            builder.append(HEX_DIGITS[bytes[i] & 0x0000000F]);
        }
        return builder.toString();
    }

    public static String md5(String origin) {
        String resultString = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Hashes the bytes in the platform default charset. Any exception is caught, and the
            // initial value is returned.
            messageDigest.update(origin.getBytes());
            resultString = toHex(messageDigest.digest());
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * 是否为本地文件
     *
     * @return 本地文件是true
     */
    public static boolean isLocalFile(String path) throws FileNotFoundException {
        if (TextUtils.isEmpty(path))
            throw new FileNotFoundException("path is null");

        // Any path that begins with http counts as remote and is not checked on disk.
        if (path.startsWith("http") || path.startsWith("https"))
            return false;

        boolean isFile = new File(path).exists();
        // A missing local path throws instead of returning false, so this method returns false
        // only for http paths.
        if (!isFile)
            throw new FileNotFoundException("media is not found");

        return true;
    }

    public static boolean isSurfaceValid(Surface surface) {
        return surface != null;
    }

}
