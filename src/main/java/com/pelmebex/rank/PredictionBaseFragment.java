/*
 * Base for prediction detail pages: launch packs the prediction, issue, master and user details
 * into navigation arguments, and onCreateView reads them back into protected fields after
 * inflating the shared detail layout. Subclasses then call bindUserInfo and bindIssueInfo, which
 * fill views found in rootView, so these work only after onCreateView has inflated it. Without a
 * prediction id the hosting activity is finished and no view is returned. Request results and
 * clicks are ignored here unless a subclass overrides onSuccess and onClick.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.rank.dom.PredictionDetailResult;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class PredictionBaseFragment extends FragmentBase implements ResponseListener, View.OnClickListener {

    protected String predictionId;
    protected String masterId;
    protected String viewCount;
    protected String iconUrl;
    protected String userName;
    protected String userSessionId;
    protected String issueNo = "";

    /**
     * Set by subclasses; bindIssueInfo skips the status text while this is null.
     */
    protected TextView statusText;

    protected View rootView;
    protected PredictionDetailResult detailHelper = null;

    protected boolean isFree = true;
    protected boolean isReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prediction_detail, container, false);

        // initialize the member variables
        Bundle args = getArguments();
        // A prediction id is required: when the arguments or that key are missing, the activity is
        // finished and null is returned instead of the inflated layout.
        if (args == null || args.getString("__k_pdf_0112__") == null) {
            getActivity().finish();
            return null;
        }

        predictionId = args.getString("__k_pdf_0112__");
        issueNo = CommonUtils.getBundleString(args, "__k_pdf_issue__", "");
        // The master id travels under the same key that launch fills from its userId parameter.
        masterId = args.getString("__k_mui_0112__");
        viewCount = CommonUtils.getBundleString(args, "__k_user_views__", "0");
        iconUrl = CommonUtils.getBundleString(args, "__k_user_icon_url__", "");
        userName = CommonUtils.getBundleString(args, "__k_user_name__", "");
        isFree = CommonUtils.getBundleBoolean(args, "__k_user_free__", true);
        isReady = CommonUtils.getBundleBoolean(args, "__k_user_ready__", false);
        userSessionId = args.getString("__k_usi_id__");
        args.getString("TAGS");

        return rootView;
    }

    @Override
    public void onSuccess(int requestId, Object data, Object context) throws Exception {
        // Nothing to do
    }

    public static final void launch(Class<? extends FragmentBase> fragCls,
                                    Context from, String predletionId, String issue, String userId, boolean isFree, boolean isReady, String userName, String views, String iconUrl, String userSessionId, String tagsStr) {
        // These keys must match the ones onCreateView reads; predletionId goes under the key whose
        // absence finishes the page.
        FragmentSpec fs = new FragmentSpec(fragCls)
                .putStringArg("__k_pdf_0112__", predletionId)
                .putStringArg("__k_pdf_issue__", issue)
                .putStringArg("__k_mui_0112__", userId)
                .putStringArg("__k_user_name__", userName)
                .putBooleanArg("__k_user_free__", isFree)
                .putBooleanArg("__k_user_ready__", isReady)
                .putStringArg("__k_user_icon_url__", iconUrl)
                .putStringArg("__k_user_views__", views)
                .putStringArg("__k_usi_id__", userSessionId)
                .putStringArg("TAGS", tagsStr);

        MultiTabActivity.startFragmentSpec(from, fs);
    }

    protected void bindUserInfo() {
        // configure the user info components...
        HeadPortraitView ihv = (HeadPortraitView) rootView.findViewById(R.id.icon);
        ihv.loadImage(iconUrl, false);

        ImageView iconPayState = (ImageView) rootView.findViewById(R.id.icon_paid);
        // The paid badge is shown only for predictions that are not free.
        iconPayState.setVisibility(isFree ? View.GONE : View.VISIBLE);

        // An empty name falls back to the "(无名大神)" placeholder.
        CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.username), TextUtils.isEmpty(userName) ? "(无名大神)" : userName);

        // The view-count row appears only for a non-empty count and reads as the count followed by
        // "次查看", for example "12次查看".
        if (!TextUtils.isEmpty(viewCount)) {
            CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{
                    rootView.findViewById(R.id.views)
            });
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.views), viewCount + "次查看");
        } else {
            CommonUtils.setVisibilityAll(View.GONE, new View[]{
                    rootView.findViewById(R.id.views)
            });
        }
    }

    protected void bindIssueInfo() {
        // Both issue labels read the same; for example issue 88 gives "第88期 (待开奖)".
        CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.issue), "第" + issueNo + "期 (待开奖)");
        CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.issue_for_other), "第" + issueNo + "期 (待开奖)");

        if (statusText != null) {
            // isReady picks the status: false says that no predicted numbers were uploaded, true
            // invites the user to view them.
            if (!isReady) {
                statusText.setText("未上传预测号码");
            } else {
                statusText.setText("查看预测号码");
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
