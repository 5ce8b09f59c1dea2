/*
 * Inserts feed ads into a RecyclerView adapter's data list and renders them. loadMoreAd asks
 * AdManager for a handler for each weighted item of the position's MultiItemAppPosition. Handlers
 * report back through onAdLoad, which fills the FeedAdContainer and notifies the
 * IFeedAdLoadListener. tryInsertAdDataToAdapterData places pooled ads every feedDistance rows and
 * asks for more once the pool is empty. The adapter calls getItemViewType, isAdType,
 * createAdContainerIfNecessary and bindViewHolder so ad rows get their own view types and the
 * right handler draws each one.
 */
package main.com.advertisement.uniad.core.feed;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import main.com.advertisement.R;
import main.com.advertisement.uniad.apisdk.ApiSdkFeedAdHandler;
import main.com.advertisement.uniad.core.AbstractAdHandler;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdHandler;
import main.com.advertisement.uniad.core.IAdLoadListener;
import main.com.advertisement.uniad.core.IRecyclableAdHandler;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class FeedAdHelper implements IAdLoadListener {
    /**
     * The shared view type for ads whose handler is not recyclable; it is registered in the
     * constructor so isAdType always recognises it.
     */
    private static final int ADAPTER_TYPE_AD = 199999032;
    
    protected AdContext mAdContext;
    protected String mAppAdPositionName;
    private AdManager mAdManager;
    private MultiItemAppPosition mDisplayConfig;
    private IFeedAdLoadListener mFeedAdLoadListener;
    
    /**
     * Index in the target list of the last ad inserted, or -1 before any insert and after the list
     * has been taken as replaced.
     */
    private int mLastInsertedAdPositionInTargetList = -1;
    
    private FeedAdContainer mFeedAdContainer = new FeedAdContainer();
    /**
     * Epoch millis of the last loadMoreAd call that got past the 500 ms throttle.
     */
    private long mLastLoadFireTime = -1;
    
    // 全局所有的可能的ViewType
    private HashSet<Integer> mAllPossibleViewTypes = new HashSet<Integer>();

    public FeedAdHelper(String appAdPositionName, IFeedAdLoadListener listener, AdContext adContext, AdManager manager) {
        this.mAppAdPositionName = appAdPositionName;
        this.mFeedAdLoadListener = listener;
        this.mAdContext = adContext;
        this.mAdManager = manager;
        // The cast throws ClassCastException when the named position is set up as another
        // AppPosition type. A null config is kept as null, and loading and insertion then do
        // nothing.
        mDisplayConfig = (MultiItemAppPosition) mAdManager.getAdConfig().getDisplayConfig(mAppAdPositionName);
        
        mAllPossibleViewTypes.add(ADAPTER_TYPE_AD);
    }
    
    /**
     * Synchronized so that two concurrent callers cannot both get past the throttle. It returns
     * true when at least one handler was created and told to load, not when ads arrive; ads come
     * later through onAdLoad.
     */
    private synchronized boolean loadMoreAd() {
        if(mDisplayConfig == null) {
            Log.d("adman", "No display config, won't show any ad for " + mAppAdPositionName);
            return false;
        }
        
        boolean atLeastOneLoaded = false;
        long now = System.currentTimeMillis();
        // Example: a call at 9700 ms after one at 9500 ms is dropped without updating the
        // timestamp, so the throttle is still measured from 9500.
        if(now - mLastLoadFireTime < 500) {
            Log.d("adman", new StringBuilder(256)
            .append("Ignore loadMoreAd request, too frequent request, ")
            .append("no more than ")
            .append("500ms since last request.")
            .toString());
            return false;
        }
        mLastLoadFireTime = now;

        for(AdPositionItem item : mDisplayConfig.displayConfigItemList) {
            boolean singleLoaded = false;   // 标识某个具体类型的广告是否成功拉取
            AdPosition adPositionConfig = item.adPositionConfig;
            // Items with ratio 0 are skipped entirely; for the others, the ratio is handed to the
            // handler's load.
            if(item.displayRatio != 0) {
                singleLoaded = loadSingleAdPosition(item.displayRatio, adPositionConfig, mAdContext, mAdManager);
            }

            if(singleLoaded) {
                atLeastOneLoaded = true;
            }
        }   // End checking all AdPositionConfig

        return atLeastOneLoaded;
    }

    private boolean loadSingleAdPosition(int displayRatio, AdPosition adPositionConfig, AdContext adContext, AdManager manager) {
        Log.d("adman", "Going to load feed ad from ad position: " + adPositionConfig);
        IAdHandler handler = manager.createAdHandler(adPositionConfig, adContext);
        if(handler != null) {
            handler.load(mAppAdPositionName, displayRatio, FeedAdHelper.this, manager.getAdLogger());

            // Recyclable handlers bring their own view types, which are added so that isAdType and
            // createAdContainerIfNecessary treat those rows as ads.
            if(handler instanceof IRecyclableAdHandler) {
                int[] adViewTypes = ((IRecyclableAdHandler) handler).getAllPossibleViewTypes();
                for(int viewType : adViewTypes) {
                    mAllPossibleViewTypes.add(viewType);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param itemViewHolder holder of the host view or the whole item view
     */
    public boolean bindViewHolder(RecyclerView.ViewHolder itemViewHolder, Object adObject) {
        // Objects not in the container, such as content rows or ads dropped by reset, return false
        // and leave the view untouched.
        IAdHandler handler = mFeedAdContainer.getAdHandler(adObject);
        if(handler == null) {
            return false;
        }
        
        // 优先使用ad_root作为容器，没有则使用整个itemView
        ViewGroup parentAdView = (ViewGroup) itemViewHolder.itemView.findViewById(R.id.ad_root);
        if(parentAdView == null) {
            // The cast needs itemView to be a ViewGroup, as the container built by
            // createAdContainerIfNecessary is.
            parentAdView = (ViewGroup) itemViewHolder.itemView;
        }
        
        // There are three paths. Recyclable handlers bind, SDK feed handlers show into a container
        // with its ratio cleared, and any other handler first has the container's aspect ratio set
        // from its ad position.
        if(handler instanceof IRecyclableAdHandler) {
            // 清除容器的宽高比
            if(parentAdView instanceof AdvertisementFrameLayout) {
                ((AdvertisementFrameLayout) parentAdView).clearSizeRatio();
            }
            
            View childAdView = null;
            // Only a sole child is handed to bind; with zero or several children, null is passed.
            if(parentAdView.getChildCount() == 1) {
                childAdView = parentAdView.getChildAt(0);
            }
            ((IRecyclableAdHandler) handler).bind(mAppAdPositionName, adObject, childAdView, parentAdView, mAdManager.getAdLogger());
            
        } else if(handler instanceof ApiSdkFeedAdHandler) {
            // 清除容器的宽高比
            if(parentAdView instanceof AdvertisementFrameLayout) {
                ((AdvertisementFrameLayout) parentAdView).clearSizeRatio();
            }
            
            handler.show(mAppAdPositionName, adObject, parentAdView, mAdManager.getAdLogger());
            
        } else {
            if(parentAdView instanceof AdvertisementFrameLayout && handler instanceof AbstractAdHandler) {
                AdManager.setContainerAspectRatio(((AbstractAdHandler)handler).getmAdPositionConfig(), mDisplayConfig, (AdvertisementFrameLayout)parentAdView);
            }
            handler.show(mAppAdPositionName, adObject, parentAdView, mAdManager.getAdLogger());
        }
        return true;
    }
    
    /**
     * @return the container view for ad
     */
    public ViewGroup createAdContainerIfNecessary(ViewGroup parentView, int adapterViewType) {
        // Only view types registered by this helper get a container; for all other types the
        // method returns null.
        if(isAdType(adapterViewType)) {
            // 宽度MATCH_PARENT，高度WRAP_CONTENT的容器
            FrameLayout adContainer = new AdvertisementFrameLayout(parentView.getContext());
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return adContainer;
        } else {
            return null;
        }
    }
    
    /**
     * Non-ad objects keep the adapter's default type. A recyclable handler chooses the type for
     * each ad, and every other ad shares ADAPTER_TYPE_AD.
     */
    public int getItemViewType(Object adObject, int defaultViewType) {
        IAdHandler handler = mFeedAdContainer.getAdHandler(adObject);
        if(handler == null) {
            return defaultViewType;
        }
        if(handler instanceof IRecyclableAdHandler) {
            return ((IRecyclableAdHandler) handler).getViewType(adObject, defaultViewType);
        } else {
            return ADAPTER_TYPE_AD;
        }
    }

    public boolean isAdItem(Object adObject) {
        return this.mFeedAdContainer.contains(adObject);
    }
    
    /**
     * Covers ADAPTER_TYPE_AD plus every type reported by the recyclable handlers created so far.
     */
    public boolean isAdType(int viewType) {
        return mAllPossibleViewTypes.contains(viewType);
    }
    
    @Override
    public void onAdLoad(Collection adObjectList, AdPosition adPosition, IAdHandler handler) {
        // A null or empty batch is only logged, and the listener hears nothing about it.
        if(adObjectList != null && adObjectList.size() != 0) {
            Log.d("adman", "Load " + adObjectList.size() + " ad from " + adPosition);
            mFeedAdContainer.addAll(adObjectList, handler);
            if(mFeedAdLoadListener != null) {
                mFeedAdLoadListener.onFeedAdAvailable();
            }
        } else {
            Log.d("adman", "Load no ad from " + adPosition);
        }
    }
    
    @Override
    public void onAdLoadError(String error, String message, AdPosition adPosition) {
        // Calls adPosition.toString() directly, so a null adPosition throws NullPointerException.
        Log.d("adman", (new StringBuilder(256)).append("Failed loading ad ").append(error).append(", ").append(message).append(". ").append(adPosition.toString())
                           .toString());
    }
    
    /**
     * 
     * @return number of new ad inserted
     */
    public int tryInsertAdDataToAdapterData(ArrayList targetList, RecyclerView.Adapter targetAdapter) {
        int insertedCount = 0;
        // These early returns also skip loadMoreAd, so an empty list never triggers a load.
        if(targetList == null || targetList.size() == 0 || mDisplayConfig == null) {
            return 0;
        }

        // The number of content rows placed between consecutive ads.
        int stepSize = mDisplayConfig.feedDistance;
        // If the remembered slot is past the end or no longer holds one of our ads, placement
        // continues after the last of our ads still in the list. If none remains, the list is
        // taken as replaced. The pool is emptied, loaded ads are dropped, and placement restarts
        // from the top.
        if(mLastInsertedAdPositionInTargetList >= 0) {
            if(mLastInsertedAdPositionInTargetList >= targetList.size() 
                            || !isAdItem(targetList.get(mLastInsertedAdPositionInTargetList))) {
                int lastAdIndex = -1;
                for(int i = targetList.size() - 1; i >= 0; i--) {
                    if(isAdItem(targetList.get(i))) {
                        lastAdIndex = i;
                        break;
                    }
                }
                if(lastAdIndex >= 0) {
                    mLastInsertedAdPositionInTargetList = lastAdIndex;
                } else {
                    Log.d("adman", "Target list is not same as before, reset last inserted feed ad position in target list to -1");
                    mLastInsertedAdPositionInTargetList = -1;
                    mFeedAdContainer.reset();
                }
            }
        }
        
        Log.d("adman", "Going to insert feed ad into target list, starting from "
                        + mLastInsertedAdPositionInTargetList + ", stepSize " + stepSize);

        if(mFeedAdContainer.hasMore()) {
            // Starting from -1, the first ad lands at index stepSize. Example: with stepSize 3 and
            // 10 content rows, ads go to 3, 7 and 11, and the list grows to 13. The next slot, 15,
            // is past size 13, so insertion stops.
            int insertStartIndex = mLastInsertedAdPositionInTargetList;
            while (insertStartIndex < targetList.size()) {
                // Keep inserting until the end of the target list is reached
                // or all loaded ads have been inserted
                int nextAdInsertPosition = insertStartIndex + stepSize + 1;
                // A position equal to the size is allowed, and add then appends the ad as the last
                // row.
                if(targetList.size() >= nextAdInsertPosition && mFeedAdContainer.hasMore()) {
                    targetList.add(nextAdInsertPosition,
                                                    mFeedAdContainer.nextAd());
                    insertedCount += 1;
                    mLastInsertedAdPositionInTargetList = nextAdInsertPosition;
                } else {
                    break;
                }
                
                insertStartIndex = nextAdInsertPosition;
            }   // End inserting all ads into data list
            
            if(insertedCount > 0) {
                // Sends one full refresh instead of separate insert notifications.
                targetAdapter.notifyDataSetChanged();
            }
            
            Log.d("adman", "Inserted " + insertedCount + " feed ad into adapter");
        }
        
        // Checked after inserting, so a refill is asked for as soon as the last pooled ad has been
        // placed; the throttle in loadMoreAd can still drop the request.
        if(!mFeedAdContainer.hasMore()) {
            Log.d("adman", "Feed ad pool depleted, request to fetch more.");
            loadMoreAd();
        }
        
        return insertedCount;
    }

    /**
     * feed ad helper的用户必须实现本接口
     */
    public interface IFeedAdLoadListener {
        /**
         * Called from onAdLoad each time a non-empty batch has been added to the pool.
         */
        void onFeedAdAvailable();
    }
}
