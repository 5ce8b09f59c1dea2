/*
 * A dialog showing the common loading layout that the back key or a touch outside can close; it
 * holds the description text view from that layout.
 */
package com.pelmebex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelmebex.core.R;

public class CommonLoadingDialog extends Dialog {

    private TextView descView;

    public CommonLoadingDialog(Context context) {
        super(context);
        initView(context);

    }

    private void initView(Context context) {
        setContentView(R.layout.common_loading_dialog_container);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        descView = (TextView) findViewById(R.id.des_view);
    }
}
