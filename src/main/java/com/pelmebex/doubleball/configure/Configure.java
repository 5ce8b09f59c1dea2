/*
 * Holds the fixed URLs the app requests or opens: lottery data endpoints built on
 * INTERFACE_BASE_URL and partner pages built on ILETOU_BASE_URL.
 */
package com.pelmebex.doubleball.configure;

public class Configure {
	public static final String TURN_ON_OFF = "1";
	public static final String USER_CENTER_CAIBABA = "http://cai888.cn/zone/index.html?tid=YOUR_TID";//彩霸用户中心
	public static final String USER_CENTER_AILETOU = "http://3g.iletou.com/myspace.do?partnerId=YOUR_PARTNER_ID";//爱乐投用户中心
	/**
	 * Data handlers swap this exact prefix for the "base_url" preference, so every endpoint below
	 * must keep starting with it or the swap does nothing.
	 */
	public static final String INTERFACE_BASE_URL = "http://www.lotterydata.example/";
	/**
	 * The three newLotterys paths differ only by the last segment, 0, 1 or 2; DifangDataHandler
	 * requests the one ending in 1.
	 */
	public static final String QUANGUO_URL = INTERFACE_BASE_URL+"newLotterys/0";
	public static final String DIFANG_URL = INTERFACE_BASE_URL+"newLotterys/1";
	public static final String GAOPIN_URL = INTERFACE_BASE_URL+"newLotterys/2";
	public static final String SSQ_HISTORY_URL = INTERFACE_BASE_URL+"historyLotterys/0/%E5%8F%8C%E8%89%B2%E7%90%83?page=0&pageSize=30";
	/**
	 * The %s is filled by String.format with the lottery name passed to
	 * CaizhongHistoryDataHandler, and page 0 with 30 entries is always asked for.
	 */
	public static final String CAIZHONG_HISTORY_URl = INTERFACE_BASE_URL+"historyLotterys/0/%s?page=0&pageSize=30";
	/**
	 * Ends with a slash because CaipiaoDetailDataHandler appends the lottery name, another slash
	 * and the issue number.
	 */
	public static final String DETAIL_URL = INTERFACE_BASE_URL+"historyLotteryDetails/0/";

	public static final String CAIBABA_URL = "http://cai888.cn/?tid=YOUR_TID";
	public static final String ILETOU_BASE_URL = "http://3g.iletou.com/";
	public static final String ILETOU_URL = ILETOU_BASE_URL + "?partnerId=YOUR_PARTNER_ID";
	public static final String ZIXUN_URL = ILETOU_BASE_URL + "news/?partnerId=YOUR_PARTNER_ID";
	public static final String YUCE_URL = ILETOU_BASE_URL + "news/yuce.html?partnerId=YOUR_PARTNER_ID";
	public static final String SSQ_TUBIAO_URL = ILETOU_BASE_URL + "ssq/tubiao.do?partnerId=YOUR_PARTNER_ID";
	public static final String DALETOU_TUBIAO_URL = ILETOU_BASE_URL + "cjdlt/tubiao.do?partnerId=YOUR_PARTNER_ID";
	public static final String fc3d_TUBIAO_URL = ILETOU_BASE_URL + "d3/trend/?partnerId=YOUR_PARTNER_ID";
	public static final String pl3_TUBIAO_URL = ILETOU_BASE_URL + "pl3/trend/?partnerId=YOUR_PARTNER_ID";
	public static final String klsf_TUBIAO_URL = ILETOU_BASE_URL + "klsf/trend/rx.html?partnerId=YOUR_PARTNER_ID";
	public static final String jx11x5_TUBIAO_URL = ILETOU_BASE_URL + "jx11x5/trend/rx.html?partnerId=YOUR_PARTNER_ID";
	public static final String ssc_TUBIAO_URL = ILETOU_BASE_URL + "cqssc/trend/sxzx.html?partnerId=YOUR_PARTNER_ID";
	public static final String k3_TUBIAO_URL = ILETOU_BASE_URL + "jlk3/trend/jb.html?partnerId=YOUR_PARTNER_ID";
}
