/*
 * Parses a collection response through the inherited list parser, which types ret_data as a list
 * of the given class. When that list comes back empty, it puts a single RetDataBean holding the
 * caller's type and position in its place, so later code gets those two values instead of an empty
 * list.
 */
package com.elnenor.new_strategy.bean;

import java.util.ArrayList;

public class Collect extends NetData {


    // ret_data is parsed as a list; an empty list is replaced by a bean carrying type and position
    public static <T> Collect fromJsonObject(String json, Class<T> clazz, int type, int position) {

        Collect collect = (Collect) fromJsonArray(json, clazz, Collect.class);
        // The ArrayList cast relies on fromJsonArray having reparsed ret_data as a List, which
        // Gson builds as an ArrayList. A non-empty list is kept as it is.
        if (collect != null && collect.getData() != null && ((ArrayList) collect.getData().getRet_data()).size() == 0) {
            RetDataBean testBean = new RetDataBean();
            testBean.setPosition(position);
            testBean.setType(type);
            collect.getData().setRet_data(testBean);
        }
        return collect;
    }

    public static class RetDataBean extends NetData.BaseDataBean {
        public int position;


        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int type;

    }

}
