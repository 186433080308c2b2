/*
 * Drives UserGoodsManager directly against a freshly reset table. It saves three records, merges a
 * fourth into one of them, then checks the finders, the status query, the dropping of a record
 * with no user, a delete by user and a full reset. Row counts carry from step to step, so each
 * assertion depends on the ones before it.
 */
package com.elnenor.pay.db;

import com.elnenor.pay.model.UserGoods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The purchase records (greendao over SQLite): one record per user and goods, merged on save, queried by status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PurchaseRecordsTest {
    private UserGoodsManager records;

    @Before
    public void setUp() {
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        DatabaseManager.getInstance().resetTables(true);
        records = DatabaseManager.getInstance().getUserGoodsManager();
    }

    /**
     * Builds an unsaved record; any argument may be null, which the null-user case relies on.
     */
    private static UserGoods goods(String user, String goods, String article, String payStatus) {
        UserGoods g = new UserGoods();
        g.setUserId(user);
        g.setGoodsId(goods);
        g.setArticleId(article);
        g.setPayStatus(payStatus);
        return g;
    }

    @Test
    public void aSaveMergesIntoTheUsersRecordAndQueriesFilterByStatus() {
        records.saveOrUpdate(goods("phone-1", "g1", "a1", "1"));
        records.saveOrUpdate(goods("phone-1", "g2", "a2", "1"));
        records.saveOrUpdate(goods("phone-2", "g1", "a1", "1"));

        // the same user and goods again: no new row, only the given fields change
        UserGoods paid = new UserGoods();
        // Only user, goods and status are set, so the merge must keep the stored article a1.
        paid.setUserId("phone-1");
        paid.setGoodsId("g1");
        paid.setPayStatus("2");
        records.saveOrUpdate(paid);

        // All-null filters match every row: phone-1/g1, phone-1/g2 and phone-2/g1 make three, and
        // the merge added none.
        assertEquals(3, records.queryByFilters(null, null, null, null, null, null).size());
        UserGoods merged = records.findByUserAndGoods("phone-1", "g1");
        assertEquals("2", merged.getPayStatus());
        assertEquals("a1", merged.getArticleId());
        // Of phone-1's two records, only g1 has status 2 after the merge.
        List<UserGoods> paidByUser = records.queryByUserAndPayStatus("phone-1", "2");
        assertEquals(1, paidByUser.size());
        assertEquals("g1", paidByUser.get(0).getGoodsId());
        assertEquals("a2", records.findByUserAndArticle("phone-1", "a2").getArticleId());

        // a record without its user or goods is not kept
        records.saveOrUpdate(goods(null, "g9", "a9", "2"));
        assertTrue(records.queryByUserAndGoods(null, "g9").isEmpty());

        // Null goods and article leave the user as the only filter. Both phone-1 records go, and
        // phone-2/g1 is the one row left.
        records.deleteByFilters("phone-1", null, null);
        assertNull(records.findByUserAndGoods("phone-1", "g1"));
        assertEquals(1, records.queryByFilters(null, null, null, null, null, null).size());

        // emptying the table leaves no record
        DatabaseManager.getInstance().resetTables(false);
        assertTrue(records.queryByFilters(null, null, null, null, null, null).isEmpty());
    }
}
