/*
 * Posts a withdrawal and then asks for the first bill page, both through the wallet's HttpManager.
 * Each JsonCallback parks its bean in a one-slot array that await polls. The bill page is read
 * only after the withdrawal answered. The assertions then expect two bills for user 100001, with
 * this withdrawal as the first row.
 */
package local.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw.WithDrawResultBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A withdrawal is recorded as a bill and shows in the bill list, through the wallet's own client and beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletJobTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    /** The answer, once the app's thread gave it (at most 30 s: a loaded machine is slow). */
    private static <T> T await(final Object[] box) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 s; sleeping before idling gives the request thread
        // time to post its answer to the main looper.
        for (int i = 0; i < 3000 && box[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer from the wallet", box[0]);
        // The cast is unchecked, so a bean of another type fails only where the caller assigns it.
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    @Test
    public void withdrawalShowsInTheBillList() throws Exception {
        final Object[] withdrawn = new Object[1];
        // The request body is a literal JSON string, with the amount 12.5 sent as the string
        // "12.5".
        HttpManager.getInstance().post(ApiUrls.withdrawUrl, "{\"userId\":\"100001\",\"count\":\"12.5\",\"withdrawType\":\"1\"}",
                new JsonCallback<WithDrawResultBean>() {
                    @Override
                    public void onSuccess(WithDrawResultBean response) {
                        withdrawn[0] = response;
                    }
                });
        WithDrawResultBean result = await(withdrawn);
        assertTrue(result.isSuccess());
        // A tolerance of 0.001 absorbs floating-point error in the parsed amount.
        assertEquals(12.5, result.getData().getWithdrawCount(), 0.001);

        final Object[] bills = new Object[1];
        HttpManager.getInstance().post(ApiUrls.pageTraceUrl, "{\"userId\":\"100001\",\"page\":\"1\",\"size\":\"10\"}",
                new JsonCallback<WalletTraceBean>() {
                    @Override
                    public void onSuccess(WalletTraceBean response) {
                        bills[0] = response;
                    }
                });
        WalletTraceBean list = await(bills);
        assertEquals(2, list.getData().getTotal());
        // The bill list gives the amount as text with two decimals, so 12.5 reads "12.50".
        assertEquals("12.50", list.getData().getRows().get(0).getAmount());
        assertEquals("WITHDRAW", list.getData().getRows().get(0).getTraceType());
    }
}
