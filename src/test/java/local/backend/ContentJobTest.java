/*
 * Logs a user in, collects one strategy article through PocoProtocol, then reads a column's list
 * and the user's collection through the app's ManStrategyListData parser. The collected article
 * must carry a collected flag of 1 in the column list and be the only entry in the collection.
 * Each request gets its own copy of the user's id and token so that adding fields to one does not
 * alter the next.
 */
package local.backend;

import static org.junit.Assert.assertEquals;

import cn.garmevio.protocol.PocoProtocol;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.new_strategy.bean.ManStrategyListData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A strategy article the user collects shows as collected in the list and in the user's collection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentJobTest {
    private static final String BIZ = "http://open.camapp.example/camhomme/biz/prod/api/public/index.php";

    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /**
     * Fetches a route and parses it as a list of ListBean items; fromJsonArray takes the item
     * class, so the returned data is cast down to RetDataBean and its list.
     */
    private static List<ManStrategyListData.DataBean.RetDataBean.ListBean> list(String route, org.json.JSONObject params) throws Exception {
        String json = new String(PocoProtocol.Get(BIZ + "?r=" + route, "1.0", "camhomme_android", false, "imei", params, null), "UTF-8");
        ManStrategyListData data = ManStrategyListData.fromJsonArray(json, ManStrategyListData.DataBean.RetDataBean.ListBean.class);
        @SuppressWarnings("unchecked")
        List<ManStrategyListData.DataBean.RetDataBean.ListBean> items =
                (List<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) data.getData().getRet_data()).getList();
        return items;
    }

    @Test
    public void collectedArticleShowsCollected() throws Exception {
        JSONObject login = (JSONObject) AccountJobTest.post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000001", "secret1"))[1];
        // Copying this object through its string for every request keeps the added fields out of
        // later requests.
        org.json.JSONObject who = new org.json.JSONObject().put("user_id", login.getString("userId")).put("access_token", login.getString("accessToken"));

        // Collects content 2; the answer is not read, since the lists below show the effect.
        PocoProtocol.Get(BIZ + "?r=ContentCollect/Collect", "1.0", "camhomme_android", false, "imei", new org.json.JSONObject(who.toString()).put("content_id", "2"), null);

        List<ManStrategyListData.DataBean.RetDataBean.ListBean> column = list("ContentCenter/List",
                new org.json.JSONObject(who.toString()).put("page", 1).put("page_size", 10).put("column_id", "1"));
        // Column 1 holds two articles; only the second is flagged as collected.
        assertEquals(2, column.size());
        assertEquals(0, column.get(0).getIs_collect());
        assertEquals(1, column.get(1).getIs_collect());
        List<ManStrategyListData.DataBean.RetDataBean.ListBean> mine = list("ContentCollect/GetUserCollectList",
                new org.json.JSONObject(who.toString()).put("page", 1).put("page_size", 10));
        // The collection holds just the collected article, with id 2.
        assertEquals(1, mine.size());
        assertEquals("2", mine.get(0).getId());
    }
}
