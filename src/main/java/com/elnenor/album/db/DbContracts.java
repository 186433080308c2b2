/*
 * Defines the database name, column names and create-table statements shared by the helper and the
 * DAOs. Several tables reuse the same column constants, such as id, title and order_id, so
 * renaming one constant renames that column in every table built from it. Every statement uses
 * create if not exists, which lets CamHommeOpenHelper run it both on first creation and during
 * upgrades.
 */
package com.elnenor.album.db;

public interface DbContracts {
    String DB_NAME = "CamHomme.db";
    // 通用
    String userId = "user_id";
    String createDate = "create_date";
    String id = "id";

    // Action
    String Action = "'Action'";
    String actionType = "type";
    String photoUris = "photo_uris";
    /**
     * The constant name differs from the stored column name, photo_ids.
     */
    String thumTailIds = "photo_ids";

    // Photo
    String resPath = "res_path";
    String serverName = "server_name";
    String Photo = "Photo";
    String is_video = "is_video";
    String duration = "duration";

    /**
     * serverName is unique, so a second photo with the same server name violates the constraint.
     * is_video stores 1 for video, which PhotoDao reads as true.
     */
    String SQL_CREATE_PHOTO = "create table if not exists " + Photo + "(" +
            id + " integer primary key autoincrement," +
            userId + " text not null," +
            createDate + " integer ," +
            resPath + " text not null ," +
            serverName + " text unique," +
            is_video + " integer ," +
            duration + " integer " +
            ")";

    // ACTION
    String SQL_CREATE_ACTION = "create table if not exists " + Action + "(" +
            id + " integer primary key autoincrement," +
            userId + " text not null," +
            actionType + " integer ," +
            photoUris + " text ," +
            thumTailIds + " text " +
            ")";

    /**
     * Empty marker interfaces; PhotoDao implements Syncable.
     */
    interface PhotoTable {
    }

    interface ActionTable {
    }

    interface Syncable {
    }

    // Content

    // 标题
    String title = "title";
    // 封面
    String cover_url = "cover_url";
    // 正文
    String content_url = "content_url";
    String material = "material";
    String tj = "tj";
    String button = "button";
    String order_id = "order_id";
    String share_url = "share_url";

    String Content = "Content";
    /**
     * Content has no primary key or unique column, so rows with equal ids can coexist.
     */
    String SQL_CREATE_CONTENT = "create table if not exists " + Content + " (" +
            id + " integer , " +
            order_id + " integer , " +
            title + " text , " +
            cover_url + " text , " +
            content_url + " text ," +
            material + " text , " +
            tj + " text , " +
            button + " text , " +
            share_url + " text " +
            ")";

    interface ContentTable {
    }

    //枢务活动集合
    String ActivitySet = "ActivitySet";
    /**
     * The constant shuwu_read_num names the column read_num, which is stored as text.
     */
    String shuwu_read_num = "read_num";
    /**
     * Written as a literal rather than from constants; its read_num and add_time columns are the
     * ones upgrade step 4 adds.
     */
    String SQL_CREAT_SHUWUSET = "create table if not exists ActivitySet(id integer primary key autoincrement,topic_id integer ,title text not null ,cover_img_url text not null ,like_num integer ,article_num integer ,read_num text ,add_time integer ,user_id text  ,nickname text  ,sex text  ,avatar text , label text ,content text ,status_text text ,time_range text ,status_code integer )";

    String add_time = "add_time";
    String update_time = "update_time";
    String author = "author";
    String avater = "avater";
    String video_url = "video_url";
    String is_collect = "is_collect";
    String column_id = "column_id";
    String bgcolor = "bgcolor";
    String des = "des";

    String SocialContent = "socialcontent";
    /**
     * socialcontent and Manstrategy_Hots share the same column list. cover_url is declared integer
     * here and text in Content.
     */
    String SQL_CREATE_SOCLAIMN = "create table if not exists " + SocialContent + " (" +
            id + " integer ," +
            title + " text ," +
            cover_url + " integer ," +
            order_id + " text ," +
            add_time + " text ," +
            update_time + " text ," +
            author + " text ," +
            avater + " text ," +
            video_url + " text ," +
            material + " text ," +
            button + " text ," +
            tj + " text ," +
            content_url + " text ," +
            share_url + " text ," +
            is_collect + " integer ," +
            column_id + " text ," +
            bgcolor + " text ," +
            des + " text " +
            ")";

    String Manstrategy_Column = "Manstrategy_Column";//漫攻略栏目
    String name = "name";
    String max_id = "max_id";
    String show_redpoint = "show_redpoint";
    String SQL_CREATE_MANSTRATEGY_COLUMN = "create table if not exists " + Manstrategy_Column + "(" +
            id + " integer ," +
            name + " text ," +
            max_id + " integer ," +
            show_redpoint + " integer " +
            ")";

    String Manstrategy_Hots = "Manstrategy_Hots";//漫攻略热门 与 最新
    /**
     * Both Manstrategy tables are created together in upgrade step 7 and in onCreate.
     */
    String SQL_CREATE_MANSTRATEGY_HOTS = "create table if not exists " + Manstrategy_Hots + "(" +
            id + " integer ," +
            title + " text ," +
            cover_url + " integer ," +
            order_id + " text ," +
            add_time + " text ," +
            update_time + " text ," +
            author + " text ," +
            avater + " text ," +
            video_url + " text ," +
            material + " text ," +
            button + " text ," +
            tj + " text ," +
            content_url + " text ," +
            share_url + " text ," +
            is_collect + " integer ," +
            column_id + " text ," +
            bgcolor + " text ," +
            des + " text " +
            ")";

}
