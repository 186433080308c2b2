/*
 * Keeps a feature-switch file, switchData.txt, in the home-screen storage folder. writeSwitchFile
 * writes two lines: the build environment, then the given payload. readSwitchFile returns the last
 * line only if some line equals the current build environment, so a file written under another
 * environment is ignored. The constructor reads that file and parses it as ResourceResponse2 JSON,
 * keeping the first item's URL list, which isEnabled scans. One static lock orders reads and
 * writes in the process, and both steps stop early without storage permission.
 */
package com.elnenor.home.screenshot;

import android.text.TextUtils;

import com.elnenor.account.util.SchemeRouter;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.exception.MyApplication;
import com.elnenor.home.resource.ResourceResponse2;
import com.elnenor.home.resource.ResourceResponse2.ResourceData.ResourceItem.ResourceUrls;
import com.elnenor.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwitchDataStore {
    /**
     * Static so every instance and the static writer share the same lock.
     */
    private static final Object lock = new Object();
    /**
     * Starts as an empty list and is replaced only by a successful parse; it can end up null if
     * the parsed item has no URL list, which isEnabled allows for.
     */
    private List<ResourceUrls> resources;
    private List<Object> pending;

    public SwitchDataStore() {
        this.resources = new ArrayList<>();
        pending = new ArrayList<>();

        // Reading and parsing the file happen on the constructing thread.
        parseSwitchData();
    }

    public List<ResourceUrls> getResources() {
        return resources;
    }

    // The last entry matching the key decides whether it is enabled.
    public boolean isEnabled(String key) {

        boolean flag = false;

        // An entry matches when its imageUrl equals key, and only the target "yes" enables it; no
        // match gives false. Example: entries (A, yes) then (A, no) return false for A.
        if (resources != null && resources.size() > 0) {
            for (ResourceUrls item : resources) {
                if (item.getImageUrl().equals(key)) {
                    if (!TextUtils.isEmpty(item.getTargetUrl()) && item.getTargetUrl().equals("yes")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Any failure, such as bad JSON or a response with no items, is caught and the list stays as
     * it was.
     */
    private void parseSwitchData() {
        String jsonString = readSwitchFile();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                resources = SchemeRouter.parseObject(jsonString, ResourceResponse2.class).getData().getItem().get(0).getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty flag or missing permission writes nothing; FileWriter truncates the file, so each
     * call replaces the whole contents.
     */
    public static void writeSwitchFile(String flag) {
        if (!MediaAlbumLoader.isStoragePermitted()) {
            return;
        }
        if (TextUtils.isEmpty(flag))
            return;
        String folderPath = StoragePaths.getHomescreenFolder();
        String path = folderPath + File.separator + "switchData.txt";
        File file = new File(path);
        synchronized (lock) {
            if (!file.exists()) {
                try {
                    // If the file cannot be created, nothing is written.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

            }
            BufferedWriter bw = null;

            try {
                bw = new BufferedWriter(new FileWriter(file));
                bw.write(MyApplication.buildEnv);
                bw.newLine();
                bw.write(flag);
                bw.newLine();
                bw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Returns the file's last line, but only if the build environment line is present.
    private String readSwitchFile() {
        if (!MediaAlbumLoader.isStoragePermitted()) {
            return null;
        }
        String folderPath = StoragePaths.getHomescreenFolder();
        String filePath = folderPath + File.separator + "switchData.txt";
        File file = new File(filePath);
        synchronized (lock) {
            if (!file.exists()) {
                return null;
            }
            String flag = null;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String lastString = null;
                String line;
                boolean hasFound = false;
                while ((line = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        if (line.equals(MyApplication.buildEnv)) {
                            hasFound = true;
                        }
                    }
                    // Every line, even an empty one, becomes the candidate, so with only the
                    // environment line present that line itself is returned.
                    lastString = line;
                }
                if (hasFound) {
                    flag = lastString;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return flag;
        }
    }
}
