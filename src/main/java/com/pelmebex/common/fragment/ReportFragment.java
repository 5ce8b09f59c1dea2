/*
 * Shows a list of report reasons, records which row the user taps and submits it as a post report
 * (type 1001) or a comment report (type 1002). The reported user, message, content id and type
 * come from the fragment arguments, and the current user comes from UserManager. On success it
 * returns has_report and mid to the calling activity and finishes. On error it first tries the
 * banned-user dialog and otherwise defers to the base handler.
 */
package com.pelmebex.common.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.SocialReportApi;

public class ReportFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

    private SocialReportApi reportRequest;
    private String deviceId;
    private String reportedUserId;
    private String currentUserId;
    private String contentId;
    private int reportType;
    private String messageId;
    private UserManager userManager;

    /**
     * -1 means no reason chosen; otherwise it is the tapped row's index, which is sent as the
     * reason.
     */
    private int selectedIndex = -1;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        userManager = UserManager.getInstance();
        reportRequest = new SocialReportApi(userManager);
        deviceId = SysInfo.deviceId;
        // Missing arguments default to empty ids, content id "0" and report type 1001.
        reportedUserId = getArguments().getString("userId", "");
        messageId = getArguments().getString("msgId", "");
        contentId = getArguments().getString("cId", "0");
        // Requires a logged-in user, since getUser() is dereferenced directly.
        currentUserId = userManager.getUser().id;
        reportType = getArguments().getInt("report_type", 1001);

        setupTitleBarWithText(view, "举报");
        setupReasonItems(view);

        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.submit});

        return view;
    }

    /**
     * Each child of the whole layout is a reason row whose child at index 1 is its check mark; a
     * tap shows that mark, hides the others and stores the row index.
     */
    private void setupReasonItems(View view) {
        final LinearLayout reasonList = (LinearLayout) view.findViewById(R.id.whole);
        int childCount = reasonList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int position = i;
            View reasonItem = reasonList.getChildAt(i);
            reasonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    ViewGroup reasonItem = (ViewGroup) v;
                    ImageView imageView = (ImageView) reasonItem.getChildAt(1);
                    imageView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < reasonList.getChildCount(); i++) {
                        if (i != position) {
                            View reasonItem2 = reasonList.getChildAt(i);
                            ViewGroup group = (ViewGroup) reasonItem2;
                            ImageView imageView2 = (ImageView) group.getChildAt(1);
                            imageView2.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // A post report sends the current user and message id; a comment report omits both.
            // Any other type falls through to the toast even when a reason is selected.
            if (selectedIndex != -1 && reportType == 1001) {
                reportRequest.reportPost(1001, currentUserId, messageId, reportedUserId, deviceId, selectedIndex, contentId, this);
                showProgressDialog2();
            } else if (selectedIndex != -1 && reportType == 1002) {
                reportRequest.reportComment(1002, reportedUserId, deviceId, selectedIndex, contentId, this);
                showProgressDialog2();
            } else {
                CommonUtils.showToast("请选择您的举报原因~", getContext());
            }
        }
    }

    @Override
    public void onSuccess(int requestId, Object data, Object tag) throws Exception {
        if (requestId == 1001 || requestId == 1002) {
            hideProgressDialog2();
            // Blocks the calling thread for 100 ms between hiding the dialog and showing the
            // toast.
            Thread.sleep(100);
            // The response data is expected to be the message text to show.
            CommonUtils.showToast((String) data, getContext());
            Intent intent = new Intent();
            intent.putExtra("has_report", true);
            intent.putExtra("mid", messageId);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public boolean onError(int requestId, Object data, Object tag) {
        hideProgressDialog2();
        // If the banned dialog is shown, this returns true and the base error handling is skipped.
        return CommonDialogs.showSocialJinyanIfBanned(getContext(), data) || super.onError(requestId, data, tag);
    }
}
