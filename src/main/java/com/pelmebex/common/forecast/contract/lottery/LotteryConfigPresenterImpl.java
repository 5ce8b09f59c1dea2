/*
 * Asks the MasterRankApi singleton for the latest lottery results, passing this object as the
 * ResponseListener. It turns the reply into a success or failure signal with no payload on the
 * attached ResultCallback. The callback field is the only shared state: attachView sets it,
 * detachView clears it, and both response handlers read it.
 */
package com.pelmebex.common.forecast.contract.lottery;

import com.pelmebex.common.contract.LotteryConfigPresenter;
import com.pelmebex.common.forecast.callback.ResultCallback;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;

import java.util.HashMap;

public class LotteryConfigPresenterImpl implements LotteryConfigPresenter, ResponseListener {
    /**
     * Null until attachView runs and again after detachView; while it is null, responses are
     * dropped without notice.
     */
    ResultCallback callback;

    /**
     * The response goes to this object, which forwards it to callback. attachView must therefore
     * run before the response arrives, or the response is dropped.
     */
    @Override
    public void loadLotteryConfig(int id, HashMap<String, LotteryConfig> map) {
        MasterRankApi.getInstance().loadLatestResults(id, this, map);
    }

    @Override
    public void detachView() {
        callback = null;
    }

    @Override
    public void attachView(ResultCallback view) {
        callback = view;
    }

    @Override
    public void onSuccess(int tag, Object response, Object requestBody) throws Exception {
        // Copying the field into a local first means a detachView landing between the null check
        // and the call cannot cause a NullPointerException.
        ResultCallback cb = callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }

    @Override
    public boolean onError(int i, Object o, Object o1) {
        ResultCallback cb = callback;
        if (cb != null) {
            // The error arguments are not passed on, so the callback learns only that the load
            // failed, not why.
            cb.onFail();
        }
        return false;
    }
}
