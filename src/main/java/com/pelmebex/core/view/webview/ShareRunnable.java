/*
 * Shares an ad page when run. If the fragment has a non-empty type, it uses the fragment's own
 * typed share text. Otherwise it shows a fixed promotional share dialog for the first URL the
 * fragment loaded. Non-ad pages do nothing.
 */
package com.pelmebex.core.view.webview;

import android.text.TextUtils;

import com.pelmebex.common.util.CommonDialogs;

import app.share.ShareContent;

class ShareRunnable implements Runnable {
	final ShareClickListener listener;

	ShareRunnable(ShareClickListener clickListener) {
		this.listener = clickListener;
	}

	@Override
	public void run() {
		if (listener.fromAd) {
			WebviewFragment fragment = listener.fragment;
			String url = fragment.url;
			if (!TextUtils.isEmpty(fragment.type)) {
				fragment.shareContent();
			} else {
				try {
					CommonDialogs.showSimpleShareDialog(listener.fragment.getActivity(),
							new ShareContent("wang_cai_qian_bao", "【旺彩钱包】注册立即领500现金", "500现金立即领，手快有，手慢无", url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
