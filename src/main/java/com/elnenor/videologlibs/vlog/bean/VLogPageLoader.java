/*
 * Loads pages of list entries on a three-thread pool and reuses each page's JSON from a cache
 * shared by every loader. A page task first parses the cached string. A missing or unparseable
 * entry routes through the error path, which drops the entry, fetches the page over HTTP and
 * parses the reply. The reply is cached only when its code is 200. Callbacks run on a pool thread,
 * so callers must switch to the main thread before touching views.
 */
package com.elnenor.videologlibs.vlog.bean;

import android.annotation.SuppressLint;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.net.ApiUrls;
import com.elnenor.videologlibs.net.IPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLogPageLoader {
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, String> pageCache = new HashMap<>();
    /**
     * Up to three pages load at once, and results can arrive in any order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Synchronization only orders submissions. After shutdown the executor rejects new tasks, so
     * this call throws.
     */
    public synchronized void loadPage(int page, PageCallback callback) {
        executor.submit(new PageLoadTask(callback, page));
    }

    /**
     * Interrupts running tasks and drops queued ones. The cache is not cleared.
     */
    public void shutdown() {
        executor.shutdownNow();
    }

    public interface PageCallback {
        void onPageLoaded(String json, ArrayList<VLogItemBean> items);

        void onError();
    }

    /**
     * Carries one request: the page number and the caller's callback. The callback may be null, in
     * which case results are dropped.
     */
    private class PageLoadTask implements Runnable {
        private PageCallback callback;
        private int page;

        private PageLoadTask(PageCallback callback, int page) {
            this.callback = callback;
            this.page = page;
        }

        @Override
        public void run() {
            String json;
            //先检测pageCache是否缓存了
            //如果有则直接使用 没有才去网络获取
            synchronized (pageCache) {
                json = pageCache.get(page);
            }
            // A null cached string makes parsePage call onError, which starts the network fetch
            // instead of reporting a failure.
            parsePage(json, new PageCallback() {
                @Override
                public void onPageLoaded(String json, ArrayList<VLogItemBean> items) {
                    if (PageLoadTask.this.callback != null) {
                        PageLoadTask.this.callback.onPageLoaded(json, items);
                    }
                }

                @Override
                public void onError() {
                    // The removal matters when a cached string existed but failed to parse, so the
                    // bad entry is not reused.
                    synchronized (pageCache) {
                        pageCache.remove(page);
                    }
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("page", String.valueOf(page));
                        // Every request asks for 10 items per page.
                        jSONObject.put("page_size", String.valueOf(10));
                        String json = IPUtils.httpGetString(ApiUrls.getApiUrl(VlogGlobalConfig.getResourceConfig().getProjectName(), VlogGlobalConfig.getResourceConfig().isDebug()), jSONObject);
                        parsePage(json, new PageCallback() {
                            @Override
                            public void onPageLoaded(String json, ArrayList<VLogItemBean> items) {
                                synchronized (pageCache) {
                                    // Only a response whose code is 200 is cached. Any other code
                                    // parses as an empty page and is fetched again next time.
                                    try {
                                        if (new JSONObject(json).getInt("code") == 200) {
                                            pageCache.put(page, json);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // callback here resolves to the task's own field, the same as the
                                // PageLoadTask.this.callback used elsewhere.
                                if (callback != null) {
                                    callback.onPageLoaded(json, items);
                                }
                            }

                            @Override
                            public void onError() {
                                if (PageLoadTask.this.callback != null) {
                                    PageLoadTask.this.callback.onError();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (PageLoadTask.this.callback != null) {
                            PageLoadTask.this.callback.onError();
                        }
                    }
                }
            });
        }

        /**
         * A null json calls onError. A code other than 200 yields onPageLoaded with an empty list.
         * Code 200 reads data.ret_data.list. Any missing key or wrong type throws JSONException
         * and calls onError instead. One bad item therefore fails the whole page.
         */
        private void parsePage(String json, PageCallback callback) {
            try {
                if (json == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                ArrayList<VLogItemBean> items = new ArrayList<>();
                JSONObject object = new JSONObject(json);

                int code = object.getInt("code");
                if (code == 200) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    if (jsonObject != null) {
                        JSONObject retData = jsonObject.getJSONObject("ret_data");
                        if (retData != null) {
                            JSONArray listArray = retData.getJSONArray("list");
                            if (listArray != null && listArray.length() > 0) {
                                for (int i = 0, len = listArray.length(); i < len; i++) {
                                    VLogItemBean bean = new VLogItemBean();
                                    JSONObject item = (JSONObject) listArray.get(i);
                                    // 解析每个字段
                                    bean.setId(item.getString("id"));
                                    bean.setCoverUrl(item.getString("cover_url"));
                                    bean.setVideoUrl(item.getString("video_url"));
                                    bean.setOrder(item.getString("order"));
                                    bean.setAuthor(item.getString("author"));
                                    bean.setAvatar(item.getString("avatar"));
                                    bean.setAddTime(item.getString("add_time"));
                                    bean.setUpdateTime(item.getString("update_time"));
                                    bean.setAuthorId(item.getString("author_id"));
                                    // The "botton_text" key must still be present, or the page
                                    // fails, even though its value is dropped. The shown bottom
                                    // text comes from "template" on the next line.
                                    bean.setBottomTextRaw(item.getString("botton_text"));
                                    bean.setBottomText(item.getString("template"));
                                    bean.setVideoTime(item.getInt("video_time"));
                                    bean.setVideoScale(item.getString("video_scale"));
                                    bean.setOnline(item.getString("is_online"));
                                    bean.setTips(item.getString("tips"));
                                    items.add(bean);
                                }
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onPageLoaded(json, items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }
}
