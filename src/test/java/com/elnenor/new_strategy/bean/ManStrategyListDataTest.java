/*
 * Checks that ManStrategyListData turns two answer shapes into the same typed list. fromJsonArray
 * reads a ret_data that holds max_id and a list array, with the item class passed in.
 * decodeManStrategyData reads a ret_data that is a single article and wraps it as a one-item list.
 * Both results are read through getData().getRet_data().getList(). The tests also fix the
 * fallbacks: a missing or unparsable background colour reads back as black, and an empty or
 * non-200 answer gives null or no data.
 */
package com.elnenor.new_strategy.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Strategy articles as the list and detail requests answer them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManStrategyListDataTest {

    @Test
    public void listAnswerBuildsTypedArticles() {
        // There are two articles. The first carries every field, including a nested button, and
        // the second has only a bgcolor that is not a colour, so a kept value can be compared with
        // a replaced one.
        ManStrategyListData data = ManStrategyListData.fromJsonArray("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"max_id\":31,"
                + "\"list\":[{\"id\":\"31\",\"title\":\"Suits\",\"cover_url\":\"http://127.0.0.1/31.jpg\",\"is_collect\":1,\"bgcolor\":\"#112233\","
                + "\"button\":{\"show_button\":\"1\",\"text\":\"Use\",\"click_url\":\"camhomme://x\"}},"
                + "{\"id\":\"30\",\"title\":\"Shoes\",\"bgcolor\":\"not a colour\"}]}}}",
                ManStrategyListData.DataBean.RetDataBean.ListBean.class);

        // The casts give the typed views the assertions read, taken in the order data, ret_data,
        // list.
        ManStrategyListData.DataBean.RetDataBean ret = (ManStrategyListData.DataBean.RetDataBean) data.getData().getRet_data();
        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>) ret.getList();
        assertEquals(31, ret.getMax_id());
        assertEquals(2, list.size());
        assertEquals("Suits", list.get(0).getTitle());
        assertEquals(1, list.get(0).getIs_collect());
        assertEquals("camhomme://x", list.get(0).getButton().getClick_url());
        // A valid hex colour passes through unchanged, while the second article's invalid text
        // comes back as #000000.
        assertEquals("#112233", list.get(0).getBgcolor());
        assertEquals("#000000", list.get(1).getBgcolor());
    }

    @Test
    public void detailAnswerIsOneArticleInAList() {
        // Here ret_data is one article object, not an array, yet the decoder still exposes it
        // through getList.
        ManStrategyListData data = ManStrategyListData.decodeManStrategyData("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":"
                + "{\"id\":\"9\",\"title\":\"Hair\",\"video_url\":\"http://127.0.0.1/9.mp4\",\"is_collect\":0}}}", "");

        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>)
                ((ManStrategyListData.DataBean.RetDataBean) data.getData().getRet_data()).getList();
        assertEquals(1, list.size());
        assertEquals("9", list.get(0).getId());
        assertEquals("http://127.0.0.1/9.mp4", list.get(0).getVideo_url());
        // An empty answer gives no object at all, while a parsed answer with code 205 gives an
        // object whose data is null.
        assertNull(ManStrategyListData.decodeManStrategyData("", ""));
        assertTrue(ManStrategyListData.decodeManStrategyData("{\"code\":205}", "").getData() == null);
    }

    @Test
    public void detailAnswerWithANullButtonStillGivesTheArticle() {
        // An explicit null button must not stop the rest of the article from being read.
        ManStrategyListData data = ManStrategyListData.decodeManStrategyData("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":"
                + "{\"id\":\"9\",\"title\":\"Hair\",\"button\":null}}}", "");

        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>)
                ((ManStrategyListData.DataBean.RetDataBean) data.getData().getRet_data()).getList();
        assertEquals("Hair", list.get(0).getTitle());
    }

    @Test
    public void anArticleWithoutAColourIsShownOnBlack() {
        // An empty bgcolor string gets the same black default as an unparsable one.
        ManStrategyListData data = ManStrategyListData.fromJsonArray("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"max_id\":31,"
                + "\"list\":[{\"id\":\"31\",\"title\":\"Suits\",\"bgcolor\":\"\"}]}}}",
                ManStrategyListData.DataBean.RetDataBean.ListBean.class);

        List<ManStrategyListData.DataBean.RetDataBean.ListBean> list = (List<ManStrategyListData.DataBean.RetDataBean.ListBean>)
                ((ManStrategyListData.DataBean.RetDataBean) data.getData().getRet_data()).getList();
        assertEquals("#000000", list.get(0).getBgcolor());
    }
}
