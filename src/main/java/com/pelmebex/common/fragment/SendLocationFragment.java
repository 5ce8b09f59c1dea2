/*
 * Shows a paged list of places near a location passed in the arguments and returns the place the
 * user taps to the hosting activity. onCreateView reads the "curloc" and "locationBean" arguments,
 * builds the list in initViews, then requests page 1. Each load-more from the list advances the
 * shared page field and requests the next page. Responses arrive in onSuccess: on page 1 it
 * rebuilds the list with a "不显示位置" row, the current location and, if its name differs, the earlier
 * chosen location, then it appends the fetched places, while onError rolls the page back. Tapping
 * a row selects it and finishes the activity with RESULT_OK and the row under "location".
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.model.LocationBean;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendLocationFragment extends Fragment implements
        ResponseListener {
    private View rootView;
    private XRecyclerView listView;
    private LocationAdapter adapter;
    private List<LocationBean> locations;
    private double latitude;
    private double longitude;
    private LocationBean currentLocation;
    private LocationBean initialLocation;
    private TextView searchTipView;

    /**
     * 1-based page index of the nearby-places request. onLoadMore increments it before requesting,
     * and onError decrements it when a later page fails, so it always names the last page that was
     * asked for.
     */
    private int page = 1;

    /**
     * For page 1 the search tip is shown and the list hidden until onSuccess swaps them back. The
     * coordinate fields are both 0 when onCreateView found no "locationBean" argument; in that
     * case only a toast is shown and no request is sent.
     */
    private void loadLocations(int page) {
        if (page == 1) {
            searchTipView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        if (latitude != 0 && longitude != 0) {
            // request parameter is "longitude,latitude"
            String loc = currentLocation.getLocation().getLongitude() + "," + currentLocation.getLocation().getLatitude();
            // Request type 11 is the value onSuccess and onError check for, and this fragment
            // receives the response.
            MasterRankApi.getInstance().loadNearbyPlaces(11, loc, page, "", this);

        } else {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Pull-to-refresh is off and load-more is on; the load-more callback goes through
     * adapter.onLoadMore, which advances the page.
     */
    private void initViews() {
        listView = (XRecyclerView) rootView.findViewById(R.id.list);
        searchTipView = (TextView) rootView.findViewById(R.id.search_tip);
        locations = new ArrayList<LocationBean>();

        adapter = new LocationAdapter(getActivity(), locations);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setHomeStyle(true);
        listView.setRefreshProgressStyle(-1);
        listView.setLoadingMoreProgressStyle(-1);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                adapter.onLoadMore();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_fragment, container,
                false);
        // Location the caller had chosen earlier, or null. It decides which row starts selected
        // and is kept out of the fetched places so it is not listed twice.
        initialLocation = (LocationBean) (getArguments().getParcelable("curloc") != null ?
                getArguments().getParcelable("curloc") : null);
        // getArguments() must not be null here. This location's coordinates feed the nearby search
        // and gate whether a request is made at all.
        currentLocation = (LocationBean) getArguments().getParcelable(
                "locationBean");
        if (currentLocation != null) {
            latitude = currentLocation.getLocation().getLatitude();
            longitude = currentLocation.getLocation().getLongitude();
        } else {
            latitude = 0;
            longitude = 0;

        }
        initViews();
        initData();
        // Runs after initViews because loadLocations and the response handling use searchTipView
        // and listView.
        loadLocations(1);
        return rootView;
    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Wraps the fragment's own locations list, the same instance that is passed to super, so
     * clearSelection and selectItem change the rows that are shown.
     */
    class LocationAdapter extends ItemRecyclerAdapter<LocationBean> {

        public LocationAdapter(Context context, List<LocationBean> items) {
            super(context, items);
        }

        /**
         * Unselects every row, so that after a tap only the tapped row stays selected.
         */
        public void clearSelection() {
            for (int i = 0; i < getItemCount(); i++) {
                if (locations.get(i) != null
                        && locations.get(i) instanceof LocationBean) {
                    locations.get(i).setSelected(false);
                }
            }
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.senlocation_item_listview;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final LocationBean item) {
            // Rows with an empty address show just the name in the single-line view; other rows
            // show the name and the address in the two-line layout.
            if (TextUtils.isEmpty(item.getAddress())) {
                holder.setVisibleOrGone(R.id.ll_content, false);
                holder.setVisibleOrGone(R.id.item_desc, true);
                holder.setText(R.id.item_desc, item.getName());

            } else {
                holder.setVisibleOrGone(R.id.ll_content, true);
                holder.setVisibleOrGone(R.id.item_desc, false);
                holder.setText(R.id.location_dec, item.getAddress());
                holder.setText(R.id.location_name, item.getName());
            }

            // An unselected row makes the check mark invisible rather than gone, so it keeps its
            // space.
            if (item.isSelected()) {
                holder.setVisibleOrGone(R.id.iv_check_none, true);
            } else {
                holder.setVisibleOrInvisible(R.id.iv_check_none, false);
            }
            // A tap moves the selection to this row, puts the row into the result intent under
            // "location" and closes the activity.
            holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    selectItem(position);
                    notifyDataSetChanged();
                    Intent i = new Intent();
                    i.putExtra("location", item);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    getActivity().finish();
                }
            });
        }

        public void selectItem(int i) {
            if (locations.get(i) != null && locations.get(i) instanceof LocationBean) {
                locations.get(i).setSelected(true);
            }
        }

        /**
         * Pre-increment, so after page 1 the next request is for page 2.
         */
        public void onLoadMore() {
            loadLocations(++page);
        }
    }

    @Override
    public void onSuccess(int requestType, Object obj, Object tag)
            throws Exception {
        // Only handles the nearby-places request type sent by loadLocations.
        if (requestType == 11) {
            int flag = 0;
            List<LocationBean> tempList = new ArrayList<LocationBean>();
            tempList = LocationBean
                    .parseLocations((JSONObject) obj);
            // The first page rebuilds the list from scratch. The tip text is set while the tip is
            // hidden, so it reads as searching the next time it is shown.
            if (page == 1) {
                listView.setVisibility(View.VISIBLE);
                searchTipView.setVisibility(View.GONE);

                searchTipView.setText("正在搜索附近的位置...");
                locations.clear();
                // The "不显示位置" row is built with true as its third argument only when there is no
                // earlier location or the earlier one was itself that row.
                if (initialLocation != null && !initialLocation.getName().equals("不显示位置")) {
                    locations.add(new LocationBean("不显示位置", "", false, null, ""));
                } else {
                    locations.add(new LocationBean("不显示位置", "", true, null, ""));
                }
                // An empty first page swaps back to the tip with the not-found text. The fixed
                // rows stay in the list but are hidden.
                if ((tempList == null || tempList.size() == 0)) {
                    listView.setVisibility(View.GONE);
                    searchTipView.setVisibility(View.VISIBLE);
                    searchTipView.setText("未找到位置信息");
                } else if (currentLocation != null) {
                    locations.add(currentLocation);
                    if (initialLocation != null
                            && !initialLocation.getName().equals("不显示位置")) {
                        flag = 1;
                    }
                    if (flag == 1) {
                        if (initialLocation != null) {
                            if (!initialLocation.getName().equals(currentLocation.getName())) {
                                currentLocation.setSelected(false);
                                initialLocation.setSelected(true);
                                locations.add(initialLocation);
                            } else {
                                currentLocation.setSelected(true);
                            }
                        }
                    }

                }
            }

            // On any page, an empty result tells the list there is nothing more to load. Otherwise
            // loading finishes and each place whose name differs from the earlier chosen location
            // is appended.
            if (tempList == null || tempList.size() == 0) {
                listView.setNoMore(true);
            } else {
                listView.loadMoreComplete();
                for (int i = 0; i < tempList.size(); i++) {
                    LocationBean l = tempList
                            .get(i);

                    if (initialLocation == null || !l.getName().equals(initialLocation.getName())) {
                        locations.add(l);
                    }

                }
            }
            adapter.notifyDataSetChanged();
        }
    }




    /**
     * A failed later page rolls the counter back, so the next load-more asks for the same page
     * again.
     */
    @Override
    public boolean onError(int requestType, Object obj, Object tag) {
        if (requestType == 11 && page > 1) {
            page--;
            listView.loadMoreComplete();
        }
        return false;
    }


}
