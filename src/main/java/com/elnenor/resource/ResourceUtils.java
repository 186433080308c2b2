/*
 * Static helpers shared by the resource classes; FontResJson extends this class. They look up,
 * remove, filter and reorder BaseRes lists by m_id, check values and string membership, read a
 * text asset, and flip the is_hide flag of a row in the resource database. The database update
 * holds ResourceManager.dbLock, the same lock VideoTextDao's queries take.
 */
package com.elnenor.resource;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.resource.BaseRes;

import com.elnenor.resource.db.ResDbManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ResourceUtils
{
    /**
     * Removes only the first element whose m_id matches. Returns it, or null when the list is null
     * or has no match.
     */
    public static <T extends BaseRes> T removeById(ArrayList<T> array, int id)
    {
        T res = null;
        int index = indexOfById(array, id);
        if(index >= 0)
        {
            res = array.remove(index);
        }
        return res;
    }


    /**
     * Linear scan returning the index of the first matching m_id, or -1 for a null list or no
     * match. indexOfById below does the same with a generic element type.
     */
    public static int indexOfId(ArrayList<? extends BaseRes> array, int id)
    {
        if(array != null)
        {
            int size = array.size();
            for(int i = 0; i < size; i++)
            {
                if(array.get(i).m_id == id)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T extends BaseRes> int indexOfById(ArrayList<T> array, int id)
    {
        if(array != null)
        {
            int size = array.size();
            for(int i = 0; i < size; i++)
            {
                if(array.get(i).m_id == id)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Moves matched items out of the input list, so the caller's list shrinks, and the result
     * follows the order of ids. With items [5,7,9] and ids {9,5,4} the result is [9,5] and the
     * input keeps [7]; id 4 is ignored.
     */
    public static <T extends BaseRes> ArrayList<T> filterByIds(ArrayList<T> array, int[] ids)
    {
        ArrayList<T> res = new ArrayList<>();
        if(array != null && ids != null)
        {
            for(int i = 0; i < ids.length; i++)
            {
                T r = removeById(array, ids[i]);
                if(r != null)
                {
                    res.add(r);
                }
            }
        }

        return res;
    }

    /**
     * The filter table keys rows by color_ID and every other table by id, so ("filter", 12, true)
     * runs "update filter set is_hide=1 where color_ID=12". Values are appended into the SQL text
     * rather than bound. The database is closed in finally after each update. When getDatabase
     * returns null nothing runs.
     */
    public static void setResHide(Context context, String tableName, int resId, boolean isHidden)
    {
        synchronized (ResourceManager.dbLock)
        {
            String idColumn = "filter".equals(tableName)? "color_ID" : "id";
            StringBuilder sql = new StringBuilder("update ");
            sql.append(tableName).append(" set is_hide=").append(isHidden?1:0)
                    .append(" where ").append(idColumn).append("=").append(resId);

            SQLiteDatabase db = ResDbManager.getInstance(context).getDatabase();
            if(db != null)
            {
                try
                {
                    db.execSQL(sql.toString());
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    ResDbManager.getInstance(context).close();
                }
            }
        }
    }

    //originModel 至 targetModel  前者移动到后者的位置上
    public static <T extends BaseRes> void moveItem(ArrayList<T> models, int originModel, int targetModel)
    {
        // Both indexes must be in range, otherwise nothing happens. target is the final position:
        // [A,B,C,D] with moveItem(0,2) gives [B,C,A,D].
        if(models != null && models.size() > originModel && models.size() > targetModel && originModel >= 0 && targetModel >= 0)
        {
            models.add(targetModel, models.remove(originModel));
        }
    }

    /**
     * True as soon as one argument is non-null and not equal to "". Because only an empty String
     * matches "", a call with (null, "", 0) is true.
     */
    public static boolean hasAnyValue(Object ...values)
    {
        boolean hasValue = false;
        if(values != null)
        {
            for(Object v : values)
            {
                if(v != null && !v.equals(""))
                {
                    hasValue = true;
                    break;
                }
            }
        }
        return hasValue;
    }

    /**
     * The array must not be null. string must be non-null whenever the array has items, because
     * equals is called on it.
     */
    public static boolean contains(String string, String[] array)
    {
        if(array.length == 0)
        {
            return false;
        }
        for(String item : array)
        {
            if(string.equals(item))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the asset cannot be opened or read. Each line is re-joined with "\n", so a
     * file whose last line has no newline gains one at the end. Closing the BufferedReader in
     * finally also closes the wrapped asset stream.
     */
    public static String readAsset(Context context, String assetFileName)
    {
        BufferedReader bufReader = null;
        String res = null;
        try
        {
            InputStream in = context.getAssets().open(assetFileName);
            InputStreamReader reader = new InputStreamReader(in);
            bufReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = bufReader.readLine()) != null)
            {
                buffer.append(line).append("\n");
            }
            res = buffer.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(bufReader != null)
            {
                try
                {
                    bufReader.close();
                }
                catch (IOException e)
                {}
            }
        }
        return res;
    }
}
