/*
 * Shows a paged list of users for a follow or fan list, and a tap on a row opens that user's
 * specialist page. requestPage asks MasterRankApi for the page after the cursor lastId, with this
 * adapter as the listener. onSuccess appends the parsed users and moves lastId to the last
 * record's id, while an empty lastId marks a first page whose response replaces the current rows.
 * refreshData resets the cursor and the recycler view to start over. The constructor sends the
 * first request at once, and the loading flag decides whether a response also updates the tips
 * view.
 */
package com.pelmebex.common.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.UserAndProfile;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.PredictionNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListAdapter extends ItemRecyclerAdapter<UserAndProfile> implements ResponseListener {
    private XRecyclerView recyclerView;

    private CommonViewStatusLayout statusLayout;
    private XRecyclerViewWithTips tipsView;
    private Context context;

    /**
     * The paging cursor is empty for the first page, and afterwards holds the id of the last
     * record of the latest page.
     */
    private String lastId;
    private String userId;
    private Boolean isFans;

    private Boolean isSelf;

    /**
     * statusLayout must be assigned before requestPage, which shows its loading state; the first
     * request goes out at the end of the constructor.
     */
    public UserListAdapter(Context context, String user_id, boolean isFans, boolean isSelf, XRecyclerViewWithTips tipsView, CommonViewStatusLayout statusLayout, XRecyclerView recyclerView) {
        super(context, null);
        this.lastId = "";
        this.userId = "";
        this.isFans = false;
        this.isSelf = true;
        this.recyclerView = recyclerView;
        this.context = context;
        this.userId = user_id;
        this.tipsView = tipsView;
        this.statusLayout = statusLayout;
        this.statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
            @Override
            public void onRetry() {
                refreshData(false);
            }
        });
        this.isFans = isFans;
        this.isSelf = isSelf;
        requestPage(false);
    }

    /**
     * Set by each requestPage call; when true, showError ends the refresh and updates the tips
     * view, and otherwise showError does nothing.
     */
    private boolean loading;

    private void showError(boolean success) {
        if (loading) {
            recyclerView.refreshComplete();
            if (success) {
                tipsView.showTip(ErrorPageEnum.NONE, "");
            } else {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    tipsView.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    tipsView.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }
    }

    /**
     * Clearing lastId makes the next response replace the rows through clearItems in onSuccess.
     */
    public void refreshData(boolean loading) {
        this.lastId = "";
        this.recyclerView.reset();
        requestPage(loading);
    }

    /**
     * Ends both the refresh and load-more animations so the list can be pulled again. It shows the
     * status layout with a retry flag when a network is available, or resets it otherwise, and
     * rows already loaded stay in place.
     */
    @Override
    public boolean onError(int apiCode, Object netModule, Object error) {
        showError(false);
        statusLayout.setVisibility(View.VISIBLE);
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (CommonUtils.isNetworkAvailable(context)) {
            statusLayout.showStatusWithFlag("", true);
        } else {
            statusLayout.resetStatus();
        }
        return true;
    }

    @Override
    public void onSuccess(int apiCode, Object respInfo, Object extra) throws Exception {
        // lastId is still empty only for a first-page request, and it is checked here before the
        // loop below overwrites it.
        if (lastId.equals("")) {
            clearItems();
        }
        showError(true);
        recyclerView.refreshComplete();
        JSONArray dataArr = ((JSONObject) respInfo).optJSONArray("data");
        if (dataArr != null) {
            List<UserAndProfile> models = new ArrayList<>();
            for (int i = 0; i < dataArr.length(); ++i) {
                JSONObject obj = dataArr.getJSONObject(i);
                UserInfo userInfo = UserInfo.parse(obj.optJSONObject("user"));
                UserProfile userProfile = UserProfile.parse(obj.optJSONObject("profile"));
                UserAndProfile model = new UserAndProfile(userInfo, userProfile);
                models.add(model);
                // Only the last record's id becomes the cursor. A record without an id sets it to
                // empty, so the next request starts from the first page again.
                if (i == dataArr.length() - 1) {
                    lastId = obj.optString("id", "");
                }
            }
            items.addAll(models);
            notifyDataSetChanged();
            // An empty page leaves lastId unchanged and marks the list as having no more pages.
            if (models.size() > 0) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.setNoMore(true);
            }
            // With no rows at all, one of four messages is chosen by isFans and isSelf.
            if (items.size() <= 0) {
                statusLayout.setVisibility(View.VISIBLE);
                if (isFans) {
                    if(isSelf){
                        statusLayout.showStatus("好可惜呀，您还没有粉丝哦~\n\n积极发言或评论，\n就能成为社区红人儿，\n您的粉丝数量肯定会爆增！");
                    }
                    else{
                        statusLayout.showStatus("您还没有关注其他人哦~\n\n关注后就能及时看到他的动态，\n还有可能吸引他来关注您哦！");
                    }
                } else {
                    if(isSelf){
                        statusLayout.showStatus("没有粉丝\n可能是发言或评论不够积极吧！");
                    }
                    else{
                        statusLayout.showStatus("没有关注其他人，简直太懒了！");
                    }
                }
            } else {
                statusLayout.setVisibility(View.GONE);
            }
        } else {
            // A response without a data array shows the status layout with empty text and keeps
            // the current rows.
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("");
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * The full-screen loading status appears only for a first page with no rows, so load-more
     * requests keep the list visible.
     */
    public void requestPage(boolean loading) {
        this.loading = loading;
        if(items.size()==0&&lastId.equals("")){
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatusAnimated("", true);
        }
        MasterRankApi.getInstance().loadFollowList(0, this, userId, lastId,isSelf);
    }


    @Override
    public int getLayoutRes(int viewtype) {
        return R.layout.item_user;
    }

    /**
     * A profile with a non-empty desc switches the row to the two-line group layout; otherwise
     * only the name line shows. An empty user name is replaced by a fixed fallback text in both
     * layouts.
     */
    @Override
    public void bindItem(BaseViewHolder holder, final int position, UserAndProfile object) {
        final UserInfo userInfo = object.userInfo;
        UserProfile userProfile = object.userProfile;
        HeadPortraitView head = (HeadPortraitView) holder.findView(R.id.icon);
        head.loadImage(userInfo.getIcon(), false);

        LinearLayout llGroup = (LinearLayout) holder.findView(R.id.ll_group);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView groupName = (TextView) holder.findView(R.id.group_name);
        TextView groupDesc = (TextView) holder.findView(R.id.group_desc);

        if (userProfile != null && !TextUtils.isEmpty(userProfile.desc)) {
            name.setVisibility(View.GONE);
            llGroup.setVisibility(View.VISIBLE);
            groupName.setText(TextUtils.isEmpty(userInfo.getName()) ? "无名大神" : userInfo.getName());
            groupDesc.setText(userProfile.desc);
        } else {
            llGroup.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            CommonUtils.setTextIfNotEmpty(name, TextUtils.isEmpty(userInfo.getName()) ? "无名大神" : userInfo.getName());

        }

        // The id is turned into a string by concatenation before the specialist page is opened
        // with the user's icon and name.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PredictionNavigator.openSpecialist(context, userInfo.getId() + "", userInfo.getIcon(), userInfo.getName());
            }
        });
    }

}
