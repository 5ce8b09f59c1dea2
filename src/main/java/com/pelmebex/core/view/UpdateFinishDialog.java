/*
 * Shows a modal dialog with the update text stored in preferences under "updateContent", or the
 * update_string_prompt string when nothing is stored, and a close view that dismisses it.
 */
package com.pelmebex.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;

public class UpdateFinishDialog extends Dialog {

    private Context context;
    private TextView contentText;

    public UpdateFinishDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    /**
     * Must run after setContentView in onCreate, since findViewById searches the content view.
     */
    private void initViews() {
        contentText = (TextView) findViewById(R.id.update_content_tv);
        String content = PrefsHelper.getInstance().getStringOrDefault("updateContent",
                context.getString(R.string.update_string_prompt));
        contentText.setText(content);
        findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_finish);
        // Touches outside the dialog are ignored; the back key still cancels, because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
