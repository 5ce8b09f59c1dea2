/*
 * Lazily created singleton that requests recent draw results for one lottery type through
 * MasterRankApi and passes the response on to registered EventCallback listeners. load skips the
 * request when results are already held, unless it is forced. requestLottery looks up the type's
 * config in LotteryConfigManager, so loadConfig must have filled that map first. After clear the
 * listener list is null, so onSuccess returns at once and addListener does nothing on that
 * instance from then on.
 */
package com.pelmebex.core.util;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;

import java.util.ArrayList;

public class LotteryResultLoader implements ResponseListener {

  public static LotteryResultLoader instance;
  public volatile ArrayList<LotteryResult> lotteryResults = null;
  public volatile String lotteryType = "shuangseqiu";
  private ArrayList<EventCallback> listeners = new ArrayList<EventCallback>();

  public static LotteryResultLoader getInstance() {
    if (instance == null) {
      instance = new LotteryResultLoader();
    }
    return instance;
  }


  public void load(String lotteryType, boolean force){
    if(force || !hasData()){
      requestLottery(lotteryType);
    }
  }

  public void clear() {
    if (lotteryResults != null) {
      lotteryResults.clear();
      lotteryResults = null;
    }
    if (listeners != null) {
      listeners.clear();
      listeners = null;
    }
  }

  @Override
  public boolean onError(int statusCode, Object obj, Object baseObj) {
    return false;
  }

  @Override
  public void onSuccess(int statusCode, Object obj, Object baseObj) {
    if (listeners == null) {
      return;
    }
    int eventId = 0;
    switch (statusCode) {
      case 1:
        // Only status code 1 stores the results and maps to event 4; any other code is dispatched
        // as event 0 with the payload unchanged.
        eventId = 4;
        lotteryResults = (ArrayList<LotteryResult>) obj;
        break;
      default:
        break;
    }

    for (int i = 0; i < listeners.size(); i++) {
      EventCallback callback = listeners.get(i);
      if (callback != null) {
        callback.dispatchEvent(eventId, obj);
      } else {
        // Null entries are dropped during dispatch, and i-- stops the next entry from being
        // skipped after the list shifts.
        listeners.remove(i);
        i--;
      }
    }
  }

  public void requestLottery(String lotteryType) {
    this.lotteryType = lotteryType;
    // Results are cleared before the network check, so hasData is false afterwards even when no
    // request is sent.
    this.lotteryResults = null;
    if (!CommonUtils.isNetworkAvailable(DoubleBallApplication.getInstance())) {
      CommonUtils.showToast("未发现可用网络", DoubleBallApplication.getInstance());
      return;
    }

    MasterRankApi.getInstance()
        .loadRecentLotteryResults(
            1,
            this,
            LotteryConfigManager.lotteryConfigs.get(lotteryType),
            10, true);
  }

  public boolean hasData() {
    return lotteryResults != null && lotteryResults.size() > 0;
  }

  public void addListener(EventCallback callback) {
    if (listeners != null && callback != null) {
      listeners.add(callback);
    }
  }

  public void removeListener(EventCallback callback) {
    if (listeners != null) {
      listeners.remove(callback);
    }
  }

}
