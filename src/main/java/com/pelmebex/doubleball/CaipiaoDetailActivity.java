/*
 * Shows one draw's details as HTML in a WebView. The lottery name and draw number come from the
 * launching intent, and requestData hands them to the detail data handler. Its callbacks post
 * message 1 with the HTML, or 2 on failure, to mHandler, which dismisses the progress dialog and,
 * on success, loads the page. A back button closes the screen.
 */
package com.pelmebex.doubleball;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pelmebex.doubleball.datahandler.CaipiaoDetailDataHandler;
import com.pelmebex.doubleball.datahandler.IDataHandler;

public class CaipiaoDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private String mCaizhong;
	private String mQihao;
	
	/** 返回按钮 */
	private Button mBackBtn;
	/** 数据加载进度条 */
	private ProgressDialog mProgressDialog;
	/** 开奖记录网页显示控件 */
	private WebView mDetailWebView;
	
	private TextView mTitleTextView;
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries a String of HTML. Message 2 only ends the loading state, leaving
			// the page empty.
			switch (msg.what) {
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (msg.obj != null) {
					String content = (String) msg.obj;
					try {
						mDetailWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					} catch (Exception e) {
						
					}
				}
				break;
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipiao_detail);
		mCaizhong = getIntent().getStringExtra("caizhong");
		mQihao = getIntent().getStringExtra("qihao");
		mBackBtn = (Button) findViewById(R.id.backBtn);
		mDetailWebView = (WebView) findViewById(R.id.detailWebView);
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		// The request starts before the dialog exists, but results arrive as messages handled
		// after onCreate returns, so the dialog is already shown when they are processed.
		requestData(mCaizhong, mQihao);
		
		mProgressDialog = ProgressDialog.show(this, "", "正在获取数据...");
		mProgressDialog.setCancelable(true);
		mBackBtn.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(mCaizhong)) {
			mTitleTextView.setText(mCaizhong + "开奖详情");
		}
	}
	
	
	private void requestData(final String caizhong, final String qihao) {
		CaipiaoDetailDataHandler.getInstance().publishTask(this, caizhong, qihao, new IDataHandler() {
			
			@Override
			public void loadSuccess(Object data) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void loadFail(Object data) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-open dialog from staying attached to the destroyed window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
