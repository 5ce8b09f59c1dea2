/*
 * Builds, entirely in the constructor, an untitled dialog whose content is a dark gray horizontal
 * bar. The bar holds a spinner and a white loading message, is centred on screen and may appear
 * over the lock screen.
 */
package cn.jalrevo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YFProgressDialog extends Dialog {
    private TextView    messageView;
    private LinearLayout layout;
    private ProgressBar progressBar;

    public YFProgressDialog(Context context){
        super(context);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.DKGRAY);
        layout.setGravity(Gravity.CENTER);

        //Work on the ProgressBar
        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(70,70);
        progressParams.setMargins(10,10,10,10);

        progressBar.setLayoutParams(progressParams);


        //Work on the TextView
        messageView = new TextView(context);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        messageView.setTextSize(17);
        messageView.setTextColor(Color.WHITE);
        messageView.setText("支付加载中...");
        messageView.setPadding(0,0,5,0);


        messageView.setLayoutParams(textParams);

        //Everything together
        layout.addView(progressBar);
        layout.addView(messageView);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        layout.setLayoutParams(layoutParams);
        layout.setPadding(10, 2, 10, 2);

        // requestWindowFeature must run before setContentView, which is why the window set-up
        // comes before the content is attached.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SHOW_WHEN_LOCKED lets the dialog window appear above the lock screen.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setGravity(Gravity.CENTER);
        this.setCancelable(true);

        setContentView(layout);
        // This later call replaces the setCancelable(true) above, so the back key does not dismiss
        // the dialog.
        setCancelable(false);
    }

    @Override
    public void show(){
    }

}
