/*
 * Shows a full-screen filter layout for a music rhythm template and then returns to the preview
 * editor. onCreate reads the template and the paragraph from the "musicTemplate" and
 * "music_aragraphBean" extras. It builds the close listener before the layout so the listener can
 * be attached, then gives the template to the layout. Both closing and pressing back restart
 * VLogPreviewEditActivity with the same objects and finish this activity.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.view.FilterMainLayoutV2;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class FilterActivity extends AppCompatActivity {


    private FilterMainLayoutV2 filterLayout;
    private FilterMainLayoutV2.OnCloseListener closeListener;
    private MusicRhythmData musicRhythmData;
    private ParagraphBean paragraphBean;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template extra must be present, because returnToPreview reads its images without a
        // null check.
        musicRhythmData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
        paragraphBean = (ParagraphBean) getIntent().getSerializableExtra("music_aragraphBean");
        initCloseListener();
        initLayout();
        filterLayout.setMusicRhythmData(musicRhythmData);
    }

    private void initCloseListener() {
        closeListener = new FilterMainLayoutV2.OnCloseListener() {
            @Override
            public void onClose() {
                returnToPreview();
            }
        };
    }

    private void initLayout() {
        filterLayout = new FilterMainLayoutV2(this);
        filterLayout.setFilterMainLayoutV2Listen(closeListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(filterLayout,params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first lets the layout dismiss an open edit view; it leaves for the preview only
            // when nothing was dismissed, and the key is consumed either way.
            if(filterLayout.dismissEditView()){
                return true;
            }
            returnToPreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToPreview(){
        Intent intent = new Intent(FilterActivity.this, VLogPreviewEditActivity.class);
        intent.putExtra("musicTemplate", musicRhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        intent.putExtra("music_images", musicRhythmData.images);
        startActivity(intent);
        finish();
        // The slide animation is set after finish so it applies to this switch.
        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
    }
}
