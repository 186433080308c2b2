package com.elnenor.resource;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.exception.MyApplication;
import com.elnenor.resource.db.ResDbHelper;
import com.elnenor.resource.db.ResDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.elnenor.resourceShop.ShopTestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource manager as the app's start runs it (CamHomme: ResourceManager.refreshAll on a thread):
 * it imports the app's own default filters, then asks the material center for the filter and
 * light-effect themes, downloads their pictures into the resource store and keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSyncTest {
    @BeforeClass
    public static void backend() {
        local.backend.LocalBackend.start();
    }

    @Test
    public void theStartKeepsTheListedThemesWithTheirPictures() {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.initWithContext(app);
        // the resource store starts empty (another test in this JVM may have kept resources)
        ThemeResDao.deleteAllThemes(app);
        FilterResDao.deleteAll(app);
        new Thread(() -> ResourceManager.refreshAll(app)).start();
        assertTrue("the themes were not kept", waitFor(() -> ThemeResDao.getThemeById(app, 1351) != null
                && ThemeResDao.getThemeById(app, 1401) != null && ThemeResDao.getThemeById(app, 1360) != null));

        ThemeRes city = ThemeResDao.getThemeById(app, 1351);
        assertEquals("filter", city.m_themeType);
        assertEquals("City night", city.m_name);
        assertTrue(city.m_cover, new File(city.m_cover).exists());
        assertEquals("light_effect", ThemeResDao.getThemeById(app, 1401).m_themeType);
        assertNotNull(ThemeResDao.getThemeById(app, 1360).goodsInfo);
        // the camera's own filters come from the app's assets first
        assertNotNull(FilterResDao.getById(app, 71628));
    }

    /** With no theme id the posing lines are every line that the store keeps, read from its lines, not from its themes. */
    @Test
    public void theLinesOfNoThemeAreEveryKeptLine() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.initWithContext(app);
        ThemeRes theme = new ThemeRes();
        theme.m_id = 1501;
        theme.m_name = "Posing lines";
        theme.m_themeType = "teach_line";
        ThemeResDao.saveTheme(app, theme);
        TeachLineRes line = new TeachLineRes();
        line.m_id = 4101;
        line.m_name = "Lean on the wall";
        line.m_cover = "http://lines.example/4101.png";
        line.m_parentID = "1501";
        TeachLineDao.insertLine(ResDbManager.getInstance(app).getDatabase(), line);
        java.util.ArrayList<TeachLineRes> lines = TeachLineDao.queryLines(app, null);
        assertEquals(1, lines.size());
        assertEquals("Lean on the wall", lines.get(0).m_name);
    }

    /** A phone that kept the resource store of version 3 gets every later column when the app updates, so a paid theme can be kept. */
    @Test
    public void anUpdateFromVersion3AddsEveryLaterColumn() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("res3.db", 0, null);
        old.execSQL("create table theme(id integer unique,name text not null,PRIMARY KEY(id));");
        old.setVersion(3);
        old.close();
        SQLiteDatabase db = new ResDbHelper(app, "res3.db", null, 6).getWritableDatabase();
        ContentValues film = new ContentValues();
        film.put("id", 1360);
        film.put("name", "Film");
        film.put("free_limit_time_start", 0L);
        film.put("goods_info", "{}");
        assertNotEquals(-1, db.insert("theme", null, film));
        db.close();
    }
}
