/*
 * Shows a payment order screen, lists the payment channels, starts a payment through the channel
 * the user taps, then polls the server until the order is paid. onCreateView takes the request map
 * from the "data" argument and hands it to a PayChannelPresenter. The DataCallback methods
 * onModelsLoaded, onUserLoaded and onJsonLoaded build the channel rows, fill in the price, and
 * start the chosen payment. Payment results come back three ways: as handler message 1004 from the
 * Alipay thread, through onBramelioTransResult, or through handleActivityResult. Each success path
 * calls scheduleOrderQuery, and onSuccess keeps re-polling with tag 1007 until the order reports
 * paid. payParams, orderId, payChannel and handler are shared across all of these paths.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.NetworkImageView;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.CoinRecharge2Fragment;
import com.pelmebex.common.fragment.PlansFragment;
import com.pelmebex.common.fragment.callback.DataCallback;
import com.pelmebex.common.model.PayChannel;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.PriceInfo;
import com.pelmebex.login.community.TradePreviewApi;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.activity.PayPlugin;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayFragment extends FragmentBase implements OnClickListener,
		ResponseListener, ReceivePayResult, DataCallback {

	/**
	 * Parses the result string returned by the Alipay pay task.
	 */
	public static class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		/**
		 * Splits the input on ";" and, for each part that starts with a known key, keeps the text
		 * inside that key's braces. For example, "resultStatus={9000};memo={};result={ok}" gives
		 * resultStatus "9000" and memo "". Null or empty input leaves all three fields null.
		 */
		public PayResult(String resulStr) {
			if (TextUtils.isEmpty(resulStr))
				return;

			String[] resultParams = resulStr.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}

		/**
		 * Takes the text after the first "key={" in the part, up to the last "}" in the part. For
		 * example, "memo={abc}" with key "memo" gives "abc".
		 */
		private String gatValue(String content, String key) {
			String prefix = key + "={";
			return content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}

		public String getResult() {
			return result;
		}

		public String getResultStatus() {
			return resultStatus;
		}
	}

	/**
	 * Holds the request parameters from the "data" argument. Each channel tap adds "channel" and
	 * "user_ip" to it. The same map is sent with the coin purchase and with the trade preview
	 * reload.
	 */
	private HashMap<String, String> payParams;
	private com.pelmebex.common.contract.MapPresenter payPresenter;
	private View rootView;
	private BramelioPlugin bramelioPlugin;
	private PriceInfo orderInfo;
	/**
	 * Set by onJsonLoaded from "orders_id". It is read when a scheduled query runs, not when the
	 * query is scheduled. It is also returned to the caller in the result Intent.
	 */
	private String orderId;
	/**
	 * True while the price detail text is hidden, despite its name. A tap on the switch shows the
	 * detail when this is true and hides it when false.
	 */
	private boolean detailExpanded = true;
	private ImageView arrowView;
	private ImageView payFailIcon;
	private boolean showPriceDetail;

	/**
	 * Set to "wfy_pay" only by onJsonLoaded case 1009, and cleared by case 1003 and by
	 * handleActivityResult.
	 */
	private String payChannel = "";

	/**
	 * Set in onDestroy so that a query response arriving late does not schedule another poll.
	 */
	private boolean destroyed;
	
	/**
	 * Dismissing the dialog, by its button or otherwise, sends the activity back. So any load or
	 * network failure leaves this screen.
	 */
	private void showErrorDialog() {
		Dialog dialog = CommonDialog.displayDialog(getActivity(), "出错了", "未成功获取数据, 请稍后重试", "确定", true);
		if (dialog != null) {
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					getActivity().onBackPressed();
				}
			});
		}
	}
	
	/**
	 * Only the btn_ok button of the pay-failed dialog leads on, to ensureLoggedIn. Other clicks in
	 * the dialog do nothing here.
	 */
	private void showLoginPrompt() {
		CommonDialogs.showPayFailedDialog(getContext(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    ensureLoggedIn();
                }
            }
        });
	}
	
	/**
	 * The value returned by getUser is discarded. A logged-in user is taken to openMyTaocan, and
	 * anyone else to the login screen.
	 */
	private void ensureLoggedIn() {
		UserManager.getInstance().getUser();
        if (User.isCurrentUserLogin()) {
        	CommonUtils.openMyTaocan(getActivity());
        } else {
        	LoginActivity.startWithDialog(getActivity(), null);
        }
	}
	
	private void readArguments()
	{
		String type=getArguments().getString("type");
		String lotteryKey=getArguments().getString("lottery_key");
		String issue=getArguments().getString("issue");
		String categoryId=getArguments().getString("category_id");
		String userId=getArguments().getString("user_id");
	}

	/**
	 * All three failure callbacks behave the same way: pass to the base onError, hide the progress
	 * dialog, and show the error dialog that backs out on dismiss.
	 */
	@Override
	public void onFailure(int tag, Object content, Object extra) {
		super.onError(tag, content, extra);
		hideProgressDialog2();
		showErrorDialog();
	}

	@Override
	public void onNotFound(int tag, Object content, Object extra) {
		super.onError(tag, content, extra);
		hideProgressDialog2();
		showErrorDialog();
	}

	@Override
	public void onNetworkError(int tag, Object content, Object extra) {
		super.onError(tag, content, extra);
		hideProgressDialog2();
		showErrorDialog();
	}

	/**
	 * Fixed controls are matched by id first, and each returns early. Any other clicked view is
	 * treated as a channel row, and its tag (set in onModelsLoaded) picks the pay type.
	 */
	@Override
	public void onClick(View v) {
		int payType = 0;
		int id = v.getId();
		if (id == R.id.buy) {
            mango.common.navigation.MultiTabActivity.startFragment(getContext(), PlansFragment.class, null);
            return;
        } else if (id == R.id.buy2) {
            mango.common.navigation.MultiTabActivity.startFragment(getContext(), CoinRecharge2Fragment.class, null);
            return;
        } else if (id == R.id.iv_pay_fragment_ad) {
        	ensureLoggedIn();
            return;
        } else if (id == R.id.ll_buy_presingle_switch) {

            // Shows the detail, sets the up arrow and changes the label. The else branch reverses
            // all three.
            if (detailExpanded) {
                CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_price_detail, View.VISIBLE);
                arrowView.setBackgroundResource(R.drawable.iconfont_fanhui_up);
                CommonUtils.setTextById(getActivity(), R.id.tv_buy_presingle_switch, "收起价格明细");
                detailExpanded = false;
            } else {
                CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_price_detail, View.GONE);
                arrowView.setBackgroundResource(R.drawable.iconfont_fanhui_down);
                CommonUtils.setTextById(getActivity(), R.id.tv_buy_presingle_switch, "展开价格明细");
                detailExpanded = true;
            }
            return;
        } else if(id == R.id.iv_feedback_payfail) {
        	CommonUtils.openFeedback(getContext());
        	return;
        }

		// The payType codes chosen below are the same codes onJsonLoaded switches on. A tag not
		// matched here keeps payType 0 but still reaches showMap.
		String tag = (String) v.getTag();
		if (tag.equalsIgnoreCase("alipay")) {
			payType = 1001;
		} else if (tag.equalsIgnoreCase("nowpay_weixin")) {
			payType = 1005;
		} else if (tag.equalsIgnoreCase("weifutong_weixin")) {
			payType = 1009;
		} else if (tag.equalsIgnoreCase("payeco")) {
			payType = 1003;
		} else if (tag.equalsIgnoreCase("caibi")) {
			// Coin payment needs the price from onUserLoaded. Confirming sends
			// purchaseExpertPrediction with tag 1006, and onSuccess case 1006 handles the reply.
			if (orderInfo != null) {
				final Dialog1 dialog = new Dialog1(getContext());
				dialog.hideTitle().setContentText("查看本次专家预测需消耗" + orderInfo.price + "旺彩币，是否继续进行查看")
						.setButtonTexts("确定", "取消")
						.setOnButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								if (i == DialogInterface.BUTTON_POSITIVE) {
									MasterRankApi.getInstance()
											.purchaseExpertPrediction(1006, PayFragment.this, payParams);
								}
								dialog.dismiss();
							}
						});
				dialog.show();
			}
			return;
		} else if (tag.equalsIgnoreCase("caibi_lack")) {
		    // Like caibi, a tap before onUserLoaded has brought the price does nothing.
		    if (orderInfo == null) {
		        return;
		    }
		    final Dialog1 dialog = new Dialog1(getContext());
		    dialog.hideTitle().setContentText("查看本次专家预测需消耗" + orderInfo.price + "旺彩币，您的旺彩币不足，是否进行购买")
		            .setButtonTexts("确定","取消")
		            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialogInterface, int i) {
		                    if (i == DialogInterface.BUTTON_POSITIVE) {
		                        // Request code 2001 brings the result back to
		                        // handleActivityResult, which then reloads the trade preview.
		                        mango.common.navigation.MultiTabActivity.startFragmentForResult(getActivity(), 2001, CoinRecharge2Fragment.class, null);
		                    }
		                    dialog.dismiss();
		                }
		            });
		    dialog.show();
		    return;		        
		}

		// Both entries are written before the WeChat check. On that early return they stay in
		// payParams for the next tap.
		payParams.put("channel", tag);
		payParams.put("user_ip", CommonUtils.getLocalIpAddress(getActivity(), false));
		// WeChat channels need the WeChat app installed
		if ((1005 == payType || 1009 == payType) 
				&& !CommonUtils.isWeixinInstalled(getActivity())) {
			CommonUtils.showToast("微信未安装", getActivity());
			return;
		}
		// The progress dialog opened here stays up until onJsonLoaded or a failure callback hides
		// it.
		payPresenter.showMap(payType, payParams);
		showProgressDialog2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_buy_presingle, container,
				false);
		this.rootView = v;

		String name = "支付订单";
		setupTitleBarWithText(v, name);
		readArguments();
		// Must be a non-null map, because payParams.get is called on it a few lines below. The
		// presenter and the click handlers both use it.
		payParams = (HashMap<String, String>) getArguments()
				.getSerializable("data");
		bramelioPlugin = BramelioPlugin.getInstance().init(DoubleBallApplication.getInstance());
		boolean hideTaocan = false;
		this.showPriceDetail = this.getArguments().getBoolean("price_detail", false);
		hideTaocan = this.getArguments().getBoolean("hidetaocan", false);

		String masterId = null;
		String business = this.payParams.get("business");
		if (this.payParams.get("master_id") != null) {
		    masterId = this.payParams.get("master_id");
		}

		// attachView comes before showMapData and showText so the presenter has its view before
		// any data request.
		payPresenter = new com.pelmebex.common.presenter.PayChannelPresenter();

		payPresenter.attachView(this);
		payPresenter.showMapData(this.payParams);
		payPresenter.showText(business);

		// Stays visible until one of the callbacks calls hideProgressDialog2.
		showProgressDialog2();
		arrowView = (ImageView)v.findViewById(R.id.iv_buy_presingle_img);

		payFailIcon = (ImageView) v.findViewById(R.id.iv_feedback_payfail);
		// Only the fixed controls are wired here. Each channel row gets this listener when
		// onModelsLoaded builds it.
		CommonUtils.setClickListenerForIds(v, this, new int[]{R.id.buy});
		CommonUtils.setClickListenerForIds(v, this, new int[]{R.id.buy2});
		CommonUtils.setClickListenerForIds(v, this, new int[]{R.id.iv_pay_fragment_ad});
        CommonUtils.setClickListenerForIds(v, this, new int[]{R.id.ll_buy_presingle_switch});
        CommonUtils.setClickListenerForIds(v, this, new int[]{R.id.iv_feedback_payfail});
        
        if (hideTaocan) {
        	LinearLayout taocanLayout = (LinearLayout)v.findViewById(R.id.show_taocan);
        	taocanLayout.setVisibility(View.GONE);
        }
        // The "price_detail" argument opens the detail block and the ad image. It also lets
        // onUserLoaded show the alert prompt.
        if (showPriceDetail) {
            LinearLayout priceDetailLayout = (LinearLayout)v.findViewById(R.id.ll_buy_presingle_detail);
            priceDetailLayout.setVisibility(View.VISIBLE);
            CommonUtils.setChildVisibility(rootView, R.id.iv_pay_fragment_ad, View.VISIBLE);
        }
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!detailExpanded) {
            detailExpanded = true;
        }
		// removeCallbacksAndMessages(null) drops pending order queries and any unhandled 1004
		// Alipay message, because both are posted to handler.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onError(int tag, Object content, Object extra) {
		return super.onError(tag, content, extra);
	}

	/**
	 * A respCode of "00" starts polling at once. Every other code shows the fail icon for 2
	 * seconds. Each case builds the toast text; "01" adds the error code and reason, and "03" adds
	 * the reason only.
	 */
	@Override
	public void onBramelioTransResult(ResponseParams response) {
		String respCode = response.respCode;
		String errorCode = response.errorCode;
		String respMsg = response.respMsg;
		StringBuilder str = new StringBuilder();

		if (respCode.equals("00")) {
			str.append("交易状态:成功");
			scheduleOrderQuery(0);
		} else if (respCode.equals("02")) {
		    this.showPayFailIcon();
			str.append("交易状态:取消");
		} else if (respCode.equals("01")) {
		    this.showPayFailIcon();
			str.append("交易状态:失败");
			str.append("\n");
			str.append("错误码:");
			str.append(errorCode);
			str.append("原因:" + respMsg);
		} else if (respCode.equals("03")) {
		    this.showPayFailIcon();
			str.append("交易状态:未知");
			str.append("\n");
			str.append("原因:" + respMsg);
		} else {
		    this.showPayFailIcon();
            str.append("respCode=");
            str.append(respCode);
            str.append("\n");
            str.append("respMsg=");
            str.append(respMsg);
		}

		CommonUtils.showToast("提示:" + str.toString(), getActivity());
	}

	/**
	 * Tag 1006 is the coin purchase. A missing "status" defaults to "1", so it counts as a
	 * failure, and the host activity is finished either way. Tag 1007 is the order-status poll.
	 */
	@Override
	public void onSuccess(int tag, Object content, Object extra) throws Exception {
		hideProgressDialog2();
		switch (tag) {
		case 1006:
			try {
				JSONObject payJson = (JSONObject) content;
				String status = payJson.optString("status", "1");
				if (status.equals("0")) {
					CommonUtils.showToast("已成功购买预测号码", getActivity());
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					CommonUtils.showToast("未成功购买, 请稍后重试", getActivity());
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
			}
			break;

		case 1007:
			try {
				// optInt gives 0 when "orders_status" is missing, which re-polls. For example,
				// replies of 0, 0 and then 1 lead to two more queries 2000 ms apart, then a
				// RESULT_OK finish carrying orderId.
				int status = ((JSONObject) content).optInt("orders_status");
				if (status == 1) {
					handler.removeMessages(1007);
					Intent data = new Intent();
					data.putExtra("orderId", this.orderId);
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				} else {
					// order not paid yet, poll again
					if (!destroyed) {
						scheduleOrderQuery(2000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
			}
			break;
		}
	}

	/**
	 * Besides returning true, this stops any pending poll. When attached, it also finishes the
	 * host activity with RESULT_CANCELED.
	 */
	@Override
	public boolean isCustomTitleBar() {
	    handler.removeMessages(1007);
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}
		return true;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. It receives message 1004
	 * from the Alipay thread and the runnables from scheduleOrderQuery.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1004:
				PayResult payResult = new PayResult(
						(String) msg.obj);

				String orderInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// Both "9000" and "8000" start polling, and the server status decides the outcome.
				// "6001" shows the cancel toast, and any other status shows the failure toast;
				// both show the fail icon.
				if (TextUtils.equals(resultStatus, "9000")) {
					CommonUtils.showToast("支付成功",
							getActivity());
					scheduleOrderQuery(0);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast("支付结果确认中, 请稍后查询",
								getActivity());
						scheduleOrderQuery(0);
					} else if (TextUtils.equals(resultStatus, "6001")) {
					    showPayFailIcon();
						CommonUtils.showToast("已取消支付",
								getActivity());
					} else {
					    showPayFailIcon();
						CommonUtils.showToast("支付失败",
								getActivity());
					}
				}
				break;
			}
		};
	};

	/**
	 * Shows the icon and hides it 2000 ms later through a new Handler. Each call schedules its own
	 * hide. For example, calls at 0 ms and 1500 ms hide the icon at 2000 ms.
	 */
	public void showPayFailIcon() {
	    payFailIcon.setVisibility(View.VISIBLE);
	    final Handler hideHandler = new Handler();
	    Runnable runnable = new Runnable() {

            @Override
            public void run() {
                payFailIcon.setVisibility(View.GONE);
                hideHandler.removeCallbacks(this);
            }
        };
        hideHandler.postDelayed(runnable, 2000);
    }
	
	/**
	 * Posts to handler, not a new Handler, so that onDestroy and the removeMessages calls can
	 * cancel the query. The reply arrives at onSuccess with tag 1007.
	 */
	private void scheduleOrderQuery(int delay) {
	    Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                MasterRankApi.getInstance().queryOrderStatus(1007, orderId, PayFragment.this);                
            }
        };
        
        handler.postDelayed(runnable, delay);
	}
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
	    
		// payChannel is set to "wfy_pay" only by case 1009 of onJsonLoaded. While it is set, the
		// next activity result lands here whatever its requestCode, the checks below are skipped,
		// and reading that result clears it.
		if(payChannel.equals("wfy_pay")){
			// Cleared before the extras are read, so a missing or empty resultCode still resets
			// the flag. "SUCCESS" polls, "NOTPAY" shows cancel, and any other value shows failure.
			payChannel = "";
            if(data != null) {
            String resultCode2 = data.getExtras().getString("resultCode");
            if(TextUtils.isEmpty(resultCode2)) {
                return;
            }
            switch (resultCode2) {
            case "SUCCESS":
            	scheduleOrderQuery(0);
                break;
            case "NOTPAY":
            	showPayFailIcon();
    			CommonUtils.showToast("取消支付", getContext());
                break;
            default:
            	showPayFailIcon();
            	CommonUtils.showToast("支付失败", getContext());
                break;
            }
        }
        return;
		}
		// Request code 2001 is the coin recharge opened from the caibi_lack dialog. The trade
		// preview is reloaded with tag 1 whatever the resultCode was.
		if(requestCode == 2001) {
		    new TradePreviewApi(UserManager.getInstance())
		        .loadTradePreview(1, payParams, this);
		    showProgressDialog2();
		    return;
		}
		
		// Request code 2000 is the card web view opened by onJsonLoaded case 1003. Only RESULT_OK
		// starts polling.
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			scheduleOrderQuery(0);
			return;
		}
		
		
		// The respCode checks are separate ifs, but at most one can match. Unlike
		// onBramelioTransResult, "03" here shows no fail icon, and an unknown code shows an empty
		// toast.
		if (requestCode == 0) {
		    if (data == null) {
		        return;
		    }

			String respCode = data.getExtras().getString("respCode");
			String errorCode = data.getExtras().getString("errorCode");
			String respMsg = data.getExtras().getString("respMsg");
			StringBuilder str = new StringBuilder();
			if(TextUtils.isEmpty(respCode)) {
			    return;
			}
			if (respCode.equals("00")) {
				str.append("交易状态:成功");
				scheduleOrderQuery(0);
			}
			if (respCode.equals("02")) {
			    showPayFailIcon();
				str.append("交易状态:取消");
			}
			if (respCode.equals("01")) {
			    showPayFailIcon();
				str.append("交易状态:失败");
				str.append("\n");
				str.append("错误码:" + errorCode);
				str.append("原因:" + respMsg);
			}
			if (respCode.equals("03")) {
			    
				str.append("交易状态:未知");
				str.append("\n");
				str.append("错误码:" + errorCode);
				str.append("原因:" + respMsg);
			}
			CommonUtils.showToast(str.toString(),
					getActivity());
			
		}
	}

	/**
	 * Clears the list first, so a repeated load replaces the rows instead of adding to them. Empty
	 * keys, "nowpay_alipay" and "nowpay_qq" are skipped. Each row is tagged with its key, which
	 * onClick maps to a pay type.
	 */
	@Override
	public void onModelsLoaded(List<PayChannel> data) {
		hideProgressDialog2();
		LayoutInflater infater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout payable_list = (LinearLayout) rootView.findViewById(R.id.payalbe_list);

		payable_list.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			PayChannel paychannel = data.get(i);
			if (TextUtils.isEmpty(paychannel.getKey())) {
				continue;
			}
			if (paychannel.getKey().equals("nowpay_alipay")) {
				continue;
			}
			if (paychannel.getKey().equals("nowpay_qq")) {
				continue;
			}

			
			LinearLayout pay_item = (LinearLayout) infater.inflate(R.layout.pay_item, payable_list, false);
			pay_item.setTag(paychannel.getKey());
			NetworkImageView payicon = (NetworkImageView) pay_item.findViewById(R.id.payicon);
			payicon.setImageUrl(paychannel.getIcon(), com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
			TextView name = (TextView) pay_item.findViewById(R.id.name);
			// Only the channel whose name is exactly "旺彩币" gets the suffix appended.
			if(paychannel.getName().equals("旺彩币")){
				name.setText(paychannel.getName()+"   (最高可享受九折优惠)");
			}else{
				name.setText(paychannel.getName());
			}
			pay_item.setOnClickListener(this);
			payable_list.addView(pay_item);
		}
	}

	@Override
	public void onUserLoaded(final PriceInfo data) {
		// The caibi and caibi_lack dialogs read the price from this field. Until it is set, those
		// taps do nothing.
		this.orderInfo = data;
		CommonUtils.setTextById(getContext(), R.id.order_name, "" + this.orderInfo.subject);
		CommonUtils.setTextById(getContext(), R.id.order_price, "￥" + Double.toString(this.orderInfo.price) + "元");

		boolean hasTradeRule = !TextUtils.isEmpty(data.tradeRule);
		TextView orderTagView = (TextView) rootView.findViewById(R.id.order_tag);
		// The tag view shows saleExpiry, but whether it is visible depends on tradeRule.
		if (hasTradeRule) {
			orderTagView.setVisibility(View.VISIBLE);
			orderTagView.setText(this.orderInfo.saleExpiry);
		} else {
			orderTagView.setVisibility(View.GONE);
		}


		// Each detail line is made visible only when its text is non-empty. Nothing here hides a
		// line again.
		if (!TextUtils.isEmpty(this.orderInfo.basePrice)) {
		    CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_basic_charge, View.VISIBLE);
			CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_basic_charge, this.orderInfo.basePrice);
		}
		if (!TextUtils.isEmpty(this.orderInfo.weekAddPrice)) {
		    CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_w_detail, View.VISIBLE);
			CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_w_detail, this.orderInfo.weekAddPrice);
		}
		if (!TextUtils.isEmpty(this.orderInfo.monthAddPrice)) {
		    CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_m_detail, View.VISIBLE);
			CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_m_detail, this.orderInfo.monthAddPrice);
		}

		// The prompt appears only when the server enables the alert and the caller asked for the
		// price detail.
		if (this.orderInfo.alertEnabled && this.showPriceDetail) {
			this.showLoginPrompt();
		}
	}

	/**
	 * Every case reads "orders_id" before checking "data", so orderId changes even when the
	 * payment then backs out on empty data. Exceptions in cases 1001 to 1008 are only printed.
	 */
	@Override
	public void onJsonLoaded(int type, JSONObject json) {
		hideProgressDialog2();
		switch (type) {
		case 1001:
			try {
				orderId=json.optString("orders_id", "");
				final String data = json.optString("data", "");
				if (TextUtils.isEmpty(data)) {
					CommonUtils.showToast("未成功获取数据", getActivity());
					getActivity().onBackPressed();
					return;
				}

				// the Alipay SDK call blocks, so run it off the UI thread
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(
								getActivity());
						String result = alipay.pay(data,
								true);

						// what 1004 routes the result to the matching case in handler, which runs
						// it on handler's thread.
						Message msg = new Message();
						msg.what = 1004;
							msg.obj = result;
						handler.sendMessage(msg);
					}
				};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1002:
			try {
				orderId=json.optString("orders_id", "");
				String data = json.optString("data", "");
				if (TextUtils.isEmpty(data)) {
					CommonUtils.showToast("未成功获取数据", getActivity());
					getActivity().onBackPressed();
					return;
				}
				// Cases 1002, 1005 and 1008 start the same plugin payment, and its result arrives
				// at onBramelioTransResult. Only 1008 sets the plugin's default loading view.
				bramelioPlugin.setCustomLoading(null).setCallResultReceiver(this)
						.pay(data);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1003:
			try {
				orderId=json.optString("orders_id", "");
				String data = json.optString("data", "");
				if (TextUtils.isEmpty(data)) {
					CommonUtils.showToast("未成功获取数据", getActivity());
					getActivity().onBackPressed();
					return;
				}
				// Clearing the marker lets the web view's result reach the request-code checks in
				// handleActivityResult.
				payChannel = "";
				CommonUtils.openWebViewForPay(getActivity(), data, "银行卡/信用卡支付", 2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1008:
			try {
				orderId=json.optString("orders_id", "");
				String data = json.optString("data", "");
				if (TextUtils.isEmpty(data)) {
					CommonUtils.showToast("未成功获取数据", getActivity());
					getActivity().onBackPressed();
					return;
				}
				bramelioPlugin.setCustomLoading(bramelioPlugin.getDefaultLoading()).setCallResultReceiver(this)
						.pay(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1005:
			try {
				orderId=json.optString("orders_id", "");
				final String data = json.optString("data", "");
				if (TextUtils.isEmpty(data)) {
					CommonUtils.showToast("未成功获取数据", getActivity());
					getActivity().onBackPressed();
					return;
				}
				bramelioPlugin.setCustomLoading(null).setCallResultReceiver(this)
						.pay(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
			// getString and getJSONObject throw on missing keys, and the catch then shows the
			// error dialog. Only a "pre_submitorder" value of "0" starts the payment. The marker
			// is set first so that handleActivityResult handles the result this payment returns.
			case 1009:
				try {
					orderId = json.getString("orders_id");
					final JSONObject data = json.getJSONObject("data");
					String is_pre_submit = data.getString("pre_submitorder");
					if(is_pre_submit.equals("0")){
						payChannel = "wfy_pay";
						RequestMsg reqData = new RequestMsg();
						reqData.setTokenId(data.getString("token_id"));
						reqData.setTradeType(MainApplication.WX_APP_TYPE);
						PayPlugin.unifiedAppPay((mango.common.navigation.MultiTabActivity) getActivity(), reqData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorDialog();
				}
				break;
			}
	}
}
