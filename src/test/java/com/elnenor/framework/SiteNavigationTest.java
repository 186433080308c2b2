/*
 * Runs the site framework on a minimal host activity whose start opens FirstSite. All three sites
 * build a RecPage, which stores its params and logs each result and close in order, so the tests
 * read the page stack and the logs. Popups push a new layer and GetCurrentIndex reports which
 * layer is on top. EventCenter is driven directly.
 */
package com.elnenor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseActivitySite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The site framework's rules that every screen rests on: a site makes its page, back closes it and
 * hands its params to the page below, popups stack in layers, back on the last site closes the
 * activity. It runs on a plain Application: the framework needs none of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SiteNavigationTest {

    /**
     * The host activity: its map gate opens FirstSite with "from" = "start", so every test begins
     * with one site.
     */
    public static class Host extends BaseFwActivity<BaseActivitySite> {
        @Override
        protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFresh) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("from", "start");
            PageNavigator.openPage(context, true, FirstSite.class, params, 0);
        }
    }

    /**
     * A page that stores the params it is given and appends "close" and "result <site id>
     * <answer>" to log, so a test can check which callbacks ran and in what order.
     */
    public static class RecPage extends IPage {
        final ArrayList<String> log = new ArrayList<>();
        HashMap<String, Object> data;

        RecPage(Context context, BaseSite site) {
            super(context, site);
        }

        @Override
        public void SetData(HashMap<String, Object> params) {
            data = params;
        }

        @Override
        public void onBack() {
            // Back from the page asks the navigator to go back with no params.
            PageNavigator.back(getContext(), null, 0);
        }

        @Override
        public void onPageResult(int siteID, HashMap<String, Object> params) {
            // Records the id of the site that closed and its "answer", for example "result 2 42"
            // after SecondSite returns 42.
            log.add("result " + siteID + " " + (params == null ? null : params.get("answer")));
        }

        @Override
        public void onClose() {
            log.add("close");
        }
    }

    /**
     * Site id 1, the start site.
     */
    public static class FirstSite extends BaseSite {
        public FirstSite() {
            super(1);
        }

        @Override
        public IPage MakePage(Context context) {
            return new RecPage(context, this);
        }
    }

    /**
     * Site id 2, which appears in results reported to the page below.
     */
    public static class SecondSite extends BaseSite {
        public SecondSite() {
            super(2);
        }

        @Override
        public IPage MakePage(Context context) {
            return new RecPage(context, this);
        }
    }

    /**
     * Site id 7, used both as a plain page and as a popup.
     */
    public static class PopupSite extends BaseSite {
        public PopupSite() {
            super(7);
        }

        @Override
        public IPage MakePage(Context context) {
            return new RecPage(context, this);
        }
    }

    /**
     * The cast holds because every site here builds a RecPage.
     */
    private static RecPage top(Activity a) {
        return (RecPage) PageNavigator.getTopPage(a);
    }

    @Test
    public void openThenBackReturnsParamsToThePageBelow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecPage first = top(host);
        assertEquals("start", first.data.get("from"));

        PageNavigator.openPage(host, SecondSite.class, null, 1);
        RecPage second = top(host);
        assertTrue(second != first);
        // Opening a page over another hides the one below with GONE.
        assertEquals(View.GONE, first.getVisibility());

        HashMap<String, Object> answer = new HashMap<>();
        answer.put("answer", 42);
        // Back closes SecondSite, which logs "close", and passes answer to FirstSite's page as a
        // result from site 2; the closed page is also detached from the view tree.
        PageNavigator.back(host, answer, 0);
        assertSame(first, top(host));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("[close]", second.log.toString());
        assertEquals("[result 2 42]", first.log.toString());
        assertNull(second.getParent());
    }

    @Test
    public void popupKeepsTheLayerBelowAndClosePopupReturnsToIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecPage first = top(host);
        PageNavigator.popup(host, PopupSite.class, null, 0);
        PageNavigator.openPage(host, SecondSite.class, null, 0);
        // The popup started layer 1, and SecondSite opened after it stays in that layer.
        assertEquals(1, host.getFramework().GetCurrentIndex());
        // a popup of PopupType.visible leaves the page below drawn
        assertEquals(View.VISIBLE, first.getVisibility());

        // closePopup shuts the whole layer, including SecondSite opened inside it; the page below
        // gets a result from site 2, the top of the closed layer, with null params.
        PageNavigator.closePopup(host, null, 0);
        assertEquals(0, host.getFramework().GetCurrentIndex());
        assertSame(first, top(host));
        assertEquals("[result 2 null]", first.log.toString());
    }

    @Test
    public void backToClosesEverySiteAboveTheTarget() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecPage first = top(host);
        PageNavigator.openPage(host, PopupSite.class, null, 0);
        PageNavigator.popup(host, SecondSite.class, null, 0);
        PageNavigator.openPage(host, PopupSite.class, null, 0);

        // The stack is First, Popup, then a popup layer holding Second and Popup; backTo FirstSite
        // closes all of them, leaving one site in the current list.
        PageNavigator.backTo(host, FirstSite.class, null, 0);
        assertSame(first, top(host));
        assertEquals(1, host.getFramework().GetCurrentSiteList().size());
    }

    @Test
    public void backOnTheLastSiteClosesTheActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertFalse(host.isFinishing());
        // With only FirstSite left, back finishes the activity instead of closing a page.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void eventsReachListenersUntilRemoved() {
        final ArrayList<String> got = new ArrayList<>();
        // The listener gets the event id and the extra arguments, so sendEvent(30, "a", 2) logs
        // "30:2".
        EventCenter.OnEventListener l = (id, params) -> got.add(id + ":" + params.length);
        EventCenter.addListener(l);
        EventCenter.sendEvent(30, "a", 2);
        EventCenter.removeListener(l);
        // Sent after removal, so it must not reach the listener.
        EventCenter.sendEvent(31);
        assertEquals("[30:2]", got.toString());
    }
}
