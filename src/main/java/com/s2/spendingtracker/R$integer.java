/*
 * Constant table of integer resource IDs. Code passes each one to Resources.getInteger, which
 * returns the int that the resource table holds for the current configuration.
 */
package com.s2.spendingtracker;

/**
 * Holds 14 IDs, 2131361792 to 2131361805, each one above the previous. The IDs are keys, not the
 * integers they name.
 */
public final class R$integer { 
    public static final int abc_config_activityDefaultDur = 2131361792;

    public static final int abc_config_activityShortDur = 2131361793;

    public static final int animation_default_duration = 2131361794;

    public static final int app_bar_elevation_anim_duration = 2131361795;

    public static final int bottom_sheet_slide_duration = 2131361796;

    public static final int cancel_button_image_alpha = 2131361797;

    public static final int config_tooltipAnimTime = 2131361798;

    public static final int design_snackbar_text_max_lines = 2131361799;

    public static final int google_play_services_version = 2131361800;

    public static final int hide_password_duration = 2131361801;

    public static final int number_text_size = 2131361802;

    public static final int show_password_duration = 2131361803;

    public static final int status_bar_notification_info_maxnum = 2131361804;

    public static final int tt_video_progress_max = 2131361805;

    public R$integer() {
    }
}
