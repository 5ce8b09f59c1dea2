/*
 * Loads Tencent GDT native express ads and mounts a chosen one into a container. load picks the ad
 * size, builds a listener and requests adCount ads. The SDK's onADLoaded hands its list of
 * NativeExpressADView objects to the load listener, and each of those objects is what show later
 * expects as adData. show attaches the view, renders it and reports it as shown. Clicks reach the
 * app listener with the clicked view, and a failed load reaches the load listener.
 */
package main.com.advertisement.uniad.tengxun;

import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.AndroidUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;

import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.Size;

public class TengXunNativeExpressADHandler extends AbstractAdHandler {

    public TengXunNativeExpressADHandler(AdPosition adPosition, AdContext adContext) {
        super(adPosition, adContext);
        GDTADManager.getInstance().initWith(adContext.activity.getApplication(), adPosition.appId);
    }

    @Override
    public void load(final String appPositionName, int adCount, final IAdLoadListener adLoadListener, final IAdListener adListener) {
        // Below Lollipop no request is made and no listener is told.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ADSize adSize;
        Size sz = mAdPositionConfig.loadingSize;
        // A configured loadingSize passes its width and height straight to ADSize; without one the
        // ad spans the full width with automatic height.
        if (sz != null) {
            adSize = new ADSize(sz.width, sz.height);
        } else {
            // 默认占满宽度，高度自适应.
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        }
        NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> advertisementList) {
                // 广告加载事件.
                if (adLoadListener != null) {
                    // The SDK's list is passed on directly; its elements are the adData values
                    // that show() casts back.
                    adLoadListener.onAdLoad(advertisementList, mAdPositionConfig, TengXunNativeExpressADHandler.this);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // 渲染结果失败.
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // 渲染成功，这个不需要，在render中直接show.
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // 广告被点击.
                if (adListener != null) {
                    adListener.onAdClick(
                            appPositionName, mAdPositionConfig, nativeExpressADView
                    );
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // 关闭了.
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                // 被盖了.
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                // 没广告.
                String errorCode;
                String errorMsg;
                // A null error becomes code "-1" with a fixed message, so onAdLoadError still gets
                // both strings.
                if (adError == null) {
                    errorCode = "-1";
                    errorMsg = "unknown-platform-not-tell";
                } else {
                    errorCode = Integer.toString(adError.getErrorCode());
                    errorMsg = adError.getErrorMsg();
                }
                Log.d("adman", "TengxunNativeAd - on no ad " + errorCode + "," + errorMsg);
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadError(errorCode, errorMsg, mAdPositionConfig);
                }
            }

        };
        // adCount goes straight to the SDK request, with no check on its value.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(mAdContext.activity, adSize, mAdPositionConfig.positionId, nativeExpressADListener);
        nativeExpressAD.loadAD(adCount);
    }

    @Override
    public void show(String appPositionName, Object adData, ViewGroup mountingGroup, IAdListener adListener) {
        // adData must be one of the views from onADLoaded; anything else fails this cast.
        NativeExpressADView advertisement = (NativeExpressADView)adData;
        AndroidUtil.cleanupViews(mountingGroup, advertisement);
        // The view is attached to fill the group, and render() is called on it afterwards.
        mountingGroup.addView(advertisement, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        advertisement.render();
        // onAdShow reports the context's container view, not the mounted group or the ad view.
        if (adListener != null) {
            adListener.onAdShow(appPositionName, mAdPositionConfig, mAdContext.containerView);
        }
    }
}
