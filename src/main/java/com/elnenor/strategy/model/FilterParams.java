/*
 * Reads filter, structure and menu settings from a key-value map once in the constructor and
 * exposes them through getters. A key that is absent leaves its field null. Each present value is
 * cast to String, so a non-String value under one of these keys throws ClassCastException.
 */
package com.elnenor.strategy.model;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class FilterParams {


    /**
     * The map must not be null. Since get follows containsKey, a key that is present but mapped to
     * null also leaves its field null.
     */
    public FilterParams(@NonNull HashMap<String, Object> params) {

        if (params.containsKey("filter_search_key")) {
            filterSearchKey = (String) params.get("filter_search_key");
        }

        if (params.containsKey("filter_theme_id")) {
            filterThemeId = (String) params.get("filter_theme_id");
        }


        if (params.containsKey("filter_id")) {
            filterId = (String) params.get("filter_id");
        }


        if (params.containsKey("struct_theme_id")) {
            structThemeId = (String) params.get("struct_theme_id");
        }


        if (params.containsKey("struct_id")) {
            structId = (String) params.get("struct_id");
        }


        if (params.containsKey("struct_search_key")) {
            structSearchKey = (String) params.get("struct_search_key");
        }


        if (params.containsKey("is_struct")) {
            isStruct = (String) params.get("is_struct");
        }

        // face_clean and skin_color are read only inside this branch. For example, a map holding
        // just face_clean="1" with no show_menu_type leaves getFaceClean() returning null.
        if (params.containsKey("show_menu_type")) {
            showMenuType = (String) params.get("show_menu_type");

            if (params.containsKey("face_clean")) {
                faceClean = (String) params.get("face_clean");
            }


            if (params.containsKey("skin_color")) {
                skinColor = (String) params.get("skin_color");
            }

        }
    }

    public String getFaceClean() {
        return faceClean;
    }

    private String faceClean;
    private String skinColor;


    public String getSkinColor() {
        return skinColor;
    }

    private String showMenuType;
    private String filterSearchKey;
    private String filterThemeId;
    private String filterId;
    private String structThemeId;
    private String structId;
    private String structSearchKey;
    private String isStruct;


    public String getShowMenuType() {
        return showMenuType;
    }


    public String getFilterId() {
        return filterId;
    }

    public String getFilterSearchKey() {
        return filterSearchKey;
    }

    public String getFilterThemeId() {
        return filterThemeId;
    }


    public String getIsStruct() {
        return isStruct;
    }

    public String getStructId() {
        return structId;
    }

    public String getStructSearchKey() {
        return structSearchKey;
    }

    public String getStructThemeId() {
        return structThemeId;
    }
}
