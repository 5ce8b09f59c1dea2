/*
 * A click listener that forwards to onDebouncedClick only when more than 1000 ms have passed since
 * the last forwarded click. For example, clicks at 0, 600 and 1001 ms forward the first and the
 * third.
 */
package com.pelmebex.common.util;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener{
    private long lastClickTime = 0;
    private int intervalMillis = 1000; //单位 毫秒

    @Override
    public void onClick(View view) {
       long currentTimeMillis =Calendar.getInstance().getTimeInMillis();
        if(currentTimeMillis - lastClickTime >intervalMillis){
            lastClickTime = currentTimeMillis;
            onDebouncedClick(view);
        }
    }
    public abstract void onDebouncedClick(View view);

}
