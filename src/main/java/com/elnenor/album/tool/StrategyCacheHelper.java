/*
 * Static facade over the local databases. Each method obtains the DAO through its
 * initHelper(context) on every call, forwards one operation and keeps no state of its own. Photos
 * go through PhotoDao, activities through ActivitySetDao and strategy columns through
 * ManStrategyColumnDb. Strategy lists go through ManStrategyHotDb or SocialContentDao, depending
 * on a source code.
 */
package com.elnenor.album.tool;

import android.content.Context;

import com.elnenor.album.db.Photo;
import com.elnenor.album.db.PhotoDao;
import com.elnenor.new_strategy.bean.ManStrategyColumn;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.db.ManStrategyColumnDb;
import com.elnenor.new_strategy.db.ManStrategyHotDb;
import com.elnenor.strategy.db.SocialContentDao;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import app.db.activity.ActivitySetDao;

import java.util.List;

/**
 * Strategy / local photo helper
 */
public class StrategyCacheHelper {

    public static void deleteByIds(Context context, int[] ids) {
        PhotoDao.initHelper(context).deleteByIds(ids);
    }

    /**
     * The third argument is passed to queryPage as is; AlbumImageHelper.loadPhotoList passes a
     * start index here.
     */
    public static List<Photo> loadPhotos(Context context, String user, int limit) {
        return PhotoDao.initHelper(context).queryPage(user, limit);
    }

    public static void clearActivities(Context context) {
        ActivitySetDao.initHelper(context).clear();
    }

    public static void clearColumns(Context context) {
        ManStrategyColumnDb.initHelper(context).clear();
    }

    public static List<ActivitySetInfoBeen> getActivities(Context context) {
        return ActivitySetDao.initHelper(context).queryAll();
    }

    public static List<ManStrategyColumn.ColumBean> getColumns(Context context) {
        return ManStrategyColumnDb.initHelper(context).queryAll();
    }

    public static void saveActivity(Context context, ActivitySetInfoBeen activity) {
        ActivitySetDao.initHelper(context).save(activity);
    }

    public static ActivitySetInfoBeen getActivity(Context context, String id) {
        // id must be decimal integer text; otherwise parseInt throws NumberFormatException before
        // the DAO is reached.
        int parseId = Integer.parseInt(id);
        return ActivitySetDao.initHelper(context).queryById(parseId);
    }

    public static java.util.List<ManStrategyListData.DataBean.RetDataBean.ListBean> getStrategyList(Context context, String columnId, int page, int source) {
        // source 1 reads the hot list for columnId and page; any other value returns everything in
        // SocialContentDao, ignoring columnId and page.
        if (source == 1) {
            return ManStrategyHotDb.initHelper(context).loadByColumnId(columnId, page);
        }else {
            return SocialContentDao.initHelper(context).queryAll();
        }
    }

    public static void clearStrategy(Context context, String columnId, int source) {
        // Same source split as getStrategyList: any other source clears the whole social table
        // regardless of columnId.
        if (source == 1) {
            ManStrategyHotDb.initHelper(context).deleteByColumnId(columnId);
        }else {
            SocialContentDao.initHelper(context).clear();
        }
    }

    /**
     * Empty body; AlbumImageHelper calls release before and init after its photo table work, so
     * those calls do nothing here.
     */
    public static void init(Context context) {
    }

    public static void release(Context context) {
    }

    public static int getPhotoCount(Context context) {
        return PhotoDao.initHelper(context).countAll();
    }

    /**
     * String-id counterpart of deleteByIds, reaching a different PhotoDao.deleteByIds overload.
     */
    public static void deletePhotos(Context context, java.util.List<String> pathIds) {
        PhotoDao.initHelper(context).deleteByIds(pathIds);
    }

    public static void saveActivities(Context context, java.util.List<ActivitySetInfoBeen> list) {
        ActivitySetDao.initHelper(context).saveAll(list);
    }

    public static void saveColumns(Context context, java.util.List<ManStrategyColumn.ColumBean> list) {
        ManStrategyColumnDb.initHelper(context).replaceAll(list);
    }

    public static void saveStrategyList(Context context, java.util.List<ManStrategyListData.DataBean.RetDataBean.ListBean> list, int source) {
        // source 1 goes to the hot list's replaceAll; any other source goes to
        // SocialContentDao.saveAll.
        if (source == 1){
            ManStrategyHotDb.initHelper(context).replaceAll(list);
        }else {
            SocialContentDao.initHelper(context).saveAll(list);
        }
    }
}
