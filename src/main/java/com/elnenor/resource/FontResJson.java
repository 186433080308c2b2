/*
 * Converts font resources between FontRes objects and org.json form. fromJsonArray walks a JSON
 * array and builds each JSONObject entry into a server-type FontRes through fromJson, dropping
 * entries that are not objects or that fail to parse. toJsonArray and toJson go the other way,
 * writing each font's font_id, size and font_link keys, which are the same keys fromJson reads
 * back.
 */
package com.elnenor.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontResJson extends ResourceUtils
{
    /**
     * Never returns null: a null array gives an empty list. An entry that is not a JSONObject, or
     * that fromJson rejects, is skipped, and a failing get(i) is only logged, so one bad entry
     * does not stop the rest.
     */
    public static ArrayList<FontRes> fromJsonArray(JSONArray json)
    {
        ArrayList<FontRes> array = new ArrayList<>();
        if(json != null)
        {
            int count = json.length();
            for(int i = 0; i < count; i++)
            {
                try
                {
                    Object obj = json.get(i);
                    if(obj instanceof JSONObject)
                    {
                        FontRes res = fromJson((JSONObject)obj, false);
                        if(res != null)
                        {
                            array.add(res);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Returns null when json is null or when any step throws, because res is only set after every
     * field is filled.
     */
    protected static FontRes fromJson(JSONObject json, boolean isLocalPathRes)
    {
        FontRes res = null;
        if(json != null)
        {
            try
            {
                FontRes font = new FontRes();
                // 2: 本地路径资源, 4: 服务器资源
                if(isLocalPathRes)
                {
                    font.m_type = 2;
                }
                else
                {
                    font.m_type = 4;
                }
                String str = null;
                if(json.has("font_id"))
                {
                    str = json.getString("font_id");
                }
                // A missing or empty font_id gets a random id from 0 to 9999999. The value is
                // parsed as a long and then cast to int, so "4294967297" becomes 1.
                if(str != null && str.length() > 0)
                {
                    font.m_id = (int)Long.parseLong(str, 10);
                }
                else
                {
                    font.m_id = (int)(Math.random() * 10000000);
                }

                str = null;
                if(json.has("size"))
                {
                    str = json.getString("size");
                }
                if(str != null && str.length() > 0)
                {
                    font.m_size = Integer.parseInt(str);
                }

                // font_link is required: getString throws when the key is absent, the catch
                // swallows it, and the method returns null.
                if(isLocalPathRes)
                {
                    font.m_res = json.getString("font_link");
                }
                else
                {
                    font.url_res = json.getString("font_link");
                }
                res = font;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static JSONObject toJson(FontRes res)
    {
        JSONObject json = null;
        if(res != null)
        {
            json = new JSONObject();
            try
            {
                json.put("font_id", res.m_id);
                json.put("size", res.m_size);
                // A String local path in m_res wins over url_res, so a local resource is written
                // with its path as font_link.
                if(res.m_res != null && res.m_res instanceof String)
                {
                    json.put("font_link", (String)res.m_res);
                }
                else
                {
                    json.put("font_link", res.url_res);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static JSONArray toJsonArray(ArrayList<FontRes> array)
    {
        // A null list gives null rather than an empty array. Null elements are skipped.
        JSONArray json = null;
        if(array != null)
        {
            json = new JSONArray();
            for(FontRes res : array)
            {
                if(res != null)
                {
                    json.put(toJson(res));
                }
            }
        }
        return json;
    }
}
