/*
 * Polls two endpoints to follow one lottery's draw and reports each state to a StatusListener.
 * requestDetail (request id 0) fetches the detail status. "preopen" starts a per-second countdown
 * that calls detail again at zero, "opening" switches to the live endpoint (request id 1), and
 * "opened" stops all timers. Live responses keep polling until state "1" ends the draw or state
 * "3" returns to detail. All timers share one Handler, so each state change clears pending
 * callbacks first, and stopTimers must be called to end posting.
 */
package com.pelmebex.common.lotteryopen;

import android.os.Handler;

import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryOpenStatusManager implements ResponseListener{
	private StatusListener listener;
	private String lotteryType = "";
	private long countDownSeconds = 0;
	private long frequency = 0;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the manager.
	 */
	private Handler handler = new Handler();
	/**
	 * Refreshes detail once a minute while a long countdown runs; each detail response resets the
	 * countdown from the server value.
	 */
	private Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			requestDetail(lotteryType);
			handler.postDelayed(pollRunnable, DateUtils.MINUTE_MILLIS);
		}
	};
	/**
	 * At zero it clears every pending callback, including pollRunnable, before asking detail for
	 * the new state.
	 */
	private Runnable countDownRunnable = new Runnable() {
		
		@Override
		public void run() {
			countDownSeconds--;
			
			Logger.logDebug("LotteryOpenStatusManager","正在开奖倒计时=======================(detail)preopen : "+countDownSeconds);
			
			if(countDownSeconds<=0){
				countDownSeconds = 0;
				handler.removeCallbacksAndMessages(null);
				requestDetail(lotteryType);
			}else{
				
				if(listener!=null){
					listener.onStatusChanged("time_count_down",null,countDownSeconds);
				}
				handler.postDelayed(countDownRunnable, DateUtils.SECOND_MILLIS);
			}
		}
	};
	private Runnable nextRoundRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.logDebug("LotteryOpenStatusManager","正在到达下次正在开奖间隔");
			requestLiveResult(lotteryType);
		}
	};

	public LotteryOpenStatusManager(FragmentBase base,String lotteryType){
		this.lotteryType = lotteryType;
	}
	/**
	 * Any failed request stops all timers, so polling does not resume until requestDetail or
	 * reload is called again.
	 */
	@Override
	public boolean onError(int requestId, Object object, Object transformed) {
		handler.removeCallbacksAndMessages(null);
		if(listener!=null){
			listener.onStatusError(requestId, object, transformed);
		}
		return true;
	}

	@Override
	public void onSuccess(int requestId, Object object, Object transformed)throws Exception {
		
		if(requestId==0){
			handleDetailResponse((JSONObject)object);
		}else if(requestId==1){
			handleLiveResponse((JSONObject)object);
		}
	}

	private void requestLiveResult(String lotteryId){
		MasterRankApi.getInstance().loadLiveResult(1, this, lotteryId);
	}
	/**
	 * States "1" and "3" end live polling. Any other state counts as a draw in progress: the balls
	 * parsed so far go to the listener, and the next live request is scheduled freq times
	 * SECOND_MILLIS later. The previously queued request is removed first, so only one is pending.
	 */
	private void handleLiveResponse(JSONObject object) throws JSONException {
		LotteryResult result = parseRedBlueResult(object);
		JSONObject valueObj = object.optJSONObject("value");
		String openStatus = valueObj.optString("state");
		String action = valueObj.optString("state_info");
		if("1".equals(openStatus) || "3".equals(openStatus)){
			if("1".equals(openStatus)){
				// 结束, 如果已经拿到了开奖id等结果，停止继续刷新
				Logger.logDebug("LotteryOpenStatusManager","开奖已完成============  (live)opened   停留在live接口");
				
				if(listener!=null){
					listener.onStatusChanged("2",result, 0,action);
				}
			}else if("3".equals(openStatus)){
				//结束, 此时返回到detail査询
				Logger.logDebug("LotteryOpenStatusManager","开奖延迟============  (live)opendelay 返回到detail接口, 此时拿到的是上期的数据");
				requestDetail(lotteryType);
			}
		}else{
		// 更新
			RedBlueLotteryResult redBlue = (RedBlueLotteryResult) result;
			
			Logger.logDebug("LotteryOpenStatusManager", "正在开奖============>  (live)opening 设置新开奖号码:red:"+Arrays.toString(redBlue.redBalls)+"  blue:"+Arrays.toString(redBlue.blueBalls));
			
			frequency = object.optInt("freq");
			handler.removeCallbacks(nextRoundRunnable);
			handler.postDelayed(nextRoundRunnable, frequency*DateUtils.SECOND_MILLIS);
			
			if(listener!=null){
				listener.onStatusChanged("2",result, 0,action);
			}
		}
	}
	/**
	 * The config is looked up by lotteryType in LotteryConfigManager and parses the "data" object.
	 * time_to_next becomes both the result's endTime and the countdown start.
	 */
	private void handleDetailResponse(JSONObject object) throws JSONException{
		LotteryConfig lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryType);
		JSONObject dataObject = object.optJSONObject("data");
		
		String openStatus = object.optString("open_status");
		String nextIssue = object.optString("next_issue");
		long nextOpenTime = object.optLong("next_open_time");
		long timeToNext = object.optLong("time_to_next");
		String nextOpenTimeText = String.valueOf(nextOpenTime);
		
		LotteryResult resultItem = lotteryConfig.parseDetail(dataObject, null);
		resultItem.endTime = timeToNext;
		if("preopen".equals(openStatus)){
			Logger.logDebug("LotteryOpenStatusManager", "开始开奖倒计时=======================(detail)preopen");
			handler.removeCallbacksAndMessages(null);
			countDownSeconds = timeToNext;
			if(listener!=null){
				listener.onStatusChanged(openStatus, null, countDownSeconds,nextIssue,nextOpenTimeText);
			}
			handler.postDelayed(countDownRunnable, DateUtils.SECOND_MILLIS);
			// For example, with time_to_next 125 the countdown ticks every second and detail is
			// also polled at 60 s and every minute after. With 45, only the countdown runs, and
			// detail is requested when it reaches zero.
			if(countDownSeconds>60){
				handler.postDelayed(pollRunnable, DateUtils.SECOND_MILLIS*60);
			}
		}else if("opening".equals(openStatus)){
			Logger.logDebug("LotteryOpenStatusManager", "倒计时完成或者进来就是正在开奖状态切换到正在开奖=======================(detail)opening");
			handler.removeCallbacksAndMessages(null);
			requestLiveResult(lotteryType);
			if(listener!=null){
				listener.onStatusChanged(openStatus,null, 0,nextIssue,nextOpenTimeText);
			}
		}else if("opened".equals(openStatus)){
			Logger.logDebug("LotteryOpenStatusManager", "已有开奖数据=======================(detail)opened");
			handler.removeCallbacksAndMessages(null);
			if(listener!=null){
				listener.onStatusChanged(openStatus,resultItem, 0);
			}
		}
	}
	public void requestDetail(String lotteryId){
		int requestId = 0;
		MasterRankApi.getInstance().loadLotteryDetail(requestId, this, lotteryId);
	}
	
	public void setListener(StatusListener listener){
		this.listener = listener;
	}
	
	/**
	 * countDown is the remaining countdown for "preopen" and "time_count_down", otherwise 0.
	 * appendData carries next_issue and next_open_time for detail states and state_info for live
	 * states.
	 */
	public interface StatusListener{
		public void onStatusChanged(String status,Object dataObject,long countDown,String... appendData);
		public void onStatusError(int requestId, Object object, Object transformed);
	}


	public void stopTimers() {
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Missing ball fields show as "?", so a partial live response still yields six red entries and
	 * one blue entry.
	 */
	private LotteryResult parseRedBlueResult(JSONObject object){
		RedBlueLotteryResult result = new RedBlueLotteryResult();
		JSONObject value = object.optJSONObject("value");
		String red1 = value.optString("red1", "?");
		String red2 = value.optString("red2", "?");
		String red3 = value.optString("red3", "?");
		String red4 = value.optString("red4", "?");
		String red5 = value.optString("red5", "?");
		String red6 = value.optString("red6", "?");
		String blue = value.optString("blue", "?");
		result.redBalls = new String[] { red1, red2, red3, red4, red5, red6 };
		result.blueBalls = new String[] { blue };
		return result;
	}
	public void reload() {
		requestDetail(lotteryType);
	}
}
