/*
 * Turns a strategy-list response into a NetData subclass by one of two routes.
 * decodeManStrategyData walks the JSON by hand with org.json: it reads ret_data as one object and
 * wraps the ListBean it builds into a one-element list. fromJsonArray lets Gson map the whole
 * response, then reparses ret_data and its list so the list holds the requested element class.
 * Both fill the same chain of nested beans: DataBean, RetDataBean and ListBean, with Material,
 * TjBean and ButtonBean under ListBean. ListBean's translate helpers can also build those three
 * from raw JSON strings.
 */
package com.elnenor.new_strategy.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManStrategyListData<T> extends NetData {

    /**
     * 把请求到的JSON数据转化为JavaBean
     */
    public static ManStrategyListData decodeManStrategyData(String json, String type) {
        // Null or empty input yields null rather than an empty bean.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The result is created only after the outer JSON parses. A JSONException at that first
        // parse leaves null, while one thrown later returns a partly filled bean whose later keys
        // are unset.
        ManStrategyListData manStrategyListData = null;
        try {
            JSONObject object = new JSONObject(json);
            manStrategyListData = new ManStrategyListData();
            // Each key is copied only when present, so a missing key keeps the bean default, which
            // is 0 for ints and null for strings.
            if (object.has("code")) {
                manStrategyListData.setCode(object.getInt("code"));
            }
            if (object.has("message")) {
                manStrategyListData.setMessage(object.getString("message"));
            }
            if (object.has("data")) {
                // getJSONObject throws when data is not an object, which ends parsing and leaves
                // data, client_code and ver unset.
                JSONObject data = object.getJSONObject("data");
                DataBean dataBean = null;
                if (data != null) {
                    dataBean = new DataBean();
                    if (data.has("ret_code")) {
                        dataBean.setRet_code(data.getInt("ret_code"));
                    }
                    if (data.has("ret_data")) {
                        // ret_data is read as a single item, not an array: its own keys fill one
                        // ListBean.
                        JSONObject ret_data = data.getJSONObject("ret_data");
                        if (ret_data != null) {
                            DataBean.RetDataBean retDataBean = new DataBean.RetDataBean();

                            // Only the keys below are copied; ColumnId, material, order_id and tj
                            // stay null, and bgcolor keeps its default.
                            DataBean.RetDataBean.ListBean list = new DataBean.RetDataBean.ListBean();

                            if (ret_data.has("id")) {
                                list.setId(ret_data.getString("id"));
                            }
                            if (ret_data.has("title")) {
                                list.setTitle(ret_data.getString("title"));
                            }
                            if (ret_data.has("cover_url")) {
                                list.setCover_url(ret_data.getString("cover_url"));
                            }
                            if (ret_data.has("add_time")) {
                                list.setAdd_time(ret_data.getString("add_time"));
                            }
                            if (ret_data.has("update_time")) {
                                list.setUpdate_time(ret_data.getString("update_time"));
                            }
                            if (ret_data.has("desc")) {
                                list.setDesc(ret_data.getString("desc"));
                            }
                            if (ret_data.has("author")) {
                                list.setAuthor(ret_data.getString("author"));
                            }
                            if (ret_data.has("avatar")) {
                                list.setAvatar(ret_data.getString("avatar"));
                            }
                            if (ret_data.has("video_url")) {
                                list.setVideo_url(ret_data.getString("video_url"));
                            }
                            if (ret_data.has("content_url")) {
                                list.setContent_url(ret_data.getString("content_url"));
                            }
                            if (ret_data.has("share_url")) {
                                list.setShare_url(ret_data.getString("share_url"));
                            }
                            if (ret_data.has("is_collect")) {
                                // is_collect must be a number or a numeric string; otherwise
                                // getInt throws and the rest of the response is dropped.
                                list.setIs_collect(ret_data.getInt("is_collect"));
                            }
                            if (ret_data.has("button")) {
                                // optJSONObject returns null for a missing or non-object value,
                                // and in that case the item still gets an empty ButtonBean rather
                                // than none.
                                JSONObject object1 = ret_data.optJSONObject("button");
                                DataBean.RetDataBean.ListBean.ButtonBean buttonBean = new DataBean.RetDataBean.ListBean.ButtonBean();
                                if (object1 != null) {
                                    if (object1.has("show_button")) {
                                        //String 然后可以顺利的转换成 String类型
                                        buttonBean.setShow_button(object1.optString("show_button"));
                                    }
                                    if (object1.has("text")) {
                                        buttonBean.setText(object1.optString("text"));
                                    }
                                    if (object1.has("click_url")) {
                                        buttonBean.setClick_url(object1.optString("click_url"));
                                    }
                                }
                                list.setButton(buttonBean);
                            }
                            // The single ListBean is wrapped in a one-element list so getList()
                            // returns a List on this route too; RetDataBean's max_id is never read
                            // here and stays 0.
                            List<DataBean.RetDataBean.ListBean> listBeans = new ArrayList<>();

                            listBeans.add(list);

                            retDataBean.setList(listBeans);
                            dataBean.setRet_data(retDataBean);

                        }
                    }
                    // ret_msg and ret_notice are read after ret_data, so a failure inside ret_data
                    // leaves them unset.
                    if (data.has("ret_msg")) {
                        dataBean.setRet_msg(data.getString("ret_msg"));
                    }
                    if (data.has("ret_notice")) {
                        dataBean.setRet_notice(data.getString("ret_notice"));
                    }
                }
                manStrategyListData.setData(dataBean);
            }
            if (object.has("client_code")) {
                manStrategyListData.setClient_code(object.getInt("client_code"));
            }
            if (object.has("ver")) {
                manStrategyListData.setVer(object.getString("ver"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return manStrategyListData;
    }

    /**
     * Builds the type ManStrategyListData<List<clazz>>, lets Gson map the response, and then
     * rebuilds ret_data in two reparsing passes.
     */
    public static <T> ManStrategyListData fromJsonArray(String json, Class<T> clazz) {
        Gson gson = new Gson();

        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        ManStrategyListData manStrategyListData = gson.fromJson(json,
                new ParameterizedTypeImpl(ManStrategyListData.class, new Type[]{listType}));
        if (manStrategyListData != null && manStrategyListData.getData() != null) {
            // Writing ret_data back to JSON and reading it as RetDataBean turns whatever object
            // form the first pass produced into the concrete bean.
            DataBean.RetDataBean retDataBean = gson.fromJson(gson.toJson(manStrategyListData.getData().getRet_data()),
                    DataBean.RetDataBean.class);
            // Gson reads the JSON null back as null, so when ret_data is absent, data is left
            // untouched.
            if (retDataBean != null) {
                // The list goes through a second round trip with listType so its elements become
                // clazz instances; for example, an array of objects read with clazz ListBean comes
                // back as a List of ListBean.
                retDataBean.setList(gson.fromJson(gson.toJson(retDataBean.getList()), listType));
                manStrategyListData.getData().setRet_data(retDataBean);
            }
        }
        return manStrategyListData;
    }

    /**
     * DataBean fixes ret_data to RetDataBean but leaves RetDataBean's own type argument raw, so
     * its list can hold either the hand-built ListBean list or the Gson-typed list.
     */
    public static class DataBean extends NetData.BaseDataBean<DataBean.RetDataBean> {

        public static class RetDataBean<T> {
            /**
             * decodeManStrategyData stores a one-element List of ListBean here, while
             * fromJsonArray stores a List of the requested class.
             */
            private T list;
            /**
             * Only the Gson route can fill max_id; the manual decoder never sets it.
             */
            private int max_id;

            public T getList() {
                return list;
            }

            public int getMax_id() {
                return max_id;
            }

            public void setList(T list) {
                this.list = list;
            }

            public void setMax_id(int max_id) {
                this.max_id = max_id;
            }

            /**
             * One strategy item; the manual decoder fills most of its string fields, while Gson
             * maps the fields by their exact names.
             */
            public static class ListBean {
                private String id;
                /**
                 * The capitalized field name is also the key Gson matches, so the response must
                 * spell it ColumnId for this field to be filled.
                 */
                private String ColumnId;
                private String cover_url;
                private String author;
                private String avatar;
                private String title;

                private String desc;
                private String share_url;
                private String add_time;
                private String update_time;
                private int is_collect;

                /**
                 * This overload serializes its argument with Gson, not this bean, and it does not
                 * override Object.toString().
                 */
                public String toString(Object o) {
                    return new Gson().toJson(o);
                }


                private ButtonBean button;
                private String content_url;
                private List<Material> material;
                private String order_id;
                private String video_url;
                private TjBean tj;

                public String getAdd_time() {
                    return add_time;
                }

                public String getAuthor() {
                    return author;
                }

                public String getAvatar() {
                    return avatar;
                }
                /**
                 * Gson keeps this initializer when the key is absent, and the manual decoder never
                 * sets the field, so items without a color still report black.
                 */
                private String bgcolor = "#000000";

                // falls back to black when the stored color cannot be parsed
                public String getBgcolor() {
                    // Null and empty values return early, so parseColor never sees them.
                    if (TextUtils.isEmpty(bgcolor)) {
                        return "#000000";
                    }
                    try{
                        // parseColor is used only to validate and its int result is discarded; for
                        // example, #FF0000 is returned unchanged, while #GG0000 throws and yields
                        // #000000.
                        Color.parseColor(bgcolor);

                    }catch (IllegalArgumentException e){
                        return "#000000";
                    }
                    return bgcolor;
                }

                public ButtonBean getButton() {
                    return button;
                }

                public String getColumnId() {
                    return ColumnId;
                }

                public String getContent_url() {
                    return content_url;
                }

                public String getCover_url() {
                    return cover_url;
                }

                public String getDesc() {
                    return desc;
                }

                public String getId() {
                    return id;
                }


                public int getIs_collect() {
                    return is_collect;
                }

                public List<Material> getMaterial() {
                    return material;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public String getShare_url() {
                    return share_url;
                }


                public String getTitle() {
                    return title;
                }

                public TjBean getTj() {
                    return tj;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getVideo_url() {
                    return video_url;
                }

                public void setAdd_time(String add_time) {
                    this.add_time = add_time;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setBgcolor(String bgcolor) {
                    this.bgcolor = bgcolor;
                }

                public void setButton(ButtonBean button) {
                    this.button = button;
                }

                public void setColumnId(String columnId) {
                    ColumnId = columnId;
                }

                public void setContent_url(String content_url) {
                    this.content_url = content_url;
                }

                public void setCover_url(String cover_url) {
                    this.cover_url = cover_url;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setIs_collect(int is_collect) {
                    this.is_collect = is_collect;
                }

                public void setMaterial(List<Material> material) {
                    this.material = material;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }

                public void setShare_url(String share_url) {
                    this.share_url = share_url;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setTj(TjBean tj) {
                    this.tj = tj;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }




            /**
             * Parses a JSON array string into Material objects with fastjson without touching this
             * bean; the result is kept only if passed to setMaterial.
             */
            public List<Material> translateToMaterial(String str){
                return JSON.parseArray(str,Material.class);
            }
            /**
             * Copies banner_id, try_id and share_id from a JSON object string into a new TjBean.
             * Absent keys stay null, optString turns number values into text, and the caller must
             * pass the result to setTj to keep it.
             */
            public  TjBean translateToTjBean(String str){
                TjBean tjBean = new TjBean();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonObject.has("banner_id")){
                    tjBean.setBanner_id(jsonObject.optString("banner_id"));
                }
                if(jsonObject.has("try_id")){
                    tjBean.setTry_id(jsonObject.optString("try_id"));
                }
                if(jsonObject.has("share_id")){
                    tjBean.setShare_id(jsonObject.optString("share_id"));
                }
                return  tjBean;
            }
            /**
             * Builds a ButtonBean the same way translateToTjBean builds a TjBean, from the same
             * three keys the manual decoder reads for button.
             */
            public ButtonBean translateToButtonBean(String str){
                ButtonBean buttonBean = new ButtonBean();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonObject.has("show_button")){
                    buttonBean.setShow_button(jsonObject.optString("show_button"));
                }
                if(jsonObject.has("text")){
                    buttonBean.setText(jsonObject.optString("text"));
                }
                if(jsonObject.has("click_url")){
                    buttonBean.setClick_url(jsonObject.optString("click_url"));
                }

                return  buttonBean;
            }
            /**
             * One material entry; fastjson fills it through these setters when translateToMaterial
             * runs.
             */
            public static  class Material  {

                private String image_id;
                private String theme_id;
                private String type;

                public String getImage_id() {
                    return image_id;
                }

                public String getTheme_id() {
                    return theme_id;
                }

                public String getType() {
                    return type;
                }

                public void setImage_id(String image_id) {
                    this.image_id = image_id;
                }

                public void setTheme_id(String theme_id) {
                    this.theme_id = theme_id;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
            /**
             * Holds three id strings, filled only by translateToTjBean or by Gson mapping tj.
             */
            public static class TjBean {
                private String banner_id;
                private String share_id;
                private String try_id;

                public String getBanner_id() {
                    return banner_id;
                }

                public String getShare_id() {
                    return share_id;
                }

                public String getTry_id() {
                    return try_id;
                }

                public void setBanner_id(String banner_id) {
                    this.banner_id = banner_id;
                }

                public void setShare_id(String share_id) {
                    this.share_id = share_id;
                }

                public void setTry_id(String try_id) {
                    this.try_id = try_id;
                }
            }

            public static class ButtonBean {
                private String click_url;
                /**
                 * Kept as text; the org.json paths read it with optString, so a number or boolean
                 * value is stored in its string form.
                 */
                private String show_button;
                private String text;

                public String getClick_url() {
                    return click_url;
                }

                public String getShow_button() {
                    return show_button;
                }

                public String getText() {
                    return text;
                }

                public void setClick_url(String click_url) {
                    this.click_url = click_url;
                }

                public void setShow_button(String show_button) {
                    this.show_button = show_button;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    } }
}
