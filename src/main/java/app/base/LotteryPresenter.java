/*
 * Connects a ViewController to the shared RequestDispatcher for lottery draw data. A view is
 * attached first. loadLotteryData and refreshLotteryData then send requests with this presenter as
 * the listener, and the dispatcher's callbacks are forwarded to the view while one is attached.
 * detachView clears the view so that later callbacks are dropped. parseRows and addPrizeLevels
 * hold no state: one turns a response's "data" array of arrays into nested string lists, the other
 * appends fixed prize-level name/key pairs to a list the caller supplies.
 */
package app.base;

import com.pelmebex.common.model.NameValuePair;
import com.pelmebex.common.util.LogUtil;
import com.pelmebex.core.net.RequestDispatcher;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.view.ViewController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPresenter implements Presenter<ViewController>, ResponseListener {


    /**
     * The only state. It is null before attachView and after detachView, and both callbacks check
     * it.
     */
    private ViewController view;


    public void attachView(ViewController view) {
        this.view = view;

    }

    /**
     * Asks for previous draws and passes this object as the listener, so the result arrives later
     * through onSuccess or onError.
     */
    public void loadLotteryData(int lotteryId, String ballId, String startId) {
        RequestDispatcher.getInstance().requestPreviousDraws(lotteryId, ballId, startId, this);
    }

    public void refreshLotteryData(int lotteryId, String ballId, String startId) {
        // Sends a live-video request with the same three arguments. Its results come back through
        // the same two callbacks as loadLotteryData.
        RequestDispatcher.getInstance().requestLiveVideo(lotteryId, ballId, startId, this);
    }

    @Override
    public boolean onError(int requestType, Object resultClass, Object messageContent) {
        // A response that arrives after detachView is dropped here instead of reaching a released
        // view.
        if (view != null) {
            this.view.handleMessage(requestType, resultClass, messageContent);
        }
        return false;
    }

    @Override
    public void onSuccess(int requestType, Object resultClass, Object messageContext) throws Exception {
        if (view != null) {
            this.view.handleError(requestType, resultClass, messageContext);
        }

    }


    public void detachView() {
        if (view != null) {
            view = null;
        }
    }


    /**
     * 解析 data 字段中的二维字符串数组
     *
     * @param result 请求返回的 JSONObject
     * @return 每一行的字符串列表
     */

    public List<List<String>> parseRows(Object result) {
        // The capacities 4 and 5 are only starting sizes. Example: data [["1","2"],["3"]] yields
        // [[1,2],[3]]. A missing "data" key gives an empty list.
        List<List<String>> rows = new ArrayList<List<String>>(4);
        try {
            // The argument must be a JSONObject; any other type throws ClassCastException, which
            // the JSONException handler below does not catch.
            JSONObject json = (JSONObject) result;
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                List<String> row = new ArrayList<String>(5);
                JSONArray r = dataArray.getJSONArray(i);
                for (int j = 0; j < r.length(); j++) {
                    row.add((String) r.get(j));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // Rows finished before the JSONException stay in the list, so a malformed entry gives
            // a partial result instead of an empty one.
            LogUtil.logTrace("parse json error !!!!!!!!!!!!!!!!!!!");
        }
        return rows;
    }

    // 设置要联想的等奖名字
    public void addPrizeLevels(ArrayList<NameValuePair> winningLevelNames, String selectedId) {
        // Appends without clearing, so a second call on the same list adds the six pairs again,
        // keys win1 through win6 in order.
        winningLevelNames.add(new NameValuePair("一等奖", "win1"));
        winningLevelNames.add(new NameValuePair("二等奖", "win2"));
        winningLevelNames.add(new NameValuePair("三等奖", "win3"));
        winningLevelNames.add(new NameValuePair("四等奖", "win4"));
        winningLevelNames.add(new NameValuePair("五等奖", "win5"));
        winningLevelNames.add(new NameValuePair("六等奖", "win6"));


    }
}
