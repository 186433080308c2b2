/*
 * Gives access to the private shared preferences file named by SHARE_NAME. Callers can read from
 * it through getSharedPreferences, or write to it through getEditor, whose changes persist once
 * committed or applied.
 */
package alvolor.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MyStatisticsSharedPreferences
{
    private static final String SHARE_NAME = "main";

    public static SharedPreferences.Editor getEditor(Context context)
    {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

}
