/*
 * Shows one text ad built from the position config's text and optional colors, with no network ad
 * request. load accepts only a count of one and reports the fixed name wangcai-text. show never
 * reads adName; it inflates a TextView from a template, styles it, passes it and the container to
 * cleanupViews, adds it, and reports the impression at once. A click runs the shared click handler
 * manager, then notifies the listener.
 */
package main.com.advertisement.uniad.wangcai;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;

public class WangcaiTextAdHandler extends AbstractAdHandler {
    public WangcaiTextAdHandler(AdPosition adPositionConfig, AdContext adContext) {
        super(adPositionConfig, adContext);
    }

    @Override
    public void load(String appAdPositionName, int adCount, IAdLoadListener loadListener, IAdListener adListener) {
        if (adCount != 1) {
            throw new RuntimeException("WangcaiTextAd can only load one ad each time");
        }
        if (loadListener != null) {
            List<String> list = new ArrayList<>(1);
            list.add("wangcai-text");
            loadListener.onAdLoad(list, mAdPositionConfig, this);
        }
    }

    @Override
    public void show(final String appAdPositionName, Object adName, ViewGroup containerView, final IAdListener adShowListener) {
        // Inflated with the container as parent but not attached, so the template's layout
        // attributes resolve against it; the view is added explicitly below.
        TextView textView = (TextView) LayoutInflater.from(mAdContext.activity).inflate(R.layout.ad_wangcai_text_template, containerView, false);
        // The cast requires this handler to be built with a WangcaiAdPosition, which carries the
        // text and colors.
        final WangcaiAdPosition wangcaiAdPositionConfig = (WangcaiAdPosition) mAdPositionConfig;
        textView.setText(wangcaiAdPositionConfig.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(wangcaiAdPositionConfig, mAdContext.activity);
                if (adShowListener != null) {
                    adShowListener.onAdClick(appAdPositionName, mAdPositionConfig, v);
                }
            }
        });
        // Each color is applied only when non-empty, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, for example ff0000 without a
        // leading #.
        if (!TextUtils.isEmpty(wangcaiAdPositionConfig.textColor)) {
            textView.setTextColor(Color.parseColor(wangcaiAdPositionConfig.textColor));
        }
        if (!TextUtils.isEmpty(wangcaiAdPositionConfig.backgroundColor)) {
            textView.setBackgroundColor(Color.parseColor(wangcaiAdPositionConfig.backgroundColor));
        }
        // cleanupViews gets the container and the new view before the view is added.
        AndroidUtil.cleanupViews(containerView, textView);
        containerView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focus is requested only after the view has joined the container.
        textView.requestFocus();

        // The impression is reported right after adding, without waiting for layout or drawing.
        if (adShowListener != null) {
            adShowListener.onAdShow(appAdPositionName, mAdPositionConfig, textView);
        }
    }
}
