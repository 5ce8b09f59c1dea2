/*
 * Shows one master's prediction record for a lottery issue, with a header for stepping to
 * neighbouring issues and a share button. open packs master id, issue and lottery key into
 * arguments under fa, fb and fc, which onCreateView reads before the first load. loadDetail
 * requests under code 1 and disables the header tabs until onSuccess or onError enables them
 * again. On success the result is kept for tab clicks and bound to the header. It is either listed
 * or, when a priced prediction has no draw result yet, handed to PredictionNumsFragment while the
 * list is emptied.
 */
package com.pelmebex.rank.predictiondetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.rank.PredictionBaseFragment;
import com.pelmebex.rank.PredictionNumsFragment;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.PredictionDetailResult;
import com.pelmebex.rank.dom.PredictionEntry;

import app.share.ShareContent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import mango.common.navigation.MultiTabActivity;

/**
 * @Description : 专家预预测记录详情页
 */
public class PredictionDetailFragmentForMaster extends FragmentBase implements ResponseListener, PredictionDetailHeader.TabListener {

    private String masterId;
    private String lotteryKey;
    /**
     * Keeps the issue from the arguments; tab navigation does not change it, so the share title
     * and any reload before the first result use this value.
     */
    private String issue;

    private ListView listView;

    private PredictionDetailHeader header;
    /**
     * Replaced on every successful load, so the tabs step from whichever issue was bound last.
     */
    private PredictionDetailResult detailResult;
    private PredictionDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prediction_detail_for_master, container, false);

        this.setupTitleBarWithText(view, "预测详情");
        View logoutLayout = view.findViewById(R.id.logoutLayout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取当前彩种名称
            	String title = "";
            	title += TrendUtil.getLotteryName(lotteryKey);
                title += "第" + issue + "期号大师预测";
                String content = "3000位真实专家实时预测，命中率超高。";
                // Nothing is shared unless a lottery key and a current user with a non-empty id
                // exist.
                if (TextUtils.isEmpty(lotteryKey) || User.getCurrentUser() == null || TextUtils.isEmpty(User.getCurrentUser().id)) {
                    return;
                }
                // The share link carries the lottery key and the current user's id, not masterId.
                String imageUrl = ApiUrlBuilder.getInstance().buildUrl(String.format(Locale.CHINA, "v8/share/prediction?lottery_key=%s&master_id=%s&max_id=0&is_hit=0&packageName=" + SysInfo.packageName, lotteryKey,User.getCurrentUser().id));
                
                ShareContent shareContent = new ShareContent("", title, content,imageUrl);

				String blowContent = "向你的朋友炫耀一下，让他来见证你的神预测！！！";
            	String targetName = TrendUtil.getLotteryName(lotteryKey);
            	targetName += "预测历史";
				// Closing the share dialog also finishes the host activity.
				CommonDialogs.showShareDialog2(getActivity(),shareContent, blowContent,new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						getActivity().finish();
					}
				});
            }

        });

        // Arguments must be present, as open sets them; a fragment created without them fails here
        // on null.
        Bundle args = this.getArguments();
        this.issue = args.getString("fb");
        this.lotteryKey = args.getString("fc");
        this.masterId = args.getString("fa");

        this.listView = (ListView) view.findViewById(R.id.list);
        this.header = (PredictionDetailHeader) view.findViewById(R.id.prediction_detail_header);
        // Set before the first load so tab clicks reach onTabClick.
        this.header.listener = this;

        this.adapter = new PredictionDetailAdapter();
        this.listView.setAdapter(this.adapter);

        this.loadDetail(this.masterId, this.lotteryKey, this.issue);
        return view;
    }


    @Override
    public boolean onError(int requestCode, Object error, Object cookie) {
        // Re-enables the tabs so the user can step again after a failed load.
        this.header.setEnabled(true);
        return true;
    }

    @Override
    public void onSuccess(int requestCode, Object result, Object cookie)
            throws Exception {
        this.header.setEnabled(true);

        // Stops if the fragment is no longer attached, since the list update and the launch below
        // both need the activity.
        if (super.getActivity() == null) {
            return;
        }

        if (1 == requestCode) {
            PredictionDetailResult prediction = (PredictionDetailResult) result;
            this.detailResult = prediction;
            this.header.bind(this.detailResult,this.lotteryKey);
            // Here a priced prediction without a draw result is not listed. The list is cleared
            // and PredictionNumsFragment opens with the nickname of the first master in rankMap
            // for this lottery key. rankMap must hold the key and its items map must not be empty,
            // or this throws.
            if (prediction.summary.price > 0 && TextUtils.isEmpty(prediction.summary.openResult)) {
                Map.Entry first = (Map.Entry) LotteryConfigManager.rankMap.get(lotteryKey).items.entrySet().iterator().next();
                MasterInfo masterInfo = (MasterInfo) first.getValue();
                String firstUid = masterInfo.nickname;
                PredictionBaseFragment.launch(PredictionNumsFragment.class, this.getActivity(), this.lotteryKey, prediction.summary.issue,
                        masterId, prediction.summary.price > 0,prediction.summary.ready,"", "多", "",
                        firstUid,"");
                adapter.setItems(new ArrayList<PredictionEntry>(), this.lotteryKey);
            } else {
                adapter.setItems(prediction.predictions, this.lotteryKey);
            }
        }
    }

    public static void open(String masterId, String issue, String lotteryKey,
            Context context) {

        Bundle args = new Bundle();
        args.putString("fa", masterId);
        args.putString("fb", issue);
        args.putString("fc", lotteryKey);
        MultiTabActivity.startFragment(context, PredictionDetailFragmentForMaster.class, args);
    }

    /**
     * Uses the neighbour issues from the most recently loaded result; until a result is bound, a
     * tab click reloads the issue passed in.
     */
    @Override
    public void onTabClick(String tag) {
        if (this.detailResult == null) {
            this.loadDetail(this.masterId, this.lotteryKey, this.issue);
            return;
        }
        if ("left".equals(tag)) {
        	this.loadDetail(this.masterId, this.lotteryKey, this.detailResult.summary.previousIssue);
        } else if ("right".equals(tag)) {
        	this.loadDetail(this.masterId, this.lotteryKey, this.detailResult.summary.nextIssue);
        }
    }

    private void loadDetail(String masterId, String lotteryKey, String issue) {
        MasterRankApi.getInstance().loadPredictionDetail(
                1, this,
        		masterId, lotteryKey, issue, true);
        // Disabled right after the request is issued; the response callbacks enable it again.
        this.header.setEnabled(false);
    }

}
