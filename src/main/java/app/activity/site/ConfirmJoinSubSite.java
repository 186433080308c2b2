/*
 * ConfirmJoinSite under its own class; its only override forwards to the parent, so it behaves
 * identically.
 */
package app.activity.site;

import android.content.Context;

import java.util.HashMap;

public class ConfirmJoinSubSite extends ConfirmJoinSite {
    @Override
    public void openDefault(Context context, HashMap<String, Object> params) {
        super.openDefault(context, params);
    }
}
