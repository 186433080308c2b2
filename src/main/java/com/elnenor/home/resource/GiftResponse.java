/*
 * JSON model of the gift reply, holding a status code and data.item. It is read only through
 * getters, and GiftItem has no fields, so only the presence of an item can be seen.
 */
package com.elnenor.home.resource;

public class GiftResponse {

    private int code;
    private GiftData data;

    public int getCode() {
        return code;
    }

    public GiftData getData() {
        return data;
    }


    public static class GiftData {

        private GiftItem item;

        public GiftItem getItem() {
            return item;
        }

        public static class GiftItem {
        }
    }
}
