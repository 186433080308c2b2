/*
 * Checks, through PocoProtocol requests and the activity pages' SpecialDetailBean decoder, that a
 * work created with an activity tag is counted and listed in that activity's detail, and that a
 * page past the last work comes back with a success status and no list at all. The first test logs
 * in with AccountJobTest.post and creates the work; the second reads the same activity without a
 * user.
 */
package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.garmevio.protocol.PocoProtocol;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.specialActivity.bean.SpecialDetailBean;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A work published to an activity shows in the activity's detail, read by the activity pages' own bean,
 * whose list ends as the order page reads an end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityJobTest {
    /**
     * Base URL of the activity API; each request appends its route as the r query parameter.
     */
    private static final String API = "http://api.service.example/circle/api/prod/public/index.php";

    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static String get(String route, org.json.JSONObject params) throws Exception {
        // Sends the request through the app's protocol and decodes the returned bytes as UTF-8.
        return new String(PocoProtocol.Get(API + "?r=" + route, "1.0", "camhomme_android", false, "imei", params, null), "UTF-8");
    }

    @Test
    public void publishedWorkShowsInItsActivity() throws Exception {
        JSONObject login = (JSONObject) AccountJobTest.post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000001", "secret1"))[1];
        String userId = login.getString("userId");
        // The activity_tag's topic_id ties the new work to the activity read below.
        String created = get("Article/Create", new org.json.JSONObject().put("user_id", Integer.parseInt(userId)).put("access_token", login.getString("accessToken"))
                .put("cover_img_url", "http://127.0.0.1/w.png").put("cover_width", 600).put("cover_height", 800)
                .put("multi_img", new JSONArray().put(new org.json.JSONObject().put("url", "http://127.0.0.1/w.png").put("width", 600).put("height", 800)))
                .put("activity_tag", new org.json.JSONObject().put("topic_id", "12").put("label", "portrait")));
        // The new work's id is found at data.result.art_id of the answer.
        String artId = new org.json.JSONObject(created).getJSONObject("data").getJSONObject("result").getString("art_id");

        SpecialDetailBean detail = SpecialDetailBean.decodeSpecialDetailInfo(get("activity/activity/GetDetail",
                new org.json.JSONObject().put("user_id", userId).put("topic_id", 12).put("type", 1).put("page", 1).put("page_size", 10)));
        assertEquals(0, detail.getData().getStatus().getCode());
        // The detail counts two works, and the new one is second in the list.
        assertEquals("2", detail.getData().getResult().getDetail().getArticleNum());
        assertEquals(artId, detail.getData().getResult().getArticleList().get(1).getArtId());
    }

    /** The order page takes a missing list as the end of the works (an empty one would add a row of nothing). */
    @Test
    public void pastTheLastWorkTheListIsLeftOut() throws Exception {
        // The same object is reused: put replaces the page value, so the second request asks for
        // page 2 with the other fields unchanged.
        org.json.JSONObject ask = new org.json.JSONObject().put("topic_id", 12).put("type", 1).put("page_size", 10);
        SpecialDetailBean first = SpecialDetailBean.decodeSpecialDetailInfo(get("activity/activity/GetDetail", ask.put("page", 1)));
        assertEquals("7", first.getData().getResult().getArticleList().get(0).getArtId());
        SpecialDetailBean next = SpecialDetailBean.decodeSpecialDetailInfo(get("activity/activity/GetDetail", ask.put("page", 2)));
        assertEquals(0, next.getData().getStatus().getCode());
        // The status is still a success; only the list is absent.
        assertNull(next.getData().getResult().getArticleList());
    }
}
