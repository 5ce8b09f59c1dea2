/*
 * Declares a fixed table of named integer identifiers with no behaviour of its own. Each public
 * static final int is a compile-time constant, so Java copies its value into any class that uses
 * it when that class is compiled. Editing a value here therefore changes nothing in callers until
 * they are recompiled too. In this file the values rise by one as the names run in sorted order:
 * ALT holds 2131296256 and zoomStack holds 2131298875, a span of 2620 values for the 2620 fields.
 */
package com.s2.spendingtracker;

/**
 * Holds only constants. It declares no constructor, fields or methods with state, so nothing here
 * needs setup or a call order. Because the class is final it cannot be subclassed, so every
 * identifier is reached as R$id.NAME.
 */
public final class R$id {
  /**
   * Lowest value in the table. Capitalized names such as ALT, CTRL and TriangleSkewSpin
   * (2131296290) get the smallest values because uppercase letters sort before lowercase ones in
   * code-point order.
   */
  public static final int ALT = 2131296256;
  
  public static final int BallBeat = 2131296257;
  
  public static final int BallClipRotate = 2131296258;
  
  public static final int BallClipRotateMultiple = 2131296259;
  
  public static final int BallClipRotatePulse = 2131296260;
  
  public static final int BallGridBeat = 2131296261;
  
  public static final int BallGridPulse = 2131296262;
  
  public static final int BallPulse = 2131296263;
  
  public static final int BallPulseRise = 2131296264;
  
  public static final int BallPulseSync = 2131296265;
  
  public static final int BallRotate = 2131296266;
  
  public static final int BallScale = 2131296267;
  
  public static final int BallScaleMultiple = 2131296268;
  
  public static final int BallScaleRipple = 2131296269;
  
  public static final int BallScaleRippleMultiple = 2131296270;
  
  public static final int BallSpinFadeLoader = 2131296271;
  
  public static final int BallTrianglePath = 2131296272;
  
  public static final int BallZigZag = 2131296273;
  
  public static final int BallZigZagDeflect = 2131296274;
  
  public static final int CTRL = 2131296275;
  
  public static final int CubeTransition = 2131296276;
  
  public static final int FUNCTION = 2131296277;
  
  public static final int LineScale = 2131296278;
  
  public static final int LineScaleParty = 2131296279;
  
  public static final int LineScalePulseOut = 2131296280;
  
  public static final int LineScalePulseOutRapid = 2131296281;
  
  public static final int LineSpinFadeLoader = 2131296282;
  
  public static final int META = 2131296283;
  
  public static final int Pacman = 2131296284;
  
  public static final int PagerTabStrip = 2131296285;
  
  public static final int SHIFT = 2131296286;
  
  public static final int SYM = 2131296287;
  
  public static final int SemiCircleSpin = 2131296288;
  
  public static final int SquareSpin = 2131296289;
  
  public static final int TriangleSkewSpin = 2131296290;
  
  /**
   * The lowercase block resumes at 2131296292, not 2131296291. That missing number belongs to the
   * field a, which is declared further down.
   */
  public static final int accordion = 2131296292;
  
  public static final int account_number = 2131296293;
  
  public static final int account_number_withdraw_detail = 2131296294;
  
  public static final int account_withdraw_detail = 2131296295;
  
  public static final int action0 = 2131296296;
  
  public static final int action_bar = 2131296297;
  
  public static final int action_bar_activity_content = 2131296298;
  
  public static final int action_bar_container = 2131296299;
  
  public static final int action_bar_root = 2131296300;
  
  public static final int action_bar_spinner = 2131296301;
  
  public static final int action_bar_subtitle = 2131296302;
  
  public static final int action_bar_title = 2131296303;
  
  public static final int action_container = 2131296304;
  
  public static final int action_context_bar = 2131296305;
  
  public static final int action_divider = 2131296306;
  
  public static final int action_image = 2131296307;
  
  public static final int action_menu_divider = 2131296308;
  
  public static final int action_menu_presenter = 2131296309;
  
  public static final int action_mode_bar = 2131296310;
  
  public static final int action_mode_bar_stub = 2131296311;
  
  public static final int action_mode_close_button = 2131296312;
  
  public static final int action_text = 2131296313;
  
  public static final int actions = 2131296314;
  
  public static final int activityDes = 2131296315;
  
  public static final int activityEndTimeDesText = 2131296316;
  
  public static final int activityRoot = 2131296317;
  
  public static final int activity_chooser_view_content = 2131296318;
  
  public static final int activity_main_splash = 2131296319;
  
  public static final int activity_splash_foot_banner_tv = 2131296320;
  
  public static final int actual_nums_container = 2131296321;
  
  public static final int ad = 2131296322;
  
  public static final int ad_container = 2131296323;
  
  public static final int ad_container_among = 2131296324;
  
  public static final int ad_container_bottom = 2131296325;
  
  public static final int ad_content_root = 2131296326;
  
  public static final int ad_hover = 2131296327;
  
  public static final int ad_hover_close = 2131296328;
  
  public static final int ad_info = 2131296329;
  
  public static final int ad_info_container = 2131296330;
  
  public static final int ad_root = 2131296331;
  
  public static final int ad_text = 2131296332;
  
  public static final int ad_type = 2131296333;
  
  public static final int add = 2131296334;
  
  public static final int add_attention = 2131296335;
  
  public static final int add_filter_condition = 2131296336;
  
  public static final int add_image = 2131296337;
  
  public static final int add_picture = 2131296338;
  
  public static final int addressLayout = 2131296339;
  
  public static final int addressTextView = 2131296340;
  
  public static final int adjust_height = 2131296341;
  
  public static final int adjust_width = 2131296342;
  
  public static final int admin = 2131296343;
  
  public static final int ageContainer = 2131296344;
  
  public static final int ageTitle = 2131296345;
  
  public static final int agentweb_webview_id = 2131296346;
  
  public static final int alertTitle = 2131296347;
  
  public static final int all = 2131296348;
  
  public static final int all_btn = 2131296349;
  
  public static final int all_masters = 2131296350;
  
  public static final int alpha = 2131296351;
  
  public static final int always = 2131296352;
  
  public static final int amount = 2131296353;
  
  public static final int amount1 = 2131296354;
  
  public static final int amount2 = 2131296355;
  
  public static final int amount3 = 2131296356;
  
  public static final int amount4 = 2131296357;
  
  public static final int amount5 = 2131296358;
  
  public static final int amount6 = 2131296359;
  
  public static final int amount_withdraw_child = 2131296360;
  
  public static final int animation_image = 2131296361;
  
  public static final int appBarLayout = 2131296362;
  
  public static final int app_logo = 2131296363;
  
  public static final int app_name = 2131296364;
  
  public static final int app_name_is_ssq = 2131296365;
  
  public static final int artImageDetail = 2131296366;
  
  public static final int articleDes = 2131296367;
  
  public static final int articleLayout = 2131296368;
  
  public static final int articleTitle = 2131296369;
  
  public static final int async = 2131296370;
  
  public static final int attendText = 2131296371;
  
  public static final int attend_btn = 2131296372;
  
  public static final int attention = 2131296373;
  
  public static final int authsdk_back_btn = 2131296374;
  
  public static final int authsdk_checkbox_view = 2131296375;
  
  public static final int authsdk_iv_loading = 2131296376;
  
  public static final int authsdk_login_view = 2131296377;
  
  public static final int authsdk_logorl_view = 2131296378;
  
  public static final int authsdk_nologobg_view = 2131296379;
  
  public static final int authsdk_number_view = 2131296380;
  
  public static final int authsdk_progressBar = 2131296381;
  
  public static final int authsdk_protocol_view = 2131296382;
  
  public static final int authsdk_switch_view = 2131296383;
  
  public static final int authsdk_title_rl = 2131296384;
  
  public static final int authsdk_title_tv = 2131296385;
  
  public static final int authsdk_title_view = 2131296386;
  
  public static final int authsdk_webview = 2131296387;
  
  public static final int auto = 2131296388;
  
  public static final int available_cash = 2131296389;
  
  public static final int avatar = 2131296390;
  
  public static final int avgBig = 2131296391;
  
  public static final int avgKuaDu = 2131296392;
  
  public static final int avgOdd = 2131296393;
  
  public static final int avgSum = 2131296394;
  
  public static final int award = 2131296395;
  
  public static final int awardDes = 2131296396;
  
  public static final int awardImageDetail = 2131296397;
  
  public static final int awardLayout = 2131296398;
  
  public static final int awardTitle = 2131296399;
  
  public static final int award_grade = 2131296400;
  
  public static final int award_layout = 2131296401;
  
  public static final int award_rmb = 2131296402;
  
  /**
   * Declared between award_rmb (2131296402) and b (2131296403), yet its value 2131296291 falls
   * between TriangleSkewSpin (2131296290) and accordion (2131296292). The number follows the
   * sorted order of the name, not its place in this file, so moving the declaration does not
   * change its value.
   */
  public static final int a = 2131296291;
  
  public static final int b = 2131296403;
  
  public static final int b0 = 2131296404;
  
  public static final int b1 = 2131296405;
  
  public static final int b2 = 2131296406;
  
  public static final int b3 = 2131296407;
  
  public static final int b4 = 2131296408;
  
  public static final int b5 = 2131296409;
  
  public static final int back = 2131296410;
  
  public static final int backBtn = 2131296411;
  
  public static final int backImage = 2131296412;
  
  public static final int back_btn = 2131296413;
  
  public static final int back_tiny = 2131296414;
  
  public static final int banner = 2131296415;
  
  public static final int bannerContainer = 2131296416;
  
  public static final int bannerFrame = 2131296417;
  
  public static final int bannerTitle = 2131296418;
  
  public static final int banner_container = 2131296419;
  
  public static final int banner_content = 2131296420;
  
  public static final int banner_indicatorId = 2131296421;
  
  public static final int banner_viewpager = 2131296422;
  
  public static final int bar = 2131296423;
  
  public static final int barrier = 2131296424;
  
  public static final int battery_level = 2131296425;
  
  public static final int battery_time_layout = 2131296426;
  
  public static final int beginning = 2131296427;
  
  public static final int bg = 2131296428;
  
  public static final int big_circle_image_view = 2131296429;
  
  public static final int billImageView = 2131296430;
  
  public static final int billLayout = 2131296431;
  
  public static final int blocking = 2131296432;
  
  public static final int blueBallBlock = 2131296433;
  
  public static final int blueContainer = 2131296434;
  
  public static final int blueCoolBall1 = 2131296435;
  
  public static final int blueCoolBall2 = 2131296436;
  
  public static final int blueCoolBall3 = 2131296437;
  
  public static final int blueCoolContainer = 2131296438;
  
  public static final int blueHotBall1 = 2131296439;
  
  public static final int blueHotBall2 = 2131296440;
  
  public static final int blueHotBall3 = 2131296441;
  
  public static final int blueHotContainer = 2131296442;
  
  public static final int blueView = 2131296443;
  
  public static final int blue_des = 2131296444;
  
  public static final int blue_title_layout = 2131296445;
  
  public static final int blues_layout = 2131296446;
  
  public static final int boll_container = 2131296447;
  
  public static final int bottom = 2131296448;
  
  public static final int bottomContainer = 2131296449;
  
  public static final int bottomLayout = 2131296450;
  
  public static final int bottomText = 2131296451;
  
  public static final int bottomTextView = 2131296452;
  
  public static final int bottomView = 2131296453;
  
  public static final int bottom_bar = 2131296454;
  
  public static final int bottom_filter_layout = 2131296455;
  
  public static final int bottom_layout = 2131296456;
  
  public static final int bottom_progress = 2131296457;
  
  public static final int bottom_seek_progress = 2131296458;
  
  public static final int bottom_selection = 2131296459;
  
  public static final int bottom_to_top = 2131296460;
  
  public static final int brightness_progressbar = 2131296461;
  
  public static final int btn = 2131296462;
  
  public static final int btnAddHistoryLotteryNote = 2131296463;
  
  public static final int btnAddLotteryNote = 2131296464;
  
  public static final int btnCancel = 2131296465;
  
  public static final int btnFeedback = 2131296466;
  
  public static final int btnFilter = 2131296467;
  
  public static final int btnGo = 2131296468;
  
  public static final int btnSaveLotteryNote = 2131296469;
  
  public static final int btnSaveNumLibrary = 2131296470;
  
  public static final int btnShare = 2131296471;
  
  public static final int btnSubmit = 2131296472;
  
  public static final int btnUploadToLotteryNotes = 2131296473;
  
  public static final int btn_1 = 2131296474;
  
  public static final int btn_17 = 2131296475;
  
  public static final int btn_33 = 2131296476;
  
  public static final int btn_9 = 2131296477;
  
  public static final int btn_add_filter = 2131296478;
  
  public static final int btn_again_take = 2131296479;
  
  public static final int btn_attend = 2131296480;
  
  public static final int btn_back = 2131296481;
  
  public static final int btn_background = 2131296482;
  
  public static final int btn_banner_download = 2131296483;
  
  public static final int btn_banner_landingpage = 2131296484;
  
  public static final int btn_buy = 2131296485;
  
  public static final int btn_cancel = 2131296486;
  
  /**
   * Differs from btn_cancel above by one letter, and the two hold different values: 2131296486 and
   * 2131296487. Code that looks up one name will not match an identifier stored under the other.
   */
  public static final int btn_cancle = 2131296487;
  
  public static final int btn_check = 2131296488;
  
  public static final int btn_clear = 2131296489;
  
  public static final int btn_clear_filter = 2131296490;
  
  public static final int btn_clip = 2131296491;
  
  public static final int btn_close = 2131296492;
  
  public static final int btn_comment_layout = 2131296493;
  
  public static final int btn_comment_text = 2131296494;
  
  public static final int btn_commit = 2131296495;
  
  public static final int btn_copy = 2131296496;
  
  public static final int btn_copy_number_send_keeper = 2131296497;
  
  public static final int btn_del = 2131296498;
  
  public static final int btn_delete = 2131296499;
  
  public static final int btn_dir = 2131296500;
  
  public static final int btn_dna = 2131296501;
  
  public static final int btn_download = 2131296502;
  
  public static final int btn_email = 2131296503;
  
  public static final int btn_exclude = 2131296504;
  
  public static final int btn_filter_filter = 2131296505;
  
  public static final int btn_keyboard_save = 2131296506;
  
  public static final int btn_layout = 2131296507;
  
  public static final int btn_listitem_creative = 2131296508;
  
  public static final int btn_listitem_remove = 2131296509;
  
  public static final int btn_listitem_stop = 2131296510;
  
  public static final int btn_login = 2131296511;
  
  public static final int btn_longin = 2131296512;
  
  public static final int btn_no_attention = 2131296513;
  
  public static final int btn_no_message = 2131296514;
  
  public static final int btn_normal_filter = 2131296515;
  
  public static final int btn_notarize = 2131296516;
  
  public static final int btn_ok = 2131296517;
  
  public static final int btn_open_lucky_packet = 2131296518;
  
  public static final int btn_open_official = 2131296519;
  
  public static final int btn_order = 2131296520;
  
  public static final int btn_other = 2131296521;
  
  public static final int btn_play = 2131296522;
  
  public static final int btn_praise_icon = 2131296523;
  
  public static final int btn_praise_layout = 2131296524;
  
  public static final int btn_praise_text = 2131296525;
  
  public static final int btn_preview = 2131296526;
  
  public static final int btn_publish_again = 2131296527;
  
  public static final int btn_qq = 2131296528;
  
  public static final int btn_register = 2131296529;
  
  public static final int btn_report = 2131296530;
  
  public static final int btn_return = 2131296531;
  
  public static final int btn_sale = 2131296532;
  
  public static final int btn_save = 2131296533;
  
  public static final int btn_share = 2131296534;
  
  public static final int btn_shouhao = 2131296535;
  
  public static final int btn_show_img = 2131296536;
  
  public static final int btn_submit = 2131296537;
  
  public static final int btn_take_picture = 2131296538;
  
  public static final int btn_task_status = 2131296539;
  
  public static final int btn_text = 2131296540;
  
  public static final int btn_to_attention = 2131296541;
  
  public static final int btn_tuhao = 2131296542;
  
  public static final int btn_tuijian_copy_all = 2131296543;
  
  public static final int btn_tuijian_save = 2131296544;
  
  public static final int btn_undo = 2131296545;
  
  public static final int btn_update = 2131296546;
  
  public static final int btn_upload = 2131296547;
  
  public static final int btns_layout = 2131296548;
  
  public static final int btns_mid_split = 2131296549;
  
  public static final int btns_split_line = 2131296550;
  
  public static final int button = 2131296551;
  
  public static final int buttonContainer = 2131296552;
  
  public static final int buttonPanel = 2131296553;
  
  public static final int buy = 2131296554;
  
  public static final int buy2 = 2131296555;
  
  public static final int buyTextView = 2131296556;
  
  public static final int cache = 2131296557;
  
  public static final int cache_size = 2131296558;
  
  public static final int camera = 2131296559;
  
  public static final int can_withdraw_detail = 2131296560;
  
  public static final int cancel = 2131296561;
  
  public static final int cancel_action = 2131296562;
  
  public static final int cancel_line = 2131296563;
  
  public static final int cancel_tv = 2131296564;
  
  public static final int cancle = 2131296565;
  
  public static final int carouselview = 2131296566;
  
  public static final int cash_ing = 2131296567;
  
  public static final int cate = 2131296568;
  
  public static final int category_ball = 2131296569;
  
  public static final int category_line = 2131296570;
  
  public static final int category_line1 = 2131296571;
  
  public static final int category_line2 = 2131296572;
  
  public static final int category_name = 2131296573;
  
  public static final int category_overlay = 2131296574;
  
  public static final int category_title = 2131296575;
  
  public static final int category_titlebar = 2131296576;
  
  public static final int category_titles = 2131296577;
  
  public static final int category_type_layout = 2131296578;
  
  public static final int category_types_layout = 2131296579;
  
  public static final int category_view = 2131296580;
  
  public static final int categrory_others = 2131296581;
  
  public static final int categrory_others_layout = 2131296582;
  
  public static final int categrory_result = 2131296583;
  
  public static final int categrory_score_all_layout = 2131296584;
  
  public static final int categrory_score_all_title = 2131296585;
  
  public static final int categrory_score_latest_layout = 2131296586;
  
  public static final int categrory_score_latest_title = 2131296587;
  
  public static final int categrory_title = 2131296588;
  
  public static final int cb_allornot = 2131296589;
  
  public static final int cb_box = 2131296590;
  
  public static final int cb_check = 2131296591;
  
  public static final int cb_display_all = 2131296592;
  
  public static final int cb_origin = 2131296593;
  
  public static final int cb_original = 2131296594;
  
  public static final int cb_pubonly = 2131296595;
  
  public static final int cent = 2131296596;
  
  public static final int center = 2131296597;
  
  public static final int center_ball = 2131296598;
  
  public static final int center_ball_first = 2131296599;
  
  public static final int center_crop = 2131296600;
  
  public static final int center_horizontal = 2131296601;
  
  public static final int center_inside = 2131296602;
  
  public static final int center_play_btn = 2131296603;
  
  public static final int center_vertical = 2131296604;
  
  public static final int cg_colors = 2131296605;
  
  public static final int chains = 2131296606;
  
  public static final int channel = 2131296607;
  
  public static final int charge = 2131296608;
  
  public static final int charge_text = 2131296609;
  
  public static final int check = 2131296610;
  
  public static final int checkbox = 2131296611;
  
  public static final int checkbox_share = 2131296612;
  
  public static final int checkbox_share_container = 2131296613;
  
  public static final int checkbox_share_txt = 2131296614;
  
  public static final int chronometer = 2131296615;
  
  public static final int circle = 2131296616;
  
  public static final int circlePredictLayout = 2131296617;
  
  public static final int circle_layout = 2131296618;
  
  public static final int clarity = 2131296619;
  
  public static final int clean_btn = 2131296620;
  
  public static final int clear = 2131296621;
  
  public static final int clearIcon = 2131296622;
  
  public static final int click = 2131296623;
  
  public static final int clickRemove = 2131296624;
  
  public static final int click_hint = 2131296625;
  
  public static final int click_remove = 2131296626;
  
  public static final int clip_horizontal = 2131296627;
  
  public static final int clip_vertical = 2131296628;
  
  public static final int close = 2131296629;
  
  public static final int closeBanner = 2131296630;
  
  public static final int closeBtn = 2131296631;
  
  public static final int close_btn = 2131296632;
  
  public static final int close_tv = 2131296633;
  
  public static final int close_v = 2131296634;
  
  public static final int cloumn = 2131296635;
  
  public static final int code = 2131296636;
  
  public static final int codeContainer = 2131296637;
  
  public static final int codeImage = 2131296638;
  
  public static final int coin_count = 2131296639;
  
  public static final int coins = 2131296640;
  
  public static final int collapseActionView = 2131296641;
  
  public static final int collapsingToolbar = 2131296642;
  
  public static final int collect = 2131296643;
  
  public static final int collect_prediction = 2131296644;
  
  public static final int collection = 2131296645;
  
  public static final int color = 2131296646;
  
  public static final int commentImageView = 2131296647;
  
  public static final int commentNumText = 2131296648;
  
  public static final int commentText = 2131296649;
  
  public static final int commentView = 2131296650;
  
  public static final int comment_commentitem = 2131296651;
  
  public static final int commonStatusView = 2131296652;
  
  public static final int community = 2131296653;
  
  public static final int community2_img = 2131296654;
  
  public static final int community_2 = 2131296655;
  
  public static final int community_2_click = 2131296656;
  
  public static final int community_click = 2131296657;
  
  public static final int community_img = 2131296658;
  
  public static final int comp_img_1 = 2131296659;
  
  public static final int comp_img_2 = 2131296660;
  
  public static final int comp_img_3 = 2131296661;
  
  public static final int comp_img_4 = 2131296662;
  
  public static final int comp_img_5 = 2131296663;
  
  public static final int comp_img_6 = 2131296664;
  
  public static final int comp_img_7 = 2131296665;
  
  public static final int comp_item_1 = 2131296666;
  
  public static final int comp_item_2 = 2131296667;
  
  public static final int comp_item_3 = 2131296668;
  
  public static final int comp_item_4 = 2131296669;
  
  public static final int comp_item_5 = 2131296670;
  
  public static final int comp_item_6 = 2131296671;
  
  public static final int comp_item_7 = 2131296672;
  
  public static final int compview = 2131296673;
  
  public static final int confirm_tv = 2131296674;
  
  public static final int container = 2131296675;
  
  public static final int containerLayout = 2131296676;
  
  public static final int container_right = 2131296677;
  
  public static final int content = 2131296678;
  
  public static final int contentLayout = 2131296679;
  
  public static final int contentPanel = 2131296680;
  
  public static final int content_container = 2131296681;
  
  public static final int content_current_forecast = 2131296682;
  
  public static final int content_input = 2131296683;
  
  public static final int content_layout = 2131296684;
  
  public static final int content_root = 2131296685;
  
  public static final int contents = 2131296686;
  
  public static final int contents_imgs_layout = 2131296687;
  
  public static final int contents_input = 2131296688;
  
  public static final int contents_layout = 2131296689;
  
  public static final int contents_main = 2131296690;
  
  public static final int contents_other = 2131296691;
  
  public static final int contents_split_line = 2131296692;
  
  public static final int control_layout = 2131296693;
  
  public static final int convert = 2131296694;
  
  public static final int coordinator = 2131296695;
  
  public static final int copy = 2131296696;
  
  public static final int copyAllView = 2131296697;
  
  public static final int copyTextView = 2131296698;
  
  public static final int copy_btn = 2131296699;
  
  public static final int copy_code = 2131296700;
  
  public static final int copyright = 2131296701;
  
  public static final int count = 2131296702;
  
  public static final int count_group = 2131296703;
  
  public static final int count_selection = 2131296704;
  
  public static final int count_time_down = 2131296705;
  
  public static final int cr_red = 2131296706;
  
  public static final int cr_white = 2131296707;
  
  public static final int create_bottom_layout = 2131296708;
  
  public static final int create_nums_layout = 2131296709;
  
  public static final int create_random_btn = 2131296710;
  
  public static final int create_submit_check_btn = 2131296711;
  
  public static final int create_time = 2131296712;
  
  public static final int cube = 2131296713;
  
  public static final int cumulative_cash = 2131296714;
  
  public static final int current = 2131296715;
  
  public static final int custom = 2131296716;
  
  public static final int customDivideRecyclerView = 2131296717;
  
  public static final int customPanel = 2131296718;
  
  public static final int cv_crop_image = 2131296719;
  
  public static final int daletou = 2131296720;
  
  public static final int dark = 2131296721;
  
  public static final int dash_line = 2131296722;
  
  public static final int data_container = 2131296723;
  
  public static final int date = 2131296724;
  
  public static final int day = 2131296725;
  
  public static final int dayContainer = 2131296726;
  
  public static final int days = 2131296727;
  
  public static final int days_end = 2131296728;
  
  public static final int days_left = 2131296729;
  
  public static final int days_start = 2131296730;
  
  public static final int debugflag = 2131296731;
  
  public static final int decor_content_parent = 2131296732;
  
  public static final int dedc = 2131296733;
  
  public static final int defaultEffect = 2131296734;
  
  public static final int default_activity_button = 2131296735;
  
  public static final int deleteHistoryIcon = 2131296736;
  
  public static final int delete_image = 2131296737;
  
  public static final int delivercompanyname = 2131296738;
  
  public static final int depth = 2131296739;
  
  public static final int des = 2131296740;
  
  public static final int des_btn = 2131296741;
  
  public static final int des_noplan = 2131296742;
  
  public static final int des_text = 2131296743;
  
  public static final int des_view = 2131296744;
  
  public static final int desc = 2131296745;
  
  public static final int desc_tv = 2131296746;
  
  public static final int desc_withdraw_detail = 2131296747;
  
  public static final int description = 2131296748;
  
  public static final int description_container = 2131296749;
  
  public static final int design_bottom_sheet = 2131296750;
  
  public static final int design_menu_item_action_area = 2131296751;
  
  public static final int design_menu_item_action_area_stub = 2131296752;
  
  public static final int design_menu_item_text = 2131296753;
  
  public static final int design_navigation_view = 2131296754;
  
  public static final int device_info = 2131296755;
  
  public static final int dialog_close = 2131296756;
  
  public static final int dialog_layout = 2131296757;
  
  public static final int diary_list = 2131296758;
  
  public static final int dimensions = 2131296759;
  
  public static final int direct = 2131296760;
  
  public static final int disableHome = 2131296761;
  
  public static final int dismiss = 2131296762;
  
  public static final int div = 2131296763;
  
  public static final int divideLinear = 2131296764;
  
  public static final int divideView0 = 2131296765;
  
  public static final int divideView1 = 2131296766;
  
  public static final int divideView2 = 2131296767;
  
  public static final int divideView3 = 2131296768;
  
  public static final int divider = 2131296769;
  
  public static final int divider_line = 2131296770;
  
  public static final int dlt = 2131296771;
  
  public static final int dna_create_bottom_layout = 2131296772;
  
  public static final int dna_create_nums_layout = 2131296773;
  
  public static final int dna_create_prompt_tv = 2131296774;
  
  public static final int dna_create_random_btn = 2131296775;
  
  public static final int dna_create_submit_check_btn = 2131296776;
  
  public static final int dna_layout = 2131296777;
  
  public static final int downloadStatusBox = 2131296778;
  
  public static final int drag_handle = 2131296779;
  
  public static final int dump = 2131296780;
  
  public static final int duration = 2131296781;
  
  public static final int duration_image_tip = 2131296782;
  
  public static final int duration_progressbar = 2131296783;
  
  public static final int dynamicStateLayout = 2131296784;
  
  public static final int edit = 2131296785;
  
  public static final int editView = 2131296786;
  
  public static final int edit_description = 2131296787;
  
  public static final int edit_info = 2131296788;
  
  public static final int edit_query = 2131296789;
  
  public static final int edit_save_title = 2131296790;
  
  public static final int edit_text = 2131296791;
  
  public static final int empty_des = 2131296792;
  
  public static final int empty_view = 2131296793;
  
  public static final int end = 2131296794;
  
  public static final int end_padder = 2131296795;
  
  public static final int ensurePassword = 2131296796;
  
  public static final int enter = 2131296797;
  
  public static final int enterAlways = 2131296798;
  
  public static final int enterAlwaysCollapsed = 2131296799;
  
  public static final int errorMsg = 2131296800;
  
  public static final int error_btn_group = 2131296801;
  
  public static final int error_layout = 2131296802;
  
  public static final int error_reason = 2131296803;
  
  public static final int error_text = 2131296804;
  
  public static final int error_tip = 2131296805;
  
  public static final int error_view_refresh_btn = 2131296806;
  
  public static final int etContact = 2131296807;
  
  public static final int etContent = 2131296808;
  
  public static final int et_alipay_account = 2131296809;
  
  public static final int et_alipay_name = 2131296810;
  
  public static final int et_condition_name = 2131296811;
  
  public static final int et_first = 2131296812;
  
  public static final int et_name = 2131296813;
  
  public static final int et_predict = 2131296814;
  
  public static final int et_publish_input = 2131296815;
  
  public static final int et_second = 2131296816;
  
  public static final int et_text = 2131296817;
  
  public static final int exchange = 2131296818;
  
  public static final int exchange_btn = 2131296819;
  
  public static final int exchange_layout = 2131296820;
  
  public static final int exitUntilCollapsed = 2131296821;
  
  public static final int expand_activities_button = 2131296822;
  
  public static final int expand_listview = 2131296823;
  
  public static final int expanded_menu = 2131296824;
  
  public static final int extraBtn = 2131296825;
  
  public static final int extra_lottery_view = 2131296826;
  
  public static final int eye = 2131296827;
  
  public static final int f3d = 2131296828;
  
  public static final int f3d_detail = 2131296829;
  
  public static final int f3d_item1 = 2131296830;
  
  public static final int f3d_layout = 2131296831;
  
  public static final int f3d_next_open_time = 2131296832;
  
  public static final int f3d_xiaoliang = 2131296833;
  
  public static final int fade = 2131296834;
  
  public static final int failed_layout = 2131296835;
  
  public static final int failed_tv = 2131296836;
  
  public static final int fans = 2131296837;
  
  public static final int fansNum = 2131296838;
  
  public static final int favs = 2131296839;
  
  public static final int featureview = 2131296840;
  
  public static final int feedback_btn = 2131296841;
  
  public static final int fill = 2131296842;
  
  public static final int fill_horizontal = 2131296843;
  
  public static final int fill_vertical = 2131296844;
  
  public static final int filterTextView = 2131296845;
  
  public static final int filter_btn = 2131296846;
  
  public static final int filter_condition_container = 2131296847;
  
  public static final int filter_layout = 2131296848;
  
  public static final int filter_save_btn = 2131296849;
  
  public static final int first = 2131296850;
  
  public static final int first_image_view = 2131296851;
  
  public static final int fit_center = 2131296852;
  
  public static final int fit_end = 2131296853;
  
  public static final int fit_start = 2131296854;
  
  public static final int fit_xy = 2131296855;
  
  public static final int fixed = 2131296856;
  
  public static final int flCommentIcon = 2131296857;
  
  public static final int flCommentIconLike = 2131296858;
  
  public static final int flCommentIconShare = 2131296859;
  
  public static final int flPopupwindow = 2131296860;
  
  public static final int fling = 2131296861;
  
  public static final int flingRemove = 2131296862;
  
  public static final int flip = 2131296863;
  
  public static final int flow = 2131296864;
  
  public static final int flow_layout = 2131296865;
  
  public static final int fmCover = 2131296866;
  
  public static final int fmHeader = 2131296867;
  
  public static final int fmWebView = 2131296868;
  
  public static final int fm_content = 2131296869;
  
  public static final int footer_bar = 2131296870;
  
  public static final int forecast = 2131296871;
  
  public static final int forever = 2131296872;
  
  public static final int forget = 2131296873;
  
  public static final int fourth = 2131296874;
  
  public static final int fourth_image_view = 2131296875;
  
  public static final int frag = 2131296876;
  
  public static final int fragment_container = 2131296877;
  
  public static final int fragment_layout_0 = 2131296878;
  
  public static final int fragment_layout_1 = 2131296879;
  
  public static final int fragment_layout_2 = 2131296880;
  
  public static final int fragment_layout_3 = 2131296881;
  
  public static final int fragment_layout_4 = 2131296882;
  
  public static final int fragment_query_issue_lly = 2131296883;
  
  public static final int fragment_same_period_issue_et = 2131296884;
  
  public static final int fragment_same_period_query_issue_lly = 2131296885;
  
  public static final int fragment_same_period_query_list = 2131296886;
  
  public static final int fragment_same_period_submit_query_btn = 2131296887;
  
  public static final int fragments_layout = 2131296888;
  
  public static final int fucai3d = 2131296889;
  
  public static final int fullscreen = 2131296890;
  
  public static final int gdt_media_view = 2131296891;
  
  public static final int getCode = 2131296892;
  
  public static final int getui_big_bigtext_defaultView = 2131296893;
  
  public static final int getui_big_bigview_defaultView = 2131296894;
  
  public static final int getui_big_defaultView = 2131296895;
  
  public static final int getui_big_default_Content = 2131296896;
  
  public static final int getui_big_imageView_headsup = 2131296897;
  
  public static final int getui_big_imageView_headsup2 = 2131296898;
  
  public static final int getui_big_notification = 2131296899;
  
  public static final int getui_big_notification_content = 2131296900;
  
  public static final int getui_big_notification_date = 2131296901;
  
  public static final int getui_big_notification_icon = 2131296902;
  
  public static final int getui_big_notification_icon2 = 2131296903;
  
  public static final int getui_big_notification_title = 2131296904;
  
  public static final int getui_big_notification_title_center = 2131296905;
  
  public static final int getui_big_text_headsup = 2131296906;
  
  public static final int getui_bigview_banner = 2131296907;
  
  public static final int getui_bigview_expanded = 2131296908;
  
  public static final int getui_headsup_banner = 2131296909;
  
  public static final int getui_icon_headsup = 2131296910;
  
  public static final int getui_message_headsup = 2131296911;
  
  public static final int getui_notification_L = 2131296912;
  
  public static final int getui_notification_L_context = 2131296913;
  
  public static final int getui_notification_L_icon = 2131296914;
  
  public static final int getui_notification_L_line1 = 2131296915;
  
  public static final int getui_notification_L_line2 = 2131296916;
  
  public static final int getui_notification_L_line3 = 2131296917;
  
  public static final int getui_notification_L_right_icon = 2131296918;
  
  public static final int getui_notification_L_time = 2131296919;
  
  public static final int getui_notification__style2_title = 2131296920;
  
  public static final int getui_notification_bg = 2131296921;
  
  public static final int getui_notification_date = 2131296922;
  
  public static final int getui_notification_download_L = 2131296923;
  
  public static final int getui_notification_download_content = 2131296924;
  
  public static final int getui_notification_download_content_L = 2131296925;
  
  public static final int getui_notification_download_info_L = 2131296926;
  
  public static final int getui_notification_download_progressBar_L = 2131296927;
  
  public static final int getui_notification_download_progressbar = 2131296928;
  
  public static final int getui_notification_download_title_L = 2131296929;
  
  public static final int getui_notification_headsup = 2131296930;
  
  public static final int getui_notification_icon = 2131296931;
  
  public static final int getui_notification_icon2 = 2131296932;
  
  public static final int getui_notification_l_layout = 2131296933;
  
  public static final int getui_notification_style1 = 2131296934;
  
  public static final int getui_notification_style1_content = 2131296935;
  
  public static final int getui_notification_style1_title = 2131296936;
  
  public static final int getui_notification_style2 = 2131296937;
  
  public static final int getui_notification_style3 = 2131296938;
  
  public static final int getui_notification_style3_content = 2131296939;
  
  public static final int getui_notification_style4 = 2131296940;
  
  public static final int getui_notification_title_L = 2131296941;
  
  public static final int getui_root_view = 2131296942;
  
  public static final int getui_time_headsup = 2131296943;
  
  public static final int getui_title_headsup = 2131296944;
  
  public static final int ghost_view = 2131296945;
  
  public static final int gifStation = 2131296946;
  
  public static final int gird_list = 2131296947;
  
  public static final int givePermissionTV = 2131296948;
  
  public static final int goNext = 2131296949;
  
  public static final int goPay = 2131296950;
  
  public static final int go_back = 2131296951;
  
  public static final int go_plan = 2131296952;
  
  public static final int gone = 2131296953;
  
  public static final int good = 2131296954;
  
  public static final int goto_btn = 2131296955;
  
  public static final int goto_community = 2131296956;
  
  public static final int goto_detail = 2131296957;
  
  public static final int goto_download = 2131296958;
  
  public static final int goto_forecast = 2131296959;
  
  public static final int goto_merge = 2131296960;
  
  public static final int goto_my_nums = 2131296961;
  
  public static final int goto_myfavorite = 2131296962;
  
  public static final int goto_myzone = 2131296963;
  
  public static final int goto_predict = 2131296964;
  
  public static final int goto_publish = 2131296965;
  
  public static final int goto_search = 2131296966;
  
  public static final int goto_top = 2131296967;
  
  public static final int goto_trend = 2131296968;
  
  public static final int goto_upload = 2131296969;
  
  public static final int gotobtn = 2131296970;
  
  public static final int gradeNum = 2131296971;
  
  public static final int gradeText = 2131296972;
  
  public static final int gradeTitle = 2131296973;
  
  public static final int grid = 2131296974;
  
  public static final int gridView = 2131296975;
  
  public static final int grid_master = 2131296976;
  
  public static final int grid_prediction = 2131296977;
  
  public static final int grid_ranking = 2131296978;
  
  public static final int gride_dialog_filter = 2131296979;
  
  public static final int gride_indicator_filter = 2131296980;
  
  public static final int gridview = 2131296981;
  
  public static final int group = 2131296982;
  
  public static final int group_desc = 2131296983;
  
  public static final int group_name = 2131296984;
  
  public static final int groups = 2131296985;
  
  public static final int gv_publish_photo = 2131296986;
  
  public static final int had_predict_master = 2131296987;
  
  public static final int haomatuijan = 2131296988;
  
  public static final int has_filte_view = 2131296989;
  
  public static final int has_played = 2131296990;
  
  public static final int has_selected_view = 2131296991;
  
  public static final int head = 2131296992;
  
  public static final int headTextView = 2131296993;
  
  public static final int head_group = 2131296994;
  
  public static final int header = 2131296995;
  
  public static final int header_back_btn = 2131296996;
  
  public static final int header_layout = 2131296997;
  
  public static final int helpView = 2131296998;
  
  public static final int help_contents = 2131296999;
  
  public static final int help_title = 2131297000;
  
  public static final int hide_miss_nums = 2131297001;
  
  public static final int history = 2131297002;
  
  public static final int historyViewContainer = 2131297003;
  
  public static final int history_list = 2131297004;
  
  public static final int history_nums_btn = 2131297005;
  
  public static final int history_nums_layout = 2131297006;
  
  public static final int history_tv = 2131297007;
  
  public static final int hit = 2131297008;
  
  public static final int hitAddress = 2131297009;
  
  public static final int hit_count = 2131297010;
  
  public static final int hiv_prechild_header = 2131297011;
  
  public static final int holder = 2131297012;
  
  public static final int holderView = 2131297013;
  
  public static final int home = 2131297014;
  
  public static final int homeAsUp = 2131297015;
  
  public static final int hori_scroll = 2131297016;
  
  public static final int host_api = 2131297017;
  
  public static final int host_trade = 2131297018;
  
  public static final int host_user = 2131297019;
  
  public static final int hostname = 2131297020;
  
  public static final int hosts = 2131297021;
  
  public static final int hot_list = 2131297022;
  
  public static final int hour = 2131297023;
  
  public static final int hpv_prediction_detail_head = 2131297024;
  
  public static final int huTextView = 2131297025;
  
  public static final int hybird_container = 2131297026;
  
  public static final int ib_clip_cancel = 2131297027;
  
  public static final int ib_clip_done = 2131297028;
  
  public static final int ib_clip_rotate = 2131297029;
  
  public static final int ib_dialog_filter = 2131297030;
  
  public static final int icflex = 2131297031;
  
  public static final int icon = 2131297032;
  
  public static final int iconView = 2131297033;
  
  public static final int icon_border = 2131297034;
  
  public static final int icon_group = 2131297035;
  
  public static final int icon_layout = 2131297036;
  
  public static final int icon_only = 2131297037;
  
  public static final int icon_operation = 2131297038;
  
  public static final int icon_paid = 2131297039;
  
  public static final int icon_view = 2131297040;
  
  public static final int iconr = 2131297041;
  
  public static final int id_no = 2131297042;
  
  public static final int id_no_sub = 2131297043;
  
  public static final int id_pop_layout = 2131297044;
  
  public static final int id_tv = 2131297045;
  
  public static final int idcard = 2131297046;
  
  public static final int ifRoom = 2131297047;
  
  public static final int ignore = 2131297048;
  
  public static final int ignore_type = 2131297049;
  
  public static final int iletouKefu_phone = 2131297050;
  
  public static final int iletou_kefu_web = 2131297051;
  
  public static final int image = 2131297052;
  
  public static final int imageView = 2131297053;
  
  public static final int imageView3 = 2131297054;
  
  public static final int image_canvas = 2131297055;
  
  public static final int image_container = 2131297056;
  
  public static final int image_lead = 2131297057;
  
  public static final int image_menu_done = 2131297058;
  
  public static final int image_orientation = 2131297059;
  
  public static final int image_rv_menu = 2131297060;
  
  public static final int image_view = 2131297061;
  
  public static final int img = 2131297062;
  
  public static final int imgTU = 2131297063;
  
  public static final int imgUrl = 2131297064;
  
  public static final int imgUrlBottom = 2131297065;
  
  public static final int imgUrlTop = 2131297066;
  
  public static final int imgZI = 2131297067;
  
  public static final int img_btn_listcon = 2131297068;
  
  public static final int img_category = 2131297069;
  
  public static final int img_community = 2131297070;
  
  public static final int img_logo = 2131297071;
  
  public static final int img_poster = 2131297072;
  
  public static final int img_show_close = 2131297073;
  
  public static final int imgs_layout = 2131297074;
  
  public static final int imgs_layout2 = 2131297075;
  
  public static final int imgs_viewpager = 2131297076;
  
  public static final int immersion_fits_layout_overlap = 2131297077;
  
  public static final int immersion_navigation_bar_view = 2131297078;
  
  public static final int immersion_status_bar_view = 2131297079;
  
  public static final int indent_account = 2131297080;
  
  public static final int indent_desc = 2131297081;
  
  public static final int indent_fee = 2131297082;
  
  public static final int indent_number = 2131297083;
  
  public static final int indent_real = 2131297084;
  
  public static final int indent_state = 2131297085;
  
  public static final int indent_time = 2131297086;
  
  public static final int indent_title = 2131297087;
  
  public static final int index = 2131297088;
  
  public static final int indicator = 2131297089;
  
  public static final int indicatorInside = 2131297090;
  
  public static final int info = 2131297091;
  
  public static final int infoContainer = 2131297092;
  
  public static final int input = 2131297093;
  
  public static final int input_view = 2131297094;
  
  public static final int installedChannel = 2131297095;
  
  public static final int introduction = 2131297096;
  
  public static final int invisible = 2131297097;
  
  public static final int inviteTitleTextView = 2131297098;
  
  public static final int invitedButton = 2131297099;
  
  public static final int invitedButtonView = 2131297100;
  
  public static final int is_exclude = 2131297101;
  
  public static final int issue = 2131297102;
  
  public static final int issue100 = 2131297103;
  
  public static final int issue1000 = 2131297104;
  
  public static final int issue1500 = 2131297105;
  
  public static final int issue200 = 2131297106;
  
  public static final int issue30 = 2131297107;
  
  public static final int issue300 = 2131297108;
  
  public static final int issue50 = 2131297109;
  
  public static final int issue500 = 2131297110;
  
  public static final int issueView = 2131297111;
  
  public static final int issue_des = 2131297112;
  
  public static final int issue_for_other = 2131297113;
  
  public static final int issue_group = 2131297114;
  
  public static final int issue_num = 2131297115;
  
  public static final int issue_picker = 2131297116;
  
  public static final int issues = 2131297117;
  
  public static final int issues_left = 2131297118;
  
  public static final int italic = 2131297119;
  
  public static final int item1 = 2131297120;
  
  public static final int item2 = 2131297121;
  
  public static final int item_1 = 2131297122;
  
  public static final int item_10 = 2131297123;
  
  public static final int item_2 = 2131297124;
  
  public static final int item_20 = 2131297125;
  
  public static final int item_3 = 2131297126;
  
  public static final int item_30 = 2131297127;
  
  public static final int item_4 = 2131297128;
  
  public static final int item_5 = 2131297129;
  
  public static final int item_50 = 2131297130;
  
  public static final int item_5_2 = 2131297131;
  
  public static final int item_5_3 = 2131297132;
  
  public static final int item_6 = 2131297133;
  
  public static final int item_6_1 = 2131297134;
  
  public static final int item_6_2 = 2131297135;
  
  public static final int item_6_3 = 2131297136;
  
  public static final int item_7 = 2131297137;
  
  public static final int item_7_1 = 2131297138;
  
  public static final int item_7_2 = 2131297139;
  
  public static final int item_7_3 = 2131297140;
  
  public static final int item_8 = 2131297141;
  
  public static final int item_8_1 = 2131297142;
  
  public static final int item_8_2 = 2131297143;
  
  public static final int item_8_3 = 2131297144;
  
  public static final int item_9 = 2131297145;
  
  public static final int item_9_1 = 2131297146;
  
  public static final int item_9_2 = 2131297147;
  
  public static final int item_9_3 = 2131297148;
  
  public static final int item_ad_message_layout = 2131297149;
  
  public static final int item_caibi = 2131297150;
  
  public static final int item_desc = 2131297151;
  
  public static final int item_jifen = 2131297152;
  
  public static final int item_nums = 2131297153;
  
  public static final int item_rmb = 2131297154;
  
  public static final int item_subtitle = 2131297155;
  
  public static final int item_title = 2131297156;
  
  public static final int item_touch_helper_previous_elevation = 2131297157;
  
  public static final int iv = 2131297158;
  
  public static final int iv1 = 2131297159;
  
  public static final int iv2 = 2131297160;
  
  public static final int iv3 = 2131297161;
  
  public static final int iv4 = 2131297162;
  
  public static final int ivClose = 2131297163;
  
  public static final int ivDownload = 2131297164;
  
  public static final int ivHalfCircleLeft = 2131297165;
  
  public static final int ivHalfCircleRight = 2131297166;
  
  public static final int ivHeaderClose = 2131297167;
  
  public static final int ivLogo = 2131297168;
  
  public static final int ivLottery = 2131297169;
  
  public static final int ivMute = 2131297170;
  
  public static final int ivNumberMore = 2131297171;
  
  public static final int ivPic = 2131297172;
  
  public static final int ivPost = 2131297173;
  
  public static final int ivQQShare = 2131297174;
  
  public static final int ivQr = 2131297175;
  
  public static final int ivQuestion = 2131297176;
  
  public static final int ivShopkeeperQr = 2131297177;
  
  public static final int ivSplashDefault = 2131297178;
  
  public static final int ivSystemShare = 2131297179;
  
  public static final int ivWeChatShare = 2131297180;
  
  public static final int iv_Shopkeeper_Qr = 2131297181;
  
  public static final int iv_Show_Video = 2131297182;
  
  public static final int iv_activity_left = 2131297183;
  
  public static final int iv_activity_right = 2131297184;
  
  public static final int iv_ad_text = 2131297185;
  
  public static final int iv_app_icon = 2131297186;
  
  public static final int iv_arrow = 2131297187;
  
  public static final int iv_attention = 2131297188;
  
  public static final int iv_back = 2131297189;
  
  public static final int iv_buy_presingle_img = 2131297190;
  
  public static final int iv_check1 = 2131297191;
  
  public static final int iv_check2 = 2131297192;
  
  public static final int iv_check_none = 2131297193;
  
  public static final int iv_circle_friend = 2131297194;
  
  public static final int iv_close = 2131297195;
  
  public static final int iv_collect = 2131297196;
  
  public static final int iv_condition = 2131297197;
  
  public static final int iv_cover = 2131297198;
  
  public static final int iv_del = 2131297199;
  
  public static final int iv_detail_back = 2131297200;
  
  public static final int iv_dir_cover = 2131297201;
  
  public static final int iv_divider = 2131297202;
  
  public static final int iv_expand = 2131297203;
  
  public static final int iv_failed = 2131297204;
  
  public static final int iv_feedback_payfail = 2131297205;
  
  public static final int iv_folder_check = 2131297206;
  
  public static final int iv_head_protrait = 2131297207;
  
  public static final int iv_header = 2131297208;
  
  public static final int iv_history_delete = 2131297209;
  
  public static final int iv_honor_more_head = 2131297210;
  
  public static final int iv_hot = 2131297211;
  
  public static final int iv_icon = 2131297212;
  
  public static final int iv_img = 2131297213;
  
  public static final int iv_index = 2131297214;
  
  public static final int iv_item_prediction_information_status = 2131297215;
  
  public static final int iv_like = 2131297216;
  
  public static final int iv_listitem_dislike = 2131297217;
  
  public static final int iv_listitem_icon = 2131297218;
  
  public static final int iv_listitem_image = 2131297219;
  
  public static final int iv_listitem_image1 = 2131297220;
  
  public static final int iv_listitem_image2 = 2131297221;
  
  public static final int iv_listitem_image3 = 2131297222;
  
  public static final int iv_listitem_video = 2131297223;
  
  public static final int iv_more = 2131297224;
  
  public static final int iv_myprediction_precitionpackage = 2131297225;
  
  public static final int iv_offcial = 2131297226;
  
  public static final int iv_pager = 2131297227;
  
  public static final int iv_pay_fragment_ad = 2131297228;
  
  public static final int iv_person_picture = 2131297229;
  
  public static final int iv_photo = 2131297230;
  
  public static final int iv_picture = 2131297231;
  
  public static final int iv_play_video = 2131297232;
  
  public static final int iv_prechild_paidfalg = 2131297233;
  
  public static final int iv_prediction_detail_collect = 2131297234;
  
  public static final int iv_prediction_detail_name = 2131297235;
  
  public static final int iv_prediction_lead = 2131297236;
  
  public static final int iv_prediction_lead_delete = 2131297237;
  
  public static final int iv_prediction_ranking = 2131297238;
  
  public static final int iv_privacy_back = 2131297239;
  
  public static final int iv_publish_delete = 2131297240;
  
  public static final int iv_publish_predictionitem = 2131297241;
  
  public static final int iv_qq = 2131297242;
  
  public static final int iv_recommendeda_hole = 2131297243;
  
  public static final int iv_screen_shots = 2131297244;
  
  public static final int iv_sele_number = 2131297245;
  
  public static final int iv_showlottery_checkbox = 2131297246;
  
  public static final int iv_single = 2131297247;
  
  public static final int iv_status = 2131297248;
  
  public static final int iv_task_coin = 2131297249;
  
  public static final int iv_thumb = 2131297250;
  
  public static final int iv_title_icon = 2131297251;
  
  public static final int iv_title_right_icon = 2131297252;
  
  public static final int iv_wechat = 2131297253;
  
  public static final int jiangchi = 2131297254;
  
  public static final int jifen_content = 2131297255;
  
  public static final int jixuan_haoma = 2131297256;
  
  public static final int join_filter = 2131297257;
  
  public static final int join_filter_container = 2131297258;
  
  public static final int juBao = 2131297259;
  
  public static final int juBaoBottom = 2131297260;
  
  public static final int jz_video = 2131297261;
  
  public static final int key_name = 2131297262;
  
  public static final int key_operation = 2131297263;
  
  public static final int l1 = 2131297264;
  
  public static final int l2 = 2131297265;
  
  public static final int l3 = 2131297266;
  
  public static final int l4 = 2131297267;
  
  public static final int label_container = 2131297268;
  
  public static final int largeLabel = 2131297269;
  
  public static final int last_refresh_time = 2131297270;
  
  public static final int last_refresh_time_tip = 2131297271;
  
  public static final int latest_right = 2131297272;
  
  public static final int layout_bottom = 2131297273;
  
  public static final int layout_datastatistics = 2131297274;
  
  public static final int layout_footer = 2131297275;
  
  public static final int layout_image_group = 2131297276;
  
  public static final int layout_op_sub = 2131297277;
  
  public static final int layout_top = 2131297278;
  
  public static final int layout_xuanhao = 2131297279;
  
  public static final int left = 2131297280;
  
  public static final int left_text = 2131297281;
  
  public static final int left_title = 2131297282;
  
  public static final int left_to_right = 2131297283;
  
  public static final int letu_WebView = 2131297284;
  
  public static final int level = 2131297285;
  
  public static final int levelLayout = 2131297286;
  
  public static final int lhbBannerBgView = 2131297287;
  
  public static final int lifeDes = 2131297288;
  
  public static final int lifeDetailImg = 2131297289;
  
  public static final int lifeTitle = 2131297290;
  
  public static final int light = 2131297291;
  
  public static final int light_scroll = 2131297292;
  
  public static final int likeImageView = 2131297293;
  
  public static final int limit = 2131297294;
  
  public static final int line = 2131297295;
  
  public static final int line1 = 2131297296;
  
  public static final int line2 = 2131297297;
  
  public static final int line3 = 2131297298;
  
  public static final int lineView = 2131297299;
  
  public static final int line_an = 2131297300;
  
  public static final int line_datastatistics = 2131297301;
  
  public static final int line_first = 2131297302;
  
  public static final int line_fis = 2131297303;
  
  public static final int line_five = 2131297304;
  
  public static final int line_four = 2131297305;
  
  public static final int line_sec = 2131297306;
  
  public static final int line_thr = 2131297307;
  
  public static final int line_xuanhao = 2131297308;
  
  public static final int linearLayout = 2131297309;
  
  public static final int linkName = 2131297310;
  
  public static final int list = 2131297311;
  
  public static final int listMode = 2131297312;
  
  public static final int listView = 2131297313;
  
  public static final int listWithLoadingView = 2131297314;
  
  public static final int list_empty_des = 2131297315;
  
  public static final int list_item = 2131297316;
  
  public static final int list_view = 2131297317;
  
  public static final int listview = 2131297318;
  
  public static final int listview_choice_filter = 2131297319;
  
  public static final int listview_condition_filter = 2131297320;
  
  public static final int listview_filterresult = 2131297321;
  
  public static final int listview_header_arrow = 2131297322;
  
  public static final int listview_header_content = 2131297323;
  
  public static final int listview_header_progressbar = 2131297324;
  
  public static final int listview_header_text = 2131297325;
  
  public static final int listview_text_group = 2131297326;
  
  public static final int live = 2131297327;
  
  public static final int livePrediction_layout = 2131297328;
  
  public static final int live_lottery = 2131297329;
  
  public static final int live_message = 2131297330;
  
  public static final int live_thump = 2131297331;
  
  public static final int liveprediction_publish_predictionitem = 2131297332;
  
  public static final int ll = 2131297333;
  
  public static final int llCopyLayout = 2131297334;
  
  public static final int llCustomDivider = 2131297335;
  
  public static final int llDesc = 2131297336;
  
  public static final int llFrame = 2131297337;
  
  public static final int llLink = 2131297338;
  
  public static final int llLotteryOpen = 2131297339;
  
  public static final int llPopupwindow = 2131297340;
  
  public static final int llSave = 2131297341;
  
  public static final int llSound = 2131297342;
  
  public static final int llType = 2131297343;
  
  public static final int llType2 = 2131297344;
  
  public static final int ll_account = 2131297345;
  
  public static final int ll_activity_left = 2131297346;
  
  public static final int ll_activity_right = 2131297347;
  
  public static final int ll_ad_text = 2131297348;
  
  public static final int ll_banner = 2131297349;
  
  public static final int ll_bottom = 2131297350;
  
  public static final int ll_bottom_container = 2131297351;
  
  public static final int ll_btn_group = 2131297352;
  
  public static final int ll_buy_presingle_detail = 2131297353;
  
  public static final int ll_buy_presingle_switch = 2131297354;
  
  public static final int ll_close = 2131297355;
  
  public static final int ll_comp_group = 2131297356;
  
  public static final int ll_condition = 2131297357;
  
  public static final int ll_content = 2131297358;
  
  public static final int ll_current_forecast = 2131297359;
  
  public static final int ll_delete = 2131297360;
  
  public static final int ll_detail_home = 2131297361;
  
  public static final int ll_detail_more = 2131297362;
  
  public static final int ll_detail_win = 2131297363;
  
  public static final int ll_dot_group1 = 2131297364;
  
  public static final int ll_dot_group2 = 2131297365;
  
  public static final int ll_download = 2131297366;
  
  public static final int ll_edit = 2131297367;
  
  public static final int ll_empty = 2131297368;
  
  public static final int ll_error = 2131297369;
  
  public static final int ll_et = 2131297370;
  
  public static final int ll_fans_count = 2131297371;
  
  public static final int ll_filter_desc = 2131297372;
  
  public static final int ll_go_login = 2131297373;
  
  public static final int ll_group = 2131297374;
  
  public static final int ll_group_query = 2131297375;
  
  public static final int ll_hiv_prechild_header = 2131297376;
  
  public static final int ll_hot = 2131297377;
  
  public static final int ll_index = 2131297378;
  
  public static final int ll_item = 2131297379;
  
  public static final int ll_item_honor_more = 2131297380;
  
  public static final int ll_jiangchi = 2131297381;
  
  public static final int ll_like = 2131297382;
  
  public static final int ll_modify = 2131297383;
  
  public static final int ll_name = 2131297384;
  
  public static final int ll_no_longin = 2131297385;
  
  public static final int ll_no_video = 2131297386;
  
  public static final int ll_notice_head_group = 2131297387;
  
  public static final int ll_now_issue = 2131297388;
  
  public static final int ll_number_selection = 2131297389;
  
  public static final int ll_photo = 2131297390;
  
  public static final int ll_praise_count = 2131297391;
  
  public static final int ll_predetail_charge = 2131297392;
  
  public static final int ll_predetail_pub = 2131297393;
  
  public static final int ll_prediction_detail_badge = 2131297394;
  
  public static final int ll_prediction_detail_collect = 2131297395;
  
  public static final int ll_prediction_inf_status = 2131297396;
  
  public static final int ll_prediction_lead_first = 2131297397;
  
  public static final int ll_publish_awardgroup = 2131297398;
  
  public static final int ll_publish_grade = 2131297399;
  
  public static final int ll_publish_issue = 2131297400;
  
  public static final int ll_publish_location = 2131297401;
  
  public static final int ll_publish_lottery = 2131297402;
  
  public static final int ll_publish_prediction_group = 2131297403;
  
  public static final int ll_publish_score = 2131297404;
  
  public static final int ll_reason = 2131297405;
  
  public static final int ll_refresh_background = 2131297406;
  
  public static final int ll_rewardvideo = 2131297407;
  
  public static final int ll_rootview = 2131297408;
  
  public static final int ll_screen_shots = 2131297409;
  
  public static final int ll_sele_number = 2131297410;
  
  public static final int ll_set_btn = 2131297411;
  
  public static final int ll_share_layout = 2131297412;
  
  public static final int ll_showlottery_checkbox = 2131297413;
  
  public static final int ll_sign_layout = 2131297414;
  
  public static final int ll_softkeyboard = 2131297415;
  
  public static final int ll_text = 2131297416;
  
  public static final int ll_title = 2131297417;
  
  public static final int ll_title_container = 2131297418;
  
  public static final int ll_to_attention = 2131297419;
  
  public static final int ll_toolbox_bottom = 2131297420;
  
  public static final int ll_toolbox_top = 2131297421;
  
  public static final int ll_top = 2131297422;
  
  public static final int ll_tujian_fragment_Recommend_cumulative = 2131297423;
  
  public static final int ll_tv_add_friend = 2131297424;
  
  public static final int ll_type_group = 2131297425;
  
  public static final int ll_upload = 2131297426;
  
  public static final int ll_upload_result = 2131297427;
  
  public static final int loading = 2131297428;
  
  public static final int loadingView = 2131297429;
  
  public static final int loading_dialog_container = 2131297430;
  
  public static final int loading_layout = 2131297431;
  
  public static final int loading_more = 2131297432;
  
  public static final int loading_status_view_common_layout = 2131297433;
  
  public static final int loading_status_view_xlist = 2131297434;
  
  public static final int loading_text = 2131297435;
  
  public static final int loading_txt = 2131297436;
  
  public static final int loading_view = 2131297437;
  
  public static final int location_dec = 2131297438;
  
  public static final int location_name = 2131297439;
  
  public static final int login = 2131297440;
  
  public static final int logo = 2131297441;
  
  public static final int logo_default = 2131297442;
  
  public static final int logo_home = 2131297443;
  
  public static final int logo_market = 2131297444;
  
  public static final int logo_top_lly = 2131297445;
  
  public static final int logout = 2131297446;
  
  public static final int logoutLayout = 2131297447;
  
  public static final int lottery = 2131297448;
  
  public static final int lotteryAmount = 2131297449;
  
  public static final int lotteryCalculate = 2131297450;
  
  public static final int lotteryInfoLayout = 2131297451;
  
  public static final int lotteryInfoLayoutTop = 2131297452;
  
  public static final int lotteryIssue = 2131297453;
  
  public static final int lotteryIssueTextView = 2131297454;
  
  public static final int lotteryIssueTextViewTop = 2131297455;
  
  public static final int lotteryName = 2131297456;
  
  public static final int lotteryNameText = 2131297457;
  
  public static final int lotteryNameTextView = 2131297458;
  
  public static final int lotteryNameTextViewTop = 2131297459;
  
  public static final int lotteryOpenDate = 2131297460;
  
  public static final int lotteryPoster = 2131297461;
  
  public static final int lotteryPrize = 2131297462;
  
  public static final int lotteryResult = 2131297463;
  
  public static final int lotteryView = 2131297464;
  
  public static final int lottery_fifty = 2131297465;
  
  public static final int lottery_fifty_check = 2131297466;
  
  public static final int lottery_five_hundred = 2131297467;
  
  public static final int lottery_five_hundred_check = 2131297468;
  
  public static final int lottery_item_container = 2131297469;
  
  public static final int lottery_name = 2131297470;
  
  public static final int lottery_one_hundred = 2131297471;
  
  public static final int lottery_one_hundred_check = 2131297472;
  
  public static final int lottery_prediction = 2131297473;
  
  public static final int lottery_quest_detail_issue_et = 2131297474;
  
  public static final int lottery_quest_detail_submit_query_btn = 2131297475;
  
  public static final int lottery_result = 2131297476;
  
  public static final int lottery_result_f3d = 2131297477;
  
  public static final int lottery_result_normal = 2131297478;
  
  public static final int lottery_thirty = 2131297479;
  
  public static final int lottery_thirty_check = 2131297480;
  
  public static final int lottery_title = 2131297481;
  
  public static final int lottery_two_hundred = 2131297482;
  
  public static final int lottery_two_hundred_check = 2131297483;
  
  public static final int lottery_type_container = 2131297484;
  
  public static final int lottery_view = 2131297485;
  
  public static final int lottie_layer_name = 2131297486;
  
  public static final int louzhu = 2131297487;
  
  public static final int lucky_layout = 2131297488;
  
  public static final int lv_dialog_filter = 2131297489;
  
  public static final int lv_userinfo_nickname = 2131297490;
  
  public static final int lv_userinfo_noid = 2131297491;
  
  public static final int lv_userinfo_phone = 2131297492;
  
  public static final int lv_userinfo_pwd = 2131297493;
  
  public static final int lv_userinfo_signature = 2131297494;
  
  public static final int lvs_publish_prelist = 2131297495;
  
  public static final int main = 2131297496;
  
  public static final int mainPublish_dialog_ivMenu = 2131297497;
  
  public static final int mainPublish_dialog_llBtnMenu = 2131297498;
  
  public static final int mainPublish_dialog_rlMain = 2131297499;
  
  public static final int main_content = 2131297500;
  
  public static final int mainframe_error_container_id = 2131297501;
  
  public static final int mainframe_error_viewsub_id = 2131297502;
  
  public static final int marqueeView = 2131297503;
  
  public static final int mask = 2131297504;
  
  public static final int masked = 2131297505;
  
  public static final int master_detail = 2131297506;
  
  public static final int master_free = 2131297507;
  
  public static final int master_info = 2131297508;
  
  public static final int master_issue_time = 2131297509;
  
  public static final int master_name = 2131297510;
  
  public static final int master_predict = 2131297511;
  
  public static final int matrix = 2131297512;
  
  public static final int maxBig = 2131297513;
  
  public static final int maxKuaDu = 2131297514;
  
  public static final int maxOdd = 2131297515;
  
  public static final int maxSum = 2131297516;
  
  public static final int medalContainer = 2131297517;
  
  public static final int medalDes = 2131297518;
  
  public static final int medalImage = 2131297519;
  
  public static final int medalLayout = 2131297520;
  
  public static final int medalRightIcon = 2131297521;
  
  public static final int medalText = 2131297522;
  
  public static final int medalTitle = 2131297523;
  
  public static final int media_actions = 2131297524;
  
  public static final int media_controller = 2131297525;
  
  public static final int memberLayout = 2131297526;
  
  public static final int message = 2131297527;
  
  public static final int messageInfoIcon = 2131297528;
  
  public static final int message_tv = 2131297529;
  
  public static final int miContainer = 2131297530;
  
  public static final int middle = 2131297531;
  
  public static final int middle_circle_image_view = 2131297532;
  
  public static final int min = 2131297533;
  
  public static final int minBig = 2131297534;
  
  public static final int minKuaDu = 2131297535;
  
  public static final int minOdd = 2131297536;
  
  public static final int minSum = 2131297537;
  
  public static final int mini = 2131297538;
  
  public static final int money = 2131297539;
  
  public static final int moneyText = 2131297540;
  
  public static final int money_container = 2131297541;
  
  public static final int moneygridview = 2131297542;
  
  public static final int month = 2131297543;
  
  public static final int more = 2131297544;
  
  public static final int movable_layout = 2131297545;
  
  public static final int msg_tip_view = 2131297546;
  
  public static final int multiply = 2131297547;
  
  public static final int munTextView = 2131297548;
  
  public static final int myLotteryText = 2131297549;
  
  public static final int myOpenContainer = 2131297550;
  
  public static final int my_commission = 2131297551;
  
  public static final int my_description = 2131297552;
  
  public static final int mycoin_layout = 2131297553;
  
  public static final int mynums_list = 2131297554;
  
  public static final int mynums_list_empty = 2131297555;
  
  public static final int name = 2131297556;
  
  public static final int nameLayout = 2131297557;
  
  public static final int nameTextView = 2131297558;
  
  public static final int nameView = 2131297559;
  
  public static final int name_time_layout = 2131297560;
  
  public static final int name_withdraw_child = 2131297561;
  
  public static final int native_desc = 2131297562;
  
  public static final int native_layout = 2131297563;
  
  public static final int native_layout_container = 2131297564;
  
  public static final int native_title = 2131297565;
  
  public static final int navigation_header_container = 2131297566;
  
  public static final int never = 2131297567;
  
  public static final int news = 2131297568;
  
  public static final int news_tip = 2131297569;
  
  public static final int next = 2131297570;
  
  public static final int nextImg = 2131297571;
  
  public static final int nextView = 2131297572;
  
  public static final int next_btn = 2131297573;
  
  public static final int next_open_time = 2131297574;
  
  public static final int next_open_time2 = 2131297575;
  
  public static final int nick_name = 2131297576;
  
  public static final int nickname = 2131297577;
  
  public static final int nikeName = 2131297578;
  
  public static final int noDataDes = 2131297579;
  
  public static final int no_detail_layout = 2131297580;
  
  public static final int no_result = 2131297581;
  
  public static final int no_result2 = 2131297582;
  
  public static final int no_right = 2131297583;
  
  public static final int no_set_password = 2131297584;
  
  public static final int none = 2131297585;
  
  public static final int normal = 2131297586;
  
  public static final int notFinishedImageView = 2131297587;
  
  public static final int notOpen = 2131297588;
  
  public static final int not_tip_btn = 2131297589;
  
  public static final int note_number = 2131297590;
  
  public static final int note_number_zu = 2131297591;
  
  public static final int notice = 2131297592;
  
  public static final int notification_background = 2131297593;
  
  public static final int notification_main_column = 2131297594;
  
  public static final int notification_main_column_container = 2131297595;
  
  public static final int notification_progressbar = 2131297596;
  
  public static final int numIndicator = 2131297597;
  
  public static final int numIndicatorInside = 2131297598;
  
  public static final int numLayout = 2131297599;
  
  public static final int numView = 2131297600;
  
  public static final int numViewTop = 2131297601;
  
  public static final int num_txt = 2131297602;
  
  public static final int number = 2131297603;
  
  public static final int numberLayout = 2131297604;
  
  public static final int numberTextView = 2131297605;
  
  public static final int numberTitleTextView = 2131297606;
  
  public static final int number_container = 2131297607;
  
  public static final int number_selection = 2131297608;
  
  public static final int numbers = 2131297609;
  
  public static final int numbersLayout = 2131297610;
  
  public static final int numbersRootLayout = 2131297611;
  
  public static final int nums = 2131297612;
  
  public static final int nums_layout = 2131297613;
  
  public static final int nums_type = 2131297614;
  
  public static final int nums_view = 2131297615;
  
  public static final int numsview = 2131297616;
  
  public static final int nv_item_prediction_information_ball_number = 2131297617;
  
  public static final int ok = 2131297618;
  
  public static final int ok_btn = 2131297619;
  
  public static final int onDown = 2131297620;
  
  public static final int onLongPress = 2131297621;
  
  public static final int onMove = 2131297622;
  
  public static final int openLayout = 2131297623;
  
  public static final int openListView = 2131297624;
  
  public static final int openTextView = 2131297625;
  
  public static final int openTitleTextView = 2131297626;
  
  public static final int openView = 2131297627;
  
  public static final int open_lottery_container = 2131297628;
  
  public static final int open_pool_text = 2131297629;
  
  public static final int open_status = 2131297630;
  
  public static final int open_time = 2131297631;
  
  public static final int opentestbtn = 2131297632;
  
  public static final int operation = 2131297633;
  
  public static final int opt_btn = 2131297634;
  
  public static final int opt_text = 2131297635;
  
  public static final int options1 = 2131297636;
  
  public static final int options2 = 2131297637;
  
  public static final int options3 = 2131297638;
  
  public static final int optionspicker = 2131297639;
  
  public static final int orderStatus = 2131297640;
  
  public static final int order_by = 2131297641;
  
  public static final int order_name = 2131297642;
  
  public static final int order_price = 2131297643;
  
  public static final int order_tag = 2131297644;
  
  public static final int ordered = 2131297645;
  
  public static final int other_recyclerView = 2131297646;
  
  public static final int outmost_container = 2131297647;
  
  public static final int packed = 2131297648;
  
  public static final int pageIndicator = 2131297649;
  
  public static final int page_close_btn = 2131297650;
  
  public static final int page_header = 2131297651;
  
  public static final int page_header_back_btn = 2131297652;
  
  public static final int page_header_feedback = 2131297653;
  
  public static final int page_header_more = 2131297654;
  
  public static final int page_header_praise = 2131297655;
  
  public static final int page_header_root = 2131297656;
  
  public static final int page_header_setting = 2131297657;
  
  public static final int page_header_title = 2131297658;
  
  public static final int page_header_title_dou_sub = 2131297659;
  
  public static final int page_header_title_layout = 2131297660;
  
  public static final int page_header_top_rank = 2131297661;
  
  public static final int page_header_trend = 2131297662;
  
  public static final int pager = 2131297663;
  
  public static final int pagerIndicator = 2131297664;
  
  public static final int pailie3 = 2131297665;
  
  public static final int paly_desc = 2131297666;
  
  public static final int parallax = 2131297667;
  
  public static final int parent = 2131297668;
  
  public static final int parentPanel = 2131297669;
  
  public static final int parent_matrix = 2131297670;
  
  public static final int parting_line2 = 2131297671;
  
  public static final int pass = 2131297672;
  
  public static final int password = 2131297673;
  
  public static final int passwordContainer = 2131297674;
  
  public static final int password_new1 = 2131297675;
  
  public static final int password_new2 = 2131297676;
  
  public static final int password_new3 = 2131297677;
  
  public static final int password_new4 = 2131297678;
  
  public static final int password_old = 2131297679;
  
  public static final int password_recover = 2131297680;
  
  public static final int pay = 2131297681;
  
  public static final int payalbe_list = 2131297682;
  
  public static final int payicon = 2131297683;
  
  public static final int pb_dialog_common_loading = 2131297684;
  
  public static final int percent = 2131297685;
  
  public static final int permission_list = 2131297686;
  
  public static final int phone = 2131297687;
  
  public static final int phoneLayout = 2131297688;
  
  public static final int phoneTextView = 2131297689;
  
  public static final int phone_recover = 2131297690;
  
  public static final int photoView = 2131297691;
  
  public static final int photo_container = 2131297692;
  
  public static final int photo_view = 2131297693;
  
  public static final int pin = 2131297694;
  
  public static final int pk_status = 2131297695;
  
  public static final int pkname = 2131297696;
  
  public static final int plans_layout = 2131297697;
  
  public static final int play = 2131297698;
  
  public static final int playing_method = 2131297699;
  
  public static final int pns_nav_return = 2131297700;
  
  public static final int pns_nav_title = 2131297701;
  
  public static final int pns_optional_layer_container = 2131297702;
  
  public static final int pns_protocol_checkbox = 2131297703;
  
  public static final int pns_protocol_textview = 2131297704;
  
  public static final int pool_container = 2131297705;
  
  public static final int pool_container_line = 2131297706;
  
  public static final int pool_container_line2 = 2131297707;
  
  public static final int popup_dialog = 2131297708;
  
  public static final int posId = 2131297709;
  
  public static final int posIdContainer = 2131297710;
  
  public static final int position_container = 2131297711;
  
  public static final int position_icon = 2131297712;
  
  public static final int positon = 2131297713;
  
  public static final int poster = 2131297714;
  
  public static final int posterImageView = 2131297715;
  
  public static final int pp_prediction_content = 2131297716;
  
  public static final int pp_prediction_desc = 2131297717;
  
  public static final int pp_prediction_mypre = 2131297718;
  
  public static final int pp_prediction_order = 2131297719;
  
  public static final int pp_prediction_publish = 2131297720;
  
  public static final int pp_prediction_search = 2131297721;
  
  public static final int pp_prediction_skill = 2131297722;
  
  public static final int praise_btn = 2131297723;
  
  public static final int pre = 2131297724;
  
  public static final int preCharge = 2131297725;
  
  public static final int preDetailImg = 2131297726;
  
  public static final int preImage = 2131297727;
  
  public static final int preImg = 2131297728;
  
  public static final int preIssue = 2131297729;
  
  public static final int preTitle = 2131297730;
  
  public static final int pre_btn = 2131297731;
  
  public static final int pre_rankgrid_group = 2131297732;
  
  public static final int predict = 2131297733;
  
  public static final int predictContainer = 2131297734;
  
  public static final int predictDes = 2131297735;
  
  public static final int predictTitle = 2131297736;
  
  public static final int predict_des = 2131297737;
  
  public static final int predict_item = 2131297738;
  
  public static final int predict_nums_container = 2131297739;
  
  public static final int prediction = 2131297740;
  
  public static final int prediction_detail_header = 2131297741;
  
  public static final int prediction_grid = 2131297742;
  
  public static final int prediction_newpub_ranking = 2131297743;
  
  public static final int prediction_rankdetail_group = 2131297744;
  
  public static final int predictionex = 2131297745;
  
  public static final int previous = 2131297746;
  
  public static final int previous_list = 2131297747;
  
  public static final int price = 2131297748;
  
  public static final int price_origin = 2131297749;
  
  public static final int pridicthitcount_group = 2131297750;
  
  public static final int pridicthitcount_title = 2131297751;
  
  public static final int privacy_webview = 2131297752;
  
  public static final int privilege = 2131297753;
  
  public static final int proName = 2131297754;
  
  public static final int proNameBottom = 2131297755;
  
  public static final int proNameTop = 2131297756;
  
  public static final int progBar = 2131297757;
  
  public static final int progress = 2131297758;
  
  public static final int progress_bar = 2131297759;
  
  public static final int progress_circular = 2131297760;
  
  public static final int progress_horizontal = 2131297761;
  
  public static final int progress_layout = 2131297762;
  
  public static final int progress_tv = 2131297763;
  
  public static final int progress_u_v = 2131297764;
  
  public static final int progress_v = 2131297765;
  
  public static final int progressbar = 2131297766;
  
  public static final int promotionWords = 2131297767;
  
  public static final int province = 2131297768;
  
  public static final int publish_count = 2131297769;
  
  public static final int publish_text = 2131297770;
  
  public static final int publish_time = 2131297771;
  
  public static final int pv_my_info_head = 2131297772;
  
  public static final int q_zone = 2131297773;
  
  public static final int qilecai = 2131297774;
  
  public static final int qq = 2131297775;
  
  public static final int qqLayout = 2131297776;
  
  public static final int qqNumber = 2131297777;
  
  public static final int qrCodeImageView = 2131297778;
  
  public static final int qr_iv = 2131297779;
  
  public static final int qrcodeImageView = 2131297780;
  
  public static final int qrcodeLayout = 2131297781;
  
  public static final int qrcodeTextView = 2131297782;
  
  public static final int r0 = 2131297783;
  
  public static final int r1 = 2131297784;
  
  public static final int r2 = 2131297785;
  
  public static final int r3 = 2131297786;
  
  public static final int r4 = 2131297787;
  
  public static final int r5 = 2131297788;
  
  public static final int r6 = 2131297789;
  
  public static final int r7 = 2131297790;
  
  public static final int r8 = 2131297791;
  
  public static final int r9 = 2131297792;
  
  public static final int radio = 2131297793;
  
  public static final int radio_hide = 2131297794;
  
  public static final int radio_show = 2131297795;
  
  public static final int rand_num_view = 2131297796;
  
  public static final int rand_nums_layout = 2131297797;
  
  public static final int rank_back_btn = 2131297798;
  
  public static final int rank_des_btn = 2131297799;
  
  public static final int rank_float = 2131297800;
  
  public static final int rank_landing_app_bar_layout = 2131297801;
  
  public static final int rank_landing_banner = 2131297802;
  
  public static final int rb_doodle = 2131297803;
  
  public static final int rb_mosaic = 2131297804;
  
  public static final int rb_select = 2131297805;
  
  public static final int rcToolbox = 2131297806;
  
  public static final int rc_cover_flow = 2131297807;
  
  public static final int rc_list = 2131297808;
  
  public static final int rcv_list = 2131297809;
  
  public static final int reLoad = 2131297810;
  
  public static final int reason = 2131297811;
  
  public static final int recharge_layout = 2131297812;
  
  public static final int recommend_layout = 2131297813;
  
  public static final int rectangle = 2131297814;
  
  public static final int recyclerView = 2131297815;
  
  public static final int recyclerViewWithLoading = 2131297816;
  
  public static final int recyclerViewWithTips = 2131297817;
  
  public static final int recycler_list = 2131297818;
  
  public static final int recyclerview_withloaddingview = 2131297819;
  
  public static final int redBallBlock = 2131297820;
  
  public static final int redContainer = 2131297821;
  
  public static final int redCoolBall1 = 2131297822;
  
  public static final int redCoolBall2 = 2131297823;
  
  public static final int redCoolBall3 = 2131297824;
  
  public static final int redCoolContainer = 2131297825;
  
  public static final int redHotBall1 = 2131297826;
  
  public static final int redHotBall2 = 2131297827;
  
  public static final int redHotBall3 = 2131297828;
  
  public static final int redHotContainer = 2131297829;
  
  public static final int redView = 2131297830;
  
  public static final int red_point = 2131297831;
  
  public static final int red_title_layout = 2131297832;
  
  public static final int refresh = 2131297833;
  
  public static final int refreshBanner = 2131297834;
  
  public static final int refreshBtn = 2131297835;
  
  public static final int refresh_status_textview = 2131297836;
  
  public static final int refund = 2131297837;
  
  public static final int register = 2131297838;
  
  public static final int reload = 2131297839;
  
  public static final int remain = 2131297840;
  
  public static final int repairtime = 2131297841;
  
  public static final int replace = 2131297842;
  
  public static final int replay_text = 2131297843;
  
  public static final int report = 2131297844;
  
  public static final int report_btn = 2131297845;
  
  public static final int restart = 2131297846;
  
  public static final int restart_push_service = 2131297847;
  
  public static final int resubmit = 2131297848;
  
  public static final int result = 2131297849;
  
  public static final int result_view = 2131297850;
  
  public static final int results_layout = 2131297851;
  
  public static final int retry_btn = 2131297852;
  
  public static final int retry_layout = 2131297853;
  
  public static final int rev_num = 2131297854;
  
  public static final int reverse = 2131297855;
  
  public static final int rg_modes = 2131297856;
  
  public static final int right = 2131297857;
  
  public static final int rightContainer = 2131297858;
  
  public static final int rightImage = 2131297859;
  
  public static final int right_icon = 2131297860;
  
  public static final int right_side = 2131297861;
  
  public static final int right_text = 2131297862;
  
  public static final int right_to_left = 2131297863;
  
  public static final int rl = 2131297864;
  
  public static final int rl1 = 2131297865;
  
  public static final int rl2 = 2131297866;
  
  public static final int rlContent = 2131297867;
  
  public static final int rlHalfCircle = 2131297868;
  
  public static final int rlRoot = 2131297869;
  
  public static final int rl_community_type = 2131297870;
  
  public static final int rl_content = 2131297871;
  
  public static final int rl_dot_group = 2131297872;
  
  public static final int rl_grid_list = 2131297873;
  
  public static final int rl_group = 2131297874;
  
  public static final int rl_head_view = 2131297875;
  
  public static final int rl_hint = 2131297876;
  
  public static final int rl_image = 2131297877;
  
  public static final int rl_layout = 2131297878;
  
  public static final int rl_look_old = 2131297879;
  
  public static final int rl_myprediction_coins = 2131297880;
  
  public static final int rl_myprediction_mycollection = 2131297881;
  
  public static final int rl_myprediction_packages = 2131297882;
  
  public static final int rl_myprediction_payhistory = 2131297883;
  
  public static final int rl_myprediction_recentpreview = 2131297884;
  
  public static final int rl_no_attention = 2131297885;
  
  public static final int rl_no_data = 2131297886;
  
  public static final int rl_no_login = 2131297887;
  
  public static final int rl_no_message = 2131297888;
  
  public static final int rl_popupwindow = 2131297889;
  
  public static final int rl_prediction_detail_reason = 2131297890;
  
  public static final int rl_recommendeda_ad = 2131297891;
  
  public static final int rl_setting = 2131297892;
  
  public static final int rl_share = 2131297893;
  
  public static final int rl_sign_view = 2131297894;
  
  public static final int rl_splash = 2131297895;
  
  public static final int rl_state = 2131297896;
  
  public static final int rl_takephoto = 2131297897;
  
  public static final int rl_title_bar = 2131297898;
  
  public static final int rl_view = 2131297899;
  
  public static final int rmb = 2131297900;
  
  public static final int roa = 2131297901;
  
  public static final int rock_view = 2131297902;
  
  public static final int root = 2131297903;
  
  public static final int root_bottom_view = 2131297904;
  
  public static final int rotate = 2131297905;
  
  public static final int row = 2131297906;
  
  public static final int rules = 2131297907;
  
  public static final int rvDiFangContainer = 2131297908;
  
  public static final int rvQuanGuoContainer = 2131297909;
  
  public static final int rv_banner = 2131297910;
  
  public static final int rv_bottom_ad = 2131297911;
  
  public static final int rv_game_list = 2131297912;
  
  public static final int rv_images = 2131297913;
  
  public static final int rv_issue = 2131297914;
  
  public static final int rv_local = 2131297915;
  
  public static final int rv_nation = 2131297916;
  
  public static final int rv_userinfo_head = 2131297917;
  
  public static final int sale = 2131297918;
  
  public static final int sale_img = 2131297919;
  
  public static final int sale_lly = 2131297920;
  
  public static final int save = 2131297921;
  
  public static final int saveTextView = 2131297922;
  
  public static final int save_btn = 2131297923;
  
  public static final int save_image_matrix = 2131297924;
  
  public static final int save_non_transition_alpha = 2131297925;
  
  public static final int save_scale_type = 2131297926;
  
  public static final int save_tv = 2131297927;
  
  public static final int scale_button = 2131297928;
  
  public static final int score_name = 2131297929;
  
  public static final int score_tag = 2131297930;
  
  public static final int screen = 2131297931;
  
  public static final int scroll = 2131297932;
  
  public static final int scrollIndicatorDown = 2131297933;
  
  public static final int scrollIndicatorUp = 2131297934;
  
  public static final int scrollView = 2131297935;
  
  public static final int scrollView_lottery_type = 2131297936;
  
  public static final int scroll_contents = 2131297937;
  
  public static final int scroll_hot = 2131297938;
  
  public static final int scroll_layout = 2131297939;
  
  public static final int scroll_view = 2131297940;
  
  public static final int scrollable = 2131297941;
  
  public static final int scrollview = 2131297942;
  
  public static final int sdv_image = 2131297943;
  
  public static final int search = 2131297944;
  
  public static final int searchEditText = 2131297945;
  
  public static final int searchView = 2131297946;
  
  public static final int search_badge = 2131297947;
  
  public static final int search_bar = 2131297948;
  
  public static final int search_button = 2131297949;
  
  public static final int search_close_btn = 2131297950;
  
  public static final int search_edit_frame = 2131297951;
  
  public static final int search_go_btn = 2131297952;
  
  public static final int search_mag_icon = 2131297953;
  
  public static final int search_plate = 2131297954;
  
  public static final int search_results_list = 2131297955;
  
  public static final int search_src_text = 2131297956;
  
  public static final int search_text = 2131297957;
  
  public static final int search_tip = 2131297958;
  
  public static final int search_voice_btn = 2131297959;
  
  public static final int second = 2131297960;
  
  public static final int second_image_view = 2131297961;
  
  public static final int section_name = 2131297962;
  
  public static final int seeAllActivity = 2131297963;
  
  public static final int seekbar = 2131297964;
  
  public static final int selectNum = 2131297965;
  
  public static final int select_dialog_listview = 2131297966;
  
  public static final int select_num_view = 2131297967;
  
  public static final int selected_des = 2131297968;
  
  public static final int selected_nums = 2131297969;
  
  public static final int selecting = 2131297970;
  
  public static final int selection_blues_view = 2131297971;
  
  public static final int selection_buy = 2131297972;
  
  public static final int selection_copy = 2131297973;
  
  public static final int selection_delete = 2131297974;
  
  public static final int selection_reds_view = 2131297975;
  
  public static final int selection_selectAll = 2131297976;
  
  public static final int sellMoneyNum = 2131297977;
  
  public static final int sellOutImage = 2131297978;
  
  public static final int sell_money_text = 2131297979;
  
  public static final int send_code = 2131297980;
  
  public static final int send_tip = 2131297981;
  
  public static final int set_btn = 2131297982;
  
  public static final int set_tab_gone = 2131297983;
  
  public static final int shadow = 2131297984;
  
  public static final int shaking_btn = 2131297985;
  
  public static final int share = 2131297986;
  
  public static final int shareBtn = 2131297987;
  
  public static final int shareContainer = 2131297988;
  
  public static final int shareImageView = 2131297989;
  
  public static final int shareLayout = 2131297990;
  
  public static final int shareTextView = 2131297991;
  
  public static final int share_btn = 2131297992;
  
  public static final int share_qq = 2131297993;
  
  public static final int share_qzone = 2131297994;
  
  public static final int share_view = 2131297995;
  
  public static final int share_weibo = 2131297996;
  
  public static final int share_weixin = 2131297997;
  
  public static final int share_weixin_timeline = 2131297998;
  
  public static final int shark = 2131297999;
  
  public static final int shiji_container = 2131298000;
  
  public static final int shopPoster = 2131298001;
  
  public static final int shortcut = 2131298002;
  
  public static final int showCustom = 2131298003;
  
  public static final int showHome = 2131298004;
  
  public static final int showTitle = 2131298005;
  
  public static final int show_after = 2131298006;
  
  public static final int show_before = 2131298007;
  
  public static final int show_open_nums = 2131298008;
  
  public static final int show_pw = 2131298009;
  
  public static final int show_pw_img = 2131298010;
  
  public static final int show_taocan = 2131298011;
  
  public static final int show_tip = 2131298012;
  
  public static final int sign = 2131298013;
  
  public static final int signDayContainer1 = 2131298014;
  
  public static final int sign_days = 2131298015;
  
  public static final int sign_dot = 2131298016;
  
  public static final int sign_dot_selected = 2131298017;
  
  public static final int sign_progress = 2131298018;
  
  public static final int size = 2131298019;
  
  public static final int skip_view = 2131298020;
  
  public static final int skip_view_custom = 2131298021;
  
  public static final int skip_view_shadow = 2131298022;
  
  public static final int slide = 2131298023;
  
  public static final int slideLeft = 2131298024;
  
  public static final int slideRight = 2131298025;
  
  public static final int slogan = 2131298026;
  
  public static final int smallLabel = 2131298027;
  
  public static final int small_circle_image_view = 2131298028;
  
  public static final int smooth_app_bar_layout = 2131298029;
  
  public static final int snackbar_action = 2131298030;
  
  public static final int snackbar_text = 2131298031;
  
  public static final int snap = 2131298032;
  
  public static final int social_introduce = 2131298033;
  
  public static final int spacer = 2131298034;
  
  public static final int spare = 2131298035;
  
  public static final int spare_right = 2131298036;
  
  public static final int splash = 2131298037;
  
  public static final int splash_ad_container = 2131298038;
  
  public static final int splash_container = 2131298039;
  
  public static final int splash_holder = 2131298040;
  
  public static final int split_action_bar = 2131298041;
  
  public static final int spread = 2131298042;
  
  public static final int spread_inside = 2131298043;
  
  public static final int sq_view = 2131298044;
  
  public static final int src_atop = 2131298045;
  
  public static final int src_in = 2131298046;
  
  public static final int src_over = 2131298047;
  
  public static final int ssq = 2131298048;
  
  public static final int ssq_dlt_detail = 2131298049;
  
  public static final int ssq_dlt_layout = 2131298050;
  
  public static final int stack = 2131298051;
  
  public static final int standard = 2131298052;
  
  public static final int star = 2131298053;
  
  public static final int start = 2131298054;
  
  public static final int start_layout = 2131298055;
  
  public static final int stateContainer = 2131298056;
  
  public static final int stateLayout = 2131298057;
  
  public static final int stateLine0 = 2131298058;
  
  public static final int stateLine1 = 2131298059;
  
  public static final int stateTextView = 2131298060;
  
  public static final int stateView = 2131298061;
  
  public static final int state_current = 2131298062;
  
  public static final int state_default = 2131298063;
  
  public static final int state_opeartion = 2131298064;
  
  public static final int state_origin = 2131298065;
  
  public static final int state_temp = 2131298066;
  
  public static final int state_thumb = 2131298067;
  
  public static final int state_touch_down = 2131298068;
  
  public static final int state_touch_drag = 2131298069;
  
  public static final int state_touch_scale_rotate = 2131298070;
  
  public static final int state_withdraw_child = 2131298071;
  
  public static final int status = 2131298072;
  
  public static final int statusLayout = 2131298073;
  
  public static final int status_bar_latest_event_content = 2131298074;
  
  public static final int status_text = 2131298075;
  
  public static final int stroke = 2131298076;
  
  public static final int sub = 2131298077;
  
  public static final int subBody = 2131298078;
  
  public static final int subTitleView = 2131298079;
  
  public static final int sub_filter_container = 2131298080;
  
  public static final int sub_text = 2131298081;
  
  public static final int submenuarrow = 2131298082;
  
  public static final int submit = 2131298083;
  
  public static final int submit_area = 2131298084;
  
  public static final int submit_password = 2131298085;
  
  public static final int submit_phone = 2131298086;
  
  public static final int subscribe = 2131298087;
  
  public static final int subtitle = 2131298088;
  
  public static final int surface_container = 2131298089;
  
  public static final int sv_publish_photo = 2131298090;
  
  public static final int t1 = 2131298091;
  
  public static final int tabLayout = 2131298092;
  
  public static final int tabLayout_view = 2131298093;
  
  public static final int tabMode = 2131298094;
  
  public static final int tab_layout = 2131298095;
  
  public static final int tab_list = 2131298096;
  
  public static final int tab_pager = 2131298097;
  
  public static final int tab_strip = 2131298098;
  
  public static final int tab_switcher = 2131298099;
  
  public static final int tabs = 2131298100;
  
  public static final int tag = 2131298101;
  
  public static final int tag_ignore = 2131298102;
  
  public static final int tag_view_name = 2131298103;
  
  public static final int tags = 2131298104;
  
  public static final int tenTextView = 2131298105;
  
  public static final int test = 2131298106;
  
  public static final int text = 2131298107;
  
  public static final int text2 = 2131298108;
  
  public static final int textSpacerNoButtons = 2131298109;
  
  public static final int textSpacerNoTitle = 2131298110;
  
  public static final int textView = 2131298111;
  
  public static final int textView2 = 2131298112;
  
  public static final int textView3 = 2131298113;
  
  public static final int textView4 = 2131298114;
  
  public static final int textView5 = 2131298115;
  
  public static final int text_alert = 2131298116;
  
  public static final int text_attend = 2131298117;
  
  public static final int text_caibi = 2131298118;
  
  public static final int text_content = 2131298119;
  
  public static final int text_count = 2131298120;
  
  public static final int text_desc = 2131298121;
  
  public static final int text_desc_click = 2131298122;
  
  public static final int text_input_password_toggle = 2131298123;
  
  public static final int text_jifen = 2131298124;
  
  public static final int text_phone = 2131298125;
  
  public static final int text_rmb = 2131298126;
  
  public static final int text_title = 2131298127;
  
  public static final int text_title_ad = 2131298128;
  
  public static final int text_type = 2131298129;
  
  public static final int text_view = 2131298130;
  
  public static final int text_wait = 2131298131;
  
  public static final int textinput_counter = 2131298132;
  
  public static final int textinput_error = 2131298133;
  
  public static final int third = 2131298134;
  
  public static final int third_image_view = 2131298135;
  
  public static final int thirty_txt = 2131298136;
  
  public static final int ticketProcess = 2131298137;
  
  public static final int time = 2131298138;
  
  public static final int timeLineSpace = 2131298139;
  
  public static final int timeText = 2131298140;
  
  public static final int timeView = 2131298141;
  
  public static final int time_group = 2131298142;
  
  public static final int time_withdraw_child = 2131298143;
  
  public static final int timelineLayout = 2131298144;
  
  public static final int timepicker = 2131298145;
  
  public static final int times = 2131298146;
  
  public static final int times_left = 2131298147;
  
  public static final int tip = 2131298148;
  
  public static final int tip_number = 2131298149;
  
  public static final int tip_recycler_view_layout_list = 2131298150;
  
  public static final int tip_recycler_view_layout_txt = 2131298151;
  
  public static final int title = 2131298152;
  
  public static final int titleDividerNoCustom = 2131298153;
  
  public static final int titleTextView = 2131298154;
  
  public static final int titleView = 2131298155;
  
  public static final int title_back = 2131298156;
  
  public static final int title_bar = 2131298157;
  
  public static final int title_bar_shadow_view = 2131298158;
  
  public static final int title_button = 2131298159;
  
  public static final int title_layout = 2131298160;
  
  public static final int title_lottery = 2131298161;
  
  public static final int title_part = 2131298162;
  
  public static final int title_progress = 2131298163;
  
  public static final int title_template = 2131298164;
  
  public static final int title_text = 2131298165;
  
  public static final int title_view = 2131298166;
  
  public static final int title_view_id = 2131298167;
  
  public static final int tl_previous_forecast_head = 2131298168;
  
  public static final int toCenter = 2131298169;
  
  public static final int toDetailImage = 2131298170;
  
  public static final int to_see_trend_view_line = 2131298171;
  
  public static final int to_set_password = 2131298172;
  
  public static final int toast_text = 2131298173;
  
  public static final int toast_withdraw_detail = 2131298174;
  
  public static final int toggle = 2131298175;
  
  public static final int toggle_chonghao = 2131298176;
  
  public static final int toggle_datastatistics = 2131298177;
  
  public static final int toggle_miss = 2131298178;
  
  public static final int toggle_need_scale = 2131298179;
  
  public static final int toggle_showN = 2131298180;
  
  public static final int toggle_support_horizontal = 2131298181;
  
  public static final int toggle_xuanhao = 2131298182;
  
  public static final int toolbar = 2131298183;
  
  public static final int tools = 2131298184;
  
  public static final int top = 2131298185;
  
  public static final int topContainer = 2131298186;
  
  public static final int topPanel = 2131298187;
  
  public static final int topView = 2131298188;
  
  public static final int top_bar = 2131298189;
  
  public static final int top_layout = 2131298190;
  
  public static final int top_line = 2131298191;
  
  public static final int top_navigationbar = 2131298192;
  
  public static final int top_tag = 2131298193;
  
  public static final int top_to_bottom = 2131298194;
  
  public static final int topbar = 2131298195;
  
  public static final int total = 2131298196;
  
  public static final int totalLayout = 2131298197;
  
  public static final int touch_area = 2131298198;
  
  public static final int touch_outside = 2131298199;
  
  public static final int transition_current_scene = 2131298200;
  
  public static final int transition_layout_save = 2131298201;
  
  public static final int transition_position = 2131298202;
  
  public static final int transition_scene_layoutid_cache = 2131298203;
  
  public static final int transition_transform = 2131298204;
  
  public static final int trend = 2131298205;
  
  public static final int trendBtn = 2131298206;
  
  public static final int trend_2ll = 2131298207;
  
  public static final int trend_item_img = 2131298208;
  
  public static final int trend_item_tv = 2131298209;
  
  public static final int trend_list_gridView = 2131298210;
  
  public static final int trend_to_see_more = 2131298211;
  
  public static final int trendview = 2131298212;
  
  public static final int triangle = 2131298213;
  
  public static final int tt_ad_container = 2131298214;
  
  public static final int tt_ad_content_layout = 2131298215;
  
  public static final int tt_ad_logo = 2131298216;
  
  public static final int tt_app_detail_back_tv = 2131298217;
  
  public static final int tt_app_developer_tv = 2131298218;
  
  public static final int tt_app_name_tv = 2131298219;
  
  public static final int tt_app_privacy_back_tv = 2131298220;
  
  public static final int tt_app_privacy_title = 2131298221;
  
  public static final int tt_app_privacy_tv = 2131298222;
  
  public static final int tt_app_privacy_url_tv = 2131298223;
  
  public static final int tt_app_version_tv = 2131298224;
  
  public static final int tt_appdownloader_action = 2131298225;
  
  public static final int tt_appdownloader_desc = 2131298226;
  
  public static final int tt_appdownloader_download_progress = 2131298227;
  
  public static final int tt_appdownloader_download_progress_new = 2131298228;
  
  public static final int tt_appdownloader_download_size = 2131298229;
  
  public static final int tt_appdownloader_download_status = 2131298230;
  
  public static final int tt_appdownloader_download_success = 2131298231;
  
  public static final int tt_appdownloader_download_success_size = 2131298232;
  
  public static final int tt_appdownloader_download_success_status = 2131298233;
  
  public static final int tt_appdownloader_download_text = 2131298234;
  
  public static final int tt_appdownloader_icon = 2131298235;
  
  public static final int tt_appdownloader_root = 2131298236;
  
  public static final int tt_backup_draw_bg = 2131298237;
  
  public static final int tt_battery_time_layout = 2131298238;
  
  public static final int tt_browser_download_btn = 2131298239;
  
  public static final int tt_browser_download_btn_stub = 2131298240;
  
  public static final int tt_browser_progress = 2131298241;
  
  public static final int tt_browser_titlebar_dark_view_stub = 2131298242;
  
  public static final int tt_browser_titlebar_view_stub = 2131298243;
  
  public static final int tt_browser_webview = 2131298244;
  
  public static final int tt_browser_webview_loading = 2131298245;
  
  public static final int tt_bu_close = 2131298246;
  
  public static final int tt_bu_desc = 2131298247;
  
  public static final int tt_bu_dislike = 2131298248;
  
  public static final int tt_bu_download = 2131298249;
  
  public static final int tt_bu_icon = 2131298250;
  
  public static final int tt_bu_img = 2131298251;
  
  public static final int tt_bu_img_1 = 2131298252;
  
  public static final int tt_bu_img_2 = 2131298253;
  
  public static final int tt_bu_img_3 = 2131298254;
  
  public static final int tt_bu_img_container = 2131298255;
  
  public static final int tt_bu_img_content = 2131298256;
  
  public static final int tt_bu_name = 2131298257;
  
  public static final int tt_bu_score = 2131298258;
  
  public static final int tt_bu_score_bar = 2131298259;
  
  public static final int tt_bu_title = 2131298260;
  
  public static final int tt_bu_video_container = 2131298261;
  
  public static final int tt_bu_video_container_inner = 2131298262;
  
  public static final int tt_bu_video_icon = 2131298263;
  
  public static final int tt_bu_video_name1 = 2131298264;
  
  public static final int tt_bu_video_name2 = 2131298265;
  
  public static final int tt_bu_video_score = 2131298266;
  
  public static final int tt_bu_video_score_bar = 2131298267;
  
  public static final int tt_click_lower_non_content_layout = 2131298268;
  
  public static final int tt_click_upper_non_content_layout = 2131298269;
  
  public static final int tt_column_line = 2131298270;
  
  public static final int tt_comment_backup = 2131298271;
  
  public static final int tt_comment_close = 2131298272;
  
  public static final int tt_comment_commit = 2131298273;
  
  public static final int tt_comment_content = 2131298274;
  
  public static final int tt_comment_number = 2131298275;
  
  public static final int tt_comment_vertical = 2131298276;
  
  public static final int tt_dislike_comment_layout = 2131298277;
  
  public static final int tt_dislike_layout = 2131298278;
  
  public static final int tt_dislike_line1 = 2131298279;
  
  public static final int tt_download_app_btn = 2131298280;
  
  public static final int tt_download_app_detail = 2131298281;
  
  public static final int tt_download_app_developer = 2131298282;
  
  public static final int tt_download_app_privacy = 2131298283;
  
  public static final int tt_download_app_version = 2131298284;
  
  public static final int tt_download_btn = 2131298285;
  
  public static final int tt_download_cancel = 2131298286;
  
  public static final int tt_download_icon = 2131298287;
  
  public static final int tt_download_layout = 2131298288;
  
  public static final int tt_download_title = 2131298289;
  
  public static final int tt_edit_suggestion = 2131298290;
  
  public static final int tt_filer_words_lv = 2131298291;
  
  public static final int tt_full_ad_app_name = 2131298292;
  
  public static final int tt_full_ad_appname = 2131298293;
  
  public static final int tt_full_ad_desc = 2131298294;
  
  public static final int tt_full_ad_download = 2131298295;
  
  public static final int tt_full_ad_icon = 2131298296;
  
  public static final int tt_full_comment = 2131298297;
  
  public static final int tt_full_desc = 2131298298;
  
  public static final int tt_full_image_full_bar = 2131298299;
  
  public static final int tt_full_image_layout = 2131298300;
  
  public static final int tt_full_image_reward_bar = 2131298301;
  
  public static final int tt_full_img = 2131298302;
  
  public static final int tt_full_rb_score = 2131298303;
  
  public static final int tt_full_root = 2131298304;
  
  public static final int tt_full_splash_bar_layout = 2131298305;
  
  public static final int tt_image = 2131298306;
  
  public static final int tt_image_full_bar = 2131298307;
  
  public static final int tt_image_group_layout = 2131298308;
  
  public static final int tt_insert_ad_img = 2131298309;
  
  public static final int tt_insert_ad_logo = 2131298310;
  
  public static final int tt_insert_ad_text = 2131298311;
  
  public static final int tt_insert_dislike_icon_img = 2131298312;
  
  public static final int tt_insert_express_ad_fl = 2131298313;
  
  public static final int tt_install_btn_no = 2131298314;
  
  public static final int tt_install_btn_yes = 2131298315;
  
  public static final int tt_install_content = 2131298316;
  
  public static final int tt_install_title = 2131298317;
  
  public static final int tt_item_desc_tv = 2131298318;
  
  public static final int tt_item_select_img = 2131298319;
  
  public static final int tt_item_title_tv = 2131298320;
  
  public static final int tt_item_tv = 2131298321;
  
  public static final int tt_item_tv_son = 2131298322;
  
  public static final int tt_lite_web_back = 2131298323;
  
  public static final int tt_lite_web_title = 2131298324;
  
  public static final int tt_lite_web_view = 2131298325;
  
  public static final int tt_message = 2131298326;
  
  public static final int tt_middle_page_layout = 2131298327;
  
  public static final int tt_native_video_container = 2131298328;
  
  public static final int tt_native_video_frame = 2131298329;
  
  public static final int tt_native_video_img_cover = 2131298330;
  
  public static final int tt_native_video_img_cover_viewStub = 2131298331;
  
  public static final int tt_native_video_img_id = 2131298332;
  
  public static final int tt_native_video_layout = 2131298333;
  
  public static final int tt_native_video_play = 2131298334;
  
  public static final int tt_native_video_titlebar = 2131298335;
  
  public static final int tt_negtive = 2131298336;
  
  public static final int tt_open_app_detail_layout = 2131298337;
  
  public static final int tt_personalization_layout = 2131298338;
  
  public static final int tt_personalization_name = 2131298339;
  
  public static final int tt_playable_ad_close = 2131298340;
  
  public static final int tt_playable_ad_close_layout = 2131298341;
  
  public static final int tt_playable_ad_dislike = 2131298342;
  
  public static final int tt_playable_ad_mute = 2131298343;
  
  public static final int tt_playable_loading = 2131298344;
  
  public static final int tt_playable_pb_view = 2131298345;
  
  public static final int tt_playable_play = 2131298346;
  
  public static final int tt_playable_progress_tip = 2131298347;
  
  public static final int tt_positive = 2131298348;
  
  public static final int tt_privacy_layout = 2131298349;
  
  public static final int tt_privacy_list = 2131298350;
  
  public static final int tt_privacy_webview = 2131298351;
  
  public static final int tt_ratio_image_view = 2131298352;
  
  public static final int tt_rb_score = 2131298353;
  
  public static final int tt_rb_score_backup = 2131298354;
  
  public static final int tt_reward_ad_appname = 2131298355;
  
  public static final int tt_reward_ad_appname_backup = 2131298356;
  
  public static final int tt_reward_ad_download = 2131298357;
  
  public static final int tt_reward_ad_download_backup = 2131298358;
  
  public static final int tt_reward_ad_download_layout = 2131298359;
  
  public static final int tt_reward_ad_icon = 2131298360;
  
  public static final int tt_reward_ad_icon_backup = 2131298361;
  
  public static final int tt_reward_browser_webview = 2131298362;
  
  public static final int tt_reward_full_endcard_backup = 2131298363;
  
  public static final int tt_reward_playable_loading = 2131298364;
  
  public static final int tt_reward_root = 2131298365;
  
  public static final int tt_rl_download = 2131298366;
  
  public static final int tt_root_view = 2131298367;
  
  public static final int tt_scroll_view = 2131298368;
  
  public static final int tt_splash_ad_gif = 2131298369;
  
  public static final int tt_splash_bar_text = 2131298370;
  
  public static final int tt_splash_express_container = 2131298371;
  
  public static final int tt_splash_skip_btn = 2131298372;
  
  public static final int tt_splash_video_ad_mute = 2131298373;
  
  public static final int tt_splash_video_container = 2131298374;
  
  public static final int tt_title = 2131298375;
  
  public static final int tt_titlebar_app_detail = 2131298376;
  
  public static final int tt_titlebar_app_name = 2131298377;
  
  public static final int tt_titlebar_app_privacy = 2131298378;
  
  public static final int tt_titlebar_back = 2131298379;
  
  public static final int tt_titlebar_close = 2131298380;
  
  public static final int tt_titlebar_detail_layout = 2131298381;
  
  public static final int tt_titlebar_developer = 2131298382;
  
  public static final int tt_titlebar_dislike = 2131298383;
  
  public static final int tt_titlebar_title = 2131298384;
  
  public static final int tt_top_countdown = 2131298385;
  
  public static final int tt_top_dislike = 2131298386;
  
  public static final int tt_top_layout_proxy = 2131298387;
  
  public static final int tt_top_mute = 2131298388;
  
  public static final int tt_top_skip = 2131298389;
  
  public static final int tt_video_ad_bottom_layout = 2131298390;
  
  public static final int tt_video_ad_button = 2131298391;
  
  public static final int tt_video_ad_button_draw = 2131298392;
  
  public static final int tt_video_ad_close = 2131298393;
  
  public static final int tt_video_ad_close_layout = 2131298394;
  
  public static final int tt_video_ad_cover = 2131298395;
  
  public static final int tt_video_ad_cover_center_layout = 2131298396;
  
  public static final int tt_video_ad_cover_center_layout_draw = 2131298397;
  
  public static final int tt_video_ad_covers = 2131298398;
  
  public static final int tt_video_ad_finish_cover_image = 2131298399;
  
  public static final int tt_video_ad_full_screen = 2131298400;
  
  public static final int tt_video_ad_logo_image = 2131298401;
  
  public static final int tt_video_ad_name = 2131298402;
  
  public static final int tt_video_ad_replay = 2131298403;
  
  public static final int tt_video_app_detail = 2131298404;
  
  public static final int tt_video_app_detail_layout = 2131298405;
  
  public static final int tt_video_app_name = 2131298406;
  
  public static final int tt_video_app_privacy = 2131298407;
  
  public static final int tt_video_back = 2131298408;
  
  public static final int tt_video_btn_ad_image_tv = 2131298409;
  
  public static final int tt_video_close = 2131298410;
  
  public static final int tt_video_current_time = 2131298411;
  
  public static final int tt_video_developer = 2131298412;
  
  public static final int tt_video_draw_layout_viewStub = 2131298413;
  
  public static final int tt_video_fullscreen_back = 2131298414;
  
  public static final int tt_video_loading_cover_image = 2131298415;
  
  public static final int tt_video_loading_progress = 2131298416;
  
  public static final int tt_video_loading_retry = 2131298417;
  
  public static final int tt_video_loading_retry_layout = 2131298418;
  
  public static final int tt_video_play = 2131298419;
  
  public static final int tt_video_progress = 2131298420;
  
  public static final int tt_video_retry = 2131298421;
  
  public static final int tt_video_retry_des = 2131298422;
  
  public static final int tt_video_reward_bar = 2131298423;
  
  public static final int tt_video_reward_container = 2131298424;
  
  public static final int tt_video_seekbar = 2131298425;
  
  public static final int tt_video_time_left_time = 2131298426;
  
  public static final int tt_video_time_play = 2131298427;
  
  public static final int tt_video_title = 2131298428;
  
  public static final int tt_video_top_layout = 2131298429;
  
  public static final int tt_video_top_title = 2131298430;
  
  public static final int tt_video_traffic_continue_play_btn = 2131298431;
  
  public static final int tt_video_traffic_continue_play_tv = 2131298432;
  
  public static final int tt_video_traffic_tip_layout = 2131298433;
  
  public static final int tt_video_traffic_tip_layout_viewStub = 2131298434;
  
  public static final int tt_video_traffic_tip_tv = 2131298435;
  
  public static final int tuMI = 2131298436;
  
  public static final int turn_button = 2131298437;
  
  public static final int tv = 2131298438;
  
  public static final int tv1 = 2131298439;
  
  public static final int tvBetting = 2131298440;
  
  public static final int tvBigData = 2131298441;
  
  public static final int tvButton = 2131298442;
  
  public static final int tvCommentCount = 2131298443;
  
  public static final int tvCommentCountLike = 2131298444;
  
  public static final int tvCommentCountShare = 2131298445;
  
  public static final int tvCopyNumberSendShopKeeper = 2131298446;
  
  public static final int tvCountDown = 2131298447;
  
  public static final int tvDesc = 2131298448;
  
  public static final int tvDescribe = 2131298449;
  
  public static final int tvDetail = 2131298450;
  
  public static final int tvDiaryDate = 2131298451;
  
  public static final int tvDiaryMoney = 2131298452;
  
  public static final int tvEarnJinBi = 2131298453;
  
  public static final int tvEmpty = 2131298454;
  
  public static final int tvFeedBack = 2131298455;
  
  public static final int tvFindLottery = 2131298456;
  
  public static final int tvHitMoney = 2131298457;
  
  public static final int tvIssue = 2131298458;
  
  public static final int tvLottery = 2131298459;
  
  public static final int tvLotteryArea = 2131298460;
  
  public static final int tvMoreDiFang = 2131298461;
  
  public static final int tvMoreQuango = 2131298462;
  
  public static final int tvName = 2131298463;
  
  public static final int tvNums = 2131298464;
  
  public static final int tvQr = 2131298465;
  
  public static final int tvSaveQr = 2131298466;
  
  public static final int tvShopkeeperName = 2131298467;
  
  public static final int tvShopkeeperSaveQr = 2131298468;
  
  public static final int tvText = 2131298469;
  
  public static final int tvTicketIssue = 2131298470;
  
  public static final int tvTicketTrend = 2131298471;
  
  public static final int tvTitle = 2131298472;
  
  public static final int tvWriteContent = 2131298473;
  
  public static final int tv_Copy = 2131298474;
  
  public static final int tv_Lottery_Code = 2131298475;
  
  public static final int tv_Save_Qr = 2131298476;
  
  public static final int tv_ac_title = 2131298477;
  
  public static final int tv_account = 2131298478;
  
  public static final int tv_activity_left_text = 2131298479;
  
  public static final int tv_activity_right_text = 2131298480;
  
  public static final int tv_activity_title = 2131298481;
  
  public static final int tv_ad_text = 2131298482;
  
  public static final int tv_after = 2131298483;
  
  public static final int tv_again_upload = 2131298484;
  
  public static final int tv_album_folder = 2131298485;
  
  public static final int tv_alipay_account = 2131298486;
  
  public static final int tv_alipay_name = 2131298487;
  
  public static final int tv_amount = 2131298488;
  
  public static final int tv_app_detail = 2131298489;
  
  public static final int tv_app_developer = 2131298490;
  
  public static final int tv_app_name = 2131298491;
  
  public static final int tv_app_privacy = 2131298492;
  
  public static final int tv_app_version = 2131298493;
  
  public static final int tv_attend = 2131298494;
  
  public static final int tv_attention_after_login = 2131298495;
  
  public static final int tv_attention_bottom = 2131298496;
  
  public static final int tv_attention_top = 2131298497;
  
  public static final int tv_avail = 2131298498;
  
  public static final int tv_award = 2131298499;
  
  public static final int tv_ball = 2131298500;
  
  public static final int tv_before = 2131298501;
  
  public static final int tv_brightness = 2131298502;
  
  public static final int tv_buy_presingle_basic_charge = 2131298503;
  
  public static final int tv_buy_presingle_m_detail = 2131298504;
  
  public static final int tv_buy_presingle_price_detail = 2131298505;
  
  public static final int tv_buy_presingle_switch = 2131298506;
  
  public static final int tv_buy_presingle_w_detail = 2131298507;
  
  public static final int tv_camera = 2131298508;
  
  public static final int tv_cancel = 2131298509;
  
  public static final int tv_channel_manage = 2131298510;
  
  public static final int tv_channel_name = 2131298511;
  
  public static final int tv_channel_recommend = 2131298512;
  
  public static final int tv_clip_reset = 2131298513;
  
  public static final int tv_close = 2131298514;
  
  public static final int tv_collect = 2131298515;
  
  public static final int tv_comment = 2131298516;
  
  public static final int tv_community_type_name = 2131298517;
  
  public static final int tv_compile = 2131298518;
  
  public static final int tv_compile_number = 2131298519;
  
  public static final int tv_condition = 2131298520;
  
  public static final int tv_confirm = 2131298521;
  
  public static final int tv_content = 2131298522;
  
  public static final int tv_copy_btn = 2131298523;
  
  public static final int tv_copy_number_selection = 2131298524;
  
  public static final int tv_count = 2131298525;
  
  public static final int tv_count_time = 2131298526;
  
  public static final int tv_current = 2131298527;
  
  public static final int tv_data = 2131298528;
  
  public static final int tv_day = 2131298529;
  
  public static final int tv_delete_number_selection = 2131298530;
  
  public static final int tv_des = 2131298531;
  
  public static final int tv_desc = 2131298532;
  
  public static final int tv_describe = 2131298533;
  
  public static final int tv_detail_ad = 2131298534;
  
  public static final int tv_dialog_filter = 2131298535;
  
  public static final int tv_dialog_honor_more_num = 2131298536;
  
  public static final int tv_dialog_launch_weixin_title = 2131298537;
  
  public static final int tv_dianzan = 2131298538;
  
  public static final int tv_dir_count = 2131298539;
  
  public static final int tv_dir_name = 2131298540;
  
  public static final int tv_dna_btn = 2131298541;
  
  public static final int tv_dna_number_selection = 2131298542;
  
  public static final int tv_done = 2131298543;
  
  public static final int tv_duration = 2131298544;
  
  public static final int tv_effect = 2131298545;
  
  public static final int tv_empty = 2131298546;
  
  public static final int tv_encourage = 2131298547;
  
  public static final int tv_error = 2131298548;
  
  public static final int tv_error_delete = 2131298549;
  
  public static final int tv_error_detail = 2131298550;
  
  public static final int tv_error_edit = 2131298551;
  
  public static final int tv_exchange_lottery = 2131298552;
  
  public static final int tv_experts_prediction_win_number = 2131298553;
  
  public static final int tv_failed_first_text = 2131298554;
  
  public static final int tv_failed_second_text = 2131298555;
  
  public static final int tv_fans_count = 2131298556;
  
  public static final int tv_feedback_open_weixin = 2131298557;
  
  public static final int tv_float = 2131298558;
  
  public static final int tv_flow = 2131298559;
  
  public static final int tv_folder_name = 2131298560;
  
  public static final int tv_give_up = 2131298561;
  
  public static final int tv_gold_amount = 2131298562;
  
  public static final int tv_grade = 2131298563;
  
  public static final int tv_grid_name = 2131298564;
  
  public static final int tv_hint = 2131298565;
  
  public static final int tv_hint_num = 2131298566;
  
  public static final int tv_hour = 2131298567;
  
  public static final int tv_idcard = 2131298568;
  
  public static final int tv_image_count = 2131298569;
  
  public static final int tv_index = 2131298570;
  
  public static final int tv_info = 2131298571;
  
  public static final int tv_input_command = 2131298572;
  
  public static final int tv_intro = 2131298573;
  
  public static final int tv_issue = 2131298574;
  
  public static final int tv_item_config = 2131298575;
  
  public static final int tv_item_current_forecast = 2131298576;
  
  public static final int tv_item_current_forecast_ball_number = 2131298577;
  
  public static final int tv_item_current_forecast_content = 2131298578;
  
  public static final int tv_item_current_forecast_issue = 2131298579;
  
  public static final int tv_item_current_forecast_issue_content = 2131298580;
  
  public static final int tv_item_current_forecast_month = 2131298581;
  
  public static final int tv_item_current_forecast_name = 2131298582;
  
  public static final int tv_item_current_forecast_num = 2131298583;
  
  public static final int tv_item_current_forecast_rank = 2131298584;
  
  public static final int tv_item_current_forecast_week = 2131298585;
  
  public static final int tv_item_current_forecast_win = 2131298586;
  
  public static final int tv_item_item_honor_content = 2131298587;
  
  public static final int tv_item_item_honor_more = 2131298588;
  
  public static final int tv_item_prediction_information_ball_number = 2131298589;
  
  public static final int tv_item_prediction_information_issue = 2131298590;
  
  public static final int tv_item_prediction_information_name = 2131298591;
  
  public static final int tv_item_prediction_information_number = 2131298592;
  
  public static final int tv_item_prediction_information_status = 2131298593;
  
  public static final int tv_itemwhere_salecount = 2131298594;
  
  public static final int tv_like_count = 2131298595;
  
  public static final int tv_listitem_ad_desc = 2131298596;
  
  public static final int tv_listitem_ad_source = 2131298597;
  
  public static final int tv_listitem_ad_title = 2131298598;
  
  public static final int tv_look_big_icon = 2131298599;
  
  public static final int tv_look_example = 2131298600;
  
  public static final int tv_look_old = 2131298601;
  
  public static final int tv_look_trend = 2131298602;
  
  public static final int tv_look_video = 2131298603;
  
  public static final int tv_message = 2131298604;
  
  public static final int tv_message_notice = 2131298605;
  
  public static final int tv_minute = 2131298606;
  
  public static final int tv_modify = 2131298607;
  
  public static final int tv_more = 2131298608;
  
  public static final int tv_my_channel = 2131298609;
  
  public static final int tv_myprediction_coins = 2131298610;
  
  public static final int tv_myprediction_mycollection = 2131298611;
  
  public static final int tv_myprediction_packages = 2131298612;
  
  public static final int tv_myprediction_recent_preview = 2131298613;
  
  public static final int tv_myprediction_to_recharge = 2131298614;
  
  public static final int tv_name = 2131298615;
  
  public static final int tv_name_key = 2131298616;
  
  public static final int tv_name_value = 2131298617;
  
  public static final int tv_next = 2131298618;
  
  public static final int tv_no = 2131298619;
  
  public static final int tv_notice_header_name = 2131298620;
  
  public static final int tv_num = 2131298621;
  
  public static final int tv_ok = 2131298622;
  
  public static final int tv_permission_description = 2131298623;
  
  public static final int tv_permission_title = 2131298624;
  
  public static final int tv_person_picture_type = 2131298625;
  
  public static final int tv_pervious = 2131298626;
  
  public static final int tv_photo = 2131298627;
  
  public static final int tv_picture = 2131298628;
  
  public static final int tv_picture_status = 2131298629;
  
  public static final int tv_pinglun = 2131298630;
  
  public static final int tv_praise_count = 2131298631;
  
  public static final int tv_prechild_dedc = 2131298632;
  
  public static final int tv_prechild_look = 2131298633;
  
  public static final int tv_prechild_masterachievement = 2131298634;
  
  public static final int tv_prechild_notice = 2131298635;
  
  public static final int tv_prechild_publish = 2131298636;
  
  public static final int tv_prechild_rankinglist = 2131298637;
  
  public static final int tv_prechild_serial = 2131298638;
  
  public static final int tv_prechild_title = 2131298639;
  
  public static final int tv_prediction_detail = 2131298640;
  
  public static final int tv_prediction_detail_collect = 2131298641;
  
  public static final int tv_prediction_detail_more = 2131298642;
  
  public static final int tv_prediction_detail_name = 2131298643;
  
  public static final int tv_prediction_detail_no_win = 2131298644;
  
  public static final int tv_prediction_detail_read_collect = 2131298645;
  
  public static final int tv_prediction_detail_read_number = 2131298646;
  
  public static final int tv_prediction_detail_reason = 2131298647;
  
  public static final int tv_prediction_lead_next = 2131298648;
  
  public static final int tv_prediction_notice_rank = 2131298649;
  
  public static final int tv_predictionnuewpub_count = 2131298650;
  
  public static final int tv_predictionnuewpub_look = 2131298651;
  
  public static final int tv_predictionrankdetail_rankchange = 2131298652;
  
  public static final int tv_preview = 2131298653;
  
  public static final int tv_previous = 2131298654;
  
  public static final int tv_probability = 2131298655;
  
  public static final int tv_progress = 2131298656;
  
  public static final int tv_publish_location = 2131298657;
  
  public static final int tv_publish_lottery = 2131298658;
  
  public static final int tv_publish_photodesc = 2131298659;
  
  public static final int tv_publish_predictiondesc = 2131298660;
  
  public static final int tv_publish_time = 2131298661;
  
  public static final int tv_qr = 2131298662;
  
  public static final int tv_random_interval = 2131298663;
  
  public static final int tv_read_count = 2131298664;
  
  public static final int tv_reason = 2131298665;
  
  public static final int tv_recommend_hint = 2131298666;
  
  public static final int tv_recommendeda_ward = 2131298667;
  
  public static final int tv_refund_item_rightbottom = 2131298668;
  
  public static final int tv_refund_item_righttop = 2131298669;
  
  public static final int tv_refund_tag = 2131298670;
  
  public static final int tv_rep = 2131298671;
  
  public static final int tv_reply = 2131298672;
  
  public static final int tv_result = 2131298673;
  
  public static final int tv_return = 2131298674;
  
  public static final int tv_runlottery_list = 2131298675;
  
  public static final int tv_save = 2131298676;
  
  public static final int tv_save_btn = 2131298677;
  
  public static final int tv_save_number_selection = 2131298678;
  
  public static final int tv_score = 2131298679;
  
  public static final int tv_score_count = 2131298680;
  
  public static final int tv_search = 2131298681;
  
  public static final int tv_second = 2131298682;
  
  public static final int tv_sele_number = 2131298683;
  
  public static final int tv_select_icon = 2131298684;
  
  public static final int tv_select_number = 2131298685;
  
  public static final int tv_send_luckypacket = 2131298686;
  
  public static final int tv_service = 2131298687;
  
  public static final int tv_showlotteryattention_entrue = 2131298688;
  
  public static final int tv_shrink = 2131298689;
  
  public static final int tv_shrink_picture = 2131298690;
  
  public static final int tv_standby_content = 2131298691;
  
  public static final int tv_status = 2131298692;
  
  public static final int tv_task_detail = 2131298693;
  
  public static final int tv_task_name = 2131298694;
  
  public static final int tv_text_hint = 2131298695;
  
  public static final int tv_time = 2131298696;
  
  public static final int tv_title = 2131298697;
  
  public static final int tv_toast_name = 2131298698;
  
  public static final int tv_tongzhi = 2131298699;
  
  public static final int tv_tuijian_fragment_time_user = 2131298700;
  
  public static final int tv_type = 2131298701;
  
  public static final int tv_type2 = 2131298702;
  
  public static final int tv_typedesc = 2131298703;
  
  public static final int tv_typename = 2131298704;
  
  public static final int tv_upload_icon = 2131298705;
  
  public static final int tv_upload_progress = 2131298706;
  
  public static final int tv_upload_result = 2131298707;
  
  public static final int tv_user_name = 2131298708;
  
  public static final int tv_volume = 2131298709;
  
  public static final int tv_when_time = 2131298710;
  
  public static final int tv_win = 2131298711;
  
  public static final int txt = 2131298712;
  
  public static final int umeng_common_icon_view = 2131298713;
  
  public static final int umeng_common_notification = 2131298714;
  
  public static final int umeng_common_notification_controller = 2131298715;
  
  public static final int umeng_common_progress_bar = 2131298716;
  
  public static final int umeng_common_progress_text = 2131298717;
  
  public static final int umeng_common_rich_notification_cancel = 2131298718;
  
  public static final int umeng_common_rich_notification_continue = 2131298719;
  
  public static final int umeng_common_title = 2131298720;
  
  public static final int umeng_update_content = 2131298721;
  
  public static final int umeng_update_id_cancel = 2131298722;
  
  public static final int umeng_update_id_check = 2131298723;
  
  public static final int umeng_update_id_close = 2131298724;
  
  public static final int umeng_update_id_ignore = 2131298725;
  
  public static final int umeng_update_id_ok = 2131298726;
  
  public static final int umeng_update_wifi_indicator = 2131298727;
  
  public static final int underline = 2131298728;
  
  public static final int uniform = 2131298729;
  
  public static final int unwin = 2131298730;
  
  public static final int up = 2131298731;
  
  public static final int update = 2131298732;
  
  public static final int update_ad = 2131298733;
  
  public static final int update_adtest = 2131298734;
  
  public static final int update_bottom_layout = 2131298735;
  
  public static final int update_close_layout = 2131298736;
  
  public static final int update_content_tv = 2131298737;
  
  public static final int update_layout = 2131298738;
  
  public static final int update_lottery_info = 2131298739;
  
  public static final int update_master = 2131298740;
  
  public static final int update_setting = 2131298741;
  
  public static final int ups = 2131298742;
  
  public static final int useLogo = 2131298743;
  
  public static final int userGetLottery = 2131298744;
  
  public static final int userLevel = 2131298745;
  
  public static final int userLevelDetail = 2131298746;
  
  public static final int userListView = 2131298747;
  
  public static final int userName = 2131298748;
  
  public static final int user_icon = 2131298749;
  
  public static final int user_name = 2131298750;
  
  public static final int user_predict = 2131298751;
  
  public static final int user_predict_desc = 2131298752;
  
  public static final int username = 2131298753;
  
  public static final int userzone = 2131298754;
  
  public static final int v = 2131298755;
  
  public static final int v_fit = 2131298756;
  
  public static final int v_selected = 2131298757;
  
  public static final int vcode = 2131298758;
  
  public static final int verificationCode = 2131298759;
  
  public static final int verificationContainer = 2131298760;
  
  public static final int verifyCodeContainer = 2131298761;
  
  public static final int version = 2131298762;
  
  public static final int version_code = 2131298763;
  
  public static final int verticalTextview = 2131298764;
  
  public static final int videoView = 2131298765;
  
  public static final int video_container = 2131298766;
  
  public static final int video_current_time = 2131298767;
  
  public static final int video_item = 2131298768;
  
  public static final int video_layout = 2131298769;
  
  public static final int video_quality_wrapper_area = 2131298770;
  
  public static final int view = 2131298771;
  
  public static final int view2 = 2131298772;
  
  public static final int view3 = 2131298773;
  
  public static final int viewAlpa1 = 2131298774;
  
  public static final int viewAlpa2 = 2131298775;
  
  public static final int viewContainer = 2131298776;
  
  public static final int viewHolder = 2131298777;
  
  public static final int viewPager = 2131298778;
  
  public static final int view_alipay_account = 2131298779;
  
  public static final int view_alipay_account_number = 2131298780;
  
  public static final int view_alipay_name = 2131298781;
  
  public static final int view_check_status = 2131298782;
  
  public static final int view_content = 2131298783;
  
  public static final int view_fis = 2131298784;
  
  public static final int view_id_number = 2131298785;
  
  public static final int view_id_number_edit = 2131298786;
  
  public static final int view_image_watcher = 2131298787;
  
  public static final int view_inhand_picture = 2131298788;
  
  public static final int view_item_prediction_information = 2131298789;
  
  public static final int view_line = 2131298790;
  
  public static final int view_mobile_number = 2131298791;
  
  public static final int view_nums_btn = 2131298792;
  
  public static final int view_offset_helper = 2131298793;
  
  public static final int view_pager = 2131298794;
  
  public static final int view_person_front = 2131298795;
  
  public static final int view_person_information = 2131298796;
  
  public static final int view_person_picture = 2131298797;
  
  public static final int view_person_reverse = 2131298798;
  
  public static final int view_real_name = 2131298799;
  
  public static final int view_real_name_edit = 2131298800;
  
  public static final int view_root = 2131298801;
  
  public static final int view_sec = 2131298802;
  
  public static final int view_shrink = 2131298803;
  
  public static final int view_status = 2131298804;
  
  public static final int view_status_bar = 2131298805;
  
  public static final int view_trend = 2131298806;
  
  public static final int viewpager = 2131298807;
  
  public static final int viewpager_msgcenter = 2131298808;
  
  public static final int views = 2131298809;
  
  public static final int vip = 2131298810;
  
  public static final int visible = 2131298811;
  
  public static final int vocabulary_nested_scroll = 2131298812;
  
  public static final int volume_image_tip = 2131298813;
  
  public static final int volume_progressbar = 2131298814;
  
  public static final int vp_photos = 2131298815;
  
  public static final int vp_previous_forecast = 2131298816;
  
  public static final int vs_op = 2131298817;
  
  public static final int vs_op_sub = 2131298818;
  
  public static final int wave = 2131298819;
  
  public static final int web_frame = 2131298820;
  
  public static final int web_parent_layout_id = 2131298821;
  
  public static final int webview = 2131298822;
  
  public static final int webview_icon_back = 2131298823;
  
  public static final int wechat = 2131298824;
  
  public static final int wechatLayout = 2131298825;
  
  public static final int week = 2131298826;
  
  public static final int wei_bo = 2131298827;
  
  public static final int well = 2131298828;
  
  public static final int well_right = 2131298829;
  
  public static final int whole = 2131298830;
  
  public static final int wide = 2131298831;
  
  public static final int win = 2131298832;
  
  public static final int winLayout = 2131298833;
  
  public static final int winTextView = 2131298834;
  
  public static final int winTitleTextView = 2131298835;
  
  public static final int win_desc_img = 2131298836;
  
  public static final int win_desc_img_zu = 2131298837;
  
  public static final int win_group = 2131298838;
  
  public static final int win_lly = 2131298839;
  
  public static final int win_lly_zu = 2131298840;
  
  public static final int win_tv = 2131298841;
  
  public static final int win_tv_zu = 2131298842;
  
  public static final int win_where_lly = 2131298843;
  
  public static final int win_where_rv = 2131298844;
  
  public static final int winner_detail = 2131298845;
  
  public static final int withText = 2131298846;
  
  public static final int with_draw_desc = 2131298847;
  
  public static final int withdrawing_withdraw_detail = 2131298848;
  
  public static final int wrap = 2131298849;
  
  public static final int wrap_content = 2131298850;
  
  public static final int wrapper = 2131298851;
  
  public static final int wx_friend = 2131298852;
  
  public static final int wx_time_line = 2131298853;
  
  public static final int xLoadingView = 2131298854;
  
  public static final int xRecyclerView = 2131298855;
  
  public static final int xRecyclerViewWithLoading = 2131298856;
  
  public static final int xiaoliang = 2131298857;
  
  public static final int xrecycle_list = 2131298858;
  
  public static final int xrv_current_forecast = 2131298859;
  
  public static final int xrv_honor_more = 2131298860;
  
  public static final int xrv_prediction_information = 2131298861;
  
  public static final int xrv_type_list = 2131298862;
  
  public static final int xuanhao = 2131298863;
  
  public static final int year = 2131298864;
  
  public static final int yearOfAge = 2131298865;
  
  public static final int zhezhao = 2131298866;
  
  public static final int ziMI = 2131298867;
  
  public static final int zone1 = 2131298868;
  
  public static final int zone2 = 2131298869;
  
  public static final int zone3 = 2131298870;
  
  public static final int zone4 = 2131298871;
  
  public static final int zoom = 2131298872;
  
  public static final int zoomCenter = 2131298873;
  
  public static final int zoomFade = 2131298874;
  
  /**
   * Highest value in the table, 2131298875. Subtracting ALT's 2131296256 and adding one gives
   * 2620, the number of fields declared here.
   */
  public static final int zoomStack = 2131298875;
}
