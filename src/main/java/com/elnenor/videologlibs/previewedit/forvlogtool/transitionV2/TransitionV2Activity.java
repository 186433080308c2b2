/*
 * Screen for editing a template's transitions. It reads the template and the paragraph from intent
 * extras and builds a TransitionV2Layout in code as its whole content. Both confirm and the back
 * key lead to one exit: it reopens VLogPreviewEditActivity with the data and finishes itself.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.view.TransitionV2Layout;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class TransitionV2Activity extends AppCompatActivity {
    private ParagraphBean paragraphBean;
    //视频的模板
    private MusicRhythmData musicRhythmData;
    /**
     * Created in onCreate and given the template there; it is the only content view.
     */
    private TransitionV2Layout layout;

    /**
     * Sends on the same musicRhythmData instance that was handed to the layout, together with the
     * paragraph and the template's image list. It then finishes so this screen leaves the back
     * stack. The animation override comes after finish so that it applies to this switch. This
     * dereferences musicRhythmData, so the incoming extra must not be null.
     */
    private void openPreviewEdit() {
        Intent intent = new Intent(this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicRhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        intent.putExtra("music_images", musicRhythmData.images);
        startActivity(intent);
        finish();
        //左滑进入，右滑出
        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
    }

    /**
     * Back is consumed by returning true, so the default finish-only handling does not run; the
     * user goes to the preview editor instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openPreviewEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read under the same keys that openPreviewEdit writes them with.
        musicRhythmData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        layout = new TransitionV2Layout(this);
        layout.setTransitionV2LayoutListen(listener);
        layout.setData(musicRhythmData);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout, layoutParams);
    }

    /**
     * A field initializer runs when the instance is constructed, so this listener is already set
     * when onCreate passes it to the layout.
     */
    private TransitionV2Layout.ConfirmListener listener = new TransitionV2Layout.ConfirmListener() {
        @Override
        public void onConfirm() {
            openPreviewEdit();
        }
    };
}
