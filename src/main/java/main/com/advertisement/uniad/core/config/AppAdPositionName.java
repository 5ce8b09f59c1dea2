/*
 * Gathers the string names of the app's ad placements as constants, so code refers to a placement
 * through a fixed identifier rather than a literal. The values are plain strings, so constants
 * with equal values cannot be told apart wherever they are compared or used as keys. Changing a
 * value here changes which placement every use of that constant selects, so it has to match
 * wherever that string is expected.
 */
package main.com.advertisement.uniad.core.config;

public class AppAdPositionName
{
	public static final String KAIPING = "kaiping";
	
	public static final String USER_CENTER = "user-center";
	
	public final static String TUIJIAN = "tuijian";
	public final static String WODE = "wode";
	public final static String HOME_POPUP_HOVER = "home-popup-hover";
	public final static String ME_POPUP_HOVER = "me-popup-hover";
	public final static String YU_CE_POPUP_HOVER = "yu-ce-popup-hover";
	public final static String NEWS_POPUP_HOVER = "news-popup-hover";
	public final static String SHE_QU_POPUP_HOVER = "she-qu-popup-hover";
	
	public final static String LOTTERY_HOME_ICON = "lottery-home-icon";
	public final static String MYZONE_HOME_ICON = "myzone-home-icon";
	public final static String SHEQU_HOME_ICON = "shequ-home-icon";
	public final static String MYZONE_BOTTOM_ICON = "myzone-home-bottom-icon";
	
	/**
	 * Both reward-video rotating values end in "-new", a suffix the constant names do not show.
	 */
	public final static String LETU_REWARD_VIDEO_ITEMS_SIGN = "sign-reward-rotating-new";
	public final static String LETU_REWARD_VIDEO_ITEMS_TASK = "task-reward-rotating-new";
	
	/**
	 * Uses underscores, while most values here use hyphens.
	 */
	public final static String FEED_LOTTERY_HOME = "feed_lottery_home";
	
	public static final String QIDONG_TANCHUANG = "qidong-tanchuang";
	
	
	/**
	 * Unlike the sign and task names above, these rotating values have no "-new" suffix.
	 */
	public final static String PAY_REWARD_VIDEO_ITEMS = "pay-reward-rotating";
	
	public final static String LOTTERY_NOTE__REWARD_VIDEO_ITEMS = "lottery-note-reward-rotating";
	public final static String Trend_REWARD_VIDEO_ITEMS	= "trend-reward-rotating";
	
	/**
	 * LETU_INSPIRE_VIDEO and LETU_FULLSCREEN_VIDEO also use underscores in their values.
	 */
	public final static String LETU_INSPIRE_VIDEO = "letu_inspire_video";
	
	public final static String LETU_FULLSCREEN_VIDEO = "letu_fullscreen_video";
	
	//signin
	public final static String QIANDAO="qiandao";
	
	//local
	public final static String SUOSHUI="suoshui";
	
	/**
	 * The SUOSHUI_* banner and text values all share the "suoshui-" prefix and differ only in
	 * their suffix.
	 */
	public final static String SUOSHUI_BOTTOM="suoshui-bottom-banner";
	
	public final static String SUOSHUI_BOTTOM_TEXT="suoshui-bottom-text";
	
	public final static String SUOSHUI_TOP_TEXT="suoshui-top-text";
	
	public final static String  SUOSHUI_AMONG_TEXT = "suoshui-among-text";
	
	//trend
	public final static String ZOUSHI="zoushi";
	public final static String ZOUSHI_BOTTOM="zoushi-bottom-banner";
	
	//shequ
	public final static String SHEQU="shequ-new";
	public final static String  SHEQU_PINGLUN= "shequ-pinglun";
	public final static String  SHEQU__DATING_AMONG_BANNER= "shequ-dating-among-banner";
	
	/**
	 * Like SHEQU, this value ends in "-new".
	 */
	public final static String YUCE="yuce-new";
	public final static String GONGJU="gongju";
	
	//FEED
	public final static String FEED_WENZHANG="feed-multi";
	/**
	 * Holds the same "feed-multi" value as FEED_WENZHANG, and so does the next constant, so all
	 * three select the same placement.
	 */
	public final static String FEED_SHEQU="feed-multi";
	public final static String FEED_SHEQU_PINGLUN="feed-multi";
	
	//ZIXUN
	public final static String ZIXUN_XIANGQING="zixun-xiangqing";
	
	//LOTTERY
	public final static String KAIJIANG="kaijiang-new";
	public final static String KAIJIANG_WENZI="kaijiang-wenzi";
	
	/**
	 * The constant name spells XIANGQIANG while the value is "kaijiang-xiangqing"; use the
	 * constant rather than building the string from the name.
	 */
	public final static String KAIJIANG_XIANGQIANG="kaijiang-xiangqing";
	
	
	public final static String GONGJUXIANG_ICON = "gongjuxiang-icon";
	public final static String HONGBAO="hongbao";
	public final static String CAIZHONG_INFO_BOTTOM="caizhong-info-bottom-banner";
	public final static String CAIZHONG_INFO_AMONG="caizhong-info-among-banner";
	/**
	 * These two values contain an em dash (—) before "local" and "nation", not a hyphen, so any
	 * string compared with them must use that exact character.
	 */
	public final static String CAIZHONG_BY_KEY_LOCAL="caizhong-by-key—local-text";
	public final static String CAIZHONG_BY_KEY_NATION="caizhong-by-key—nation-text";
	public final static String CAIZHONG_XIANGQING="caizhong-xiangqing";
	public final static String CAIZHONG_XIANGQING_GONGGE="caizhong-xiangqing-gongge-new";
	//wode
	public final static String MYZONE_BOTTOM_BANNER = "myzone-bottom-banner";
	public final static String MYZONE_BOTTOM_AMONG = "myzone-among-banner";
	public final static String TIEZI_PARTICULARS_BANNER = "tiezi-particulars-banner";
	//xuanhao
	public final static String XUANHAO_BOTTOM_BANNER = "xuanhao-bottom-banner";
	public final static String XUANHAO_AMONG_BANNER = "xuanhao-among-banner";
	
	//shipinzhibo
	public final static String SHIPIN_ZHIBO_BOTTOM_BANNER = "shipin-zhibo-bottom-banner";
	/**
	 * The value "video-text" does not follow the naming pattern of its neighbours, so it cannot be
	 * derived from the constant name.
	 */
	public final static String SHIPIN_ZHIBO_BOTTOM_TEXT = "video-text";
	
	
	
	public final static String HAOMA_CHAXUN="haoma-chaxun";
	public final static String SHIPIN_ZHIBO="shipin-zhibo";
	public final static String HAOMAKU_AMONG_BANNER="haomaku-among-banner";
	public final static String HAOMATUIJIAN_AMONG_BANNER="haomatuijian-among-banner";
	public final static String HAOMAKU_BOTTOM_BANNER="haomaku-bottom-banner";
	public final static String HAOMATUIJIAN_BOTTOM_BANNER="haomatuijian-bottom-banner";
	public final static String HAOMADNA_BOTTOM_BANNER="haomadna-bottom-banner";
	public final static String KAIJIANG_AMONG_BANNER="kaijiang-among-banner";
	
	
}
