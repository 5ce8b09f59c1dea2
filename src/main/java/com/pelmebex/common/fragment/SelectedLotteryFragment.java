/*
 * Lets the user pick a lottery, take a photo, edit it and pass both to PublishActivity. loadAwards
 * builds the list: it drops excluded subtitles, sorts the seven main lotteries with sortAwards
 * (optionally pruned by filterAwards), then appends other entries whose content is "全国" or "地方". A
 * tap stores selectedAward and opens the camera. handleActivityResult reacts to request 2001 by
 * starting the image editor with request 105. onActivityResult then turns the edited image's URI
 * into a file path, starts PublishActivity and finishes. selectedAward is held in a field across
 * both round trips, so it must be set before the results arrive.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.common.adapter.PredictionRecordAdapter;
import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CameraUtil;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.publish.PublishActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mango.common.navigation.MultiTabActivity;

import me.kareluo.imaging.IMGEditActivity;

public class SelectedLotteryFragment extends FragmentBase {

    private PredictionRecordAdapter<SendAwardBean> adapter;
    /**
     * The adapter and click handler share this list, so a click position indexes it directly.
     */
    private List<SendAwardBean> awards = new ArrayList();
    /**
     * Set on tap and read only in onActivityResult, after the camera and editor have returned.
     */
    private SendAwardBean selectedAward;
    private XRecyclerView recyclerView;
    /**
     * Copied from the "is_remove_special_lottery" argument; only the value 1 turns on
     * filterAwards.
     */
    private int removeSpecial = 0;

    private void setupViews(View view) {
        setupTitle("晒奖彩种选择");
        adapter = new PredictionRecordAdapter<SendAwardBean>(getActivity(), this.awards, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored before the camera opens so the later publish step can attach the chosen
                // lottery.
                selectedAward = awards.get(position);
                CameraUtil.openCamera(getActivity(), false);
            }
        });
        this.recyclerView = (XRecyclerView) view.findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadingMoreEnabled(false);
        this.recyclerView.setLoadingMoreProgressStyle(-1);
        this.recyclerView.setHomeStyle(true);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Every subtitle passed in must be a key of sortingOrder, or intValue() throws; loadAwards
     * only hands over the seven main names.
     */
    private ArrayList<SendAwardBean> sortAwards(ArrayList<SendAwardBean> list) {
        Map<String, Integer> sortingOrder = new HashMap<String, Integer>();
        sortingOrder.put("双色球", Integer.valueOf(0));
        sortingOrder.put("大乐透", Integer.valueOf(1));
        sortingOrder.put("福彩3D", Integer.valueOf(2));
        sortingOrder.put("七乐彩", Integer.valueOf(3));
        sortingOrder.put("排列3", Integer.valueOf(4));
        sortingOrder.put("排列5", Integer.valueOf(5));
        sortingOrder.put("七星彩", Integer.valueOf(6));
        // Bubble sort the main lotteries into their fixed display order
        for (int i = 0; i < list.size(); i++) {
            // The bound shrinks because pass i has already fixed the last i items; e.g. "七星彩" (6)
            // before "排列5" (5) swaps since 6 > 5.
            for (int j = 0; j < list.size() - i - 1; j++) {
                if (sortingOrder.get(list.get(j).subtitle).intValue() > sortingOrder.get(list.get(j + 1).subtitle).intValue()) {
                    SendAwardBean temp = list.get(j + 1);
                    list.set(j + 1, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        // The filter applies only to the main lotteries, not to the entries appended afterwards.
        if (this.removeSpecial == 1) {
            return filterAwards(list);
        }
        return list;
    }

    private void loadAwards() {
        // getArguments() must be non-null; a missing key means 0, so nothing is filtered.
        this.removeSpecial = getArguments().getInt("is_remove_special_lottery", 0);
        this.awards.clear();
        ArrayList<SendAwardBean> awardList = LotteryConfigManager.sendAwardList;
        ArrayList<SendAwardBean> first = new ArrayList();
        // A null or empty source leaves awards empty and the list without rows.
        if (awardList != null && awardList.size() > 0) {
            for (int i = 0; i < awardList.size(); i++) {
                SendAwardBean bean = awardList.get(i);
                // Drops the excluded subtitles; a null subtitle passes this check.
                if (bean.subtitle == null || !(bean.subtitle.equals("福彩3D机号") || bean.subtitle.equals("任选9场") || bean.subtitle.equals("4场进球彩") || bean.subtitle.equals("新3D") || bean.subtitle.equals("6场半全场") || bean.subtitle.equals("新3D试机号") || bean.subtitle.equals("14场负彩"))) {
                    // The explicit null check is needed because this test calls equals on subtitle
                    // itself.
                    if (bean.subtitle != null && (bean.subtitle.equals("双色球") || bean.subtitle.equals("大乐透") || bean.subtitle.equals("福彩3D") || bean.subtitle.equals("七乐彩") || bean.subtitle.equals("排列3") || bean.subtitle.equals("排列5") || bean.subtitle.equals("七星彩"))) {
                        first.add(bean);
                    } else if (bean.content != null && (bean.content.equals("全国") || bean.content.equals("地方"))) {
                        this.awards.add(bean);
                    }
                }
            }
            // list is the same object as first, so the main lotteries lead and the others follow
            // in source order.
            ArrayList<SendAwardBean> list = sortAwards(first);
            list.addAll(this.awards);
            // Refilled in place because the adapter holds this exact list.
            this.awards.clear();
            this.awards.addAll(list);
            list.clear();
        }
    }

    public ArrayList<SendAwardBean> filterAwards(ArrayList<SendAwardBean> list) {
        Iterator<SendAwardBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TrendUtil.containsCode(iterator.next().subtitle, TrendUtil.getDefaultLotteryNames())) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; 105 is the request code startImageEdit uses for the editor.
        if (requestCode == 105 && -1 == resultCode) {
            Uri uri = (Uri) data.getParcelableExtra("uri");
            if (uri != null) {
                // If no file path comes back, nothing is started and the picker stays open.
                String mediaPath = StorageUtils.getFilePathFromUri(getActivity(), uri);
                if (mediaPath != null) {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("bitmapfile", mediaPath);
                    // With a lottery chosen, the intent carries type 3 and the bean; without one,
                    // type 4 and no lottery data.
                    if (this.selectedAward != null) {
                        intent.putExtra("lottery_key", this.selectedAward.title);
                    }
                    if (this.selectedAward != null) {
                        intent.putExtra("type", 3);
                        intent.putExtra("data", this.selectedAward);
                    } else {
                        intent.putExtra("type", 4);
                    }
                    getActivity().startActivity(intent);
                    // Finishing removes the picker, so returning from PublishActivity skips it.
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collection_list, container, false);
        // Filling the list before setupViews means the adapter starts with the loaded entries.
        loadAwards();
        setupViews(view);
        return view;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first; only request 2001 with RESULT_OK, a photo URI and a usable
        // activity opens the editor.
        super.handleActivityResult(requestCode, resultCode, data);
        // Skips the editor when the camera was cancelled, left no photo URI or the activity is no longer usable.
        if (requestCode == 2001 && resultCode == android.app.Activity.RESULT_OK && CameraUtil.photoUri != null && CommonUtils.isContextAvailable((Context) getActivity())) {
            startImageEdit(CameraUtil.photoUri);
        }
    }

    private void startImageEdit(Uri data) {
        Intent intent = new Intent(getActivity(), IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", data);
        intent.putExtra("can_zoom_clip_view", true);
        // Starts the editor from the fragment with request 105, which onActivityResult handles.
        startActivityForResult(intent, 105);
    }

    private void setupTitle(String title) {
        ((MultiTabActivity) getActivity()).setTitleVisible();
        ((MultiTabActivity) getActivity()).setTitleText(title);
    }
}
