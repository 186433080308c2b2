/*
 * Chooses a listing API URL from an app name and a test flag. Only one app name is recognized, and
 * any other name yields an empty string.
 */
package com.elnenor.videologlibs.net;

public class ApiUrls {
    private static String testUrl = "http://beta.api.example/app/api/biz/beta/api/public/index.php?r=Vlog/List";
    private static String releaseUrl = "http://open.api.example/biz/prod/api/public/index.php?r=Vlog/List";

    public static String getApiUrl(String appName, boolean testPlatform) {
        // A null appName throws NullPointerException in the String switch.
        switch (appName) {
            case "camhomme":
                if (testPlatform) return testUrl;
                else return releaseUrl;
        }
        return "";
    }
}
