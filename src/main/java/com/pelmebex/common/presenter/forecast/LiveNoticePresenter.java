/*
 * Handles a community screen's pager and its notice pop-up. loadNotices fetches a notice list,
 * turns each entry of the "data" array into a LiveMsg and passes them to notifyNewMessages. That
 * method compares type-2 notices with the ids saved in preferences and shows a dialog for the
 * newest unseen one. selectPage and refreshFragment refresh the visible fragment, with selectPage
 * limited to one refresh per second, and the view supplies the context for the dialog.
 */
package com.pelmebex.common.presenter.forecast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.pelmebex.common.forecast.contract.lottery.LotteryConfigContract;
import com.pelmebex.common.fragment.CommunityAttentionFragment;
import com.pelmebex.common.fragment.CommunityMainFragment;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ImageCacheManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.view.page.event.PageEventListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveNoticePresenter implements LotteryConfigContract {

    /**
     * Time in ms of the last page change that triggered a refresh; it limits refreshes to one per
     * second.
     */
    private long lastPageChangeTime = 0L;
    private PageEventListener view;

    public void loadNotices() {
        MasterRankApi.getInstance().loadTopAndNoticeList(0, new ResponseListener() {
            @Override
            public void onSuccess(int i, Object o, Object o1) throws Exception {
                // The response is cast to a JSONObject; a missing or non-array "data" makes
                // optJSONArray return null, so nothing is passed on.
                JSONObject jsonObject = (JSONObject) o;
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    ArrayList<LiveMsg> list = new ArrayList<LiveMsg>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        LiveMsg liveMsg = LiveMsg.fromJson(jsonArray.getJSONObject(j));
                        list.add(liveMsg);
                    }
                    notifyNewMessages(list);
                }
            }

            @Override
            public boolean onError(int i, Object o, Object o1) {
                // Errors are not passed to the view.
                return true;
            }
        }, "");
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void attachView(PageEventListener listener) {
        view = listener;
    }

    public void selectPage(int position, ViewPager mPager, ArrayList<Fragment> mFragments) {
        if (mPager == null) return;
        // Positions past the end of the fragment list are ignored before the pager moves.
        if (position >= mFragments.size()) return;
        mPager.setCurrentItem(position);
        // The pager always moves, but the fragment refresh, and the Glide memory clear for the
        // main fragment, run only if more than 1000 ms have passed since the last refresh.
        if (System.currentTimeMillis() - lastPageChangeTime > 1000) {
            lastPageChangeTime = System.currentTimeMillis();
            Fragment fragment = mFragments.get(position);
            if (fragment instanceof CommunityMainFragment) {
                ((CommunityMainFragment) fragment).refreshAdapter();
                ImageCacheManager.getInstance().clearGlideMemory();
            } else if (fragment instanceof CommunityAttentionFragment) {
                ((CommunityAttentionFragment) fragment).baseUtil();
            }
        }
    }

    public void resetPage(ArrayList<Fragment> mFragments, ViewPager mPager) {
        mPager.setCurrentItem(0);
    }

    public void refreshFragment(ArrayList<Fragment> mFragments, int currentItem) {
        // Only the fragment at currentItem is refreshed; an out-of-range currentItem refreshes
        // none.
        for (int j = 0; j < mFragments.size(); j++) {
            if (j == currentItem) {
                Fragment fragment = mFragments.get(j);
                if (fragment instanceof CommunityMainFragment) {
                    ((CommunityMainFragment) fragment).refreshAdapter();
                } else if (fragment instanceof CommunityAttentionFragment) {
                    ((CommunityAttentionFragment) fragment).baseUtil();
                }
            }
        }
    }

    private void notifyNewMessages(ArrayList dataList) {
        try {
            // A missing flag counts as a new user, so the first run saves the current ids without
            // showing a dialog.
            boolean isNewUser = PrefsHelper.getInstance().getBooleanOrDefault("is_new_user", true);
            //--非新用户,弹出dialog
            if (!isNewUser) {
                //--获取保存的msgIds
                String preMsgIds = PrefsHelper.getInstance().getString("notice_msg_ids");
                // String.split drops trailing empty strings, so a saved "a,b," yields ["a","b"].
                String[] split = preMsgIds.split(",");
                //--弹出Dialog,保存MsgIds,+将msgList规整到起来
                ArrayList<LiveMsg> temp = new ArrayList<>();
                String saveMsgIds = "";
                for (int i = 0; i < dataList.size(); i++) {
                    Object o = dataList.get(i);
                    if (o != null && o instanceof LiveMsg) {
                        LiveMsg liveMsg = (LiveMsg) o;
                        // Only type 2 messages are candidates for the dialog and for the saved id
                        // list.
                        if (liveMsg.type == 2) {
                            temp.add(liveMsg);
                            saveMsgIds += liveMsg.msgId + ",";
                        }
                    }
                }
                //--将已经看到的msgIds,得到要显示的msgId的列表
                for (int i = 0; i < split.length; i++) {
                    // Walks backwards so that removing index j does not shift entries still to be
                    // checked.
                    for (int j = temp.size() - 1; j >= 0; j--) {
                        LiveMsg liveMsg = temp.get(j);
                        if (liveMsg.msgId.equals(split[i])) {
                            temp.remove(j);
                        }
                    }
                }

                // Finds the latest publishTime among unseen notices; only the first notice with
                // that time is shown, and none is shown if the list is empty or the time is zero.
                long time = 0L;
                for (int i = 0; i < temp.size(); i++) {
                    time = Math.max(time, temp.get(i).publishTime);
                }
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).publishTime == time && time != 0) {
                        CommonDialogs.showSocialNoticeDialog(view.getHostContext(), temp.get(i).content);
                        break;
                    }
                }
                // The saved ids are replaced, not added to, and become exactly this response's
                // type-2 ids. For example, saved "a,b," and new ids a and c leave c unseen, show
                // c, and save "a,c,".
                if (!TextUtils.isEmpty(saveMsgIds))
                    PrefsHelper.getInstance().putString("notice_msg_ids", saveMsgIds);
            } else {
                //--不显示dialog ,保存msgId
                PrefsHelper.getInstance().putBoolean("is_new_user", false);
                String saveMsgIds = "";
                for (int i = 0; i < dataList.size(); i++) {
                    Object o = dataList.get(i);
                    if (o != null && o instanceof LiveMsg) {
                        LiveMsg liveMsg = (LiveMsg) o;
                        if (liveMsg.type == 2) {
                            saveMsgIds += liveMsg.msgId + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(saveMsgIds))
                    PrefsHelper.getInstance().putString("notice_msg_ids", saveMsgIds);
            }
        } catch (Exception e) {
            // Any exception, including one from preferences or the view, is printed here and not
            // passed on to the response listener.
            e.printStackTrace();
        }
    }

}
