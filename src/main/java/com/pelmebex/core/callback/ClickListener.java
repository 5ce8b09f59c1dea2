/*
 * Callback for item selection by position and mode, and view clicks.
 */
package com.pelmebex.core.callback;

import android.view.View;

public interface ClickListener{
	public void onItemSelected(int position, int mode);
	
    public void onViewClicked(View clickedView, int position);
}
