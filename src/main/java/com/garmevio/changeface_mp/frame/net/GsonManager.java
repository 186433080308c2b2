/*
 * Shares one Gson instance through a lazily created singleton and turns JSON text into an object
 * of a given class.
 */
package com.garmevio.changeface_mp.frame.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * gson解析管理类。
 */
public class GsonManager {

    private Gson gson;
    private static GsonManager instance;

    public static GsonManager getInstance(){
        if (instance == null){
            synchronized (GsonManager.class){
                // Checked again inside the lock, so threads that passed the first check together
                // still create only one instance.
                if (instance == null){
                    instance = new GsonManager();
                }
            }
        }
        return instance;
    }

    private GsonManager(){
        gson = new Gson();
    }

    /**
     * 解析json数据。
     * @param json json数据。
     * @param cls  目标类型。
     */
    public <T extends Object> T parse(String json, Class<T> cls){
        T t = null;
        try{
            t = gson.fromJson(json, cls);
        }catch (JsonSyntaxException e){
            // The error is printed and null is returned, so callers must treat null as a parse
            // failure.
            e.printStackTrace();
        }
        return t;
    }

}
