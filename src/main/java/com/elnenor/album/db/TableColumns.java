/*
 * Holds the table and column names used by the SQL in PhotoDatabaseHelper and the DAOs; each
 * nested interface groups one table's name with its columns.
 */
package com.elnenor.album.db;

public interface TableColumns {
    /**
     * The photo DAO implements this so it can use the names unqualified; the values must match
     * SQL_CREATE_TABLE_PHOTO.
     */
    public interface PHOTO_COLUMNS {
        String TABLE_PHOTO = "Photo";
        String ID = "id";
        String CREATE_DATE = "create_date";
        String RESOURCE_PATH = "res_path";
        String SERVER_NAME = "server_name";
        String USER_ID = "user_id";
    }

    /**
     * Same role for the action DAO and the Action create statement.
     */
    public interface ACTION_COLUMNS{
        String TABLE_ACTION = "Action";
        String ID = "id";
        String TYPE = "type";
        String PHOTO_IDS = "photo_ids";
        String PHOTO_URIS = "photo_uris";
        String USER_ID = "user_id";
    }

    /**
     * Content table names, matching SQL_CREATE_TABLE_CONTENT and the columns that the version 2
     * upgrade adds.
     */
    public interface CONTNETCENTER_COLUMNS {
        String TABLE_CONTENT = "Content";
        String ID = "id";
        String OLDER = "order_id";
        String TITLE = "title";
        String COVER_URL = "cover_url";
        String CONTENT_URL = "content_url";
        String MATERIAL = "material";
        String TJ = "tj";
        String BUTTON = "button";
        String SHARE_URL = "share_url";
    }
    /**
     * ActivitySet names; modifyActivityTable uses TABLE_ACTIVITY_SET when it adds read_num and
     * add_time.
     */
    public interface ACTIVITYSET_COLUMNS {
        String TABLE_ACTIVITY_SET = "ActivitySet";
        String ID = "id";
        String TOPIC_ID = "topic_id";
        String USER_ID = "user_id";
        String TITLE = "title";
        String LIKE_NUM = "like_num";
        String TIME_RANGE = "time_range";
        String ARTICLE_NUM = "article_num";
        String COVER_IMG_URL = "cover_img_url";
        String STATUS_CODE = "status_code";
        String STATUS_TEXT = "status_text";
        String LABEL = "label";
        String NICKNAME = "nickname";
        String CONTENT = "content";
        String AVAR = "avatar";
        String SEX = "sex";
        String READ_NUM = "read_num";
        String ADD_TIME = "add_time";
    }

}
