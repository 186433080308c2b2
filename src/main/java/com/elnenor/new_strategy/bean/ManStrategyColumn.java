/*
 * Holds Gson-mapped column entries; the outer class adds nothing to NetData and only serves as the
 * container for ColumBean.
 */
package com.elnenor.new_strategy.bean;

import com.google.gson.annotations.SerializedName;

public class ManStrategyColumn extends NetData {

    public static class ColumBean {
        public String id;
        /**
         * Gson builds ColumBean through its implicit no-argument constructor, so the default of 1
         * stays when the JSON omits showRedPoint.
         */
        public int showRedPoint = 1;
        /**
         * 解析说这个key有多种可能
         */
        @SerializedName(value = "max_id", alternate = { "maxid", "maxId" })
        public int max_id;
        public String name;


        public String getId() {
            return id;
        }

        public int getMax_id() {
            return max_id;
        }

        public String getName() {
            return name;
        }

        public int getShowRedPoint() {
            return showRedPoint;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMax_id(int max_id) {
            this.max_id = max_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowRedPoint(int showRedPoint) {
            this.showRedPoint = showRedPoint;
        }
    }


}
