/*
 * Redirects database file lookup to the folder in CamHommeOpenHelper.dbDir instead of the app's
 * own database folder. getDbFile returns a file there only when external storage is mounted and
 * the file exists or can be created; otherwise it returns null. The overrides below send every
 * database open through it.
 */
package com.elnenor.album.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class DbContext extends ContextWrapper{
   
    public DbContext(Context base) {
        super(base);
    }

    /**
     * Creates the folder and an empty file if needed. Returns null when storage is not mounted or
     * when file creation fails or throws.
     */
    public static File getDbFile(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return null;
        }
        String dbPath = CamHommeOpenHelper.dbDir + File.separator + name;
        File dir = new File(CamHommeOpenHelper.dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dbPath);
        boolean fileCreaet = false;
        if (!file.exists()) {
            try {
                fileCreaet = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fileCreaet = true;
        }
        return fileCreaet?file:null;
    }
    @Override
    public File getDatabasePath(String name) {
        return getDbFile(name);
    }

    /**
     * mode and factory are not used; the database opens at the redirected path.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File databasePath = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(databasePath,null);
    }

    /**
     * Opens with create-if-necessary and no localized collators; the errorHandler argument is not
     * passed on.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File databasePath = getDatabasePath(name);
        return SQLiteDatabase.openDatabase(databasePath.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

}
