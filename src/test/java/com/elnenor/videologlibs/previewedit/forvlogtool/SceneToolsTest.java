package com.elnenor.videologlibs.previewedit.forvlogtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.previewedit.forvlogtool.speed.view.SpeedMainLayout;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.view.TransitionV2Layout;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The preview-edit tools that act on the clips' scenes: the speed tool sets a scene's speed and
 * reverse, the transition tool its transition and that transition's length; each touches only the
 * scene picked in the tool's scene strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneToolsTest {
    private Activity activity;
    private MusicRhythmData data;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        data = new MusicRhythmData();
        data.templateData = new MusicTemplateBean();
        data.templateData.sceneList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Scene scene = new Scene();
            scene.setSceneTime(i * 2000, i * 2000 + 2000);
            data.templateData.sceneList.add(scene);
        }
    }

    private void show(View tool) {
        activity.setContentView(tool);
        ShadowLooper.idleMainLooper();
        tool.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tool.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSpeedToolSetsThePickedScenesSpeedAndReverse() {
        SpeedMainLayout tool = new SpeedMainLayout(activity);
        tool.setMusicRhythmData(data);
        show(tool);

        click(recyclers(tool).get(0).getChildAt(1));
        click(findText(tool, "SLOW_IN"));
        click(findText(tool, "倒放"));

        Scene first = data.templateData.sceneList.get(0);
        Scene second = data.templateData.sceneList.get(1);
        assertEquals(2, second.speedType);
        assertTrue(second.isReverse());
        assertEquals(0, first.speedType);
        assertFalse(first.isReverse());

        click(findText(tool, "QUICK_IN"));
        assertEquals(1, second.speedType);
        assertEquals("QUICK_IN", tool.getSpeedTypeName(second.speedType));
    }

    @Test
    public void theTransitionToolGivesThePickedSceneATransitionAndItsLength() {
        TransitionV2Layout tool = new TransitionV2Layout(activity);
        tool.setData(data);
        show(tool);

        List<RecyclerView> lists = recyclers(tool);
        click(lists.get(0).getChildAt(1));
        click(lists.get(1).getChildAt(1));

        GPUTransitionFilterType picked = TransitionFilters.getTransitionFilters()[1];
        Scene first = data.templateData.sceneList.get(0);
        Scene second = data.templateData.sceneList.get(1);
        assertEquals(picked.getValue(), second.transitionId);
        assertEquals(GPUTransitionFilterType.getTransitionDefaultDuration(picked), second.getTransitionDuration());
        assertTrue(second.needDrawTransition());
        assertEquals(0, first.transitionId);

        // A typed length replaces the default once the modify button is pressed; an empty one is 0.
        EditText input = findEdit(tool);
        input.setText("750");
        click(findText(tool, "修改"));
        assertEquals(750, second.getTransitionDuration());
        input.setText("");
        click(findText(tool, "修改"));
        assertEquals(0, second.getTransitionDuration());
        assertFalse(second.needDrawTransition());
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<RecyclerView> recyclers(View view) {
        List<RecyclerView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
