/*
 * Popup that lets the user pick an amount from a fixed set (1, 3, 5, 10, 20, 30, 50) and stores it
 * in preferences under key_selection_amount. Clicks are wired each time showAsDropDown runs. A
 * click on a known item sets selectionAmount, saves it and dismisses the popup.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;

public class SelectionListPopupWindow extends PopupWindow implements
		View.OnClickListener {


	/**
	 * Defaults to 5; only the no-argument constructor replaces it with the stored value.
	 */
	public int selectionAmount = 5;

	public SelectionListPopupWindow() {
		super();
		selectionAmount = PrefsHelper.getInstance().getIntOrDefault(
				"key_selection_amount", selectionAmount);
	}

	public SelectionListPopupWindow(Context context) {
		super(context);
	}

	public SelectionListPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	private void saveAndDismiss() {
		PrefsHelper.getInstance().putInt("key_selection_amount",
				selectionAmount);
		dismiss();
	}

	/**
	 * Needs a content view that holds all seven ids.
	 */
	public void bindItemClicks() {
		getContentView().findViewById(R.id.item_1).setOnClickListener(this);
		getContentView().findViewById(R.id.item_3).setOnClickListener(this);
		getContentView().findViewById(R.id.item_5).setOnClickListener(this);
		getContentView().findViewById(R.id.item_10).setOnClickListener(this);
		getContentView().findViewById(R.id.item_20).setOnClickListener(this);
		getContentView().findViewById(R.id.item_30).setOnClickListener(this);
		getContentView().findViewById(R.id.item_50).setOnClickListener(this);
	}

	/**
	 * Views with any other id are ignored: nothing is saved and the popup stays open.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.item_1) {
			selectionAmount = 1;
			saveAndDismiss();
		} else if (id == R.id.item_3) {
			selectionAmount = 3;
			saveAndDismiss();
		} else if (id == R.id.item_5) {
			selectionAmount = 5;
			saveAndDismiss();
		} else if (id == R.id.item_10) {
			selectionAmount = 10;
			saveAndDismiss();
		} else if (id == R.id.item_20) {
			selectionAmount = 20;
			saveAndDismiss();
		} else if (id == R.id.item_30) {
			selectionAmount = 30;
			saveAndDismiss();
		} else if (id == R.id.item_50) {
			selectionAmount = 50;
			saveAndDismiss();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Clicks are bound here, before showing, so only this overload sets them up; other show
		// methods do not call bindItemClicks.
		bindItemClicks();
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
