/*
 * Maps UserGoods objects to the USER_GOODS table. createTable and dropTable issue the DDL.
 * bindValues writes an entity's fields into statement slots 1 to 11. readKey and both readEntity
 * forms read columns starting at a cursor offset. After an insert, updateKeyAfterInsert writes the
 * new row id back into recordId. Property ordinals, the column order in CREATE TABLE, the bind
 * indexes (ordinal + 1) and the cursor offsets (offset + ordinal) must all stay in step; moving a
 * column in one place and not the others mixes up fields.
 */
package com.elnenor.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elnenor.pay.model.UserGoods;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER_GOODS": one row per purchase record (com.elnenor.pay.model.UserGoods). */
public class UserGoodsDao extends AbstractDao<UserGoods, Long> {

    /**
     * Must match the quoted table name used in the DDL below.
     */
    public static final String TABLENAME = "USER_GOODS";

    /** Properties of entity UserGoods; the ordinals are the column order of the table. */
    public static class Properties {
        /**
         * The only key property (true), stored in _id; it is a Long so that null can mean not yet
         * inserted.
         */
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property OrderCode = new Property(1, String.class, "orderCode", false, "ORDER_CODE");
        public final static Property UserID = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property GoodsID = new Property(3, String.class, "goodsId", false, "GOODS_ID");
        public final static Property ArticleID = new Property(4, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property PayStatus = new Property(5, String.class, "payStatus", false, "PAY_STATUS");
        public final static Property PayWay = new Property(6, String.class, "payWay", false, "PAY_WAY");
        /**
         * A primitive long, so its column is NOT NULL and it is read without a null check.
         */
        public final static Property ShareExpireTime = new Property(7, long.class, "shareExpireTime", false, "SHARE_EXPIRE_TIME");
        public final static Property UserLinkID = new Property(8, String.class, "userLinkId", false, "USER_LINK_ID");
        public final static Property ResType = new Property(9, String.class, "resType", false, "RES_TYPE");
        public final static Property LookTipStatus = new Property(10, String.class, "lookTipStatus", false, "LOOK_TIP_STATUS");
    }

    public UserGoodsDao(DaoConfig config) {
        super(config);
    }

    public UserGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists = true gives CREATE TABLE IF NOT EXISTS "USER_GOODS" (...), which does
        // nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GOODS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"ORDER_CODE\" TEXT," + // 1: orderCode
                "\"USER_ID\" TEXT," + // 2: userId
                "\"GOODS_ID\" TEXT," + // 3: goodsId
                "\"ARTICLE_ID\" TEXT," + // 4: articleId
                "\"PAY_STATUS\" TEXT," + // 5: payStatus
                "\"PAY_WAY\" TEXT," + // 6: payWay
                "\"SHARE_EXPIRE_TIME\" INTEGER NOT NULL ," + // 7: shareExpireTime
                "\"USER_LINK_ID\" TEXT," + // 8: userLinkId
                "\"RES_TYPE\" TEXT," + // 9: resType
                "\"LOOK_TIP_STATUS\" TEXT);"); // 10: lookTipStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists = true gives DROP TABLE IF EXISTS "USER_GOODS", which does not fail when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGoods entity) {
        // Clears what the previous entity left in the statement, so each slot skipped below is
        // bound as SQL NULL.
        stmt.clearBindings();
        Long recordId = entity.getRecordId();
        // A null recordId leaves _id NULL, and SQLite then assigns the next autoincrement id.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // Statement slots are 1-based, one past the property ordinal.
        bindString(stmt, 2, entity.getOrderCode());
        bindString(stmt, 3, entity.getUserId());
        bindString(stmt, 4, entity.getGoodsId());
        bindString(stmt, 5, entity.getArticleId());
        bindString(stmt, 6, entity.getPayStatus());
        bindString(stmt, 7, entity.getPayWay());
        // Always bound because the value is a primitive and the column is NOT NULL.
        stmt.bindLong(8, entity.getShareExpireTime());
        bindString(stmt, 9, entity.getUserLinkId());
        bindString(stmt, 10, entity.getResType());
        bindString(stmt, 11, entity.getLookTipStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGoods entity) {
        // Wraps the Android statement so that it goes through the same binding code as above.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    /**
     * A null value is skipped, leaving the slot NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; column 0 of the entity is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserGoods readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order, each read
        // at offset + ordinal.
        UserGoods entity = new UserGoods( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goodsId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // articleId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // payStatus
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // payWay
                cursor.getLong(offset + 7), // shareExpireTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userLinkId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // resType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // lookTipStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserGoods entity, int offset) {
        // Refills an existing object in place, with the same column mapping as the constructor
        // form above.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodsId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArticleId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPayStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPayWay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // No null check, since the column is NOT NULL.
        entity.setShareExpireTime(cursor.getLong(offset + 7));
        entity.setUserLinkId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLookTipStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserGoods entity, long rowId) {
        // The insert's row id becomes the entity's key; because _id is INTEGER PRIMARY KEY, the
        // two are the same value.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserGoods entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserGoods entity) {
        // Unlike getKey, this needs a non-null entity and throws NullPointerException otherwise.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities can be changed in place, which the setter-based readEntity above
        // depends on.
        return true;
    }
}
