package cn.jalrevo.payment;

/**
 * 支付配置
 */
public final class PayConfig {

	/**
	 * 支付平台的appId
	 */
	public static String appId = "";
	/**
	 * 支付平台的appSecret
	 */
	public static String appSecret = "";
	/**
	 * 默认的支付宝支付类型
	 */
	public static PayType defaultAlipayType = PayType.ALIPAY_WAP;
	/**
	 * 默认的微信支付类型
	 */
	public static PayType defaultWechatType = PayType.WECHAT_WAP;

	/**
	 * 通知url
	 */
	public static String notifyUrl = "";

}
