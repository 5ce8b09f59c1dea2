package cn.jalrevo.payment;

/**
 * pay type constant
 */
public enum PayType {
	/**
	 * 支付宝wap支付
	 */
	ALIPAY_WAP,
	/**
	 * 支付宝app支付
	 */
	ALIPAY_APP,
	/**
	 * 微信wap支付
	 */
	WECHAT_WAP,
	/**
	 * 微信app支付
	 */
	WECHAT_APP
}
