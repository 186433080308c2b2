/*
 * Checks amount text as it is typed and reports through the callback whether it holds a non-zero
 * number. It also corrects the field in place: digits past the second after the point are cut off,
 * and a lone "." becomes "0.". The callback is stored on each call; isNotInput sends it true and
 * isInput sends it false.
 */
package com.elnenor.datingwalletlib.frame.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 校验输入内容是否合法
 * 正常输入，输入.0，输入0.后面第一位不能为0
 * <p>
 * validateInput
 */
public class DecimalInputHelper {
    public interface ResultCallback {
        void onResult(boolean isValid);
    }

    public ResultCallback callback;

    public void validateInput(CharSequence s, EditText editText, ResultCallback callback) {
        this.callback = callback;

        //如果内容为空，回调false
        if (TextUtils.isEmpty(s.toString())) {
            // Empty text reports false.
            isInput();
            //内容为.的时候
        } else if (s.toString().trim().substring(0).equals(".")) {
            //如果内容中不包含"."
            if (!s.toString().contains(".")) {
                //如果内容不为0
                if (Double.parseDouble(s.toString()) != 0) {
                    isNotInput();
                    //如果为0
                } else {
                    isInput();
                }
                //如果包含"."
            } else {
                //如果输入了两个字符以上(包含新增的"."和之前就有"."),则判断第3,4位数字
                if (s.toString().length() > 2) {
                    //如果第3位第4位数字为0
                    if (Double.parseDouble(s.toString().trim().substring(2, 3)) == 0 && Double.parseDouble(s.toString().trim().substring(3, 4)) == 0) {
                        isInput();
                    } else {
                        isNotInput();
                    }
                }
            }
        } else {
            // Any other text must parse as a double, or parseDouble throws. For example, "12.5"
            // reports true, while "0" and "0.00" report false.
            double num = Double.parseDouble(s.toString());

            if (num != 0) {
                isNotInput();
            } else {
                isInput();
            }
        }
        //限制小数点后只能输入两位
        if (s.toString().contains(".")) {
            // Digits after the point are the length minus the point index minus 1. For "1.234"
            // that is 5-1-1 = 3, which is more than 2, so the text is cut to "1.23" and the cursor
            // moves to its end. The callback has already been sent for the uncut text.
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        //如果输入框只输入了"."，则在前面拼接0
        if (s.toString().trim().substring(0).equals(".")) {
            // A lone "." gets here without a callback from the checks above and is rewritten to
            // "0.", with the cursor placed after the point.
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
    }

    public void isInput() {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void isNotInput() {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
