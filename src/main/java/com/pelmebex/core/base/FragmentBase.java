/*
 * Base fragment that reads a FragmentSpec from its arguments on attach and uses its flags in
 * onViewCreated to set up the header through a lazily created PageHelper. Loading dialogs and
 * errors go to the host activity when it is an ActivityBase, otherwise to the fragment's own
 * helper. Activity results are passed up a chain of parent fragments, and the two share request
 * codes go to the Tencent SDK. Visibility hooks and Umeng page start and end calls follow
 * setUserVisibleHint, onResume and onPause.
 */
package com.pelmebex.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.util.Logger;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import app.share.ShareContent;
import app.share.ShareManager;
import mango.common.navigation.FragmentSpec;

public class FragmentBase extends Fragment {
    private PageHelper baseUtil;
    protected FragmentSpec fragmentSpec;
    private FragmentBase parentFragment = null;
    public boolean needResume = false;

    /**
     * Ignores its argument and returns this, so it only serves call chaining.
     */
    public FragmentBase withVisibleHint(boolean userVisibleHint) {
        return this;
    }

    public boolean isCustomTitleBar() {
        return false;
    }

    /**
     * After attach fragmentSpec is never null: missing arguments and a missing entry under the
     * spec key both leave a default FragmentSpec, which onViewCreated relies on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args == null) {
            fragmentSpec = null;
        } else {
            fragmentSpec = (FragmentSpec) args.getParcelable("___kbs_fs___");
        }
        if (fragmentSpec == null) {
            fragmentSpec = new FragmentSpec();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the result is only forwarded when parentFragment is set.
        if (parentFragment != null) {
            parentFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean handleError(Object userData) {
        return onError(-1, userData, null);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent is handled first, so each fragment in a chain passes the result upward before
        // handling the share codes itself, and every level calls the Tencent SDK for them.
        if (parentFragment != null) {
            parentFragment.handleActivityResult(requestCode, resultCode, data);
        }
        // QQ 与 QQ空间 分享的回调
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    ShareManager.getInstance().getQqListener());
        }
    }

    public void onPrepare() {

    }

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    private PageHelper baseUtil() {
        if (baseUtil == null) {
            baseUtil = new PageHelper();
        }
        return baseUtil;
    }

    public boolean onError(int queryId, Object userData, Object errData) {
        // Delegates to a host ActivityBase, passing the activity as errData; returns false when
        // detached or hosted by another activity type.
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof ActivityBase)) {
            return ((ActivityBase) activity).onError(queryId, userData, activity);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.logDebug("fragment", "Starting fragment " + this.toString() + " with class name " + getClass().getSimpleName());
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the header keeps its layout defaults. Cacheable specs with a non-empty
        // tag use it as the header title and non-cacheable ones bind the back button; then
        // showTitle true hides the back button and false hides the header.
        if (getArguments() == null) return;
        if (fragmentSpec.cacheable) {
            String tag = fragmentSpec.tag;
            if (!TextUtils.isEmpty(tag)) {
               setupTitleBarWithText(view, tag);
            }
        } else {
            setupBackButton(view);
        }
        if (fragmentSpec.showTitle) {
            setupBackButtonHidden(view);
        } else {
            setupTitleBar(view);
        }
    }

    protected void setupBackButton(View view) {
        baseUtil().bindBackButton(view);
    }

    protected void setupBackButtonHidden(View view) {
        baseUtil().hideBackButton(view);
    }

    protected void setupTitleBar(View view) {
        baseUtil().hideHeader(view);
    }

    protected void setupTitleBarWithText(View view, String title) {
        baseUtil().setHeaderTitle(view, title);
    }

    protected void showProgressDialog2() {
        // Going through a host ActivityBase makes show and hide share the activity's PageHelper,
        // so a loading shown here can be dismissed by the activity or by another fragment. Does
        // nothing when detached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog();
        } else {
            baseUtil().showLoading(getActivity());
        }
    }

    protected void hideProgressDialog2() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        } else {
            baseUtil().dismissLoading();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onVisible runs every time the hint becomes visible, not only the first; onFirstVisible
        // is not called here.
        if (getUserVisibleHint()) {
            onVisible();
        }

    }


    public void resumeIfNeeded() {
        if (needResume) {
            // Calls onResume directly, which also sends another Umeng page start for this class.
            onResume();
        }
    }

    public void setupShareButton(View rootView, final String title, final String summary, final String url) {
        // rootView must contain a Button with id shareBtn; it is made visible and opens a share
        // dialog built from the given title, summary and url, and any exception there is printed
        // and swallowed.
        Button btnShare = (Button) rootView.findViewById(R.id.shareBtn);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonDialogs.showSimpleShareDialog(getActivity(), new ShareContent("", title, summary, url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
