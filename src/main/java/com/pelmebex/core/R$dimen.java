/*
 * Holds the int identifiers for dimension resources, one public static final constant per named
 * dimension, which Android resource calls such as getDimension or getDimensionPixelSize take to
 * find the actual size. Nothing here computes anything; callers only read the fields. The values
 * run without gaps from 2131165184 to 2131165556, one per entry in declaration order, so no two
 * identifiers in the class are equal. Each field is a compile-time constant, so Java copies its
 * value into every class that references it, and a class compiled against an older value keeps
 * that old number until it is recompiled.
 */
package com.pelmebex.core;

/**
 * Final, with a private constructor, so the class can be neither subclassed nor instantiated from
 * outside, and all use goes through its static fields. Because every field is a constant
 * expression, the fields may also serve as case labels in a switch, and their distinct values mean
 * no two labels taken from this class collide.
 */
public final class R$dimen {
    /**
     * The sequence starts here at 2131165184, and each later field is exactly one more than the
     * field above it. The sixth entry, abc_action_bar_elevation_material, is therefore 2131165184
     * + 5 = 2131165189.
     */
    public static final int abc_action_bar_content_inset_material = 2131165184;
    public static final int abc_action_bar_content_inset_with_nav = 2131165185;
    public static final int abc_action_bar_default_height_material = 2131165186;
    public static final int abc_action_bar_default_padding_end_material = 2131165187;
    public static final int abc_action_bar_default_padding_start_material = 2131165188;
    public static final int abc_action_bar_elevation_material = 2131165189;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165192;
    public static final int abc_action_bar_progress_bar_size = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_button_inset_horizontal_material = 2131165202;
    public static final int abc_button_inset_vertical_material = 2131165203;
    public static final int abc_button_padding_horizontal_material = 2131165204;
    public static final int abc_button_padding_vertical_material = 2131165205;
    public static final int abc_cascading_menus_min_smallest_width = 2131165206;
    public static final int abc_config_prefDialogWidth = 2131165207;
    public static final int abc_control_corner_material = 2131165208;
    public static final int abc_control_inset_material = 2131165209;
    public static final int abc_control_padding_material = 2131165210;
    public static final int abc_dialog_fixed_height_major = 2131165211;
    public static final int abc_dialog_fixed_height_minor = 2131165212;
    public static final int abc_dialog_fixed_width_major = 2131165213;
    public static final int abc_dialog_fixed_width_minor = 2131165214;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165215;
    public static final int abc_dialog_list_padding_top_no_title = 2131165216;
    public static final int abc_dialog_min_width_major = 2131165217;
    public static final int abc_dialog_min_width_minor = 2131165218;
    public static final int abc_dialog_padding_material = 2131165219;
    public static final int abc_dialog_padding_top_material = 2131165220;
    public static final int abc_dialog_title_divider_material = 2131165221;
    public static final int abc_disabled_alpha_material_dark = 2131165222;
    public static final int abc_disabled_alpha_material_light = 2131165223;
    public static final int abc_dropdownitem_icon_width = 2131165224;
    public static final int abc_dropdownitem_text_padding_left = 2131165225;
    public static final int abc_dropdownitem_text_padding_right = 2131165226;
    public static final int abc_edit_text_inset_bottom_material = 2131165227;
    public static final int abc_edit_text_inset_horizontal_material = 2131165228;
    public static final int abc_edit_text_inset_top_material = 2131165229;
    public static final int abc_floating_window_z = 2131165230;
    public static final int abc_list_item_padding_horizontal_material = 2131165231;
    public static final int abc_panel_menu_list_width = 2131165232;
    public static final int abc_progress_bar_height_material = 2131165233;
    public static final int abc_search_view_preferred_height = 2131165234;
    public static final int abc_search_view_preferred_width = 2131165235;
    public static final int abc_seekbar_track_background_height_material = 2131165236;
    public static final int abc_seekbar_track_progress_height_material = 2131165237;
    public static final int abc_select_dialog_padding_start_material = 2131165238;
    public static final int abc_switch_padding = 2131165239;
    public static final int abc_text_size_body_1_material = 2131165240;
    public static final int abc_text_size_body_2_material = 2131165241;
    public static final int abc_text_size_button_material = 2131165242;
    public static final int abc_text_size_caption_material = 2131165243;
    public static final int abc_text_size_display_1_material = 2131165244;
    public static final int abc_text_size_display_2_material = 2131165245;
    public static final int abc_text_size_display_3_material = 2131165246;
    public static final int abc_text_size_display_4_material = 2131165247;
    public static final int abc_text_size_headline_material = 2131165248;
    public static final int abc_text_size_large_material = 2131165249;
    public static final int abc_text_size_medium_material = 2131165250;
    public static final int abc_text_size_menu_header_material = 2131165251;
    public static final int abc_text_size_menu_material = 2131165252;
    public static final int abc_text_size_small_material = 2131165253;
    public static final int abc_text_size_subhead_material = 2131165254;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165255;
    public static final int abc_text_size_title_material = 2131165256;
    public static final int abc_text_size_title_material_toolbar = 2131165257;
    /**
     * Numbering carries straight on from the abc_ names without restarting or skipping. This entry
     * is the 75th, so it holds 2131165184 + 74 = 2131165258, and activity_vertical_margin just
     * below is 2131165259.
     */
    public static final int activity_horizontal_margin = 2131165258;
    public static final int activity_vertical_margin = 2131165259;
    public static final int ali_feedback_column_up_unit_margin = 2131165260;
    public static final int ali_feedback_common_text_size = 2131165261;
    public static final int ali_feedback_small_text_size = 2131165262;
    public static final int ali_feedback_title_bar_height = 2131165263;
    public static final int ali_feedback_title_middle_margin = 2131165264;
    public static final int at_dimens_121_dp = 2131165265;
    public static final int at_dimens_128_dp = 2131165266;
    public static final int at_dimens_145_dp = 2131165267;
    public static final int at_dimens_155_dp = 2131165268;
    public static final int at_dimens_165_dp = 2131165269;
    public static final int at_dimens_173_dp = 2131165270;
    /**
     * Not the same entry as dimens_37_dp further down. That one is 2131165416, while this is
     * 2131165271, so a lookup reads a different resource depending on which name is used.
     */
    public static final int at_dimens_37_sp = 2131165271;
    public static final int at_dimens_cut_17_dp = 2131165272;
    public static final int at_tour_order_common_height = 2131165273;
    public static final int banner_home_height = 2131165274;
    public static final int bottom_filter_no_top_bar_height = 2131165275;
    public static final int bottom_filter_view_height = 2131165276;
    /**
     * Separate from abc_button_inset_horizontal_material (2131165202), even though the two names
     * differ only in their prefix. Swapping one constant for the other changes which resource
     * entry a lookup reads.
     */
    public static final int compat_button_inset_horizontal_material = 2131165277;
    public static final int compat_button_inset_vertical_material = 2131165278;
    public static final int compat_button_padding_horizontal_material = 2131165279;
    public static final int compat_button_padding_vertical_material = 2131165280;
    public static final int compat_control_corner_material = 2131165281;
    /**
     * The design_ names take the next unbroken block of values, from 2131165282 for
     * design_appbar_elevation up to 2131165319 for design_tab_text_size_2line. That block holds 38
     * identifiers in a row.
     */
    public static final int design_appbar_elevation = 2131165282;
    public static final int design_bottom_navigation_active_item_max_width = 2131165283;
    public static final int design_bottom_navigation_active_text_size = 2131165284;
    public static final int design_bottom_navigation_elevation = 2131165285;
    public static final int design_bottom_navigation_height = 2131165286;
    public static final int design_bottom_navigation_item_max_width = 2131165287;
    public static final int design_bottom_navigation_item_min_width = 2131165288;
    public static final int design_bottom_navigation_margin = 2131165289;
    public static final int design_bottom_navigation_shadow_height = 2131165290;
    public static final int design_bottom_navigation_text_size = 2131165291;
    public static final int design_bottom_sheet_modal_elevation = 2131165292;
    public static final int design_bottom_sheet_peek_height_min = 2131165293;
    public static final int design_fab_border_width = 2131165294;
    public static final int design_fab_elevation = 2131165295;
    public static final int design_fab_image_size = 2131165296;
    public static final int design_fab_size_mini = 2131165297;
    public static final int design_fab_size_normal = 2131165298;
    public static final int design_fab_translation_z_pressed = 2131165299;
    public static final int design_navigation_elevation = 2131165300;
    public static final int design_navigation_icon_padding = 2131165301;
    public static final int design_navigation_icon_size = 2131165302;
    public static final int design_navigation_max_width = 2131165303;
    public static final int design_navigation_padding_bottom = 2131165304;
    public static final int design_navigation_separator_vertical_padding = 2131165305;
    public static final int design_snackbar_action_inline_max_width = 2131165306;
    public static final int design_snackbar_background_corner_radius = 2131165307;
    public static final int design_snackbar_elevation = 2131165308;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165309;
    public static final int design_snackbar_max_width = 2131165310;
    public static final int design_snackbar_min_width = 2131165311;
    public static final int design_snackbar_padding_horizontal = 2131165312;
    public static final int design_snackbar_padding_vertical = 2131165313;
    public static final int design_snackbar_padding_vertical_2lines = 2131165314;
    public static final int design_snackbar_text_size = 2131165315;
    public static final int design_tab_max_width = 2131165316;
    public static final int design_tab_scrollable_min_width = 2131165317;
    public static final int design_tab_text_size = 2131165318;
    public static final int design_tab_text_size_2line = 2131165319;
    /**
     * The dimens_ entries keep the same one-step numbering. This first one is the 137th field, so
     * its value is 2131165184 + 136 = 2131165320.
     */
    public static final int dimens_0_5_dp = 2131165320;
    public static final int dimens_0_dp = 2131165321;
    public static final int dimens_100_dp = 2131165322;
    public static final int dimens_102_dp = 2131165323;
    public static final int dimens_104_dp = 2131165324;
    public static final int dimens_105_dp = 2131165325;
    public static final int dimens_106_dp = 2131165326;
    public static final int dimens_107_dp = 2131165327;
    /**
     * The value is an identifier, not the size the name mentions: dimens_10_dp holds 2131165328,
     * not 10. Position follows declaration order rather than the number in the name, so
     * dimens_107_dp (2131165327) sits directly before it.
     */
    public static final int dimens_10_dp = 2131165328;
    /**
     * A name that differs only in its dp or sp ending is a separate entry with its own value. Here
     * dimens_10_dp is 2131165328 and dimens_10_sp is 2131165329, so the two cannot stand in for
     * each other.
     */
    public static final int dimens_10_sp = 2131165329;
    public static final int dimens_110_dp = 2131165330;
    public static final int dimens_111_dp = 2131165331;
    public static final int dimens_115_dp = 2131165332;
    public static final int dimens_11_dp = 2131165333;
    public static final int dimens_11_sp = 2131165334;
    /**
     * The names are not in numeric order. dimens_12_5_dp (2131165335) comes before dimens_120_dp
     * (2131165336), so a maintainer looking for a constant should search by its full name rather
     * than scan by number.
     */
    public static final int dimens_12_5_dp = 2131165335;
    public static final int dimens_120_dp = 2131165336;
    public static final int dimens_125_dp = 2131165337;
    public static final int dimens_126_dp = 2131165338;
    public static final int dimens_12_dp = 2131165339;
    public static final int dimens_12_sp = 2131165340;
    public static final int dimens_13_79_sp = 2131165341;
    public static final int dimens_130_dp = 2131165342;
    public static final int dimens_132_dp = 2131165343;
    public static final int dimens_136_dp = 2131165344;
    public static final int dimens_13_dp = 2131165345;
    public static final int dimens_13_sp = 2131165346;
    public static final int dimens_14_5_dp = 2131165347;
    public static final int dimens_140_dp = 2131165348;
    public static final int dimens_143_dp = 2131165349;
    public static final int dimens_146_dp = 2131165350;
    public static final int dimens_14_dp = 2131165351;
    public static final int dimens_14_sp = 2131165352;
    public static final int dimens_150_dp = 2131165353;
    public static final int dimens_15_dp = 2131165354;
    public static final int dimens_15_sp = 2131165355;
    public static final int dimens_160_dp = 2131165356;
    public static final int dimens_164_dp = 2131165357;
    public static final int dimens_165_dp = 2131165358;
    public static final int dimens_167_dp = 2131165359;
    public static final int dimens_16_dp = 2131165360;
    public static final int dimens_16_sp = 2131165361;
    public static final int dimens_17_5_dp = 2131165362;
    public static final int dimens_170_dp = 2131165363;
    public static final int dimens_175_dp = 2131165364;
    public static final int dimens_17_dp = 2131165365;
    public static final int dimens_17_sp = 2131165366;
    public static final int dimens_180_dp = 2131165367;
    public static final int dimens_184_dp = 2131165368;
    public static final int dimens_18_dp = 2131165369;
    public static final int dimens_18_sp = 2131165370;
    public static final int dimens_190_dp = 2131165371;
    public static final int dimens_19_dp = 2131165372;
    public static final int dimens_19_sp = 2131165373;
    /**
     * Neighbours in this list are not neighbours by the number in their names. dimens_1_dp
     * (2131165374) comes right after dimens_19_sp (2131165373), and dimens_2_dp does not appear
     * until 2131165401.
     */
    public static final int dimens_1_dp = 2131165374;
    public static final int dimens_2_5_dp = 2131165375;
    public static final int dimens_200_dp = 2131165376;
    public static final int dimens_209_dp = 2131165377;
    public static final int dimens_20_dp = 2131165378;
    public static final int dimens_20_sp = 2131165379;
    public static final int dimens_214_dp = 2131165380;
    public static final int dimens_21_dp = 2131165381;
    public static final int dimens_21_sp = 2131165382;
    public static final int dimens_220_dp = 2131165383;
    public static final int dimens_224_dp = 2131165384;
    public static final int dimens_22_dp = 2131165385;
    public static final int dimens_22_sp = 2131165386;
    public static final int dimens_23_dp = 2131165387;
    public static final int dimens_23_sp = 2131165388;
    public static final int dimens_240_dp = 2131165389;
    public static final int dimens_244_dp = 2131165390;
    public static final int dimens_24_dp = 2131165391;
    public static final int dimens_250_dp = 2131165392;
    public static final int dimens_25_dp = 2131165393;
    public static final int dimens_260_dp = 2131165394;
    public static final int dimens_26_dp = 2131165395;
    public static final int dimens_270_dp = 2131165396;
    public static final int dimens_27_dp = 2131165397;
    public static final int dimens_280_dp = 2131165398;
    public static final int dimens_28_dp = 2131165399;
    public static final int dimens_29_dp = 2131165400;
    public static final int dimens_2_dp = 2131165401;
    public static final int dimens_300_dp = 2131165402;
    public static final int dimens_30_dp = 2131165403;
    public static final int dimens_310_dp = 2131165404;
    public static final int dimens_31_dp = 2131165405;
    public static final int dimens_320_dp = 2131165406;
    public static final int dimens_32_dp = 2131165407;
    public static final int dimens_330_dp = 2131165408;
    public static final int dimens_335_dp = 2131165409;
    public static final int dimens_33_dp = 2131165410;
    public static final int dimens_346_dp = 2131165411;
    public static final int dimens_34_dp = 2131165412;
    public static final int dimens_35_dp = 2131165413;
    public static final int dimens_360_dp = 2131165414;
    public static final int dimens_36_dp = 2131165415;
    public static final int dimens_37_dp = 2131165416;
    public static final int dimens_38_dp = 2131165417;
    public static final int dimens_390_dp = 2131165418;
    public static final int dimens_39_dp = 2131165419;
    public static final int dimens_3_dp = 2131165420;
    public static final int dimens_400_dp = 2131165421;
    public static final int dimens_40_dp = 2131165422;
    public static final int dimens_41_dp = 2131165423;
    public static final int dimens_42_dp = 2131165424;
    public static final int dimens_43_dp = 2131165425;
    public static final int dimens_44_dp = 2131165426;
    public static final int dimens_450_dp = 2131165427;
    public static final int dimens_45_dp = 2131165428;
    public static final int dimens_46_dp = 2131165429;
    public static final int dimens_47_5_dp = 2131165430;
    public static final int dimens_47_dp = 2131165431;
    public static final int dimens_48_dp = 2131165432;
    /**
     * Paired with dimens_48_dp just above. The sp entry is 2131165433 and the dp entry is
     * 2131165432, so the two are adjacent but still distinct.
     */
    public static final int dimens_48_sp = 2131165433;
    public static final int dimens_49_dp = 2131165434;
    public static final int dimens_4_dp = 2131165435;
    public static final int dimens_50_dp = 2131165436;
    public static final int dimens_50_sp = 2131165437;
    public static final int dimens_51_dp = 2131165438;
    public static final int dimens_52_dp = 2131165439;
    public static final int dimens_54_dp = 2131165440;
    public static final int dimens_55_dp = 2131165441;
    public static final int dimens_56_dp = 2131165442;
    public static final int dimens_58_dp = 2131165443;
    public static final int dimens_59_dp = 2131165444;
    public static final int dimens_5_dp = 2131165445;
    public static final int dimens_60_dp = 2131165446;
    public static final int dimens_62_dp = 2131165447;
    public static final int dimens_63_dp = 2131165448;
    public static final int dimens_64_dp = 2131165449;
    public static final int dimens_66_dp = 2131165450;
    public static final int dimens_67_dp = 2131165451;
    public static final int dimens_6_dp = 2131165452;
    public static final int dimens_7_5_dp = 2131165453;
    public static final int dimens_70_dp = 2131165454;
    public static final int dimens_72_dp = 2131165455;
    public static final int dimens_73_dp = 2131165456;
    public static final int dimens_74_dp = 2131165457;
    public static final int dimens_75_dp = 2131165458;
    public static final int dimens_76_dp = 2131165459;
    public static final int dimens_78_dp = 2131165460;
    public static final int dimens_7_dp = 2131165461;
    public static final int dimens_8_5_dp = 2131165462;
    public static final int dimens_80_dp = 2131165463;
    public static final int dimens_81_dp = 2131165464;
    public static final int dimens_82_dp = 2131165465;
    public static final int dimens_83_dp = 2131165466;
    public static final int dimens_84_dp = 2131165467;
    public static final int dimens_85_dp = 2131165468;
    public static final int dimens_86_dp = 2131165469;
    public static final int dimens_87_dp = 2131165470;
    public static final int dimens_88_dp = 2131165471;
    public static final int dimens_89_dp = 2131165472;
    public static final int dimens_8_dp = 2131165473;
    public static final int dimens_8_sp = 2131165474;
    public static final int dimens_90_dp = 2131165475;
    public static final int dimens_93_dp = 2131165476;
    public static final int dimens_94_dp = 2131165477;
    public static final int dimens_95_dp = 2131165478;
    public static final int dimens_96_dp = 2131165479;
    public static final int dimens_9_dp = 2131165480;
    public static final int dimens_9_sp = 2131165481;
    /**
     * Placed after every numbered dimens_ entry and given the next value in the run, 2131165482.
     * The name is used exactly as declared.
     */
    public static final int dimens_defeat_7_dp = 2131165482;
    /**
     * Distinct from abc_disabled_alpha_material_dark (2131165222), even though the name matches
     * apart from the prefix. This one is 2131165483, so code must use the exact constant for the
     * entry it wants.
     */
    public static final int disabled_alpha_material_dark = 2131165483;
    public static final int disabled_alpha_material_light = 2131165484;
    public static final int fastscroll_default_thickness = 2131165485;
    public static final int fastscroll_margin = 2131165486;
    public static final int fastscroll_minimum_range = 2131165487;
    public static final int header_view_large = 2131165488;
    public static final int header_view_middle = 2131165489;
    public static final int header_view_small = 2131165490;
    public static final int highlight_alpha_material_colored = 2131165491;
    public static final int highlight_alpha_material_dark = 2131165492;
    public static final int highlight_alpha_material_light = 2131165493;
    public static final int hint_alpha_material_dark = 2131165494;
    public static final int hint_alpha_material_light = 2131165495;
    public static final int hint_pressed_alpha_material_dark = 2131165496;
    public static final int hint_pressed_alpha_material_light = 2131165497;
    public static final int home_icon_big_size = 2131165498;
    public static final int home_icon_small_size = 2131165499;
    public static final int home_title_size = 2131165500;
    public static final int image_color = 2131165501;
    public static final int image_color_margin = 2131165502;
    public static final int image_dimens_15 = 2131165503;
    public static final int image_mode_space = 2131165504;
    public static final int item_predict_num_size = 2131165505;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165506;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165507;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165508;
    public static final int jz_start_button_w_h_fullscreen = 2131165509;
    public static final int jz_start_button_w_h_normal = 2131165510;
    public static final int myzone_icon_size = 2131165511;
    public static final int notification_action_icon_size = 2131165512;
    public static final int notification_action_text_size = 2131165513;
    public static final int notification_big_circle_margin = 2131165514;
    public static final int notification_content_margin_start = 2131165515;
    public static final int notification_large_icon_height = 2131165516;
    public static final int notification_large_icon_width = 2131165517;
    public static final int notification_main_column_padding_top = 2131165518;
    public static final int notification_media_narrow_margin = 2131165519;
    public static final int notification_right_icon_size = 2131165520;
    public static final int notification_right_side_padding_top = 2131165521;
    public static final int notification_small_icon_background_padding = 2131165522;
    public static final int notification_small_icon_size_as_large = 2131165523;
    public static final int notification_subtext_size = 2131165524;
    public static final int notification_top_pad = 2131165525;
    public static final int notification_top_pad_large_text = 2131165526;
    /**
     * The same field name also exists in R$integer with the value 2131361802. Here it is
     * 2131165527, so an unqualified import or a copy between the two classes silently switches to
     * a different resource.
     */
    public static final int number_text_size = 2131165527;
    /**
     * As elsewhere in the class, the number in the name is not the stored value. padding_10 holds
     * the identifier 2131165528.
     */
    public static final int padding_10 = 2131165528;
    public static final int picker_item_camera_size = 2131165529;
    public static final int picker_item_directory_height = 2131165530;
    public static final int picker_item_photo_size = 2131165531;
    public static final int picker_iwf_actionBarSize = 2131165532;
    public static final int pickerview_textsize = 2131165533;
    public static final int pickerview_topbar_btn_textsize = 2131165534;
    public static final int pickerview_topbar_height = 2131165535;
    public static final int pickerview_topbar_paddingleft = 2131165536;
    public static final int pickerview_topbar_paddingright = 2131165537;
    public static final int pickerview_topbar_title_textsize = 2131165538;
    public static final int pns_action_bar_height = 2131165539;
    public static final int recycle_margin = 2131165540;
    public static final int sectioned_top = 2131165541;
    public static final int tab_icon_size = 2131165542;
    public static final int tab_text_size = 2131165543;
    /**
     * The tooltip_ names fill eight consecutive values, from 2131165544 here to 2131165551 for
     * tooltip_y_offset_touch.
     */
    public static final int tooltip_corner_radius = 2131165544;
    public static final int tooltip_horizontal_padding = 2131165545;
    public static final int tooltip_margin = 2131165546;
    public static final int tooltip_precise_anchor_extra_offset = 2131165547;
    public static final int tooltip_precise_anchor_threshold = 2131165548;
    public static final int tooltip_vertical_padding = 2131165549;
    public static final int tooltip_y_offset_non_touch = 2131165550;
    public static final int tooltip_y_offset_touch = 2131165551;
    public static final int tt_video_container_maxheight = 2131165552;
    public static final int tt_video_container_minheight = 2131165553;
    public static final int tt_video_cover_padding_horizon = 2131165554;
    public static final int tt_video_cover_padding_vertical = 2131165555;
    /**
     * This is the last and highest identifier. From 2131165184 through 2131165556 there are
     * 2131165556 − 2131165184 + 1 = 373 values, one for each field in the class.
     */
    public static final int withdraw_detaile_margin = 2131165556;

    /**
     * The constructor is never called inside the class. Its only effect is to stop code outside
     * the class from creating an R$dimen instance.
     */
    private R$dimen() {
    }
}
