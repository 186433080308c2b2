/*
 * Static front over four DAOs: photos, actions, content center entries and activity sets. Each
 * call fetches the DAO instance for the given context, forwards to it and returns its result
 * unchanged. setUserId pushes the user id into the photo and action DAOs only. The content and
 * activity set DAOs never receive it here.
 */
package com.elnenor.album.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.album.db.Action;
import com.elnenor.album.db.DBDaoAction3;
import com.elnenor.album.db.DBDaoPhoto3;
import com.elnenor.album.db.Photo;
import com.elnenor.content.db.DBDaoContent;
import com.elnenor.content.module.ContentCenterBean;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.db.DBDaoActivitySet;

import java.util.List;

public class AlbumDBManager
{
    public static void setUserId(String id)
    {
        // A null or empty id fails with a RuntimeException before either DAO is touched, so the
        // two DAOs never end up holding different ids from one bad call.
        if(TextUtils.isEmpty(id)){
            throw new RuntimeException("请初始化正确的userId");
        }

        DBDaoPhoto3.setUserId(id);
        DBDaoAction3.setUserId(id);
    }
    public static void connectDB(Context context)
    {
        // Only the photo DAO is asked for a writable database, the returned handle is discarded,
        // and the other DAOs are not touched here.
        DBDaoPhoto3.getInstance(context).getWritableDatabase();
    }

    public static void closeDB(Context context)
    {
        // Closes through the photo DAO only, matching connectDB.
        DBDaoPhoto3.getInstance(context).closeDatabase();
    }

    public static int insertPhoto(Context context, Photo photo)
    {
        return DBDaoPhoto3.getInstance(context).insertValue(photo);
    }

    public static int[] insertPhotos(Context context, List<Photo> photos)
    {
        return DBDaoPhoto3.getInstance(context).insertValues(photos);
    }

    public static void deletePhotos(Context context, int[] ids)
    {
        DBDaoPhoto3.getInstance(context).deleteValues(ids);
    }

    /**
     * Deletes by local id strings, unlike deletePhotos, which takes int ids.
     */
    public static void deletePhotoList(Context context, List<String> localIdList){
        DBDaoPhoto3.getInstance(context).deletePhotos(localIdList);
    }

    /**
     * Clears photos only, while actions are cleared separately by deleteLoginUsrAllActions.
     */
    public static void deleteLoginUsrAllPhotos(Context context)
    {
        DBDaoPhoto3.getInstance(context).deleteAllValues();
    }

    public static void updatePhotos(Context context, List<Photo> list){
        DBDaoPhoto3.getInstance(context).updateValues(list);
    }

    public static List<Photo> getLoginUsrAllPhotos(Context context)
    {
        return DBDaoPhoto3.getInstance(context).getAllValues();
    }

    /**
     * The only photo read that takes a user id argument.
     */
    public static List<Photo> getUsrIdAllPhotos(Context context, String usrId){
        return DBDaoPhoto3.getInstance(context).getUsrIdAllPhotos(usrId);
    }

    public static List<Photo> getPhotos(Context context, int[] ids)
    {
        return DBDaoPhoto3.getInstance(context).getValues(ids);
    }

    public static int insertAction(Context context, Action action)
    {
        return DBDaoAction3.getInstance(context).insertValue(action);
    }

    public static int[] insertActions(Context context, List<Action> actions)
    {
        return DBDaoAction3.getInstance(context).insertValues(actions);
    }

    public static void deleteActions(Context context, int[] ids)
    {
        DBDaoAction3.getInstance(context).deleteValues(ids);
    }

    /**
     * Single-id read, while getActions below takes an array of ids.
     */
    public static Action getAction(Context context, int id){
        return DBDaoAction3.getInstance(context).getValue(id);
    }

    public static List<Action> getActions(Context context, int[] ids)
    {
        return DBDaoAction3.getInstance(context).getValues(ids);
    }

    public static void deleteLoginUsrAllActions(Context context){
        DBDaoAction3.getInstance(context).deleteAllValues();
    }

    public static void updateActions(Context context, List<Action> list){
        DBDaoAction3.getInstance(context).updateValues(list);
    }

    public static List<Action> getLonginUsrAllActions(Context context){
        return DBDaoAction3.getInstance(context).getAllValues();
    }

    /**
     * Overloaded: the list form returns the int array from the DAO's bulk insert, and the single
     * form returns one int.
     */
    public static int[] insertContent(Context context, List<ContentCenterBean> beenList){
        return DBDaoContent.getInstance(context).insertValues(beenList);
    }

    public static int insertContent(Context context, ContentCenterBean bean){
        return DBDaoContent.getInstance(context).insertValue(bean);
    }

    public static void updateContent(Context context, List<ContentCenterBean> beenList){
        DBDaoContent.getInstance(context).updateValues(beenList);
    }

    /**
     * Unlike the list overload, which returns nothing, the single-bean update returns the DAO's
     * int result.
     */
    public static int updateContent(Context context, ContentCenterBean bean){
        return DBDaoContent.getInstance(context).updateValue(bean);
    }

    public static List<ContentCenterBean> getAllContent(Context context){
        return DBDaoContent.getInstance(context).getAllValues();
    }

    public static List<ContentCenterBean> getIDSContent(Context context, int[] ids){
        return DBDaoContent.getInstance(context).getValues(ids);
    }

    /**
     * Same name as the array read, but it takes one index and returns a single bean.
     */
    public static ContentCenterBean getIDSContent(Context context, int idx){
        return DBDaoContent.getInstance(context).getValue(idx);
    }

    public static void deleteAllContent(Context context){
        DBDaoContent.getInstance(context).deleteAllValues();
    }
    public static List<ActivitySetInfoBeen> getActivitySetList(Context context){
        return DBDaoActivitySet.getInstance(context).getAllValues();
    }
    /**
     * Both overloads forward to the DAO's updateOrInsert, one with a list and one with a single
     * bean.
     */
    public static void updateOrInsert(Context context, List<ActivitySetInfoBeen> list){
        DBDaoActivitySet.getInstance(context).updateOrInsert(list);
    }
    public static void updateOrInsert(Context context, ActivitySetInfoBeen bean){
        DBDaoActivitySet.getInstance(context).updateOrInsert(bean);
    }
    public static void deleteAllActivitySetInfo(Context context){
        DBDaoActivitySet.getInstance(context).deleteAllValues();
    }
    /**
     * The topic id string goes through Integer.parseInt, so a null, empty or non-numeric id throws
     * NumberFormatException, while "42" looks up value 42.
     */
    public static ActivitySetInfoBeen getActivityByTopicID(Context context,String id){
        return DBDaoActivitySet.getInstance(context).getValue(Integer.parseInt(id));
    }
}
