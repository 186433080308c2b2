/*
 * Holds the seven text parameters of a jump. They fall into a filter group and a struct group,
 * each with an id, a theme id and a search key, plus is_struct. Every field is a plain String with
 * a getter and setter, and nothing here validates or converts them.
 */
package com.elnenor.content.module;

public class JumpProtocolInfo {

    /**
     * The filter_ and struct_ fields pair up one to one: id, theme id and search key in each
     * group.
     */
    private String filter_search_key;
    private String struct_theme_id;
    private String struct_id;
    private String struct_search_key;
    private String filter_theme_id;
    private String filter_id;
    /**
     * Kept as text. Nothing in this class turns it into a boolean, so any reader must interpret
     * the string itself.
     */
    private String is_struct;

    public String getFilter_search_key() {
        return filter_search_key;
    }

    public void setFilter_search_key(String filter_search_key) {
        this.filter_search_key = filter_search_key;
    }

    public String getStruct_theme_id() {
        return struct_theme_id;
    }

    public void setStruct_theme_id(String struct_theme_id) {
        this.struct_theme_id = struct_theme_id;
    }

    public String getStruct_id() {
        return struct_id;
    }

    public void setStruct_id(String struct_id) {
        this.struct_id = struct_id;
    }

    public String getStruct_search_key() {
        return struct_search_key;
    }

    public void setStruct_search_key(String struct_search_key) {
        this.struct_search_key = struct_search_key;
    }

    public String getFilter_theme_id() {
        return filter_theme_id;
    }

    public void setFilter_theme_id(String filter_theme_id) {
        this.filter_theme_id = filter_theme_id;
    }

    public String getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(String filter_id) {
        this.filter_id = filter_id;
    }

    public String getIs_struct() {
        return is_struct;
    }

    public void setIs_struct(String is_struct) {
        this.is_struct = is_struct;
    }
}
