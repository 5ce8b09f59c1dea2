/*
 * Maps 876 identifiers to distinct int constants in one final class that other classes cannot
 * instantiate, with no methods and no mutable state. Callers read a field by name. Each field is a
 * static final int set from a literal, so it is a compile-time constant that javac copies into
 * every class that reads it, and those classes must be recompiled before a changed value reaches
 * them. Going down the file, names rise in ASCII string order and values rise by one per line,
 * from 2131427328 to 2131428204, with a single skipped value. Every value shares the upper 16 bits
 * 0x7F0B, so only the low half tells entries apart.
 */
package com.pelmebex.core;

/**
 * All members are static, so the class serves only as a namespace; the dollar sign is a legal
 * identifier character and code names the class exactly as R$layout. Being final, it cannot be
 * subclassed to add or shadow constants. Every field has the same type, int, so passing the wrong
 * field where another was meant still compiles and gives a wrong value without any warning.
 */
public final class R$layout {
    /**
     * The private constructor stops other classes from creating instances. With no instance fields
     * an instance would hold nothing, so every field is read as R$layout.name.
     */
    private R$layout() {
    }

    /**
     * The first value, 2131427328, is 0x7F0B0000: upper half 0x7F0B (32523 × 65536 = 2131427328)
     * and low half 0. Each field's low half is its value minus 2131427328, so
     * abc_action_bar_up_container on the next line, 2131427329, has low half 1.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    /**
     * Because these are constant expressions, they can serve as case labels in a switch over an
     * int. Two labels with equal values in one switch fail to compile, and no two fields here
     * share a value, so any mix of these labels is accepted.
     */
    public static final int abc_action_bar_up_container = 2131427329;
    /**
     * Reading one of these constants does not trigger initialization of R$layout, since the JLS
     * treats a reference to a constant variable as its inlined value rather than as a use of the
     * class.
     */
    public static final int abc_action_bar_view_list_nav_layout = 2131427330;
    public static final int abc_action_menu_item_layout = 2131427331;
    public static final int abc_action_menu_layout = 2131427332;
    public static final int abc_action_mode_bar = 2131427333;
    public static final int abc_action_mode_close_item_material = 2131427334;
    public static final int abc_activity_chooser_view = 2131427335;
    public static final int abc_activity_chooser_view_list_item = 2131427336;
    public static final int abc_alert_dialog_button_bar_material = 2131427337;
    public static final int abc_alert_dialog_material = 2131427338;
    public static final int abc_alert_dialog_title_material = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    /**
     * abc_popup_menu_header_item_layout (2131427346) comes before abc_popup_menu_item_layout
     * (2131427347) because at the first differing character 'h' sorts before 'i'. Both names share
     * the prefix abc_popup_menu_, and only that one character decides their order.
     */
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    /**
     * abc_select_dialog_material, 2131427354 with low half 26, closes the run of 27 names that
     * start with abc_, whose low halves are 0 through 26 with no gaps.
     */
    public static final int abc_select_dialog_material = 2131427354;
    /**
     * ac_reward_video (low half 27) comes before account_history_item (low half 28). After the
     * shared "ac", '_' (0x5F) sorts ahead of 'c' (0x63). A prefix followed by an underscore
     * sorting ahead of longer words explains many orderings further down.
     */
    public static final int ac_reward_video = 2131427355;
    public static final int account_history_item = 2131427356;
    /**
     * The 38 names starting with activity_ hold 2131427357 through 2131427394, low halves 29 to
     * 66, with no gaps. Subtracting 2131427357 gives a zero-based index only within this run,
     * because the next value after the run is skipped.
     */
    public static final int activity_banner = 2131427357;
    public static final int activity_base = 2131427358;
    public static final int activity_channel_manage = 2131427359;
    public static final int activity_collection_list = 2131427360;
    public static final int activity_complete_game_detail = 2131427361;
    public static final int activity_complete_game_list = 2131427362;
    public static final int activity_filter_prediction = 2131427363;
    public static final int activity_filter_prediction_result = 2131427364;
    public static final int activity_game_detail = 2131427365;
    public static final int activity_game_list = 2131427366;
    public static final int activity_get_lottery = 2131427367;
    public static final int activity_get_lottery_selection = 2131427368;
    public static final int activity_gif_station = 2131427369;
    public static final int activity_help = 2131427370;
    public static final int activity_home = 2131427371;
    public static final int activity_image_crop = 2131427372;
    public static final int activity_image_grid = 2131427373;
    public static final int activity_image_preview = 2131427374;
    public static final int activity_information_comment_detail = 2131427375;
    public static final int activity_information_webview = 2131427376;
    public static final int activity_letu_webview = 2131427377;
    public static final int activity_login = 2131427378;
    public static final int activity_main_splash = 2131427379;
    public static final int activity_more_entry = 2131427380;
    public static final int activity_myinfo_head = 2131427381;
    public static final int activity_open_permission_introduce = 2131427382;
    public static final int activity_pay_game = 2131427383;
    public static final int activity_predictionhitdetail_layout = 2131427384;
    public static final int activity_predictionhitlist_layout = 2131427385;
    public static final int activity_publish = 2131427386;
    public static final int activity_recommendmasterlist_layout = 2131427387;
    public static final int activity_specialist = 2131427388;
    public static final int activity_splash = 2131427389;
    /**
     * activity_splash_nouse (2131427390) directly follows activity_splash (2131427389). A name
     * that is a whole prefix of another sorts first, so appending a suffix to a name yields the
     * next value if no other name sorts between them.
     */
    public static final int activity_splash_nouse = 2131427390;
    public static final int activity_task_center = 2131427391;
    public static final int activity_update = 2131427392;
    public static final int activity_video = 2131427393;
    /**
     * activity_webview at 2131427394 is the last value before the only gap. The next field,
     * ad_activity_test, holds 2131427396, so no constant in this class equals 2131427395. Code
     * that steps from one value to the next by adding 1 lands on that unused value here.
     */
    public static final int activity_webview = 2131427394;
    /**
     * Counting fields from 0, ad_activity_test is at position 67 but carries low half 68. From
     * this line to the end, position and low half differ by one; zixun_home_title is at position
     * 875 with low half 876.
     */
    public static final int ad_activity_test = 2131427396;
    public static final int ad_banner_demo_entry = 2131427397;
    public static final int ad_banner_item = 2131427398;
    public static final int ad_banner_template = 2131427399;
    public static final int ad_common_rotating_layout = 2131427400;
    /**
     * ad_commont (2131427401) follows ad_common_rotating_layout (2131427400). Both start with
     * "ad_common", and '_' sorts before 't', so the longer name with the underscore comes first.
     */
    public static final int ad_commont = 2131427401;
    public static final int ad_demo_main = 2131427402;
    public static final int ad_demo_main_entry = 2131427403;
    public static final int ad_information = 2131427404;
    public static final int ad_popup_dialog = 2131427405;
    public static final int ad_single_advertisement_framelayout = 2131427406;
    public static final int ad_wangcai_text_template = 2131427407;
    /**
     * The eight names starting with adapter_ hold 2131427408 to 2131427415. They follow every ad_
     * name because "ad_" sorts before "ada", '_' (0x5F) being below 'a' (0x61).
     */
    public static final int adapter_camera_item = 2131427408;
    public static final int adapter_folder_list_item = 2131427409;
    public static final int adapter_get_lottery_detail = 2131427410;
    public static final int adapter_get_lottery_list = 2131427411;
    public static final int adapter_image_list_item = 2131427412;
    public static final int adapter_station_poster = 2131427413;
    public static final int adapter_station_trend = 2131427414;
    public static final int adapter_trend_num = 2131427415;
    /**
     * addconditionfragment_layout, 2131427416, sorts after the adapter_ run since "ada" precedes
     * "add" at the third character.
     */
    public static final int addconditionfragment_layout = 2131427416;
    public static final int agentweb_activity_web = 2131427417;
    public static final int agentweb_error_page = 2131427418;
    public static final int ali_feedback_container_layout = 2131427419;
    public static final int ali_feedback_error = 2131427420;
    public static final int authsdk_dialog_layout = 2131427421;
    public static final int authsdk_loading_dialog_layout = 2131427422;
    public static final int bga_banner_item_image = 2131427423;
    public static final int binding_phone_et = 2131427424;
    public static final int bottom_share_layout = 2131427425;
    /**
     * The seven buy_lottery_ names span 2131427426 to 2131427432. Within them,
     * buy_lottery_title_all_order_view (2131427431) precedes buy_lottery_title_view (2131427432)
     * because 'a' sorts before 'v'.
     */
    public static final int buy_lottery_adapter_item = 2131427426;
    public static final int buy_lottery_dialog = 2131427427;
    public static final int buy_lottery_footer_item = 2131427428;
    public static final int buy_lottery_header_item = 2131427429;
    public static final int buy_lottery_history_header_item = 2131427430;
    public static final int buy_lottery_title_all_order_view = 2131427431;
    public static final int buy_lottery_title_view = 2131427432;
    public static final int cell_item = 2131427433;
    /**
     * cellview (2131427434) follows cell_item (2131427433). After "cell", '_' sorts before 'v', so
     * the underscored name takes the lower value.
     */
    public static final int cellview = 2131427434;
    public static final int change_nike_name_dialog = 2131427435;
    public static final int coin_award_view = 2131427436;
    public static final int comment_item = 2131427437;
    public static final int comment_layout = 2131427438;
    /**
     * comment_item and comment_layout (2131427437, 2131427438) precede common_dialog (2131427439)
     * because "comme" sorts before "commo", 'e' being below 'o'.
     */
    public static final int common_dialog = 2131427439;
    public static final int common_loading_dialog_container = 2131427440;
    public static final int common_view_status_layout = 2131427441;
    /**
     * The ten names starting with community_ occupy 2131427442 to 2131427451, from
     * community_attention_layout to community_warning_layout.
     */
    public static final int community_attention_layout = 2131427442;
    public static final int community_child_layout = 2131427443;
    public static final int community_layout = 2131427444;
    public static final int community_list_layout = 2131427445;
    public static final int community_main_header = 2131427446;
    public static final int community_main_header_item = 2131427447;
    public static final int community_main_list_layout = 2131427448;
    public static final int community_room_layout = 2131427449;
    public static final int community_type = 2131427450;
    public static final int community_warning_layout = 2131427451;
    /**
     * communityparticulars, 2131427452, sorts after every community_ name because at the tenth
     * character '_' (0x5F) is below 'p' (0x70), even though its letters continue the same word.
     */
    public static final int communityparticulars = 2131427452;
    public static final int content = 2131427453;
    public static final int custom_dialog = 2131427454;
    public static final int custom_popup_window = 2131427455;
    /**
     * The 14 design_ names run from 2131427456 to 2131427469. design_navigation_item_header and
     * its siblings follow design_navigation_item because the shorter name is a prefix of each.
     */
    public static final int design_bottom_navigation_item = 2131427456;
    public static final int design_bottom_sheet_dialog = 2131427457;
    public static final int design_layout_snackbar = 2131427458;
    public static final int design_layout_snackbar_include = 2131427459;
    public static final int design_layout_tab_icon = 2131427460;
    public static final int design_layout_tab_text = 2131427461;
    public static final int design_menu_item_action_area = 2131427462;
    public static final int design_navigation_item = 2131427463;
    public static final int design_navigation_item_header = 2131427464;
    public static final int design_navigation_item_separator = 2131427465;
    public static final int design_navigation_item_subheader = 2131427466;
    public static final int design_navigation_menu = 2131427467;
    public static final int design_navigation_menu_item = 2131427468;
    public static final int design_text_input_password_icon = 2131427469;
    /**
     * dialog_1 (2131427470) opens the 69 dialog_ names, which end at dialog_withdraw_detail
     * (2131427538). The digit '1' (0x31) sorts below every lowercase letter, so it comes first.
     */
    public static final int dialog_1 = 2131427470;
    public static final int dialog_add_filtercondition = 2131427471;
    public static final int dialog_add_honor = 2131427472;
    public static final int dialog_back_layout = 2131427473;
    public static final int dialog_bandphone = 2131427474;
    public static final int dialog_camera_publish = 2131427475;
    public static final int dialog_clear_filtercondition = 2131427476;
    public static final int dialog_community = 2131427477;
    public static final int dialog_copy_number_send_keeper_layout = 2131427478;
    public static final int dialog_download = 2131427479;
    public static final int dialog_download_confirm = 2131427480;
    public static final int dialog_download_tip = 2131427481;
    public static final int dialog_ensure_info_layout = 2131427482;
    public static final int dialog_exchange_lottery_layout = 2131427483;
    public static final int dialog_feedback_rate = 2131427484;
    public static final int dialog_filter = 2131427485;
    public static final int dialog_filter_condition_delete = 2131427486;
    public static final int dialog_filter_result_operation = 2131427487;
    /**
     * dialog_filtercondition_save (2131427488) follows dialog_filter_result_operation
     * (2131427487). After "dialog_filter", '_' sorts before 'c', so all the underscored filter
     * names come first.
     */
    public static final int dialog_filtercondition_save = 2131427488;
    public static final int dialog_flow = 2131427489;
    public static final int dialog_free_lottery = 2131427490;
    public static final int dialog_goto_download_complete = 2131427491;
    public static final int dialog_goto_downloading_tip = 2131427492;
    public static final int dialog_goto_login = 2131427493;
    public static final int dialog_goto_wechat = 2131427494;
    public static final int dialog_head_icon = 2131427495;
    public static final int dialog_honor_more = 2131427496;
    public static final int dialog_launch_weixin = 2131427497;
    public static final int dialog_lookphoto_layout = 2131427498;
    public static final int dialog_lottery_live_share_layout = 2131427499;
    public static final int dialog_lottery_note_edit = 2131427500;
    public static final int dialog_mynum_operation = 2131427501;
    public static final int dialog_mynums_comment = 2131427502;
    public static final int dialog_mynums_delete = 2131427503;
    public static final int dialog_mynums_operate = 2131427504;
    public static final int dialog_number_result_layout = 2131427505;
    public static final int dialog_pay_failed_get_caibi = 2131427506;
    public static final int dialog_pay_wcb = 2131427507;
    public static final int dialog_prediction_lead_first_layout = 2131427508;
    public static final int dialog_predictionleadpage_layout = 2131427509;
    public static final int dialog_report = 2131427510;
    public static final int dialog_reward = 2131427511;
    public static final int dialog_reward_show_hide = 2131427512;
    public static final int dialog_select_caizhong_layout = 2131427513;
    public static final int dialog_select_issue_layout = 2131427514;
    public static final int dialog_select_lottery_live_share_layout = 2131427515;
    public static final int dialog_select_number_layout = 2131427516;
    public static final int dialog_share = 2131427517;
    /**
     * dialog_share2 (2131427518) and dialog_share3 (2131427519) fall between dialog_share
     * (2131427517) and dialog_share_for_get_lottery (2131427520). The digits '2' (0x32) and '3'
     * (0x33) sort before '_' (0x5F).
     */
    public static final int dialog_share2 = 2131427518;
    public static final int dialog_share3 = 2131427519;
    public static final int dialog_share_for_get_lottery = 2131427520;
    public static final int dialog_show_img = 2131427521;
    public static final int dialog_show_msg_after = 2131427522;
    public static final int dialog_sign_tv = 2131427523;
    public static final int dialog_sms_wait = 2131427524;
    public static final int dialog_social_jinyan = 2131427525;
    public static final int dialog_social_notice = 2131427526;
    public static final int dialog_sure_request_sms = 2131427527;
    public static final int dialog_trend_issue1500 = 2131427528;
    public static final int dialog_update = 2131427529;
    public static final int dialog_update_finish = 2131427530;
    public static final int dialog_update_version = 2131427531;
    public static final int dialog_upload = 2131427532;
    public static final int dialog_user_location = 2131427533;
    public static final int dialog_user_save = 2131427534;
    public static final int dialog_wang_cai_kou_ling_layout = 2131427535;
    /**
     * dialog_wang_cai_kou_ling_layout_1 (2131427536) directly follows
     * dialog_wang_cai_kou_ling_layout (2131427535), because the longer name extends the shorter
     * one and nothing else sorts between them.
     */
    public static final int dialog_wang_cai_kou_ling_layout_1 = 2131427536;
    public static final int dialog_weixin_tip = 2131427537;
    public static final int dialog_withdraw_detail = 2131427538;
    /**
     * error (2131427539) precedes error_tip_dialog and error_tip_task_center_dialog because a
     * whole name sorts before any longer name it prefixes.
     */
    public static final int error = 2131427539;
    public static final int error_tip_dialog = 2131427540;
    public static final int error_tip_task_center_dialog = 2131427541;
    public static final int exception_message_layout = 2131427542;
    public static final int exchange_gold_dialog = 2131427543;
    public static final int experts_prediction_header_layout = 2131427544;
    public static final int favourite_specialist_fragment = 2131427545;
    public static final int feed_layout = 2131427546;
    public static final int filterfragment_layout = 2131427547;
    public static final int filterresult_layout = 2131427548;
    public static final int float_download_window = 2131427549;
    /**
     * fragemnt_award_alert (2131427550) sorts before fragment_about (2131427551): at the fifth
     * character 'e' is below 'm'. Java resolves fields by exact name, so callers must use these
     * exact letters.
     */
    public static final int fragemnt_award_alert = 2131427550;
    /**
     * The 115 fragment_ names, from fragment_about (2131427551) to fragment_wxattentionlead_layout
     * (2131427665), form the largest run in the class.
     */
    public static final int fragment_about = 2131427551;
    public static final int fragment_account_caibi = 2131427552;
    public static final int fragment_account_jifen = 2131427553;
    public static final int fragment_bind_phone_one_key = 2131427554;
    /**
     * fragment_binging_phone_success (2131427555) follows fragment_bind_phone_one_key (2131427554)
     * because at the fourth letter after the prefix 'd' sorts before 'g'.
     */
    public static final int fragment_binging_phone_success = 2131427555;
    public static final int fragment_buy_history_lottery = 2131427556;
    public static final int fragment_buy_lottery = 2131427557;
    public static final int fragment_buy_lottery_detail = 2131427558;
    public static final int fragment_buy_presingle = 2131427559;
    public static final int fragment_buyrecord_list = 2131427560;
    public static final int fragment_changenickname = 2131427561;
    public static final int fragment_coin_recharge2 = 2131427562;
    public static final int fragment_common_filter_condition = 2131427563;
    public static final int fragment_compile = 2131427564;
    public static final int fragment_completegamelist = 2131427565;
    public static final int fragment_current_forecast = 2131427566;
    public static final int fragment_current_forecast_dl = 2131427567;
    public static final int fragment_custom_attention = 2131427568;
    public static final int fragment_ding_dan = 2131427569;
    public static final int fragment_distribution_where_win = 2131427570;
    public static final int fragment_distribution_where_win_fucai3d = 2131427571;
    public static final int fragment_dna_create_nums = 2131427572;
    public static final int fragment_earn_jifen = 2131427573;
    public static final int fragment_empty = 2131427574;
    public static final int fragment_exchange_lottery = 2131427575;
    public static final int fragment_experts_prediction_details = 2131427576;
    public static final int fragment_experts_prediction_details_dl = 2131427577;
    public static final int fragment_feedback_lead = 2131427578;
    public static final int fragment_filter_result = 2131427579;
    public static final int fragment_filter_result_header = 2131427580;
    public static final int fragment_get_buy_lottery_code = 2131427581;
    public static final int fragment_get_lottery_list = 2131427582;
    public static final int fragment_home_prediction = 2131427583;
    public static final int fragment_info = 2131427584;
    public static final int fragment_information = 2131427585;
    public static final int fragment_list_distribution_where_win = 2131427586;
    /**
     * fragment_list_distribution_where_win2 (2131427587) sits right after
     * fragment_list_distribution_where_win (2131427586), as the unsuffixed name is a prefix of the
     * other.
     */
    public static final int fragment_list_distribution_where_win2 = 2131427587;
    public static final int fragment_live_lottery_type_prediction = 2131427588;
    public static final int fragment_live_prediction = 2131427589;
    public static final int fragment_lottery_detail_week = 2131427590;
    public static final int fragment_lottery_diary = 2131427591;
    public static final int fragment_lottery_home = 2131427592;
    public static final int fragment_lottery_home_header = 2131427593;
    public static final int fragment_lottery_live = 2131427594;
    public static final int fragment_lottery_live_feedback = 2131427595;
    public static final int fragment_lottery_other_and_filter = 2131427596;
    public static final int fragment_lottery_query_detail = 2131427597;
    public static final int fragment_lottery_result_detail = 2131427598;
    public static final int fragment_magnify_picture = 2131427599;
    public static final int fragment_master = 2131427600;
    public static final int fragment_master_3dselection = 2131427601;
    public static final int fragment_master_history = 2131427602;
    public static final int fragment_master_selection = 2131427603;
    public static final int fragment_master_selection_daletou = 2131427604;
    public static final int fragment_master_selection_qilecai = 2131427605;
    public static final int fragment_msgcenter = 2131427606;
    public static final int fragment_multi_tab = 2131427607;
    public static final int fragment_mycollection_list = 2131427608;
    public static final int fragment_myprediction = 2131427609;
    public static final int fragment_myzone = 2131427610;
    public static final int fragment_nine_ring = 2131427611;
    public static final int fragment_number_selection = 2131427612;
    public static final int fragment_official_accounts = 2131427613;
    public static final int fragment_other_and_filter_query_main = 2131427614;
    public static final int fragment_password_recover = 2131427615;
    public static final int fragment_person_information = 2131427616;
    public static final int fragment_person_picture = 2131427617;
    public static final int fragment_plans = 2131427618;
    public static final int fragment_prediction_detail = 2131427619;
    /**
     * fragment_prediction_detail2 (2131427620) comes before fragment_prediction_detail_entry
     * (2131427621) because '2' sorts below '_'. A digit suffix therefore does not group with the
     * other suffixed names.
     */
    public static final int fragment_prediction_detail2 = 2131427620;
    public static final int fragment_prediction_detail_entry = 2131427621;
    public static final int fragment_prediction_detail_for_master = 2131427622;
    public static final int fragment_prediction_detail_header = 2131427623;
    public static final int fragment_prediction_history = 2131427624;
    public static final int fragment_prediction_info = 2131427625;
    public static final int fragment_prediction_information = 2131427626;
    public static final int fragment_prediction_nums = 2131427627;
    public static final int fragment_prediction_refund = 2131427628;
    public static final int fragment_quality_shopkeeper_recommend = 2131427629;
    public static final int fragment_quality_shopkeeper_recommend_ticket_issue = 2131427630;
    public static final int fragment_query = 2131427631;
    public static final int fragment_rank_landing = 2131427632;
    public static final int fragment_rank_list_new = 2131427633;
    public static final int fragment_refund = 2131427634;
    public static final int fragment_register = 2131427635;
    public static final int fragment_report = 2131427636;
    public static final int fragment_result_detail_analyse = 2131427637;
    public static final int fragment_reward_video = 2131427638;
    public static final int fragment_same_period_query_detail = 2131427639;
    public static final int fragment_search = 2131427640;
    public static final int fragment_search_dl = 2131427641;
    public static final int fragment_selection_number = 2131427642;
    public static final int fragment_sms_verification = 2131427643;
    public static final int fragment_specia_lottery_result_detail = 2131427644;
    /**
     * fragment_specia_lottery_result_detail (2131427644) precedes fragment_special_extra_list_type
     * (2131427645): after "specia", '_' is below 'l'.
     */
    public static final int fragment_special_extra_list_type = 2131427645;
    public static final int fragment_special_list_type = 2131427646;
    public static final int fragment_special_lottery_result = 2131427647;
    public static final int fragment_specialist = 2131427648;
    public static final int fragment_specialist_detail = 2131427649;
    public static final int fragment_tabbed = 2131427650;
    public static final int fragment_top_rank_list = 2131427651;
    public static final int fragment_trend = 2131427652;
    public static final int fragment_trend_feature = 2131427653;
    public static final int fragment_trend_list = 2131427654;
    public static final int fragment_trend_setting = 2131427655;
    public static final int fragment_tuijian = 2131427656;
    public static final int fragment_user_description = 2131427657;
    public static final int fragment_userinfo = 2131427658;
    public static final int fragment_wangcai_information = 2131427659;
    public static final int fragment_wangcai_information_child = 2131427660;
    public static final int fragment_webview = 2131427661;
    public static final int fragment_webview_default_header = 2131427662;
    public static final int fragment_withdraw_alipay_account = 2131427663;
    public static final int fragment_withdraw_information = 2131427664;
    public static final int fragment_wxattentionlead_layout = 2131427665;
    /**
     * The six get_lottery_ names span 2131427666 to 2131427671. getui_notification (2131427672)
     * comes after all of them because '_' sorts below 'u' at the fourth character.
     */
    public static final int get_lottery_des_dialog = 2131427666;
    public static final int get_lottery_detail_activity = 2131427667;
    public static final int get_lottery_double_function_dialog = 2131427668;
    public static final int get_lottery_list_activity = 2131427669;
    public static final int get_lottery_open_list = 2131427670;
    public static final int get_lottery_single_function_dialog = 2131427671;
    public static final int getui_notification = 2131427672;
    public static final int gif_station_grad_item = 2131427673;
    /**
     * goto_lottery_note_ad2_show_center_dialog (2131427674) precedes
     * goto_lottery_note_ad_show_center_dialog (2131427675). At the character after "ad", '2' sorts
     * below '_'.
     */
    public static final int goto_lottery_note_ad2_show_center_dialog = 2131427674;
    public static final int goto_lottery_note_ad_show_center_dialog = 2131427675;
    /**
     * goto_lottery_note_and_numlibrary_dialog (2131427676) follows the "ad_" name just above,
     * since '_' (0x5F) is below 'n' (0x6E).
     */
    public static final int goto_lottery_note_and_numlibrary_dialog = 2131427676;
    public static final int goto_lottery_note_center_dialog = 2131427677;
    public static final int goto_number_library_center_dialog = 2131427678;
    public static final int grasp_list_trend_item = 2131427679;
    public static final int gridlist_page_1 = 2131427680;
    public static final int gridlist_page_3 = 2131427681;
    public static final int gridview_home_item = 2131427682;
    public static final int gridview_layout = 2131427683;
    public static final int head_banner_layout = 2131427684;
    /**
     * The header_ digit suffixes sort as text, not as numbers: header_0 = 2131427685, header_1 =
     * 2131427686, header_10 through header_14 = 2131427687 to 2131427691, then header_2 =
     * 2131427692 up to header_9 = 2131427699. Computing 2131427685 + n for header_n is correct
     * only for n = 0 and 1; for n = 2 it returns 2131427687, which is header_10.
     */
    public static final int header_0 = 2131427685;
    public static final int header_1 = 2131427686;
    public static final int header_10 = 2131427687;
    public static final int header_11 = 2131427688;
    public static final int header_12 = 2131427689;
    public static final int header_13 = 2131427690;
    public static final int header_14 = 2131427691;
    /**
     * header_2, at 2131427692, is seven above header_0 because the five two-digit names sit
     * between header_1 and header_2.
     */
    public static final int header_2 = 2131427692;
    public static final int header_3 = 2131427693;
    public static final int header_4 = 2131427694;
    public static final int header_5 = 2131427695;
    public static final int header_6 = 2131427696;
    public static final int header_7 = 2131427697;
    public static final int header_8 = 2131427698;
    public static final int header_9 = 2131427699;
    /**
     * header_current_forecast (2131427700) follows header_9 since the digit '9' (0x39) sorts below
     * the letter 'c'.
     */
    public static final int header_current_forecast = 2131427700;
    public static final int header_double = 2131427701;
    public static final int header_double_withoutright = 2131427702;
    public static final int header_gamelist = 2131427703;
    public static final int header_portrait = 2131427704;
    public static final int header_prediction_hit_detail = 2131427705;
    public static final int header_refund = 2131427706;
    public static final int help_item = 2131427707;
    public static final int home_item_config = 2131427708;
    public static final int homelottery_list_item = 2131427709;
    public static final int hot_table_layout = 2131427710;
    /**
     * The 14 image_ names run from 2131427711 to 2131427724. image_edit_clip_layout_self directly
     * follows image_edit_clip_layout, and image_edit_opt_layout_self follows
     * image_edit_opt_layout, each longer name extending the shorter one.
     */
    public static final int image_brower_layout = 2131427711;
    public static final int image_color_layout = 2131427712;
    public static final int image_edit_activity = 2131427713;
    public static final int image_edit_clip_layout = 2131427714;
    public static final int image_edit_clip_layout_self = 2131427715;
    public static final int image_edit_opt_layout = 2131427716;
    public static final int image_edit_opt_layout_self = 2131427717;
    public static final int image_gallery_activity = 2131427718;
    public static final int image_gridview_item = 2131427719;
    public static final int image_layout_gallery_menu_item = 2131427720;
    public static final int image_layout_gallery_pop = 2131427721;
    public static final int image_layout_image = 2131427722;
    public static final int image_text_dialog = 2131427723;
    public static final int image_text_layout = 2131427724;
    /**
     * img_browser_item (2131427725) follows every image_ name because "ima" sorts before "img".
     */
    public static final int img_browser_item = 2131427725;
    public static final int include_news_detail_tool_bar = 2131427726;
    public static final int include_person_information = 2131427727;
    public static final int include_person_information_edit = 2131427728;
    public static final int include_person_picture = 2131427729;
    public static final int include_pickerview_topbar = 2131427730;
    public static final int include_top_bar = 2131427731;
    public static final int include_withdraw_information = 2131427732;
    public static final int indicate_news = 2131427733;
    public static final int information_detail_base = 2131427734;
    public static final int information_detail_share = 2131427735;
    public static final int information_fresh_list_item = 2131427736;
    public static final int information_tab = 2131427737;
    /**
     * infromation_frash_this_layout (2131427738) comes after information_tab (2131427737): at the
     * fourth character 'r' sorts above 'o'.
     */
    public static final int infromation_frash_this_layout = 2131427738;
    /**
     * The 78 item_ names span 2131427739 to 2131427816, the second-largest run after fragment_.
     */
    public static final int item_ad_message_layout = 2131427739;
    public static final int item_buyrecord = 2131427740;
    public static final int item_buyrecord_dl = 2131427741;
    public static final int item_channel_manage = 2131427742;
    public static final int item_comment = 2131427743;
    public static final int item_community_type = 2131427744;
    public static final int item_communityparticulars = 2131427745;
    public static final int item_communityparticulars_ad_entry = 2131427746;
    public static final int item_complete_game_list = 2131427747;
    public static final int item_current_forecast = 2131427748;
    public static final int item_current_forecast_dl = 2131427749;
    public static final int item_current_forecast_list = 2131427750;
    public static final int item_current_num_text = 2131427751;
    public static final int item_dialog_filter = 2131427752;
    public static final int item_filter_result_layout = 2131427753;
    public static final int item_filtergride = 2131427754;
    public static final int item_filterpredict = 2131427755;
    public static final int item_game_detail = 2131427756;
    public static final int item_game_list = 2131427757;
    public static final int item_gride_indicator = 2131427758;
    public static final int item_honor_more = 2131427759;
    public static final int item_hot_search = 2131427760;
    public static final int item_information_ad_message_layout = 2131427761;
    public static final int item_listchoice_layout = 2131427762;
    public static final int item_live_message = 2131427763;
    public static final int item_live_message_ad_entry = 2131427764;
    public static final int item_live_prediction_img = 2131427765;
    /**
     * item_livemessage (2131427766) and item_live_message (2131427763) are separate fields three
     * values apart. The underscored name sorts earlier since '_' is below 'm', and
     * item_live_message_ad_entry and item_live_prediction_img fall between the two.
     */
    public static final int item_livemessage = 2131427766;
    public static final int item_lottery_category_layout = 2131427767;
    public static final int item_lottery_diary_bottom_footer = 2131427768;
    public static final int item_lottery_diary_header = 2131427769;
    public static final int item_lottery_diary_item = 2131427770;
    public static final int item_lottery_filter_other = 2131427771;
    public static final int item_lottery_home_ad_entry = 2131427772;
    public static final int item_lottery_live_area = 2131427773;
    public static final int item_lottery_live_bottom_footer = 2131427774;
    public static final int item_lottery_live_header = 2131427775;
    public static final int item_lottery_live_status = 2131427776;
    public static final int item_lottery_note_footer = 2131427777;
    public static final int item_lottery_note_header = 2131427778;
    /**
     * item_lotterykeygrid (2131427779) follows all item_lottery_ names, because after
     * "item_lottery", '_' sorts below 'k'.
     */
    public static final int item_lotterykeygrid = 2131427779;
    public static final int item_message_subscription = 2131427780;
    public static final int item_mycollection = 2131427781;
    public static final int item_mycollection_dl = 2131427782;
    public static final int item_myprediction = 2131427783;
    public static final int item_myprediction_dl = 2131427784;
    public static final int item_no_data = 2131427785;
    public static final int item_on_refresh = 2131427786;
    public static final int item_plan = 2131427787;
    public static final int item_predict_num = 2131427788;
    public static final int item_predict_num_content = 2131427789;
    public static final int item_predict_num_group = 2131427790;
    public static final int item_predict_num_layout = 2131427791;
    public static final int item_predict_num_text = 2131427792;
    public static final int item_prediction_info = 2131427793;
    public static final int item_prediction_information = 2131427794;
    public static final int item_prediction_information_head = 2131427795;
    public static final int item_prediction_lead = 2131427796;
    public static final int item_quality_bottom = 2131427797;
    public static final int item_quality_shopkeeper_recommend = 2131427798;
    public static final int item_quality_shopkeeper_recommend_ticket_issue = 2131427799;
    public static final int item_query = 2131427800;
    public static final int item_receiver_lucky_packet = 2131427801;
    public static final int item_runlottery_video = 2131427802;
    public static final int item_search_history = 2131427803;
    public static final int item_select_caizhong = 2131427804;
    public static final int item_select_caizhong_head = 2131427805;
    public static final int item_select_issue = 2131427806;
    public static final int item_select_lottery_live = 2131427807;
    /**
     * item_selectedlottery (2131427808) follows item_select_lottery_live (2131427807): after
     * "item_select", '_' sorts below 'e'.
     */
    public static final int item_selectedlottery = 2131427808;
    public static final int item_selectedlottery_dl = 2131427809;
    public static final int item_task_child = 2131427810;
    public static final int item_task_group = 2131427811;
    public static final int item_user = 2131427812;
    public static final int item_wangcai_information_ad_entry = 2131427813;
    public static final int item_wangcai_onephoto_information = 2131427814;
    public static final int item_wangcai_recommend = 2131427815;
    public static final int item_wangcai_threephoto_information = 2131427816;
    /**
     * The six jz_ names occupy 2131427817 to 2131427822, jz_dialog_ before jz_layout_ since 'd' is
     * below 'l'.
     */
    public static final int jz_dialog_brightness = 2131427817;
    public static final int jz_dialog_progress = 2131427818;
    public static final int jz_dialog_volume = 2131427819;
    public static final int jz_layout_clarity = 2131427820;
    public static final int jz_layout_clarity_item = 2131427821;
    public static final int jz_layout_std = 2131427822;
    public static final int layout_basepickerview = 2131427823;
    public static final int layout_browse = 2131427824;
    public static final int layout_circle_phone = 2131427825;
    /**
     * list (2131427826) starts a run of 59 names beginning with "list" and an underscore or
     * nothing, ending at list_week_lottery_item_result (2131427884).
     */
    public static final int list = 2131427826;
    public static final int list_attention_layout = 2131427827;
    public static final int list_drag_sort_item_layout = 2131427828;
    public static final int list_entry_add_attention_layout = 2131427829;
    public static final int list_entry_divider = 2131427830;
    public static final int list_entry_favourite = 2131427831;
    public static final int list_entry_lottery_f3d_item = 2131427832;
    public static final int list_entry_lottery_f3d_result = 2131427833;
    public static final int list_entry_lottery_item = 2131427834;
    public static final int list_entry_lottery_item_result = 2131427835;
    public static final int list_entry_lottery_key_add = 2131427836;
    public static final int list_entry_lottery_key_section = 2131427837;
    public static final int list_entry_lottery_note_open_item = 2131427838;
    public static final int list_entry_lottery_section = 2131427839;
    public static final int list_entry_lottery_section_space = 2131427840;
    public static final int list_entry_masterlist_single = 2131427841;
    public static final int list_entry_mynum_section_issue = 2131427842;
    public static final int list_entry_mynum_section_title = 2131427843;
    /**
     * list_entry_mynums_account (2131427844) follows the two list_entry_mynum_section_ names
     * because after "mynum", '_' sorts below 's'.
     */
    public static final int list_entry_mynums_account = 2131427844;
    public static final int list_entry_mynums_ad_among = 2131427845;
    public static final int list_entry_mynums_ad_bottom = 2131427846;
    public static final int list_entry_mynums_divider = 2131427847;
    public static final int list_entry_mynums_item = 2131427848;
    public static final int list_entry_mynums_result = 2131427849;
    public static final int list_entry_mynums_result_info = 2131427850;
    public static final int list_entry_mynums_shouhao_item = 2131427851;
    public static final int list_entry_prediction = 2131427852;
    public static final int list_entry_reward = 2131427853;
    public static final int list_entry_salelist = 2131427854;
    public static final int list_entry_specialist = 2131427855;
    public static final int list_entry_tuhao_list = 2131427856;
    public static final int list_entry_zhuanjia_tuijian = 2131427857;
    /**
     * list_enty_toolbox (2131427858) and list_entry_zhuanjia_tuijian (2131427857) differ at one
     * letter. Both exist and both are int, so writing one where the other is meant compiles
     * without complaint.
     */
    public static final int list_enty_toolbox = 2131427858;
    public static final int list_filter_condition_layout = 2131427859;
    public static final int list_item_bottom_ad = 2131427860;
    public static final int list_item_custom_divider = 2131427861;
    public static final int list_item_filter_condition = 2131427862;
    public static final int list_item_filter_condition_cell = 2131427863;
    public static final int list_item_lottery_live_difang = 2131427864;
    public static final int list_item_lottery_live_quanguo = 2131427865;
    public static final int list_item_result_detail = 2131427866;
    public static final int list_item_toolbox = 2131427867;
    public static final int list_item_where_distribution = 2131427868;
    /**
     * list_item_where_distribution2 (2131427869) precedes list_item_where_distribution_fucai3d
     * (2131427870) because '2' sorts below '_'. The same holds for list_item_where_head2 and
     * list_item_where_head_fucai3d below.
     */
    public static final int list_item_where_distribution2 = 2131427869;
    public static final int list_item_where_distribution_fucai3d = 2131427870;
    public static final int list_item_where_head = 2131427871;
    public static final int list_item_where_head2 = 2131427872;
    public static final int list_item_where_head_fucai3d = 2131427873;
    public static final int list_layout3 = 2131427874;
    public static final int list_lottery_note_entry_mynums_item = 2131427875;
    public static final int list_master_history = 2131427876;
    public static final int list_mynums2 = 2131427877;
    public static final int list_mynums_item = 2131427878;
    public static final int list_page_1 = 2131427879;
    public static final int list_page_2 = 2131427880;
    public static final int list_page_trend = 2131427881;
    public static final int list_week = 2131427882;
    public static final int list_week_lottery_f3d_result = 2131427883;
    public static final int list_week_lottery_item_result = 2131427884;
    /**
     * listcondition_item (2131427885) follows all list_ names, since '_' is below 'c' at the fifth
     * character. listitem_ and listview_header follow it for the same reason.
     */
    public static final int listcondition_item = 2131427885;
    public static final int listitem_ad_group_pic = 2131427886;
    public static final int listitem_ad_large_pic = 2131427887;
    public static final int listitem_ad_large_video = 2131427888;
    public static final int listitem_ad_small_pic = 2131427889;
    public static final int listitem_zhaocai_baidu_feed = 2131427890;
    public static final int listview_header = 2131427891;
    public static final int live_prediction_layout = 2131427892;
    public static final int livemessage_award_layout = 2131427893;
    public static final int livemessage_view_layout = 2131427894;
    public static final int livemsg_more_option_layout = 2131427895;
    /**
     * ll_color_compile (2131427896) sorts after every "li" name because 'i' is below 'l' at the
     * second character.
     */
    public static final int ll_color_compile = 2131427896;
    /**
     * loading, loading2, loading_dialog, loading_dialog2, loading_more and loading_status_view
     * hold 2131427897 to 2131427902 in that order: the bare name first, then the digit, then the
     * underscored names.
     */
    public static final int loading = 2131427897;
    public static final int loading2 = 2131427898;
    public static final int loading_dialog = 2131427899;
    public static final int loading_dialog2 = 2131427900;
    public static final int loading_more = 2131427901;
    public static final int loading_status_view = 2131427902;
    public static final int location_fragment = 2131427903;
    public static final int location_mainfragment = 2131427904;
    /**
     * lotcty_item (2131427905) precedes every lottery_ name since 'c' sorts below 't' at the
     * fourth character.
     */
    public static final int lotcty_item = 2131427905;
    public static final int lottery_diary_note_header_layout = 2131427906;
    public static final int lottery_history_list = 2131427907;
    public static final int lottery_home_title = 2131427908;
    public static final int lottery_open_f3d_item = 2131427909;
    public static final int lottery_open_normal_item = 2131427910;
    public static final int lottery_query_screen = 2131427911;
    public static final int lottery_share_issue = 2131427912;
    public static final int lottery_share_num_bottom = 2131427913;
    public static final int lottery_share_num_empty = 2131427914;
    /**
     * The twelve lottery_station_ names occupy 2131427915 to 2131427926.
     * lotterynote_more_option_layout (2131427927) follows them because '_' sorts below 'n'.
     */
    public static final int lottery_station_ensure_qr_activity = 2131427915;
    public static final int lottery_station_helper_activity = 2131427916;
    public static final int lottery_station_helper_item = 2131427917;
    public static final int lottery_station_info_activity = 2131427918;
    public static final int lottery_station_lottery_live_num = 2131427919;
    public static final int lottery_station_lottery_live_num_all = 2131427920;
    public static final int lottery_station_poster_activity = 2131427921;
    public static final int lottery_station_poster_num = 2131427922;
    public static final int lottery_station_poster_num_all = 2131427923;
    public static final int lottery_station_poster_shop = 2131427924;
    public static final int lottery_station_poster_total_num = 2131427925;
    public static final int lottery_station_trend_activity = 2131427926;
    public static final int lotterynote_more_option_layout = 2131427927;
    public static final int main_dialog_publish = 2131427928;
    public static final int master_attention_fragment = 2131427929;
    public static final int master_attention_list_item = 2131427930;
    public static final int master_detail_home_item = 2131427931;
    public static final int master_extra_detail_home_item = 2131427932;
    public static final int master_extra_detail_home_item_dl = 2131427933;
    public static final int master_predicting_view = 2131427934;
    public static final int master_show = 2131427935;
    public static final int master_show_new = 2131427936;
    public static final int medal_layout = 2131427937;
    public static final int msg_list_layout = 2131427938;
    public static final int news_item = 2131427939;
    public static final int notice_child_head_layout = 2131427940;
    public static final int notice_item = 2131427941;
    /**
     * The 19 notification_ names span 2131427942 to 2131427960. The eleven that start with
     * notification_template_ hold 2131427949 to 2131427959 in the middle of that run.
     */
    public static final int notification_action = 2131427942;
    public static final int notification_action_tombstone = 2131427943;
    public static final int notification_app_download_layout = 2131427944;
    public static final int notification_lottery_result = 2131427945;
    public static final int notification_lottery_result_light = 2131427946;
    public static final int notification_media_action = 2131427947;
    public static final int notification_media_cancel_action = 2131427948;
    public static final int notification_template_big_media = 2131427949;
    public static final int notification_template_big_media_custom = 2131427950;
    public static final int notification_template_big_media_narrow = 2131427951;
    public static final int notification_template_big_media_narrow_custom = 2131427952;
    public static final int notification_template_custom_big = 2131427953;
    public static final int notification_template_icon_group = 2131427954;
    public static final int notification_template_lines_media = 2131427955;
    public static final int notification_template_media = 2131427956;
    public static final int notification_template_media_custom = 2131427957;
    public static final int notification_template_part_chronometer = 2131427958;
    public static final int notification_template_part_time = 2131427959;
    public static final int notification_update = 2131427960;
    public static final int num_library_more_option_layout = 2131427961;
    /**
     * number_library_item_popup_menu_list (2131427962) follows num_library_more_option_layout
     * (2131427961): after "num", '_' sorts below 'b'.
     */
    public static final int number_library_item_popup_menu_list = 2131427962;
    public static final int number_selection_pop_window = 2131427963;
    public static final int open_list_item = 2131427964;
    public static final int open_lottery_layout = 2131427965;
    public static final int pager_tab_item_ex = 2131427966;
    public static final int pay_item = 2131427967;
    /**
     * The five picker_ names (2131427968 to 2131427972) come before the two pickerview_ names
     * (2131427973, 2131427974) because '_' sorts below 'v'.
     */
    public static final int picker_item_directory = 2131427968;
    public static final int picker_item_photo = 2131427969;
    public static final int picker_picker_fragment_image_pager = 2131427970;
    public static final int picker_picker_item_pager = 2131427971;
    public static final int picker_toolbar = 2131427972;
    public static final int pickerview_options = 2131427973;
    public static final int pickerview_time = 2131427974;
    public static final int pop_window = 2131427975;
    public static final int popup_predictionfragment = 2131427976;
    /**
     * popup_predictionfragment_dl (2131427977) sits between popup_predictionfragment (2131427976)
     * and the popupwindow_ names, as '_' sorts below 'w'.
     */
    public static final int popup_predictionfragment_dl = 2131427977;
    public static final int popupwindow_character_secret = 2131427978;
    public static final int popupwindow_lucky_packet = 2131427979;
    public static final int popupwindow_person_picture = 2131427980;
    public static final int popupwindow_screenshot = 2131427981;
    /**
     * Names that begin alike split by the seventh or eighth character: the five predication_ names
     * (2131427982 to 2131427986), then prediciton_item_desc (2131427987), predict_layout
     * (2131427988), and the prediction_ names from 2131427989, since "predica" < "predici" <
     * "predict".
     */
    public static final int predication_category_entry = 2131427982;
    public static final int predication_category_row = 2131427983;
    public static final int predication_child_layout = 2131427984;
    public static final int predication_child_layout_prediction_dl = 2131427985;
    public static final int predication_home = 2131427986;
    public static final int prediciton_item_desc = 2131427987;
    public static final int predict_layout = 2131427988;
    /**
     * The 23 prediction_ names with an underscore after the word span 2131427989 to 2131428011,
     * from prediction_charge_item to prediction_tab_unwin.
     */
    public static final int prediction_charge_item = 2131427989;
    public static final int prediction_child_item = 2131427990;
    public static final int prediction_child_item_dl = 2131427991;
    public static final int prediction_child_layout = 2131427992;
    public static final int prediction_child_layout_dl = 2131427993;
    public static final int prediction_filter_item = 2131427994;
    public static final int prediction_grid_title = 2131427995;
    public static final int prediction_hit_item = 2131427996;
    public static final int prediction_hitdetail_item = 2131427997;
    public static final int prediction_info_header = 2131427998;
    public static final int prediction_newpub_child_item = 2131427999;
    public static final int prediction_newpub_layout = 2131428000;
    public static final int prediction_notice_child_item = 2131428001;
    public static final int prediction_notice_child_layout = 2131428002;
    public static final int prediction_notice_item_layout = 2131428003;
    public static final int prediction_option_layout = 2131428004;
    public static final int prediction_popup = 2131428005;
    public static final int prediction_prerank_sub_layout = 2131428006;
    public static final int prediction_rankdetail_item = 2131428007;
    public static final int prediction_rankgrid_item_layout = 2131428008;
    public static final int prediction_tab_master = 2131428009;
    public static final int prediction_tab_pk = 2131428010;
    public static final int prediction_tab_unwin = 2131428011;
    /**
     * predictioncount_group_child (2131428012) follows prediction_tab_unwin because '_' sorts
     * below 'c'. The predictionfirstdialog, predictionnewpub and predictionrankgrid names follow
     * it in letter order.
     */
    public static final int predictioncount_group_child = 2131428012;
    public static final int predictionfirstdialog = 2131428013;
    public static final int predictionnewpub_layout = 2131428014;
    public static final int predictionrankgrid_detail_layout = 2131428015;
    public static final int predictionrankgrid_detail_text_layout = 2131428016;
    /**
     * predictionrankgrid_layout (2131428017) follows both predictionrankgrid_detail_ names since
     * 'd' sorts below 'l'.
     */
    public static final int predictionrankgrid_layout = 2131428017;
    public static final int prelist_detail_item = 2131428018;
    public static final int prerank_notice_sub_layout = 2131428019;
    public static final int prerank_sub_layout = 2131428020;
    /**
     * preview_bottom_image (2131428021) precedes previous_predict_activity (2131428022): "previe"
     * sorts before "previo".
     */
    public static final int preview_bottom_image = 2131428021;
    public static final int previous_predict_activity = 2131428022;
    public static final int progress_layout = 2131428023;
    public static final int publish_photo_layout = 2131428024;
    public static final int publish_prediction_layout = 2131428025;
    public static final int query_child_detail = 2131428026;
    public static final int rank_banner_entry = 2131428027;
    public static final int rank_category_sub_entry = 2131428028;
    public static final int rank_category_view = 2131428029;
    public static final int rank_filter = 2131428030;
    /**
     * ranklanding_more_option_layout (2131428031) follows the four rank_ names because '_' sorts
     * below 'l' at the fifth character.
     */
    public static final int ranklanding_more_option_layout = 2131428031;
    public static final int realtimeinfo_fragment = 2131428032;
    public static final int realtimeinfo_item = 2131428033;
    public static final int recharge_item2 = 2131428034;
    public static final int recycler_list = 2131428035;
    public static final int save_nums_to_lottery_notes_center_dialog = 2131428036;
    public static final int search_article_activity_layout = 2131428037;
    public static final int search_fragment = 2131428038;
    public static final int search_no_result = 2131428039;
    public static final int search_result_item = 2131428040;
    /**
     * The three select_dialog_ names (2131428041 to 2131428043) come before all selection_ names,
     * as '_' sorts below 'i' after "select".
     */
    public static final int select_dialog_item_material = 2131428041;
    public static final int select_dialog_multichoice_material = 2131428042;
    public static final int select_dialog_singlechoice_material = 2131428043;
    public static final int selection_item_layout = 2131428044;
    public static final int selection_kuai8_number = 2131428045;
    /**
     * selection_kuai8_number2 (2131428046) directly follows selection_kuai8_number (2131428045),
     * because the shorter name is a prefix of the longer.
     */
    public static final int selection_kuai8_number2 = 2131428046;
    public static final int selection_list = 2131428047;
    public static final int selection_number = 2131428048;
    public static final int selection_number_daletou = 2131428049;
    public static final int selection_number_more = 2131428050;
    public static final int selection_title_layout = 2131428051;
    public static final int senlocation_item_listview = 2131428052;
    public static final int settings_layout = 2131428053;
    public static final int share_layout = 2131428054;
    public static final int share_lottery_activity = 2131428055;
    /**
     * shark_layout (2131428056) comes after share_layout and share_lottery_activity because 'e'
     * sorts below 'k' at the fifth character.
     */
    public static final int shark_layout = 2131428056;
    public static final int shequ_more_option_layout = 2131428057;
    public static final int sign_bottom_view = 2131428058;
    public static final int sign_item_view = 2131428059;
    public static final int social_item_popup_menu_list = 2131428060;
    public static final int social_item_view = 2131428061;
    /**
     * The six special_lottery_result_ names occupy 2131428062 to 2131428067. The specialist_ names
     * follow because '_' sorts below 'i' after "special".
     */
    public static final int special_lottery_result_f3d = 2131428062;
    public static final int special_lottery_result_f3d_no_detail = 2131428063;
    public static final int special_lottery_result_ssq_dlt = 2131428064;
    public static final int special_lottery_result_ssq_dlt_no_detail = 2131428065;
    public static final int special_lottery_result_ssq_live = 2131428066;
    public static final int special_lottery_result_ssq_opening = 2131428067;
    public static final int specialist_detail_item = 2131428068;
    public static final int specialist_rl = 2131428069;
    public static final int splash_logo = 2131428070;
    public static final int status_view = 2131428071;
    public static final int sub_ll_desc = 2131428072;
    public static final int support_simple_spinner_dropdown_item = 2131428073;
    public static final int swipeback_layout = 2131428074;
    public static final int tab_1 = 2131428075;
    /**
     * table (2131428076) follows tab_1 (2131428075) since '_' sorts below 'l' at the fourth
     * character.
     */
    public static final int table = 2131428076;
    public static final int test = 2131428077;
    public static final int text_delete_view = 2131428078;
    public static final int text_query = 2131428079;
    public static final int thumb_up_item = 2131428080;
    public static final int tip_recycler_view_layout = 2131428081;
    public static final int toast_top_layout = 2131428082;
    public static final int toolbox_entry = 2131428083;
    public static final int tooltip = 2131428084;
    public static final int toutiao_activity_banner = 2131428085;
    public static final int trm_item_popup_menu_list = 2131428086;
    /**
     * The 77 tt_ names span 2131428087 to 2131428163. Digits here compare one character at a time:
     * mode_3_h comes before model_173_h ('_' below 'l'), model_173 before model_33 ('1' below
     * '3'), and model_33 before model_3_178 ('3' below '_').
     */
    public static final int tt_activity_full_image_mode_3_h = 2131428087;
    public static final int tt_activity_full_image_mode_3_v = 2131428088;
    public static final int tt_activity_full_image_model_173_h = 2131428089;
    public static final int tt_activity_full_image_model_173_v = 2131428090;
    public static final int tt_activity_full_image_model_33_h = 2131428091;
    public static final int tt_activity_full_image_model_33_v = 2131428092;
    public static final int tt_activity_full_image_model_3_178_h = 2131428093;
    public static final int tt_activity_full_image_model_3_178_v = 2131428094;
    public static final int tt_activity_full_image_model_3_191_h = 2131428095;
    public static final int tt_activity_full_image_model_3_191_v = 2131428096;
    public static final int tt_activity_full_video_default_style = 2131428097;
    public static final int tt_activity_full_video_new_bar_style = 2131428098;
    public static final int tt_activity_full_video_no_bar_style = 2131428099;
    public static final int tt_activity_lite_web_layout = 2131428100;
    public static final int tt_activity_middle_page = 2131428101;
    public static final int tt_activity_reward_and_full_endcard = 2131428102;
    public static final int tt_activity_reward_and_full_video_bar = 2131428103;
    public static final int tt_activity_reward_and_full_video_new_bar = 2131428104;
    public static final int tt_activity_ttlandingpage = 2131428105;
    public static final int tt_activity_ttlandingpage_playable = 2131428106;
    public static final int tt_activity_video_scroll_landingpage = 2131428107;
    public static final int tt_activity_videolandingpage = 2131428108;
    public static final int tt_app_detail_dialog = 2131428109;
    public static final int tt_app_detail_full_dialog = 2131428110;
    public static final int tt_app_detail_full_dialog_list_head = 2131428111;
    public static final int tt_app_detail_listview_item = 2131428112;
    public static final int tt_app_privacy_dialog = 2131428113;
    public static final int tt_appdownloader_notification_layout = 2131428114;
    public static final int tt_backup_ad = 2131428115;
    public static final int tt_backup_ad1 = 2131428116;
    public static final int tt_backup_ad2 = 2131428117;
    /**
     * tt_backup_banner_layout1 to 3 take 2131428118 to 2131428120 in digit order. The single-digit
     * suffixes sort in numeric order because they have the same length.
     */
    public static final int tt_backup_banner_layout1 = 2131428118;
    public static final int tt_backup_banner_layout2 = 2131428119;
    public static final int tt_backup_banner_layout3 = 2131428120;
    public static final int tt_backup_draw = 2131428121;
    public static final int tt_backup_feed_horizontal = 2131428122;
    public static final int tt_backup_feed_img_group = 2131428123;
    public static final int tt_backup_feed_img_small = 2131428124;
    public static final int tt_backup_feed_vertical = 2131428125;
    public static final int tt_backup_feed_video = 2131428126;
    public static final int tt_backup_full_reward = 2131428127;
    public static final int tt_backup_insert_layout1 = 2131428128;
    public static final int tt_backup_insert_layout2 = 2131428129;
    public static final int tt_backup_insert_layout3 = 2131428130;
    public static final int tt_browser_download_layout = 2131428131;
    public static final int tt_browser_titlebar = 2131428132;
    public static final int tt_browser_titlebar_for_dark = 2131428133;
    public static final int tt_common_download_dialog = 2131428134;
    public static final int tt_custom_dailog_layout = 2131428135;
    public static final int tt_dialog_listview_item = 2131428136;
    public static final int tt_dislike_comment_layout = 2131428137;
    public static final int tt_dislike_dialog_layout = 2131428138;
    public static final int tt_insert_ad_layout = 2131428139;
    public static final int tt_install_dialog_layout = 2131428140;
    /**
     * tt_interaction_style_16_9_h (2131428141) and its _v twin come before
     * tt_interaction_style_1_1 (2131428143), because '6' sorts below '_'. The values follow the
     * characters, not the numbers they spell.
     */
    public static final int tt_interaction_style_16_9_h = 2131428141;
    public static final int tt_interaction_style_16_9_v = 2131428142;
    public static final int tt_interaction_style_1_1 = 2131428143;
    public static final int tt_interaction_style_2_3 = 2131428144;
    public static final int tt_interaction_style_2_3_h = 2131428145;
    public static final int tt_interaction_style_3_2 = 2131428146;
    public static final int tt_interaction_style_3_2_h = 2131428147;
    public static final int tt_interaction_style_9_16_h = 2131428148;
    public static final int tt_interaction_style_9_16_v = 2131428149;
    public static final int tt_native_video_ad_view = 2131428150;
    public static final int tt_native_video_img_cover_layout = 2131428151;
    public static final int tt_playable_loading_layout = 2131428152;
    public static final int tt_playable_view_layout = 2131428153;
    public static final int tt_splash_view = 2131428154;
    public static final int tt_top_full_1 = 2131428155;
    public static final int tt_top_reward_1 = 2131428156;
    public static final int tt_top_reward_dislike_2 = 2131428157;
    public static final int tt_video_ad_cover_layout = 2131428158;
    public static final int tt_video_detail_layout = 2131428159;
    public static final int tt_video_draw_btn_layout = 2131428160;
    public static final int tt_video_play_layout_for_live = 2131428161;
    public static final int tt_video_traffic_tip = 2131428162;
    public static final int tt_video_traffic_tips_layout = 2131428163;
    /**
     * The five ttdownloader_ names (2131428164 to 2131428168) follow every tt_ name because at the
     * third character '_' sorts below 'd'.
     */
    public static final int ttdownloader_activity_app_detail_info = 2131428164;
    public static final int ttdownloader_activity_app_privacy_policy = 2131428165;
    public static final int ttdownloader_dialog_appinfo = 2131428166;
    public static final int ttdownloader_dialog_select_operation = 2131428167;
    public static final int ttdownloader_item_permission = 2131428168;
    public static final int umeng_common_download_notification = 2131428169;
    public static final int umeng_update_dialog = 2131428170;
    /**
     * The six user_ names take 2131428171 to 2131428176, and userinfo_update_dialog (2131428177)
     * follows them since '_' sorts below 'i'.
     */
    public static final int user_buy_lottery_list_item = 2131428171;
    public static final int user_buy_lottery_list_item2 = 2131428172;
    public static final int user_center_item_text = 2131428173;
    public static final int user_level_update = 2131428174;
    public static final int user_recycler_list_layout = 2131428175;
    public static final int user_topic_view = 2131428176;
    public static final int userinfo_update_dialog = 2131428177;
    /**
     * The three uvv_ names hold 2131428178 to 2131428180, on_error before on_loading before player
     * by letter order.
     */
    public static final int uvv_on_error_layout = 2131428178;
    public static final int uvv_on_loading_layout = 2131428179;
    public static final int uvv_player_controller = 2131428180;
    public static final int video_layout = 2131428181;
    public static final int video_view = 2131428182;
    public static final int view_toast = 2131428183;
    public static final int vip_remove_center_dialog = 2131428184;
    /**
     * The three widget_pns_ names occupy 2131428185 to 2131428187: action_bar, optional_viewgroup,
     * protocol.
     */
    public static final int widget_pns_action_bar = 2131428185;
    public static final int widget_pns_optional_viewgroup = 2131428186;
    public static final int widget_pns_protocol = 2131428187;
    /**
     * The eight withdraw_ names run from 2131428188 to 2131428195. withdrawdepost_layout
     * (2131428196) follows them because '_' sorts below 'd' after "withdraw".
     */
    public static final int withdraw_account = 2131428188;
    public static final int withdraw_child_account_layout = 2131428189;
    public static final int withdraw_child_layout = 2131428190;
    public static final int withdraw_child_list_layout = 2131428191;
    public static final int withdraw_detail_layout = 2131428192;
    public static final int withdraw_header_layout = 2131428193;
    public static final int withdraw_particular_layout = 2131428194;
    public static final int withdraw_withdrawlist = 2131428195;
    public static final int withdrawdepost_layout = 2131428196;
    public static final int word_station_list_item = 2131428197;
    /**
     * x_list (2131428198) comes before the xrecycle_ names since '_' sorts below 'r'.
     * xrecycle_list and xrecycle_list_tip (2131428199, 2131428200) come before xrecyclertips_list
     * (2131428201) because '_' sorts below 'r' after "xrecycle".
     */
    public static final int x_list = 2131428198;
    public static final int xrecycle_list = 2131428199;
    public static final int xrecycle_list_tip = 2131428200;
    public static final int xrecyclertips_list = 2131428201;
    public static final int xrecyclertips_list_layout = 2131428202;
    public static final int zhizhen_view_native_ad = 2131428203;
    /**
     * zixun_home_title, 2131428204, is the highest value: 0x7F0B036C, low half 876 (3 × 256 +
     * 108). Every low half from 0 to 876 except 67 is used, and all fit easily below the 65535
     * that 16 bits allow.
     */
    public static final int zixun_home_title = 2131428204;
}
