/*
 * Passes JSON strings to UpdateAppInfo.parse and checks the fields read from the nested code, data
 * and ret_data layout. The tests expect null for empty text or a top-level array. When data is a
 * string, code is still read and data is left null. A number mixed into the details list does not
 * stop update_type from being read.
 */
package app.update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The update check's answer: the update type and the offered version that the home page decides on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateAppInfoTest {

    @Test
    public void answerGivesTheUpdateTypeAndVersion() {
        UpdateAppInfo info = UpdateAppInfo.parse("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"update_type\":2,"
                + "\"title\":{\"val\":\"New version\",\"is_show\":1},\"version\":{\"val\":\"3.1.0\",\"is_show\":1},"
                + "\"details\":{\"val\":[\"faster\",\"fixes\"],\"is_show\":1},"
                + "\"download_url_btn\":{\"name\":\"Update\",\"val\":\"http://127.0.0.1/app.apk\",\"is_show\":1}}}}");

        assertEquals(200, info.getCode());
        UpdateAppInfo.DataBean.RetDataBean ret = info.getData().getRetData();
        assertEquals(2, ret.getUpdateType());
        assertEquals("3.1.0", ret.getVersion().getValue());
        // details.val holds two strings, so the parsed list has two entries.
        assertEquals(2, ret.getDetails().getValue().size());
        // The download button's URL comes from its val field, not its name field.
        assertEquals("http://127.0.0.1/app.apk", ret.getDownloadUrlBtn().getValue());
    }

    @Test
    public void brokenAnswersKeepWhatWasReadBeforeTheBreak() {
        assertNull(UpdateAppInfo.parse(""));
        assertNull(UpdateAppInfo.parse("[1,2]"));
        // Code is read before data turns out to be a string, so info is not null here.
        UpdateAppInfo info = UpdateAppInfo.parse("{\"code\":200,\"data\":\"none\"}");
        assertEquals(200, info.getCode());
        assertNull(info.getData());
    }

    @Test
    public void aNumberAmongTheDetailsStillGivesTheAnswer() {
        UpdateAppInfo info = UpdateAppInfo.parse("{\"code\":200,\"data\":{\"ret_code\":0,\"ret_data\":{\"update_type\":1,"
                + "\"details\":{\"val\":[\"faster\",2],\"is_show\":1}}}}");

        assertEquals(200, info.getCode());
        // update_type is still read even though index 1 of the details list is a number.
        assertEquals(1, info.getData().getRetData().getUpdateType());
    }
}
