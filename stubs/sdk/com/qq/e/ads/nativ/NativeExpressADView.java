// Stand-in for a Tencent GDT express ad view: render fills it with a placeholder and reports it rendered and
// exposed; a click is reported as a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(Placeholder.view(getContext()), new LayoutParams(-1, -2));
        setOnClickListener(v -> listener.onADClicked(this));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }
}
