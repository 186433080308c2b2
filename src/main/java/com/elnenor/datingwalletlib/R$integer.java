/*
 * Holds int constants that name integer resources, such as durations and counts, for lookup
 * through the Android resource system. It keeps no state and cannot be instantiated.
 */
package com.elnenor.datingwalletlib;

public final class R$integer
{
    public static final int abc_config_activityDefaultDur = 2131296256;
    public static final int abc_config_activityShortDur = 2131296257;
    public static final int bga_sbl_anim_duration = 2131296259;
    public static final int cancel_button_image_alpha = 2131296261;
    public static final int config_tooltipAnimTime = 2131296262;
    /**
     * duration_200, duration_500 and duration_800 are the ids 2131296265 to 2131296267, not the
     * durations themselves. The number each one names is read from its resource.
     */
    public static final int duration_200 = 2131296265;
    public static final int duration_500 = 2131296266;
    public static final int duration_800 = 2131296267;
    public static final int duration_dialog = 2131296268;
    public static final int duration_dialog_share = 2131296269;
    public static final int loading_drawablelist_duration = 2131296271;
    public static final int slide_animation_duration = 2131296277;
    public static final int status_bar_notification_info_maxnum = 2131296278;

    private R$integer() {}
}
