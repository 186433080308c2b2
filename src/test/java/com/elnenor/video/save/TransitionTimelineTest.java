package com.elnenor.video.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.elnenor.video.save.transition.BaseTransition;
import com.elnenor.video.save.transition.DefaultTransition;
import com.elnenor.video.save.transition.EmptyTransition;
import com.elnenor.video.save.transition.FadeThroughTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Edit: the transition between two clips of the sequence, as the save renders it: the type picked
 * in the editor gives the effect (EffectFactory), and the effect runs over the last `duration` ms
 * before the clip's end (BaseTransition.isReady on the timeline). GL is Robolectric's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransitionTimelineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void runsTheTransitionOverTheClipsLastSecond() {
        SparseArray<BaseTransition> cache = new SparseArray<>();
        BaseTransition t = EffectFactory.createEffect(context, 4099, 720, 1280, cache);
        assertTrue(t instanceof DefaultTransition);
        t.setSpeed(0); // normal: 1000 ms

        // the clip ends at 3000 ms: nothing before 2000, then 0 .. 1, then done
        assertFalse(t.isReady(1500, 3000));
        assertFalse(t.isFinished());
        assertFalse(t.isReady(2000, 3000));
        assertFalse(t.isReady(2999, 3000));
        assertFalse(t.isFinished());
        assertFalse(t.isReady(3000, 3000));
        assertTrue(t.isFinished());
        assertTrue(t.isReady(3100, 3000));

        // slow (1500 ms) starts earlier: 1600 is inside the window of a clip ending at 3000
        BaseTransition slow = EffectFactory.createEffect(context, 4099, 720, 1280, cache);
        slow.setSpeed(2);
        assertFalse(slow.isReady(1600, 3000));
        assertFalse(slow.isReady(3099, 3000));
        assertTrue(slow.isReady(3101, 3000));
    }

    @Test
    public void sharesTheFadeAndFallsBackToNoTransition() {
        SparseArray<BaseTransition> cache = new SparseArray<>();
        BaseTransition a = EffectFactory.createEffect(context, 4100, 720, 1280, cache);
        BaseTransition b = EffectFactory.createEffect(context, 4100, 720, 1280, cache);
        assertTrue(a instanceof FadeThroughTransition);
        assertNotSame(a, b);
        assertEquals(1, cache.size());
        assertSame(cache.get(4099), cache.valueAt(0));

        assertTrue(EffectFactory.createEffect(context, 9999, 720, 1280, cache) instanceof EmptyTransition);
        // a reversed transition starts at its end and does not count as finished at 0
        BaseTransition r = EffectFactory.createEffect(context, 4099, 720, 1280, cache);
        r.setDuration(1000);
        r.setReverse(true);
        assertTrue(r.isFinished());
        r.rewind(1000);
        assertFalse(r.isReady(500, 3000));
        assertTrue(r.isReady(1500, 3000));
        assertFalse(r.isFinished());
    }
}
