/*
 * Holds one shared writable handle to the activity database and opens it lazily through
 * SpecialDatabaseHelper. openDatabase and closeDatabase are synchronized on the instance, so one
 * thread cannot drop the handle while another is fetching it.
 */
package com.elnenor.specialActivity.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SpecialDatabase {
    public static final Object SPEICAL_DATABASE_THREAD_LOCK = new Object();
    private static SpecialDatabase m_specialDatabase;
    private SQLiteDatabase m_database;
    private SpecialDatabaseHelper m_helper;
    private boolean m_isOpen = false;

    private SpecialDatabase(Context context) {
        m_helper = new SpecialDatabaseHelper(context);
    }

    public static SpecialDatabase getInstance(Context context) {
        if (m_specialDatabase == null) {
            m_specialDatabase = new SpecialDatabase(context);
        }
        return m_specialDatabase;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Reopens when the flag was cleared by closeDatabase or no handle exists yet. If opening
        // throws SQLException, the old value is returned, which is null after a close.
        if (!m_isOpen || (m_database == null)) {
            try {
                m_database = m_helper.getWritableDatabase();
                m_isOpen = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return m_database;
    }

    public synchronized void closeDatabase() {
        m_isOpen = false;
        // Closing the helper also closes the handle it gave out, so callers must not keep using a
        // database they got earlier.
        m_helper.close();
        m_database = null;
    }
}
