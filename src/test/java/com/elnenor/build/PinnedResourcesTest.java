package com.elnenor.build;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resource pipeline: ids pinned from the R$ files name the resources that Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the resources alone, not the app
public class PinnedResourcesTest {
    @Test
    public void pinnedIdsResolveToTheirNamedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // com/elnenor/mancamera2017/R$id.java and com/cmic/sso/R$string.java hold these ids.
        assertEquals(0x7f080003, com.elnenor.mancamera2017.R.id.BOTTOM);
        assertEquals("com.elnenor.mancamera2017:id/BOTTOM", res.getResourceName(0x7f080003));
        assertEquals(0x7f080003, res.getIdentifier("BOTTOM", "id", "com.elnenor.mancamera2017"));
        assertEquals("string", res.getResourceTypeName(0x7f100465));
        assertEquals(0x7f100465, com.elnenor.mancamera2017.R.string.umcsdk_account_login);
    }
}
