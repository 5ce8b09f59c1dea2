/*
 * Builds URLs for lottery web pages and opens the number DNA page in a web view tab. Most URLs
 * start from the configured H5 domain or the API host, with query values appended as given.
 * openDnaPage falls back to a default lottery kind and can require a logged-in user before
 * opening.
 */
package com.pelmebex.common.lottery;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.lotteryinfo.LotteryBase;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class LotteryWebUtil {

	/**
	 * Fixed list of 23 page file names, exposed as a public array.
	 */
	public static final String htmlPages[] = { "ssq.html", "dlt.html", "d11.html", "bjdc.html", "jczq.html", "sfc.html", "f9.html", "jxssc.html", "x3d.html", "qlc.html", "qxc.html", "pl3.html", "pl5.html", "ssc.html",
			"kl8.html", "jclq.html", "k3.html", "gd_d11.html", "jx_d11.html", "gxk3.html", "oldk3.html", "hlj_d11.html", "k2.html" };

	public static final void openDnaPage(String lotteryKind, String num, Context ctx) {
		// This overload always requires login.
		openDnaPage(lotteryKind, num, true, ctx);
	}

	public static final String getLiveUrl(String date){
		// The page path comes from the date argument. The "date" query value comes from
		// CommonUtils.getCurrentDateString().
		return "https://" + ApiUrlBuilder.getInstance().getHost() + "/static/live/" + date + ".html" + "?date=" + CommonUtils.getCurrentDateString();
	}
	
	public static final String getBetHeatUrl(String key){
		// The key is concatenated as given, so it must already be URL-safe.
		return SettingManager.getInstance().h5Domain + "/html/betheat.html?key=" + key;
	}
	
	/**
	 * openDnaPage
	 * 
	 * @param needlogin
	 *            是否需要登录
	 */
	public static final void openDnaPage(String lotteryKind, String num, boolean needlogin, Context ctx) {
		// An empty kind falls back to the SHUANGSEQIU code, so the page path always has a lottery
		// kind.
		if (TextUtils.isEmpty(lotteryKind)) {
			lotteryKind = TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHUANGSEQIU);
		}
		User user = User.getCurrentUser();
		// When login is required and no user is signed in, only the login dialog is shown and the
		// page is not opened. With needlogin false, the page opens with an empty sid.
		if (needlogin && user == null) {
			LoginActivity.startWithDialog(ctx, null);
			return;
		}
		// The URL carries the current user's session id as "sid", empty when no user is logged in.
		MultiTabActivity.startFragmentSpec(ctx, new FragmentSpec(WebviewFragment.class.getName()).setTag("号码DNA").putStringArg("url",
				SettingManager.getInstance().h5Domain + "/api/v6/dna/lotterykind/" + lotteryKind + "/" + num + "?sid=" + (user != null ? user.sessionId : "")).putBooleanArg("ksenfp_c0032_", true)
				.putBooleanArg("key_from_ad", true).putStringArg("type", "dna").putStringArg("number", num));
	}

	public static String getBonusCalculatorUrl(String lotteryKey) {
		// Red-blue lottery keys use the prize-calculator route on the configured H5 domain, and
		// all other keys use the fixed static calculation page. In both cases the lotteryKey query
		// is added only when the key is non-empty.
		if (TrendUtil.isRedBlueCode(lotteryKey)) {
			String url = SettingManager.getInstance().h5Domain + "/#/prize-calculator";
			if (!TextUtils.isEmpty(lotteryKey)) {
				url += ("?lotteryKey=" + lotteryKey);
			}
			return url;
		} else {
			if (!TextUtils.isEmpty(lotteryKey))
				return "https://static-host.example/static/lottery/bonuscalculation/newbonuscalculation.html?lotteryKey=" + lotteryKey;
			else
				return "https://static-host.example/static/lottery/bonuscalculation/newbonuscalculation.html";
		}
	}
}
