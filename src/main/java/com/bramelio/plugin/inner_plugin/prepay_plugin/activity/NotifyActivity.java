/*
 * Shows the outcome of a prepaid-card payment on a full-screen page built entirely in code, and
 * reports that outcome to the launching activity when Back is pressed. onCreate reads the
 * "PREPAY_NOTIFY" map from the intent and replaces its pay-channel code with a label. It also
 * caches the trade status and response message in fields, and copies selected entries into
 * title/value rows for a list adapter. onKeyDown later uses those cached fields to choose the
 * result code and error details, which finishWithResult packs into the returned intent. The screen
 * height is shared out by weights inside vertical LinearLayouts.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginColors;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.ui.adapter.DetailListAdapter;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ViewStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NotifyActivity extends Activity {

	/**
	 * Extras map from the caller; every row, label and amount on screen is read from it. Values
	 * are cast to String, so any other value type throws ClassCastException.
	 */
	private HashMap notifyData = null;
	/**
	 * Taken from "mhtTradeStatus" and used without a null check, so the map needs this key. It
	 * selects the result icon and colour and, in onKeyDown, the result code.
	 */
	String tradeStatus = null;
	String responseMsg = null;

	/**
	 * Returns the result with result code 1 and closes the activity. errorCode and respMsg are
	 * attached only for the fail and unknown codes, so any nulls passed with the success code are
	 * dropped.
	 */
	private void finishWithResult(String respCode, String errorCode,
			String respMsg) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("respCode", respCode);
		if (respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_FAIL)
				|| respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN)) {
			bundle.putString("errorCode", errorCode);
			bundle.putString("respMsg", respMsg);
		}
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the extra is present; a missing extra leaves notifyData null, and the next line
		// then throws.
		notifyData = (HashMap) getIntent().getSerializableExtra("PREPAY_NOTIFY");
		// 将支付方式类型 转换为文本类型
		int type = Integer.valueOf((String) notifyData.get("payChannelType"));
		switch (type) {
			case 16:
				notifyData.put("payChannelType", "点卡支付");
				break;
			case 19:
				notifyData.put("payChannelType", "充值卡支付");
				break;
			default:
				notifyData.put("payChannelType", "其他支付方式");
				break;
		}
		// 获取是否成功的支付标识
		tradeStatus = (String) notifyData.get("mhtTradeStatus");
		// 获取失败时的消息
		responseMsg = (String) notifyData.get("responseMsg");

		final HashMap hashMap = notifyData;
		
        // 需要展示的数据
        ArrayList list = new ArrayList();
        // Rows keep this order on screen. A key missing from the map gives a row with a null
        // value.
        addRow(list, "商品名称", "mhtOrderName");
        addRow(list, "交易订单号", "mhtOrderNo");
        addRow(list, "处理时间", "responseTime");
        addRow(list, "支付方式", "payChannelType");
        addRow(list, "交易状态", "mhtTradeStatus");
        // The failure-reason row is added only when the message key exists and the status equals
        // the literal failure text.
        if (hashMap.containsKey("responseMsg") && tradeStatus.equals("支付失败")) {
            addRow(list, "失败原因", "responseMsg");
        }
		
		PluginConfig.init(this.getApplicationContext());
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// The weights below add up to 10: message 1.5, detail card 5 and button area 3.5. The 56dp
		// title bar has a fixed height, so only the remaining height is split 15%, 50% and 35%.
		rootLayout.setWeightSum(10);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(PluginColors.white);
		// 加载根布局
		setContentView(rootLayout);

		// 标题
		RelativeLayout titleLayout = new RelativeLayout(this);
		titleLayout.setBackgroundColor(PluginColors.theme);
		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				PluginTools.dpToPx(56.0F));
		// 标题图片
		ImageView logoImage = new ImageView(NotifyActivity.this);
		logoImage.setImageBitmap(PluginTools.loadAssetBitmap(NotifyActivity.this, "logo.png", 150, 20));
		logoImage.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams logoParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL); // 垂直居中
		titleLayout.addView(logoImage, logoParams);

		rootLayout.addView(titleLayout, tp);

		// 消息
		LinearLayout messageLayout = new LinearLayout(NotifyActivity.this);
		messageLayout.setOrientation(LinearLayout.HORIZONTAL);
		messageLayout.setGravity(Gravity.CENTER_VERTICAL);
		messageLayout.setBackgroundColor(PluginColors.white);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0,
				1.5f);

		// 支付结果图片
		ImageView resultImage = new ImageView(NotifyActivity.this);
		// Only the literal failure text picks the error icon and orange-red text. Any other
		// status, including an unknown one, gets the ok icon and green text.
		if (tradeStatus.equals("支付失败")) {
			resultImage.setImageBitmap(PluginTools.loadAssetBitmap(NotifyActivity.this, "error.png", 40, 40));
		} else {
			resultImage.setImageBitmap(PluginTools.loadAssetBitmap(NotifyActivity.this, "ok.png", 40, 40));
		}
		resultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams resultImageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		resultImageParams.setMargins(PluginTools.dpToPx(24.0F), 0, PluginTools.dpToPx(20.0F), 0);

		// 支付结果
		TextView resultText = new TextView(NotifyActivity.this);
		resultText.setGravity(Gravity.CENTER);
		resultText.setText(tradeStatus);
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);// 给textview设置字号
		if (tradeStatus.equals("支付失败")) {
			resultText.setTextColor(Color.parseColor("#ff7043"));
		} else {
			resultText.setTextColor(Color.parseColor("#72d572"));
		}
		LinearLayout.LayoutParams resultTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		messageLayout.addView(resultImage, resultImageParams);
		messageLayout.addView(resultText, resultTextParams);
		rootLayout.addView(messageLayout, messageParams);

		LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundColor(Color.WHITE);
		// Inside the card, the merchant/price block takes weight 4 and the detail list takes 6.
		// The 2dp divider between them has a fixed height outside the weights.
		dialogLayout.setWeightSum(10);
		LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 5.0f);

		LinearLayout priceLayout = new LinearLayout(this);
		priceLayout.setOrientation(LinearLayout.VERTICAL);
		priceLayout.setGravity(Gravity.CENTER);
		priceLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 4.0f);

		// 商户
		TextView merchantTextView = new TextView(this);
		merchantTextView.setTextColor(Color.BLACK);
		merchantTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);// 给textview设置字号
		merchantTextView.setText((CharSequence) notifyData.get("mhtName")); // 设置商户名称
		LinearLayout.LayoutParams merchantParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		merchantParams.bottomMargin = PluginTools.dpToPx(10.0F);

		// 价格
		TextView priceTextView = new TextView(this);
		priceTextView.setTextColor(Color.BLACK);
		priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);// 给textview设置字号
		priceTextView.getPaint().setFakeBoldText(true); // 设置字体粗体
		// Locale.ENGLISH keeps '.' as the decimal separator on any device locale; for example, a
		// parsed amount of 12.5 is shown as "￥12.50".
		priceTextView.setText("￥"
				+ String.format(Locale.ENGLISH, "%.2f", PluginTools
						.parseAmount((String) notifyData.get("mhtOrderAmt"))));
		LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		priceLayout.addView(merchantTextView, merchantParams);
		priceLayout.addView(priceTextView, priceParams);

		dialogLayout.addView(priceLayout, priceLayoutParams);
		// 增加分割线
		ImageView line = new ImageView(this);
		line.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				PluginTools.dpToPx(2.0F));
		lineParams.setMargins(PluginTools.dpToPx(20.0F), 0, PluginTools.dpToPx(20.0F), 0);
		dialogLayout.addView(line, lineParams);
		// 详细支付
		LinearLayout detailpayLayout = new LinearLayout(this);
		detailpayLayout.setOrientation(LinearLayout.VERTICAL);
		detailpayLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams detailpayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 6.0f);

		ListView orderListView = new ListView(this);
        orderListView.setDivider(null);
        orderListView.setAdapter(new DetailListAdapter(this, list));
        detailpayLayout.addView(orderListView, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogLayout.addView(detailpayLayout, detailpayParams);
		rootLayout.addView(dialogLayout, dialogParams);

		// 底部的按钮部分
		RelativeLayout buttonLayout = new RelativeLayout(this);
		buttonLayout.setBackgroundColor(PluginColors.white);
		buttonLayout.setAlpha(1f);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0, 3.5f);

		// 按钮
		Button confirmButton = new Button(NotifyActivity.this);
		GradientDrawable btnBg = PluginTools.createShapeDrawable(PluginTools.dpToPx(2.0F),
				PluginColors.theme);
		btnBg.setColor(PluginColors.theme);

		ViewStyleUtils.setBackground(confirmButton, btnBg);
		confirmButton.setText("知道了");
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);// 给textview设置字号
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		RelativeLayout.LayoutParams confirmParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmParams.setMargins(PluginTools.dpToPx(24.0F), 0, PluginTools.dpToPx(24.0F), 0);
		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLayout.addView(confirmButton, confirmParams);

		rootLayout.addView(buttonLayout, buttonLayoutParams);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here by returning true, never passed to the default handling.
		// The status is checked against each of the three PluginConfig status constants in
		// separate tests.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tradeStatus.equals(PluginConfig.TRADE_STATUS_SUCCESS)) {
				finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_SUCCESS,
						null, null);
			}
			if (tradeStatus.equals(PluginConfig.TRADE_STATUS_FAIL)) {
				// A failure message may carry "code#text". Exactly two parts become the error code
				// and message, for example "E12#Card expired" gives "E12" and "Card expired". A
				// null message, one with no '#', or one with more than one '#' falls back to
				// "PE010" with the whole message, and null stays null.
				String[] errorInfoArray = responseMsg == null ? new String[0] : responseMsg.split("#");
				if (errorInfoArray.length == 2) {
					finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL,
							errorInfoArray[0], errorInfoArray[1]);
				} else {
					finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL,
							"PE010", responseMsg);
				}
			}
			if (tradeStatus.equals(PluginConfig.TRADE_STATUS_UNKNOWN)) {
				finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN,
						"PE005", "预付费卡交易未知");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    // 向列表添加一行标题及其对应的订单数据
    private void addRow(ArrayList list, String titleStr, String key) {
        HashMap hashMap = new HashMap();
        hashMap.put("title", titleStr);
        // The value is copied at call time, so later changes to notifyData do not reach the list.
        hashMap.put("value", (String) notifyData.get(key));
        list.add(hashMap);
    }

}
