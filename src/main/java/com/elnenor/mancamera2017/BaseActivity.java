/*
 * Abstract Activity base that adds no members or behavior of its own.
 */
package com.elnenor.mancamera2017;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
