package com.elnenor.video.videotext.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * One line group's text box in the text editor: tells its listener the new text and its row (the
 * tag) on each change.
 */
public class VideoEditText extends EditText {
    public interface OnTextChangeListener {
        void onTextChange(String content, int position);
    }

    private OnTextChangeListener listener;

    public VideoEditText(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Object tag = getTag();
                if (listener != null && tag instanceof Integer) listener.onTextChange(s.toString(), (Integer) tag);
            }
        });
    }

    public void setOnTextChange(OnTextChangeListener listener) {
        this.listener = listener;
    }
}
