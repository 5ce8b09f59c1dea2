/*
 * Lists the payment outcomes. Each pairs a fixed integer code with a Chinese user-facing message,
 * read back through getCode and getMessage: success is 0, general failure is -1, and setup, app,
 * network and order errors use 1 to 9.
 */
package cn.jalrevo.payment;

public enum PayResult {
	PAY_SUCCESS(0, "支付成功！"), PAY_FAIL(-1, "支付失败！！"), NO_SUPPORT_PAYTYPE(1, "无效的支付类型payType!"), PARAMS_ERROR(2, "缺少支付参数或者参数有误！"), ERROR_GET_PAYSERVICE(
			3, "获取支付渠道失败！"), ALIPAY_NO_INSTATLLED(4, "未安装支付宝！"), WECHAT_NO_INSTATLLED(5, "未安装微信！"), INTERNET_CONNECT_ERR(6,
					"网络错误，请检查网络！"), ERR_REQUEST_ORDER(7,
							"下单异常"), REQUEST_TIME_OUT(8, "请求超时"), START_APP_FAIL(9, "拉起支付失败！");

	private int code;
	private String message;

	private PayResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public final int getCode() {
		return code;
	}

	public final String getMessage() {
		return message;
	}

}
