/*
 * Tests SpecialDetailBean.decodeSpecialDetailInfo on a full detail answer and on bad input. A full
 * answer decodes into nested beans: data, then status and result, with the result holding the
 * topic detail and its list of works. Empty or unreadable text gives null. A JSON body that has no
 * data still gives a bean, but its data is null.
 */
package com.elnenor.specialActivity.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A topic's detail as the detail request answers it: the topic shown on the activity page and its works. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialDetailBeanTest {

    /**
     * The second work has no user_info, cover or composition_line. That lets the test show an
     * absent object decoding to null.
     */
    static final String DETAIL = "{\"code\":200,\"message\":\"ok\",\"data\":{\"status\":{\"code\":0,\"msg\":\"\"},"
            + "\"result\":{\"detail\":{\"topic_id\":\"12\",\"title\":\"Portrait week\",\"time_range\":\"5.1-5.7\","
            + "\"content\":\"<p>Show us</p>\",\"label\":\"portrait\",\"like_num\":\"5\",\"article_num\":\"2\",\"read_num\":\"99\","
            + "\"status\":{\"status_code\":1,\"status_text\":\"On\"},"
            + "\"share_detail\":{\"title\":\"Join\",\"content\":\"Come\",\"share_url\":\"http://127.0.0.1/s/12\",\"share_img_url\":\"\"}},"
            + "\"article_list\":[{\"art_id\":\"7\",\"user_id\":\"1001\",\"user_info\":{\"nickname\":\"Tom\"},"
            + "\"cover_img_url\":\"http://127.0.0.1/7.jpg\",\"cover_img_width\":300,\"cover_img_height\":400,"
            + "\"stats\":{\"like_count\":\"3\"},\"actions\":{\"is_like\":1,\"is_del\":0},"
            + "\"composition_line\":{\"compose_img\":\"http://127.0.0.1/l.png\",\"material_img\":\"http://127.0.0.1/m.png\",\"scale\":\"3:4\"}},"
            + "{\"art_id\":\"8\",\"user_id\":\"1002\",\"stats\":{\"like_count\":\"0\"},\"actions\":{\"is_like\":0,\"is_del\":1}}]}}}";

    @Test
    public void detailAnswerGivesTheTopicAndItsWorks() {
        SpecialDetailBean bean = SpecialDetailBean.decodeSpecialDetailInfo(DETAIL);

        assertEquals(200, bean.getCode());
        assertEquals(0, bean.getData().getStatus().getCode());
        SpecialDetailBean.DataBean.ResultBean.DetailBean detail = bean.getData().getResult().getDetail();
        assertEquals("12", detail.getTopicId());
        assertEquals("Portrait week", detail.getTitle());
        assertEquals(1, detail.getStatus().getStatusCode());
        // share_url is nested inside share_detail within the topic detail.
        assertEquals("http://127.0.0.1/s/12", detail.getShareDetail().getShareUrl());
        assertEquals(2, bean.getData().getResult().getArticleList().size());
        SpecialDetailBean.DataBean.ResultBean.ArticleListBean work = bean.getData().getResult().getArticleList().get(0);
        assertEquals("7", work.getArtId());
        // is_like is a number and like_count a string, each decoded with the type it has in the
        // JSON.
        assertEquals(1, work.getActions().getIsLike());
        assertEquals("3", work.getStats().getLikeCount());
        assertEquals(400, work.getCoverImgHeight());
        assertEquals("3:4", work.getComposition_line().getScale());
        assertEquals("http://127.0.0.1/m.png", work.getComposition_line().getMaterial_img());
        // The second work had no composition_line in the JSON, so its bean has none.
        assertNull(bean.getData().getResult().getArticleList().get(1).getComposition_line());
    }

    @Test
    public void emptyOrUnreadableAnswersGiveNothing() {
        assertNull(SpecialDetailBean.decodeSpecialDetailInfo(null));
        assertNull(SpecialDetailBean.decodeSpecialDetailInfo(""));
        assertNull(SpecialDetailBean.decodeSpecialDetailInfo("<html>502</html>"));
        // Code 205 with no data still decodes to a bean, and only its data is null.
        assertNull(SpecialDetailBean.decodeSpecialDetailInfo("{\"code\":205,\"message\":\"expired\"}").getData());
    }
}
