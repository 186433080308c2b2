/*
 * Shows one centred white help text over a dark, mostly opaque layer. A tap anywhere on the page
 * and the back key both go through onBack, which returns through PageNavigator with no data.
 */
package com.elnenor.video.videotext;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageNavigator;
import com.elnenor.videolibs.R;
import com.elnenor.video.videotext.site.VideoTextHelpSite;

import java.util.HashMap;

/** How the text tool works, in a few lines; a tap or back closes it. */
public class VideoTextHelpPage extends IPage {
    public VideoTextHelpPage(Context context, VideoTextHelpSite site) {
        super(context, site);
        setBackgroundColor(0xE6000000);
        TextView text = new TextView(context);
        text.setText(R.string.video_text_help);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> onBack());
    }

    /**
     * No parameters are read; the text is fixed when the page is built.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        PageNavigator.onBack(getContext(), null, null);
    }
}
