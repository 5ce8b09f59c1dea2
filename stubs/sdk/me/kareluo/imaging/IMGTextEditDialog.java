// Stand-in for the kareluo image editor's text dialog: a text field and a done button that hands the text on.
package me.kareluo.imaging;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import me.kareluo.imaging.core.IMGText;

public class IMGTextEditDialog extends Dialog {
    public interface Callback {
        void onText(IMGText text);
    }

    public IMGTextEditDialog(Context context, final Callback callback) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(v -> {
            String text = input.getText().toString();
            // Stickers are always black here; the library's dialog lets the user pick their
            // colour.
            if (!TextUtils.isEmpty(text)) callback.onText(new IMGText(text, Color.BLACK));
            dismiss();
        });
        layout.addView(input);
        layout.addView(done);
        setContentView(layout);
    }
}
