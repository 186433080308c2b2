/*
 * Hosts a full-screen SpeedMainLayout that edits the music template received in the starting
 * Intent, then returns to VLogPreviewEditActivity. onCreate reads the template and paragraph
 * extras, builds the close listener, then builds the layout and hands it the template. Both the
 * close button and the Back key go through exitToPreview. That method sends the same template
 * object back as extras, now carrying the layout's per-scene edits, and finishes this screen.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.view.SpeedMainLayout;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class SpeedActivity extends AppCompatActivity {

    private SpeedMainLayout mainLayout;
    private SpeedMainLayout.SpeedLayoutListener layoutListener;

    private MusicRhythmData musicRhythmData;
    private ParagraphBean paragraphBean;


    private void initListener() {
        layoutListener = new SpeedMainLayout.SpeedLayoutListener() {
            @Override
            public void onClose() {
                exitToPreview();
            }
        };
    }

    private void initLayout() {
        mainLayout = new SpeedMainLayout(this);
        mainLayout.setSpeedMainLayoutListen(layoutListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mainLayout, layoutParams);
    }

    /**
     * Starts the preview screen and finishes this one so it does not stay on the back stack.
     * musicRhythmData.images is also sent as its own extra, so the template must be non-null here.
     * The transition override comes right after finish so it applies to this exit.
     */
    private void exitToPreview() {
        Intent intent = new Intent(this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicRhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        intent.putExtra("music_images", musicRhythmData.images);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are cast directly. This same instance is later passed to the layout, which
        // edits its scenes in place, so exitToPreview returns the edited data.
        musicRhythmData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        // The listener is built first because initLayout passes its current value to the layout.
        // The template is set last because setMusicRhythmData needs the layout's views to exist.
        initListener();
        initLayout();
        mainLayout.setMusicRhythmData( musicRhythmData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and leaves through the same path as the close button,
        // so edits are returned either way. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToPreview();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
