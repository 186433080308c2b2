package com.elnenor.video.videotext.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** A TextWatcher for one text box that hands each new text to its listener. */
public class TextChangeWatcher implements TextWatcher {
    public interface TextChangeListener {
        void onTextChanged(CharSequence s);
    }

    private TextChangeListener listener;

    /** Watches editText once added to it with addTextChangedListener. */
    public TextChangeWatcher(EditText editText) {
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) listener.onTextChanged(s);
    }
}
