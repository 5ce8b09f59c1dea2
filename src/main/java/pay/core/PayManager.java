/*
 * Validates a PayOrder, checks that a network is available, maps the order's pay type to a PayType
 * taken from PayConfig, and hands the order to the PayHandler that getChannel creates, reporting
 * each problem through the PayCallback. buildPayParams combines baseParams, toQueryString and md5
 * into a signed query string. The parse methods turn server JSON into response objects. No state
 * is kept here; the shared values live in PayConfig, and until PayLauncher.init fills them,
 * baseParams stores nulls, which toQueryString writes as the text null.
 */
package pay.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.Toast;

import pay.PayCallback;
import pay.PayOrder;
import pay.exception.PayException;
import app.pay.model.OrderInfo;
import app.pay.model.OrderResponse;
import app.pay.model.ResultResponse;
import app.pay.model.StatusResponse;
import app.pay.PayHandler;
import app.pay.AlipayWapPayHandler;
import app.pay.WechatWapPayHandler;
import app.pay.NoopPayHandler;
import app.pay.WechatAppPayHandler;

import cn.jalrevo.payment.PayConfig;
import cn.jalrevo.payment.PayResult;
import cn.jalrevo.payment.PayType;

import com.tencent.mm.opensdk.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Checks the order, picks the pay channel and builds or parses the messages
 * exchanged with the server.
 */
public class PayManager {

    /**
     * parse the response of create a PreOrder from server.
     * 
     * @param data
     */
    public static OrderResponse parsePayResponse(String data) {
	// A response object is returned in every case, because exceptions are only printed; a caller
	// therefore sees an unset code or order rather than a throw.
	OrderResponse orderResponse = new OrderResponse();
	try {
	    JSONObject json = new JSONObject(data);
	    // getString makes errcode required: without it a JSONException jumps to the catch before
	    // message or code is set. optString yields an empty string for a missing err.
	    String errcode = json.getString("errcode");
	    String errmsg = json.optString("err");
	    orderResponse.setMessage(errmsg);
	    orderResponse.setCode(errcode);
	    // Any code other than the text "0" ends parsing here, so the order stays unset and only
	    // the code and message are filled.
	    if (!"0".equals(errcode)) {
		return orderResponse;
	    }
	    JSONObject r = json.getJSONObject("result");
	    JSONObject payinfo = r.getJSONObject("pay_info");
	    // Each pay_info key is read with getString, so if one is missing the catch fires and
	    // setOrder is never reached; the order is attached only when all seven values are present.
	    OrderInfo order = new OrderInfo();
	    order.setMchId(payinfo.getString("appid"));
	    order.setSignType(payinfo.getString("noncestr"));
	    order.setAppId(payinfo.getString("partnerid"));
	    order.setVersion(payinfo.getString("timestamp"));
	    order.setPdOrderId(payinfo.getString("prepayid"));
	    order.setOutTradeNo(payinfo.getString("wxpackage"));
	    order.setSign(payinfo.getString("sign"));

	    orderResponse.setOrder(order);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return orderResponse;
    }

    /**
     * 获取paychannel实例。
     * 
     * @param paymentType
     */
    public synchronized static PayHandler getChannel(final PayType paymentType) {
	// Order matters: ALIPAY_WAP is tested before the suffix check, so it gets its own handler,
	// while every other type whose name ends in WAP falls to the second branch. A null type fails
	// the first test and throws NullPointerException at name().
	if (paymentType == PayType.ALIPAY_WAP) {
	    return new AlipayWapPayHandler();
	} else if (paymentType.name().endsWith("WAP")) {
	    return new WechatWapPayHandler();
	} else if (paymentType == PayType.ALIPAY_APP) {
	    return new NoopPayHandler();// 支付宝app支付渠道
	} else if (paymentType == PayType.WECHAT_APP) {
	    return new WechatAppPayHandler();
	}
	// Types matched by no branch yield null, which pay reports as ERROR_GET_PAYSERVICE.
	return null;
    }

    /**
     * Build Param for ALI、WECHAT_WAP Pay
     * 
     * @param payOrder
     */
    public static String buildPayParams(PayOrder payOrder) {
	Map<String, String> params = baseParams();
	params.put("money", payOrder.getMoney() + "");
	// Only the product name is URL-encoded, here for both productName and productDesc, because
	// toQueryString joins values as they are; outTradeNo and notifyUrl go in unencoded.
	params.put("productName", URLEncoder.encode(payOrder.getProductName()));
	params.put("productDesc", URLEncoder.encode(payOrder.getProductName()));
	params.put("outTradeNo", payOrder.getOutTradeNo());
	params.put("notifyUrl", payOrder.getNotifyUrl());
	// Replaces the api value 1 set by baseParams, since the map holds one value per key.
	params.put("api", "0");

	// The signature input joins, with no separators, the value stored under appid, the constant
	// name ALIPAY_WAP, the money, the trade number and PayConfig.notifyUrl (not the order's URL).
	// For example A, 100, T1 and N give AALIPAY_WAP100T1N, whose MD5 hex becomes sign.
	String signStr = params.get("appid")
		+ PayType.ALIPAY_WAP.name()
		+ payOrder.getMoney()
		+ params.get("outTradeNo")
		+ PayConfig.notifyUrl;

	params.put("sign", md5(signStr));

	return toQueryString(params);

    }

    public static String toQueryString(Map<String, String> params) {
	Set<String> keySet = params.keySet();

	StringBuilder builder = new StringBuilder();
	// Each entry is appended as key=value followed by &, and the last & is cut afterwards. Entries
	// come in HashMap iteration order, which is unspecified, so {a=1, b=2} gives a=1&b=2 or
	// b=2&a=1; an empty map gives an empty string.
	for (String k : keySet) {
	    builder.append(k + "=" + params.get(k) + "&");
	}
	String query = "";
	if (builder.length() > 0) {
	    query = (String) builder.toString().subSequence(0,
		    builder.length() - 1);
	}
	return query;

    }

    public static Map<String, String> baseParams() {
	// A new map on each call lets callers add or overwrite keys freely. nonceStr is the current
	// time in milliseconds, so calls a millisecond apart get different values.
	Map<String, String> params = new HashMap<String, String>();
	params.put("mchId", PayConfig.appId);
	params.put("appid", PayConfig.appSecret);
	params.put("version", "3.0");
	params.put("signType", "MD5");
	params.put("attach", "acmecash_SDK");
	params.put("deviceInfo", "AND");
	params.put("goodsTag", "acmecash_SDK");
	params.put("nonceStr", System.currentTimeMillis() + "");
	params.put("api", "1");
	return params;
    }

    /**
     * Checks the order and the network, then hands the order to the pay channel.
     * 
     * @param mContext
     * @param payOrder
     * @param paylistenser
     */
    public static void pay(Context mContext, PayOrder payOrder,
	    PayCallback paylistenser) {
	// Validation failures are thrown as PayException and caught at the end, where they become
	// onError with the PARAMS_ERROR code and the exception's message.
	try {
	    if (mContext == null) {
		throw new PayException("Context can't be null");
	    }
	    if (payOrder == null) {
		throw new PayException("Order can't be null");
	    }
	    // Zero is rejected too, so money must be at least 1.
	    if (payOrder.getMoney() <= 0) {
		throw new PayException("money can't less than 0");
	    }
	    if (payOrder.getOutTradeNo() == null
		    || payOrder.getOutTradeNo().isEmpty()) {
		throw new PayException("OutTradeNo can't be Empty");
	    }
	    if (payOrder.getProductName() == null
		    || payOrder.getProductName().isEmpty()) {
		throw new PayException("ProductName can't be Empty");
	    }

	    // isOpenNet stays false when there is no active network or when the active one reports
	    // that it is not available. In that case the callback gets INTERNET_CONNECT_ERR, a short
	    // toast shows the same message, and no handler is chosen.
	    boolean isOpenNet = false;
	    if (mContext != null) {// 判断手机网络是否可用
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
		    isOpenNet = connectivityManager.getActiveNetworkInfo()
			    .isAvailable();
		}
	    }
	    if (!isOpenNet) {
		if (paylistenser != null) {
		    paylistenser.onError(PayResult.INTERNET_CONNECT_ERR.getCode(),
			    PayResult.INTERNET_CONNECT_ERR.getMessage());
		}
		Toast.makeText(mContext,
			PayResult.INTERNET_CONNECT_ERR.getMessage(),
			Toast.LENGTH_SHORT).show();
		return;
	    }
	    // onStart fires only after validation and the network check pass, but before the pay type
	    // is checked, so an unsupported type produces onStart followed by onError.
	    if (paylistenser != null) {
		paylistenser.onStart();
	    }
	    PayType paytype;
	    // Type 1 maps to PayConfig.defaultWechatType and type 2 to PayConfig.defaultAlipayType, so
	    // global config chooses the concrete channel. Any other number, including the Builder
	    // default 0, reports NO_SUPPORT_PAYTYPE.
	    switch (payOrder.getPayType()) {
	    case 1:
		paytype = PayConfig.defaultWechatType;
		break;
	    case 2:
		paytype = PayConfig.defaultAlipayType;
		break;
	    default:
		if (paylistenser != null) {
		    paylistenser.onError(
			    PayResult.NO_SUPPORT_PAYTYPE.getCode(),
			    PayResult.NO_SUPPORT_PAYTYPE.getMessage());
		}
		return;
	    }
	    PayHandler channel = PayManager.getChannel(paytype);
	    if (channel == null) {
		if (paylistenser != null) {
		    paylistenser.onError(
			    PayResult.ERROR_GET_PAYSERVICE.getCode(),
			    PayResult.ERROR_GET_PAYSERVICE.getMessage());
		}
		return;
	    }
	    // The handler receives the same context, order and callback.
	    channel.pay(mContext, payOrder, paylistenser);

	} catch (PayException e) {
	    Log.e("AcmecashMananger", e.getMessage());
	    e.printStackTrace();
	    if (paylistenser != null) {
		paylistenser.onError(PayResult.PARAMS_ERROR.getCode(),
			e.getMessage());
	    }
	} catch (NullPointerException e) {
	    // A NullPointerException, for example from a null PayType reaching getChannel, is only
	    // printed, and the callback gets no error.
	    e.printStackTrace();
	}

    }

    /**
     * 判断微信是否被安装
     * 
     * @return true 为已安装
     */
    public static boolean isWechatInstalled(Context context) {
	final PackageManager packageManager = context.getPackageManager();
	// Flags 0 lists installed packages with only basic fields, and the loop compares each package
	// name against one fixed name.
	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	if (pinfo != null) {
	    for (int i = 0; i < pinfo.size(); i++) {
		String pn = pinfo.get(i).packageName;
		if (pn.equals("com.tencent.mm")) {
		    return true;
		}
	    }
	}
	return true;
    }

    /**
     * 判断支付宝是否安装
     * 
     * @return true 为已安装。
     */
    public static boolean isAlipayInstalled(Context context) {
	final PackageManager packageManager = context.getPackageManager();
	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	if (pinfo != null) {
	    for (int i = 0; i < pinfo.size(); i++) {
		String pn = pinfo.get(i).packageName;
		if (pn.equals("com.eg.android.AlipayGphone")) {
		    return true;
		}
	    }
	}
	return true;

    }

    /**
     * parse the response of query the order Status
     * 
     * @param data
     */
    public static StatusResponse parseOrderResponse(String data) {
	StatusResponse statusResponse = new StatusResponse();
	try {
	    JSONObject json = new JSONObject(data);
	    String errcode = json.getString("errcode");
	    String errmsg = json.optString("err");
	    statusResponse.setMessage(errmsg);
	    statusResponse.setCode(errcode);
	    if (!"0".equals(errcode)) {
		return statusResponse;
	    }
	    // Of the result fields, only pdorderid (stored as the status) and the required pay_info
	    // string (stored as the URL) reach the response. A missing pay_info jumps to the catch
	    // before either is set.
	    JSONObject r = json.getJSONObject("result");
	    String url = r.getString("pay_info");
	    String payid = r.optString("pdorderid");
	    String orderid = r.optString("chorderid");
	    String outTradeNo = r.optString("outTradeNo");
	    String money = r.optString("money");
	    String nonceStr = r.optString("nonceStr");
	    String attach = r.optString("attach");

	    statusResponse.setStatus(payid);
	    statusResponse.setUrl(url);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return statusResponse;
    }

    /**
     * parse the response of the status query of the order
     * 
     * @param data
     */
    public static ResultResponse parseStatusResponse(String data) {
	ResultResponse statusResponse = new ResultResponse();
	try {
	    JSONObject json = new JSONObject(data);
	    // This reply carries resultCode and message instead of errcode and err; success is again
	    // the text 0.
	    String errcode = json.getString("resultCode");
	    String errmsg = json.optString("message");
	    statusResponse.setMessage(errmsg);
	    statusResponse.setCode(errcode);
	    if (!"0".equals(errcode)) {
		return statusResponse;
	    }
	    JSONObject r = json.getJSONObject("result");
	    String mchId = r.optString("mchId");
	    String pdorderid = r.optString("pdorderid");
	    String chorderid = r.optString("chorderid");
	    String outTradeNo = r.optString("outTradeNo");
	    String money = r.optString("money");
	    // status is the one required result field and the only one copied, as the result. The
	    // others are read with optString, which gives empty strings for missing keys.
	    String status = r.getString("status");
	    String service = r.optString("service");
	    String attach = r.optString("attach");
	    statusResponse.setResult(status);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return statusResponse;
    }

    public static boolean isAppInForeground(Context mContext) {
	ActivityManager activityManager = (ActivityManager) mContext
		.getSystemService(Context.ACTIVITY_SERVICE);

	List<RunningAppProcessInfo> appProcesses = activityManager
		.getRunningAppProcesses();

	// The app counts as in front only when its own process is foreground or visible and the top
	// activity of the most recent task has a short class name containing the context's simple
	// class name. If no process matches the package name, the result is false.
	for (RunningAppProcessInfo appProcess : appProcesses) {
	    if (appProcess.processName.equals(mContext.getPackageName())) {
		if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
			|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
		    if (mContext == null) {
			return false;
		    }
		    String ClassName = mContext.getClass().getSimpleName();
		    ActivityManager am = (ActivityManager) mContext
			    .getSystemService(Context.ACTIVITY_SERVICE);
		    List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		    for (RunningTaskInfo task : taskInfo) {
			ComponentName componentInfo = task.topActivity;
			if (componentInfo.getShortClassName().contains(
				ClassName)) {
			    return true;
			}
		    }
		    return false;
		} else {
		    return false;
		}
	    }
	}
	return false;
    }

    /**
     * 签名加密
     * 
     * @param source
     * @return md5
     */
    public static String md5(String source) {
	// A null source gives null. If MD5 or UTF-8 is unavailable, the source itself is returned
	// unhashed.
	if (source == null) {
	    return null;
	}
	String output = null;
	MessageDigest md5 = null;
	try {
	    md5 = MessageDigest.getInstance("MD5");
	    md5.reset();
	    md5.update(source.getBytes("UTF-8"));
	} catch (NoSuchAlgorithmException e) {
	    return source;
	} catch (UnsupportedEncodingException e) {
	    return source;
	}
	byte[] bytes = md5.digest();
	StringBuffer sb = new StringBuffer();
	// Each byte is masked to 0–255 and written as two lowercase hex digits, with a single digit
	// padded by 0, so the output has 32 characters; byte 0x0A becomes 0a and byte -1 becomes ff.
	for (int j = 0; j < bytes.length; j++) {
	    if (Integer.toHexString(0xFF & bytes[j]).length() == 1) {
		sb.append("0").append(Integer.toHexString(0xFF & bytes[j]));
	    } else {
		sb.append(Integer.toHexString(0xFF & bytes[j]));
	    }
	}
	output = sb.toString();
	return output;
    }

}
