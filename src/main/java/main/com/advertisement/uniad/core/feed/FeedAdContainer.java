/*
 * A pool of loaded feed ad objects. Each added ad goes into a full list, a serving queue and a map
 * to the handler that loaded it. nextAd takes from the front of the queue, reuse fills the queue
 * again from the full list, and reset drops all three.
 */
package main.com.advertisement.uniad.core.feed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import main.com.advertisement.uniad.core.IAdHandler;

public class FeedAdContainer {
    // 当前可用的FeedAd
    private ArrayList mCurrentServedAdList = new ArrayList();
    
    // 加载到的所有AdList
    private ArrayList mAllAdList = new ArrayList();
    
    // 管理从Ad到Handler的映射
    private HashMap<Object, IAdHandler> mAdToHandlerMap = new HashMap<Object, IAdHandler>();
    
    
    /**
     * Adding an object that is already mapped replaces its handler, while both lists keep the
     * duplicate.
     */
    void addAll(Collection c, IAdHandler handler) {
        mAllAdList.addAll(c);
        mCurrentServedAdList.addAll(c);
        
        Iterator iter = c.iterator();
        while(iter.hasNext()) {
            mAdToHandlerMap.put(iter.next(), handler);
        }
    }
    
    // Indicate if it contains a specific AdObject
    boolean contains(Object adObject) {
        // Membership comes from the map, so an ad still counts after nextAd has served it, until
        // reset.
        return mAdToHandlerMap.containsKey(adObject);
    }
    
    IAdHandler getAdHandler(Object adObject) {
        return mAdToHandlerMap.get(adObject);
    }

    IAdHandler getHandler(Object adObject) {
        return mAdToHandlerMap.get(adObject);
    }

    boolean hasMore() {
        return mCurrentServedAdList.size() > 0;
    }
    
    int loadedAdCount() {
        return mAllAdList.size();
    }

    /**
     * @return null if no more ad exists
     */
    Object nextAd() {
        if(mCurrentServedAdList.size() > 0) {
            // remove(0) shifts the rest of the ArrayList, so each take costs time in proportion to
            // the queue length.
            return mCurrentServedAdList.remove(0);
        } else {
            return null;
        }
    }

    void reset() {
        mCurrentServedAdList.clear();
        mAllAdList.clear();
        mAdToHandlerMap.clear();
    }

    void reuse() {
        // Appends without clearing first, so ads still waiting in the queue appear twice.
        mCurrentServedAdList.addAll(mAllAdList);
    }
    
}
