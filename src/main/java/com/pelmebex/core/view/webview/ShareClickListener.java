/*
 * Sends a share-button click to ShareRunnable on the UI thread, carrying the fragment and its ad
 * flag along with it.
 */
package com.pelmebex.core.view.webview;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final WebviewFragment fragment;
	final boolean fromAd;

	ShareClickListener(WebviewFragment webviewFragment, boolean fromAd) {
		this.fragment = webviewFragment;
		this.fromAd = fromAd;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().runOnUiThread(new ShareRunnable(this));
	}
}
