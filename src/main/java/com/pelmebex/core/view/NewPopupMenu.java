package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up to be touchable and focusable, and dismissed by touches outside it.
 */
public class NewPopupMenu extends PopupWindow{

	public NewPopupMenu(Context context) 
	{
		super(context);
		setupPopup();
	}

	public NewPopupMenu(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		setupPopup();
	}
	
	/**
     * Configures touch, focus and background of the popup.
     */
	public void setupPopup() 
	{
        // Make sure it receives touch events
        setTouchable(true);
        // Handles outside touches
        setOutsideTouchable(true);
        setFocusable(true);
        // An empty but non-null background lets outside touches dismiss the popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Context constructor sets no content view, so this is skipped there. A content view
        // set later does not get these flags.
        View contentView = getContentView();
        if (contentView != null) 
        {
        	contentView.setFocusableInTouchMode(true);
        	contentView.setFocusable(true);
		}
    }
	
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) 
    {
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
