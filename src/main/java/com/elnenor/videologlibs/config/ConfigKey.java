/*
 * String keys used across the library to pass values such as an art id, search keywords, music
 * library items and configuration objects. It also defines the Page types that resource
 * configuration uses to group pages. As interface fields they are implicitly public static final
 * constants.
 */
package com.elnenor.videologlibs.config;

import java.io.Serializable;

public interface ConfigKey extends Serializable
{

    /**
     * 列表页的key
     */
    String EXTRA_ART_ID = "art_id";
    String EXTRA_DATA = "extra_data";
    /**
     * 刷新状态数据key
     */
    String EXTRA_REFRESH_DATA = "refresh_data";
    /**
     * 关键字搜索EXTRA_KEY
     */
    String EXTRA_SEARCH_KEY = "search_key";
    /**
     * 音乐库页面key
     */
    String EXTRA_MUSIC_LIB_ITEM_INFOS	 = "music_lib_item_infos";
    /**
     * 音乐库页面key
     */
    String EXTRA_MUSIC_SUIT_ITEM_INFOS	 = "music_suit_item_infos";

    /**
     * 相机配置key
     */
    String EXTRA_VLOGCONFIG = "extra_vlog_config";
    /**
     * Keys for the resource configuration, a request code and a resource type. Senders and readers
     * must use the same constant.
     */
    String EXTRA_RESOURCE_CONFIG = "extra_resource_config";
    String EXTRA_REQUEST_CODE = "extra_request_code";
    String EXTRA_RESOURCE_TYPE = "extra_resource_type";

    String EXTRA_THEME_RES = "theme_res";
    String EXTRA_SHARE_RESULT = "extra_share_result";

    interface Page {

        /**
         * A PageType pairs a type string with an int value. It serves as the key type of
         * IResourceConfig.getResourcePageTypeMap.
         */
        interface PageType {
            String getType();

            int getValue();
        }

        /**
         * Three fixed groups with values -2, -1 and 0. getValue is declared on the enum itself,
         * since Page declares no methods.
         */
        enum Group implements Page {
            Download(-2),
            Recommend(-1),
            Local(0);
            private int mValue;

            Group(int value) {
                this.mValue = value;
            }

            public int getValue() {
                return mValue;
            }
        }
    }

}
