/*
 * A ViewGroup that shows selectable number views in rows that wrap to the available width, with an
 * optional title bar above and an optional description under each number. Callers fill subItems
 * and subItemsDes through their getters, which return the live lists, and set titleContainer,
 * titleView and desView directly. A click on a number goes through setNumberSelected, which
 * toggles selection, enables or disables unselected numbers against maxSelectAmount and
 * disabledIndexes, then notifies the listener. onMeasure sizes each number as a square and
 * computes rows, and onLayout repeats the same row breaks to place them.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;

public class AutoNewLineNumsView extends ViewGroup implements View.OnClickListener {
	public interface OnSelectionListener{
		void onNumberSelected(NumberView numberView, int index);
	}
	
	public LinearLayout titleContainer;
	public TextView titleView;
	public TextView desView;
	
	/**
	 * Index i here must match index i in subItemsDes and the number's itemIndex, since selection
	 * and description lookups go by position.
	 */
	private ArrayList<NumberView> subItems = new ArrayList<NumberView>();
	private ArrayList<TextView> subItemsDes = new ArrayList<TextView>();
	/**
	 * Indexes into subItems whose numbers refreshEnableState disables while unselected; every
	 * entry must be a valid index there.
	 */
	public ArrayList<Integer> disabledIndexes = new ArrayList<Integer>();
	public int itemSpacing = 5;
	private OnSelectionListener selectionListener;
	public float numberScale = 2f;
	private boolean needShowDes = false;
	/**
	 * Selection limit: once the count of selected numbers reaches it, the remaining unselected
	 * numbers are disabled. It stays 999999999 until setSelectAmountMax is called.
	 */
	private int maxSelectAmount = 999999999;

	public AutoNewLineNumsView(Context context) {
		super(context);
		initSizes(context);
	}

	private void initSizes(Context context) {
		itemSpacing = BallUtil.dpToPxScaled(context, 5);
		BallUtil.dpToPxScaled(context, 16);
	}

	public AutoNewLineNumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes(context);
	}

	public AutoNewLineNumsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSizes(context);
	}

	/**
	 * Equality and hashCode both rest on the concatenated number texts, so two views with the same
	 * numbers in the same order are equal. A view whose text is empty is never equal to anything,
	 * including itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AutoNewLineNumsView
				&& !TextUtils.isEmpty(getSubItemsString())) {
			AutoNewLineNumsView cpView = (AutoNewLineNumsView) o;
			if (getSubItemsString().equals(cpView.getSubItemsString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects numbers that are both selected and enabled, parsing each text as an Integer; a
	 * non-numeric text throws NumberFormatException.
	 */
	public ArrayList<Integer> getEnableSelectNums() {
		int size = subItems.size();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			NumberView numberView = subItems.get(i);
			if (numberView != null) {
				if (numberView.isSelected() && numberView.isEnabled()) {
					list.add(Integer.valueOf(numberView.getText().toString()));
				}
			}
		}
		return list;
	}

	public int getSelectAmountMax() {
		return maxSelectAmount;
	}

	public int getSelectCount() {
		int count = 0;
		for (NumberView numberView : subItems) {
			if (numberView.isSelected() && numberView.isEnabled()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Returns the positions of selected numbers, whether enabled or not.
	 */
	public ArrayList<Integer> getSelectIndexs() {
		int size = subItems.size();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			NumberView numberView = subItems.get(i);
			if (numberView != null) {
				if (numberView.isSelected()) {
					list.add(i);
				}
			}
		}
		return list;
	}

	public ArrayList<Integer> getSelectNums() {
		int size = subItems.size();
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			NumberView numberView = subItems.get(i);
			if (numberView != null) {
				if (numberView.isSelected()) {
					list.add(Integer.valueOf(numberView.getText().toString()));
				}
			}
		}
		return list;
	}

	public ArrayList<NumberView> getSubItems() {
		return subItems;
	}

	public ArrayList<TextView> getSubItemsDes() {
		return subItemsDes;
	}

	public String getSubItemsString() {
		if (subItems == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		int size = subItems.size();
		for (int i = 0; i < size; i++) {
			builder.append(subItems.get(i).getText());
		}
		return builder.toString();
	}

	@Override
	public int hashCode() {
		return getSubItemsString().hashCode();
	}

	@Override
	public void onClick(View v) {
		if (v instanceof NumberView) {
			NumberView numberView = (NumberView) v;
			// itemIndex is used as the number's index into subItems. A click toggles that
			// number's selection.
			setNumberSelected(numberView.itemIndex, !v.isSelected());
		}
	}

	/**
	 * Rows are placed left to right starting from the padding. maxHeight is a running maximum over
	 * all numbers so far, not reset per row, and each number is centred vertically within it. A
	 * row breaks after a number whose right edge passes the width minus one more number width.
	 * With width 300, no padding, 40-pixel numbers and 5-pixel spacing, lefts run 0, 45 ... 225;
	 * the number at 225 ends at 265, past 260, so each row holds six.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currentTop = getPaddingTop();
		int currentLeft = getPaddingLeft();

		if (titleContainer != null) {
			LinearLayout titleLayout = titleContainer;
			int titleHeight = titleLayout.getMeasuredHeight()
					+ titleLayout.getPaddingBottom();
			// The title sits below its own top padding, and its height includes its bottom
			// padding.
			int top = currentTop + titleLayout.getPaddingTop();
			int right = getMeasuredWidth() - getPaddingRight();
			int bottom = currentTop + titleHeight;
			titleLayout.layout(currentLeft, top, right, bottom);

			currentTop = currentTop + titleHeight;
		}
		int maxHeight = -1;
		for (int i = 0; i < subItems.size(); i++) {
			int numberWidth = 0, numberHeight = 0, desHeight = 0;
			TextView numberView = subItems.get(i);
				
			if (numberView != null) {
				numberWidth = numberView.getMeasuredWidth();
				numberHeight = numberView.getMeasuredHeight();

				int right = currentLeft + numberWidth;

				if (numberHeight > maxHeight) {
					maxHeight = numberHeight;
				}
				int bottom = currentTop + maxHeight;
				int middleTop = (maxHeight - numberHeight) / 2 + currentTop;

				numberView.layout(currentLeft, middleTop, right, bottom);
			}
			int desTop = numberHeight + currentTop;
			if(subItemsDes.size() > i){
				TextView desView = subItemsDes.get(i);
				if (desView != null) {
					// Descriptions go under their number at the number's width; when hidden, they
					// get an empty rectangle so old bounds are not kept.
					if (needShowDes) {
						desHeight = desView.getMeasuredHeight();
						desView.layout(currentLeft, desTop,
								currentLeft + numberWidth, desTop + desHeight);
					} else {
						desView.layout(0, 0, 0, 0);
					}
				}
			}
			
			if (currentLeft + numberWidth > r - l - numberWidth) {
				currentLeft = getPaddingLeft();
				// The row step adds only the description height of the row's last number.
				currentTop = currentTop + desHeight + maxHeight + itemSpacing;
			} else {
				currentLeft = currentLeft + numberWidth + itemSpacing;
			}
		}
	}
	
	/**
	 * Each number is measured exactly as a square whose side is its text size times numberScale. A
	 * shown, non-empty description is measured at the number's width by 1.5 times its text size.
	 * Height grows whenever a row starts, by the tallest number so far plus spacing plus that
	 * first number's description height. The reported width is resolveSize(0, widthMeasureSpec):
	 * the given size under EXACTLY or AT_MOST, and 0 when unspecified.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();

		int currentRight = 0;
		int currentHeight = 0;
		
		if (titleContainer != null) {
			LinearLayout titleLayout = titleContainer;
			// The title is measured at the content width and a fixed dimension height, whatever
			// its own content needs.
			int titleHeight = (int) ResourceUtil.getDimenById(R.dimen.dimens_74_dp);
			int widthMeasureSpecLine = widthSize;
			int heightMeasureSpecLine = (int)ResourceUtil.getDimenById(R.dimen.dimens_74_dp);
			titleLayout.measure(View.MeasureSpec.makeMeasureSpec(widthMeasureSpecLine,
					View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(heightMeasureSpecLine,
							View.MeasureSpec.EXACTLY));
			
			currentHeight = currentHeight + titleHeight;
		}
		
		boolean newLine = true;
		int maxHeight = -1;
		for (int i = 0; i < subItems.size(); i++) {
			int numberWidth = 0, numberHeight = 0, desHeight = 0;
			NumberView numberView = subItems.get(i);

			int widthRequired, heightRequired;

			if (numberView != null) {
				numberHeight = widthRequired = (int) (numberView.getTextSize() * numberScale);
				heightRequired = widthRequired;
				numberView.measure(
						View.MeasureSpec.makeMeasureSpec(widthRequired,
								View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(heightRequired,
								View.MeasureSpec.EXACTLY));

				if (numberHeight > maxHeight) {
					maxHeight = numberHeight;
				}

				currentRight = currentRight + numberHeight;
				numberWidth = numberHeight;
			}

			if(subItemsDes.size() > i){
				TextView desView = subItemsDes.get(i);
				if (desView != null) {
					if (needShowDes && !TextUtils.isEmpty(desView.getText().toString())) {
						widthRequired = numberWidth;
						heightRequired = (int) (desView.getTextSize() * 1.5f);
						desHeight = heightRequired;
						desView.measure(
								View.MeasureSpec.makeMeasureSpec(widthRequired,
										View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(heightRequired,
										View.MeasureSpec.EXACTLY));
					} else {
						desView.measure(
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.EXACTLY));
					}
				}
			}
			
			if (newLine) {
				newLine = false;
				currentHeight = currentHeight + maxHeight + itemSpacing + desHeight;
			}
			// Same wrap rule as onLayout, so both start rows at the same items.
			if (getPaddingLeft() + currentRight > resolveSize(0, widthMeasureSpec) - numberWidth) {
				newLine = true;
				currentRight = 0;
			} else {
				currentRight = currentRight + itemSpacing;
			}
		}
		
		if (titleContainer != null) {
			currentHeight += (titleContainer.getPaddingTop()
					+ titleContainer.getPaddingBottom());
		}
		currentHeight += (getPaddingTop() + getPaddingBottom());

		int widthSizeAndState = resolveSize(0,
				widthMeasureSpec);
		setMeasuredDimension(widthSizeAndState, currentHeight);
	}

	/**
	 * Clears both lists as well, so old numbers are no longer measured, laid out or counted.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		subItems.clear();
		subItemsDes.clear();
	}
	
	public void setAllNumbersClickable(boolean clickable) {
		for (TextView v : subItems) {
			if (v != null) {
				v.setClickable(clickable);
			}
		}
	}
	
	public void setDes(String des) {
		if(desView != null && !TextUtils.isEmpty(des)){
			desView.setText(des);
			desView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts the drawable at the end of desView; a null desView or a missing resource is caught and
	 * only printed.
	 */
	public void setDesFlag(int drawableFlag) {
		try {
			desView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableFlag), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * requestLayout makes onMeasure recompute heights with or without descriptions.
	 */
	public void setNeedShowDes(boolean need) {
		needShowDes = need;
		requestLayout();
	}

	public void setSelectAmountMax(int selectAmount) {
		maxSelectAmount = selectAmount;
	}

	public void setSelectionListener(OnSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setTitle(String title) {
		if(titleView != null && !TextUtils.isEmpty(title)){
			titleView.setText(title);
			titleView.setTextColor(getResources().getColor(R.color.black));
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleFlag(int drawableFlag) {
		try {
			titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableFlag), null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUnselectedNumsEnable(boolean enable) {
		if (subItems.size() <= 0)
			return;
		// 设置未选中的球是否可用
		for (int i = 0; i < subItems.size(); i++) {
			NumberView numberView = subItems.get(i);
			if (numberView != null) {
				if (!numberView.isSelected()) {
					numberView.setEnabled(enable);
				}
			}
		}
	}

	/**
	 * First re-enables every unselected number, then disables the unselected ones listed in
	 * disabledIndexes. Selected numbers stay enabled even when listed.
	 */
	public void refreshEnableState() {
		setUnselectedNumsEnable(true);
		for (int i = 0; i < disabledIndexes.size(); i++) {
			NumberView numberView = subItems.get(disabledIndexes.get(i));
			if (numberView != null) {
				if (!numberView.isSelected()) {
					numberView.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Out-of-range indexes are ignored, and selecting a number also enables it. Reaching
	 * maxSelectAmount disables all unselected numbers; dropping below it restores them through
	 * refreshEnableState. The listener runs last, for both selection and deselection, so it sees
	 * the updated counts and enabled states.
	 */
	public void setNumberSelected(int index, boolean select) {
		if (index >= 0 && index < subItems.size()) {
			NumberView view = getSubItems().get(index);
			view.setSelected(select);
			if (select) {
				view.setEnabled(true);
			}
			if (getSelectCount() >= maxSelectAmount) {
				setUnselectedNumsEnable(false);
			} else {
				refreshEnableState();
			}
			if (selectionListener != null) {
				selectionListener.onNumberSelected(view, index);
			}
		}
	}
}
