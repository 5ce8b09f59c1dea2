package app.pay.net;

/**
 * 网络请求回调接口
 */
public interface ResultCallback {
	/**
	 * 接口返回的数据
	 * @param content
	 */
	void onResult(String content);

	/**
	 * 程序错误 或 无网络的错误
	 * @param error
	 */
	void onError(String error);
}
