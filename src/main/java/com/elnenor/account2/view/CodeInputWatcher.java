/*
 * Limits a code-entry field to one character and passes overflow on to a listener: when fast
 * typing leaves two characters, the field keeps the first and the listener receives the second.
 * The listener gets null when exactly one character is present.
 */
package com.elnenor.account2.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CodeInputWatcher implements TextWatcher {
    private EditText editText;

    public CodeInputWatcher(EditText editText) {
        this.editText = editText;
    }

    private CharInputListener listener;

    public void setCharInputListener(CharInputListener listener) {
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
        // A single character is normal input, so the listener gets null as a signal that there is
        // no overflow character to forward.
        if(s.length() == 1) {
            //正常输入一个字符
            if(listener != null) {
                listener.onCharInput(null);
            }
        } else if(s.length() > 1) {
            //快速敲击键盘时，输入第二个字符会进入此回调
            char c = s.charAt(0);//获取第一个字符
            // For example, "ab" leaves "a" in the field and the cursor at 1, and the listener
            // receives "b". If this watcher is registered on editText, setText re-enters this
            // method with length 1.
            editText.setText(String.valueOf(c));
            editText.setSelection(editText.getText().length());
            if(listener != null) {
                listener.onCharInput(String.valueOf(s.charAt(1)));
            }
        } else if(s.length() == 0) {
            //点击删除按钮会进入此回调
        }


    }

    public interface CharInputListener {
        void onCharInput(String input);
    }
}
