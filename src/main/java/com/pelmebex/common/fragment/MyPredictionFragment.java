/*
 * Builds the user's personal prediction page, titled with the user's name. Its rows open
 * collections, prediction packages, purchase records, recent previews and recharge. Each resume
 * counts stored recent previews and requests rank info from MasterRankApi. onSuccess then fills in
 * the coin count and the package text. Packages, purchase records and collections go through a
 * login check first; recharge and recent previews open directly.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.model.Wager;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.experimentalprediction.MyCollectionFragment;
import com.pelmebex.experimentalprediction.RecentPreViewFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class MyPredictionFragment extends FragmentBase implements ResponseListener, View.OnClickListener {

    private TextView coinsText;
    private TextView packagesCountText;
    private TextView recentPreviewCountText;
    private TextView rechargeText;
    /**
     * Replaced by a new manager on every resume; onDestroy closes whichever one is held at that
     * moment.
     */
    private RecentPreviewDbManager recentPreviewDb;
    private RelativeLayout payHistoryLayout;
    private RelativeLayout myCollectionLayout;
    private RelativeLayout recentPreviewLayout;
    private RelativeLayout packagesLayout;
    private ImageView packageImage;

    /**
     * Casts the host to MultiTabActivity and reads the current user's name, so it needs that host
     * and a current user.
     */
    private void setupTitle(){
        ((MultiTabActivity)getActivity()).setTitleVisible();
        ((MultiTabActivity)getActivity()).setTitleText(UserManager.getInstance().getUser().name);
    }

    private void initViews(View contentView) {
        setupTitle();
        myCollectionLayout = (RelativeLayout) contentView.findViewById(R.id.rl_myprediction_mycollection);
        packagesLayout = (RelativeLayout) contentView.findViewById(R.id.rl_myprediction_packages);
        recentPreviewLayout = (RelativeLayout) contentView.findViewById(R.id.rl_myprediction_recentpreview);
        payHistoryLayout = (RelativeLayout) contentView.findViewById(R.id.rl_myprediction_payhistory);
        coinsText = (TextView) contentView.findViewById(R.id.tv_myprediction_coins);
        // Looked up but kept only as a local; nothing else in this class uses it.
        TextView myCollectionText = (TextView) contentView.findViewById(R.id.tv_myprediction_mycollection);
        recentPreviewCountText = (TextView) contentView.findViewById(R.id.tv_myprediction_recent_preview);
        packagesCountText = (TextView) contentView.findViewById(R.id.tv_myprediction_packages);
        rechargeText = (TextView) contentView.findViewById(R.id.tv_myprediction_to_recharge);
        packageImage = (ImageView) contentView.findViewById(R.id.iv_myprediction_precitionpackage);
        myCollectionLayout.setOnClickListener(this);
        packagesLayout.setOnClickListener(this);
        recentPreviewLayout.setOnClickListener(this);
        payHistoryLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        packageImage.setOnClickListener(this);
    }

    /**
     * Opens packages when a user is logged in; otherwise shows the login dialog with no follow-up
     * target.
     */
    private void openPackagesOrLogin() {

        UserManager.getInstance().getUser();
        if (User.isCurrentUserLogin()) {
            CommonUtils.openMyTaocan(getActivity());
        } else {
            LoginActivity.startWithDialog(getActivity(), null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_myprediction_to_recharge) {
            MultiTabActivity.startFragment(getActivity(), CoinRecharge2Fragment.class, null);
        } else if (v.getId() == R.id.iv_myprediction_precitionpackage) {
            openPackagesOrLogin();
        } else if (v.getId() == R.id.rl_myprediction_packages) {
            openPackagesOrLogin();
        } else if (v.getId() == R.id.rl_myprediction_payhistory) {
            // Passes the target screen to ensureLogin as a FragmentSpec instead of opening it
            // directly.
            UserManager.getInstance().ensureLogin(v.getContext(), new FragmentSpec(BuyRecordsFragment.class, null));
        } else if (v.getId() == R.id.rl_myprediction_mycollection) {
            // This MyCollectionFragment is the one imported from the experimentalprediction
            // package, not the class of the same name in this package.
            UserManager.getInstance().ensureLogin(v.getContext(), new FragmentSpec(MyCollectionFragment.class, null));
        } else if (v.getId() == R.id.rl_myprediction_recentpreview) {
            MultiTabActivity.startFragment(getActivity(), RecentPreViewFragment.class, null);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprediction, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume updates the counts after the user comes back from any of the
        // opened screens.
        refreshRecentPreview();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recentPreviewDb != null) {
            recentPreviewDb.close();
        }
    }

    @Override
    public boolean onError(int requestCode, Object responseBody, Object errorMsg) {
        hideProgressDialog2();
        return super.onError(requestCode, responseBody, errorMsg);
    }

    @Override
    public void onSuccess(int requestCode, Object result, Object extraData) throws Exception {
        hideProgressDialog2();
        Wager wager = ResponseParser.parseTaocanInfo((JSONObject) result);// 包
        coinsText.setText(wager.getCount() + "");
        // The detail text is parsed as a long for the elapsed-time text; a non-numeric value
        // throws NumberFormatException, which leaves onSuccess.
        if (wager.getInfo().getType() == 1) { // 1 有包
            packagesCountText.setText(wager.getInfo().getTitle() + "" + DateUtils.formatElapsedShort(Long.parseLong(wager.getInfo().getDetail())));
        } else {
            packagesCountText.setText(R.string.noopen);
        }
    }

    private void refreshRecentPreview() {
        recentPreviewDb = new RecentPreviewDbManager(getActivity());
        // Counts every stored row; zero shows a blank label instead of "0".
        int collectionsCount = recentPreviewDb.queryAll().size();
        if (collectionsCount > 0) {
            recentPreviewCountText.setText(String.valueOf(collectionsCount));
        } else {
            recentPreviewCountText.setText("");
        }

        // The progress dialog is shown only while resumed; onSuccess and onError both hide it.
        if (isResumed()) {
            showProgressDialog2();
        }
        MasterRankApi.getInstance().loadMyRankInfo(1, this);
    }
}
