/*
 * Base view that binds one SDK feed ad onto child views of an inflated layout. bindTTFeedAd first
 * looks up the shared child views and registers this view and the creative button with the SDK, so
 * clicks and impressions reach the IAdListener. It then fills title, description and icon, and
 * labels the button by interaction type. Last, it hands the ad to doBindTTFeedAd, where each
 * subclass fills its own media views. The layout must hold the ids looked up in doBindKeyViews
 * before binding.
 */
package main.com.advertisement.uniad.toutiao.view;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.common.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;

public abstract class AbstractToutiaoFeedAdView extends RelativeLayout {

    public AbstractToutiaoFeedAdView(Context context) {
        super(context);
    }

    public AbstractToutiaoFeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractToutiaoFeedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public AbstractToutiaoFeedAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These fields stay null until doBindKeyViews runs at the start of bindTTFeedAd, and any one
     * stays null when the layout lacks its id.
     */
    TextView mTitle;
    TextView mSource;
    TextView mDescription;
    ImageView mIcon;
    TextView mCreativeButton;
    TextView mStopButton;
    TextView mRemoveButton;

    /**
     * Each call re-registers the ad with the SDK and rewrites the text, so a reused view can be
     * bound to a new ad. adListener must be non-null, since the callbacks call it directly.
     */
    public void bindTTFeedAd(TTFeedAd ttFeedAd, final String appPositionName, final AdPosition adPositionConfig, final IAdListener adListener) {
        doBindKeyViews();

        // The whole view is the click frame, while both the creative button and the whole view
        // count as click targets for the SDK.
        List<View> clickFrameViews = new ArrayList<>();
        clickFrameViews.add(this);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mCreativeButton);
        clickViews.add(this);
        ttFeedAd.registerViewForInteraction(this, clickFrameViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Both click callbacks report through onAdClick, so the listener cannot tell a
                // creative click from a plain one.
                if (ad != null) {
                    adListener.onAdClick(appPositionName, adPositionConfig, view);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    adListener.onAdClick(appPositionName, adPositionConfig, view);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Impressions pass a null view to onAdShow, whereas the handlers in this document
                // pass the shown view.
                if (ad != null) {
                    adListener.onAdShow(appPositionName, adPositionConfig, null);
                }
            }
        });
        mTitle.setText(ttFeedAd.getTitle());
        mDescription.setText(ttFeedAd.getDescription());

        TTImage icon = ttFeedAd.getIcon();
        // Without a valid icon, the icon view is left unchanged.
        if (icon != null && icon.isValid()) {
            AndroidUtil.displayImageToRoundImageView(icon.getImageUrl(), mIcon, null, getContext(), null);
        }

        TextView button = mCreativeButton;
        //根据广告的交互类型动态展示不同的按钮文案
        int interactionType = ttFeedAd.getInteractionType();
        // Any interaction type other than those listed leaves the button's existing text
        // unchanged.
        switch (interactionType) {
            case 4://下载
                button.setText("立即下载");
                break;
            case 5://拨打电话
                button.setText("立即拨打");
                break;
            case 2://浏览器打开
            case 3://落地页
                button.setText("查看详情");
                break;
            default:
                break;
        }

        // This runs last, after the shared views are filled, so subclasses can rely on
        // doBindKeyViews having run.
        doBindTTFeedAd(ttFeedAd);
    }

    /**
     * Fills the layout's media area for the given ad; it is called once per bindTTFeedAd.
     */
    protected abstract void doBindTTFeedAd(TTFeedAd ttFeedAd);

    /**
     * Being protected, this can be overridden by a subclass whose layout uses other ids; each cast
     * throws ClassCastException if its id names a view of another type.
     */
    protected void doBindKeyViews() {
        mTitle = (TextView) findViewById(R.id.tv_listitem_ad_title);
        mSource = (TextView) findViewById(R.id.tv_listitem_ad_source);
        mDescription = (TextView) findViewById(R.id.tv_listitem_ad_desc);
        mIcon = (ImageView) findViewById(R.id.iv_listitem_icon);
        mCreativeButton = (TextView) findViewById(R.id.btn_listitem_creative);
        mStopButton = (TextView) findViewById(R.id.btn_listitem_stop);
        mRemoveButton = (TextView) findViewById(R.id.btn_listitem_remove);
    }
}
