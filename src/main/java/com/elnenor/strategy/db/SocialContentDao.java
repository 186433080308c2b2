/*
 * Caches list beans from the strategy list response in the "socialcontent" SQLite table, plugging
 * into BaseDao through its hooks. saveAll is the write path: inside one transaction it looks up
 * each bean's id with queryByIds. It inserts a full row from toContentValues(bean, true) when no
 * row matches, or updates the matching row from toContentValues(bean, false). readRow rebuilds a
 * bean from a cursor row, and queryRows returns every row ordered by id descending. One shared
 * instance comes from initHelper.
 */
package com.elnenor.strategy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.album.db.BaseDao;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.db.ManStrategyHotDb;

import java.util.List;

public class SocialContentDao extends BaseDao<ManStrategyListData.DataBean.RetDataBean.ListBean>
{
    private static SocialContentDao instance = null;

    /**
     * These column names are used both for writing in toContentValues and for reading in readRow,
     * so each must match the table's schema exactly.
     */
    String tableName = "socialcontent";
    String idColumn = "id";
    String titleColumn = "title";
    String coverUrlColumn = "cover_url";
    String contentUrlColumn = "content_url";
    String shareUrlColumn = "share_url";
    String tjColumn = "tj";
    String buttonColumn = "button";
    String orderIdColumn = "order_id";
    String addTimeColumn = "add_time";
    String updateTimeColumn = "update_time";
    String authorColumn = "author";
    String avatarColumn = "avater";
    String videoUrlColumn = "video_url";
    String materialColumn = "material";
    String isCollectColumn = "is_collect";
    String columnIdColumn = "column_id";
    String bgColorColumn = "bgcolor";
    String descColumn = "des";

    protected SocialContentDao(Context context)
    {
        super(context);
    }

    @Override
    protected Cursor queryRows(SQLiteDatabase db) throws Exception
    {
        String orderBy = idColumn + " desc ";
        return db.query(tableName, null, null, null, null, null, orderBy);

    }

    @Override
    protected int deleteRows(SQLiteDatabase db) throws Exception
    {
        // A null where clause clears the whole table and returns the count removed.
        return db.delete(tableName, null, null);
    }

    /**
     * Builds an "id in(...)" query with one ? per comma-separated id and binds the ids as
     * arguments. For example, "12, 15" splits to ["12", " 15"], is trimmed to ["12", "15"], and
     * gives "in(?,?)". A null ids produces an empty in() list, which matches no rows in SQLite.
     */
    protected Cursor queryByIds(SQLiteDatabase db, String ids) throws Exception
    {
        // 逗号分隔的各个 id 以参数绑定，不直接拼进 SQL
        String[] idArgs = ids == null ? new String[0] : ids.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++)
        {
            // split keeps any spaces around each id, and the values are bound exactly as given, so
            // the trim is needed for a match.
            idArgs[i] = idArgs[i].trim();
            if (i > 0)
            {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        // Only the ? placeholders and the fixed table and column names are concatenated into the
        // SQL; the id values travel as bound arguments.
        String sql = "select * from " + tableName + " where " + idColumn + " in(" + placeholders + ")" + " order by " + idColumn + " desc ";
        return db.rawQuery(sql, idArgs);
    }

    @Override
    protected String idColumn()
    {
        return idColumn;
    }

    @Override
    protected String tableName()
    {
        return tableName;
    }

    /**
     * The first caller's context creates the single instance; contexts passed on later calls are
     * not used.
     */
    public static SocialContentDao initHelper(Context context)
    {
        if (instance == null)
        {
            synchronized (ManStrategyHotDb.class)
            {
                if (instance == null)
                {
                    instance = new SocialContentDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure. The id is narrowed to int,
     * so -1 stays -1.
     */
    protected int insertRow(SQLiteDatabase db, ContentValues values) throws Exception
    {
        return (int) db.insert(tableName, null, values);
    }

    protected int updateRow(SQLiteDatabase db, ManStrategyListData.DataBean.RetDataBean.ListBean item, ContentValues values) throws Exception
    {
        // Matches the row whose id equals the bean's id as text and returns the number of rows
        // changed.
        return db.update(tableName, values, idColumn + "=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * includeId is true for inserts, which write the id column. Updates leave id out, so the key
     * is never rewritten. Apart from id, both branches write the same columns, so a new column
     * must be added to both. Material, button and tj are stored as text through
     * bean.toString(...).
     */
    protected ContentValues toContentValues(ManStrategyListData.DataBean.RetDataBean.ListBean bean, boolean includeId)
    {
        ContentValues values = new ContentValues();
        if (includeId)
        {
            values.put(idColumn, bean.getId());
            values.put(titleColumn, bean.getTitle());
            values.put(coverUrlColumn, bean.getCover_url());
            values.put(orderIdColumn, bean.getOrder_id());
            values.put(addTimeColumn, bean.getAdd_time());
            values.put(updateTimeColumn, bean.getUpdate_time());
            values.put(authorColumn, bean.getAuthor());
            values.put(avatarColumn, bean.getAvatar());
            values.put(videoUrlColumn, bean.getVideo_url());
            values.put(materialColumn, bean.toString(bean.getMaterial()));
            values.put(buttonColumn, bean.toString(bean.getButton()));
            values.put(tjColumn, bean.toString(bean.getTj()));
            values.put(contentUrlColumn, bean.getContent_url());
            values.put(shareUrlColumn, bean.getShare_url());
            values.put(isCollectColumn, bean.getIs_collect());
            values.put(columnIdColumn, bean.getColumnId());
            values.put(bgColorColumn, bean.getBgcolor());
            values.put(descColumn, bean.getDesc());
        }
        else
        {
            values.put(titleColumn, bean.getTitle());
            values.put(coverUrlColumn, bean.getCover_url());
            values.put(orderIdColumn, bean.getOrder_id());
            values.put(addTimeColumn, bean.getAdd_time());
            values.put(updateTimeColumn, bean.getUpdate_time());
            values.put(authorColumn, bean.getAuthor());
            values.put(avatarColumn, bean.getAvatar());
            values.put(videoUrlColumn, bean.getVideo_url());
            values.put(materialColumn, bean.toString(bean.getMaterial()));
            values.put(buttonColumn, bean.toString(bean.getButton()));
            values.put(tjColumn, bean.toString(bean.getTj()));
            values.put(contentUrlColumn, bean.getContent_url());
            values.put(shareUrlColumn, bean.getShare_url());
            values.put(isCollectColumn, bean.getIs_collect());
            values.put(columnIdColumn, bean.getColumnId());
            values.put(bgColorColumn, bean.getBgcolor());
            values.put(descColumn, bean.getDesc());
        }

        return values;
    }

    @Override
    protected ManStrategyListData.DataBean.RetDataBean.ListBean readRow(Cursor cursor)
    {
        ManStrategyListData.DataBean.RetDataBean.ListBean bean = new ManStrategyListData.DataBean.RetDataBean.ListBean();
        // id is read as a string; updateRow turns it back to text with String.valueOf when
        // matching.
        bean.setId(cursor.getString(cursor.getColumnIndex(idColumn)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
        bean.setCover_url(cursor.getString(cursor.getColumnIndex(coverUrlColumn)));
        bean.setOrder_id(cursor.getString(cursor.getColumnIndex(orderIdColumn)));
        bean.setAdd_time(cursor.getString(cursor.getColumnIndex(addTimeColumn)));
        bean.setUpdate_time(cursor.getString(cursor.getColumnIndex(updateTimeColumn)));
        bean.setAuthor(cursor.getString(cursor.getColumnIndex(authorColumn)));
        bean.setAvatar(cursor.getString(cursor.getColumnIndex(avatarColumn)));
        bean.setVideo_url(cursor.getString(cursor.getColumnIndex(videoUrlColumn)));
        // The material, button and tj text columns are decoded back into objects here, the reverse
        // of the bean.toString calls in toContentValues.
        bean.setMaterial(bean.translateToMaterial(cursor.getString(cursor.getColumnIndex(materialColumn))));
        bean.setButton(bean.translateToButtonBean(cursor.getString(cursor.getColumnIndex(buttonColumn))));
        bean.setTj(bean.translateToTjBean(cursor.getString(cursor.getColumnIndex(tjColumn))));
        bean.setContent_url(cursor.getString(cursor.getColumnIndex(contentUrlColumn)));
        bean.setShare_url(cursor.getString(cursor.getColumnIndex(shareUrlColumn)));
        // is_collect is the only column read as an int.
        bean.setIs_collect(cursor.getInt(cursor.getColumnIndex(isCollectColumn)));
        bean.setColumnId(cursor.getString(cursor.getColumnIndex(columnIdColumn)));
        bean.setBgcolor(cursor.getString(cursor.getColumnIndex(bgColorColumn)));
        bean.setDesc(cursor.getString(cursor.getColumnIndex(descColumn)));
        return bean;
    }

    /**
     * A null or empty list does nothing. Otherwise each bean costs one lookup plus one insert or
     * update, and all of them share a single transaction.
     */
    public void saveAll(List<ManStrategyListData.DataBean.RetDataBean.ListBean> item)
    {
        if (item != null && item.size()>0)
        {
            // The database is fetched into the inherited field. If none is available, the method
            // returns without writing anything.
            this.database = this.getDatabase();
            if (this.database == null)
            {
                return;
            }
            Cursor cursor = null;
            try
            {
                this.database.beginTransaction();
                for (ManStrategyListData.DataBean.RetDataBean.ListBean data2 : item)
                {
                    // One bean's id is passed as the whole id list, giving a single placeholder.
                    // The cursor is closed as soon as its row count has been read.
                    cursor = this.queryByIds(this.database, data2.getId());
                    int count = cursor.getCount();
                    cursor.close();
                    // No existing row means insert with the id; otherwise the existing row is
                    // updated by id.
                    if (count == 0)
                    {
                        this.insertRow(this.database, this.toContentValues(data2, true));
                    }
                    else
                    {
                        this.updateRow(this.database, data2, this.toContentValues(data2, false));
                    }
                }
                // Reached only if every bean was written without an exception. Otherwise the
                // transaction is never marked successful, and endTransaction rolls back every
                // write of this call.
                this.database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Closes the cursor if the exception left it open, for example when getCount
                // threw.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            finally
            {
                // Always ends the transaction begun above; it commits only if it was marked
                // successful.
                this.database.endTransaction();
            }
        }

    }
}
