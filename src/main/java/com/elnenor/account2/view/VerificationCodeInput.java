/*
 * Each of the six boxes has a CodeInputWatcher that calls onCharInput, optionally with an extra
 * string. The callback moves focus to the next box, puts the extra string there, then runs
 * checkComplete. checkComplete builds the code from all boxes and calls the listener only when
 * each box holds exactly one character. The delete key in an empty box clears the box before it
 * and moves focus there.
 */
package com.elnenor.account2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The verification code typed one digit a box (six boxes): a filled box hands focus to the next
 * (an extra digit typed fast goes on into it), delete in an empty box goes back one, and the
 * listener hears the whole code once every box holds a digit.
 */
public class VerificationCodeInput extends LinearLayout {
    public static final int CODE_LENGTH = 6;

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    private final EditText[] boxes = new EditText[CODE_LENGTH];
    private OnCompleteListener listener;

    public VerificationCodeInput(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // A final copy of i, so the listeners know their own box's place.
            final int index = i;
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextColor(Color.WHITE);
            box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // Two characters fit so a second digit can land before it moves on. A box left holding
            // two keeps checkComplete from reporting.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            CodeInputWatcher watcher = new CodeInputWatcher(box);
            watcher.setCharInputListener(new CodeInputWatcher.CharInputListener() {
                @Override
                public void onCharInput(String input) {
                    // The last box (index 5) has no next box, so only checkComplete runs.
                    if (index + 1 < CODE_LENGTH) {
                        boxes[index + 1].requestFocus();
                        if (input != null) {
                            // setText runs the next box's own watcher in turn.
                            boxes[index + 1].setText(input);
                        }
                    }
                    checkComplete();
                }
            });
            box.addTextChangedListener(watcher);
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the down event acts, so one press does not clear two boxes. An empty
                    // box 3 (index 2) clears box 2 and focuses it.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        // Consuming the key keeps the empty box from handling the delete as well.
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            // Width 0 with weight 1 splits the row equally among the six boxes.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(box, params);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            // Stops at the first box that is empty or holds two characters. For example, "12345"
            // with the sixth box empty never reaches the listener.
            if (box.length() != 1) {
                return;
            }
            code.append(box.getText());
        }
        // Runs on each reported input, so re-typing a digit in a full code reports the code again.
        // Deleting never calls this.
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }
}
