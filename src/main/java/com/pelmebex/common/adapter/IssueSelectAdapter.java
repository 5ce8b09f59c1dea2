/*
 * Lists issue strings as single-text rows and reports the string and position of a tapped row to
 * an optional OnIssueSelectListener.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.core.R;

import java.util.List;

public class IssueSelectAdapter extends ItemRecyclerAdapter<String> {

	private OnIssueSelectListener itemListener;
	private List<String> issues;

	public IssueSelectAdapter(Activity activity, List<String> items) {
		super(activity, items);
		issues = items;
	}

	public void setOnIssueSelectListener(OnIssueSelectListener listener) {
		itemListener = listener;
	}

	@Override
	public int getLayoutRes(int position) {
		return R.layout.item_select_issue;
	}

	@Override
	public void bindItem(BaseViewHolder viewHolder, final int position, final String item) {
		((TextView) viewHolder.itemView.findViewById(R.id.tv_content)).setText(item);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set. The position is the one captured when
				// the row was bound.
				if (itemListener != null) {
					itemListener.onSelect(item, position);
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of throwing.
		return issues == null ? 0 : issues.size();
	}

	public interface OnIssueSelectListener {
		public void onSelect(String str, int position);
	}

}
