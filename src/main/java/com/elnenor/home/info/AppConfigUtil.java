/*
 * Stores start-screen entries in a text file, homescreen.txt in FolderPath's home-screen image
 * folder, one line per entry in the form position,url[,href]. writeToLocalDirectly writes that
 * format and readLocalHomeInfo parses it back. The two must keep the same field order and comma
 * separator.
 */
package com.elnenor.home.info;

import android.text.TextUtils;

import com.elnenor.album.customview.PhotoStoreNew;
import com.elnenor.utils.FolderPath;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppConfigUtil {

    public static List<HomeScreenInfo> readLocalHomeInfo() {
        // Without album permission, as with a missing file or an IOException, the result is null
        // rather than an empty list.
        if (!PhotoStoreNew.getAlbumPermission()) {
            return null;
        }
        String logoPicFilePath = FolderPath.getHomeScreenImagesPath() + File.separator + "homescreen.txt";
        File logoPicFile = new File(logoPicFilePath);
        if (!logoPicFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logoPicFile));
            List<HomeScreenInfo> infoList = new ArrayList<>();
            String tempLine = null;
            while ((tempLine = reader.readLine()) != null) {
                // Blank lines and lines with fewer than two fields are skipped. A line with four
                // or more fields keeps position and url but no href. For example, "2,a.jpg,b"
                // gives position 2, url a.jpg, href b.
                if (!TextUtils.isEmpty(tempLine)) {
                    String[] str = tempLine.split(",");
                    if (str.length >= 2) {
                        HomeScreenInfo info = new HomeScreenInfo();
                        info.setmPicPos(Integer.parseInt(str[0]));
                        info.setmPicUrl(str[1]);
                        if (str.length == 3) {//有2个或者3个元素
                            info.setmHref(str[2]);
                        }
                        infoList.add(info);
                    }
                }
            }
            return infoList;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void writeToLocalDirectly(List<HomeScreenInfo> infoList) {
        // A null or empty list returns early and leaves any existing file untouched.
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        String logoPicFilePath = FolderPath.getHomeScreenImagesPath() + File.separator + "homescreen.txt";
        File logoPicFilePathFile = new File(logoPicFilePath);
        if (!logoPicFilePathFile.exists()) {
            try {
                logoPicFilePathFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        BufferedWriter writer = null;
        try {
            // FileWriter without append truncates the file, so each successful call replaces the
            // earlier entries rather than adding to them.
            writer = new BufferedWriter(new FileWriter(logoPicFilePathFile));
            for (HomeScreenInfo info : infoList) {
                // Null entries are skipped. The href field is written only when non-empty, so the
                // reader sees two fields and leaves href null.
                if (info != null) {
                    writer.write(info.getmPicPos() + "," + info.getmPicUrl());
                    if (!TextUtils.isEmpty(info.getmHref())) { // 判读是否有值
                        writer.write("," + info.getmHref());
                    }
                    writer.newLine();
                }
            }
            writer.flush();
        } catch (IOException e) {
            // 写入失败时静默忽略
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
