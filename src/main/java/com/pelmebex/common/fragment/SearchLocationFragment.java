/*
 * Searches places near a starting location by keyword and lets the user pick one to hand back to
 * the hosting activity. onCreateView reads the starting coordinates and the current location from
 * the arguments. doSearch sends the keyword and coordinates as request code 11, and onSuccess
 * refills the shared locations list that LocationAdapter shows, marking the entry whose name
 * matches the current location. The first match of the last keyword in each shown name and address
 * is colored. Tapping a row marks it alone as selected, returns it with RESULT_OK under the
 * "location" extra and finishes the activity.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.model.LocationBean;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 搜索地点Fragment
 */
public class SearchLocationFragment extends Fragment implements ResponseListener{


    /*输入搜索的EditText*/
    private EditText searchInput;
    /*搜索按钮*/
    private TextView searchButton;
    /*搜索提示*/
    private TextView searchTipView;
    /**
     * Tip text from the layout, saved so that doSearch can restore it after onSuccess has replaced
     * it with the no-result text.
     */
    private CharSequence searchingTip;
    /*搜索结果列表*/
    private RecyclerView resultList;
    private LocationAdapter adapter;
    /**
     * Created in initViews and filled in place, because the adapter reads it directly.
     */
    private ArrayList<LocationBean> locations;
    /**
     * Location read from "curloc"; a result with the same name is shown as selected.
     */
    private LocationBean currentLocation = null;
    /**
     * Starting location read from "locationBean"; only its coordinates are used.
     */
    private LocationBean initialLocation = null;
    /**
     * Last keyword entered, read by highlightKeyword when rows bind.
     */
    private String keyword;
    private double latitude;
    private double longitude;

    /**
     * 启动搜索
     */
    private void doSearch() {
        // keyword is assigned before the empty check, so even a rejected search replaces it.
        String edt_text = searchInput.getText().toString().trim();
        keyword = edt_text;
        if(TextUtils.isEmpty(edt_text)){
            Toast.makeText(getActivity(),"输入为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero latitude or longitude is what onCreateView sets when "locationBean" is absent; in
        // that case no request is sent.
        if(latitude == 0.0 || longitude == 0.0){
            Toast.makeText(getActivity(),"定位失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // The query puts longitude first: for example, longitude 116.4 and latitude 39.9 give
        // "116.4,39.9".
        String query = longitude + "," + latitude;
        MasterRankApi.getInstance().loadNearbyPlaces(11, query, 0,edt_text, this);
        //让查询提示可见
        searchTipView.setText(searchingTip);
        searchTipView.setVisibility(View.VISIBLE);
    }

    // region Public Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_fragment, container, false);
        // 获取Activity传递过来的参数
        getActivity();
        // Either parcelable may be absent, which leaves currentLocation null or the coordinates at
        // zero.
        currentLocation = getArguments().getParcelable("curloc");
        initialLocation = getArguments().getParcelable("locationBean");
        if(initialLocation != null) {
            latitude = initialLocation.getLocation().getLatitude();
            longitude = initialLocation.getLocation().getLongitude();
        }else {
            latitude = 0.0;
            longitude = 0.0;
        }
        initViews(v);
        return v;//返回显示的View
    }

    // endregion
    @Override
    public void onSuccess(int requestCode, Object data, Object extra) throws Exception {
        // The list is cleared before the result is checked, so an empty answer also empties what
        // was shown.
        List<LocationBean> results = LocationBean.parseLocations((JSONObject) data);
        locations.clear();
        if(results == null || results.size() == 0){
            searchTipView.setVisibility(View.VISIBLE);
            searchTipView.setText("无结果");
        }else{
            searchTipView.setVisibility(View.GONE );
            for(int i=0;i<results.size();i++){
                LocationBean market = results.get(i);
                //如果为当前位置,高亮显示
                if(currentLocation!=null && market.getName().equals(currentLocation.getName())){
                    market.setSelected(true );
                    locations.add(market);
                }else{
                    locations.add(market);
                }
            }
        }
        // One full refresh after the list is rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(int requestCode, Object data, Object extra) {
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Guards calls made before initViews has found the input.
        if(searchInput == null) {
            return ;
        }
        CommonUtils.toggleSoftInput(searchInput , true);
    }

    // region Private Methods

    /**
     * <初始化控件>
     * @param v - 父View
     */
    private void initViews(View v) {
        searchInput = (EditText)v.findViewById(R.id.input);
        resultList = (RecyclerView)v.findViewById(R.id.list);
        searchButton = (TextView) v.findViewById(R.id.tv_search);
        searchTipView = (TextView)v.findViewById(R.id.search_tip);
        searchingTip = searchTipView.getText();
        adapter = new LocationAdapter();
        locations = new ArrayList<>();
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setAdapter(adapter);
        //设置按钮点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //软件盘消失
                doSearch();
                // doSearch runs first, so the keyboard is hidden even when the search is rejected
                // with a toast.
                hideKeyboard();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go actions, plus an Enter key-down from a hardware keyboard,
                // all start a search. event can be null for action-only calls, hence the null
                // check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //如果回车按键，
                    doSearch();
                }
                // Returning false leaves the action unconsumed, so the default behavior still
                // runs.
                return false;
            }
        });
    }

    // endregion

    /**
     * <location 的ViewHolder>
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks up the row's views once so that onBindViewHolder can reuse them.
         */
        public LocationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.location_name);
            locationDescView = (TextView)itemView.findViewById(R.id.location_dec);
            itemDescView = (TextView)itemView.findViewById(R.id.item_desc);
            checkIcon = (ImageView)itemView.findViewById(R.id.iv_check_none);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.ll_content);
        }

        public View itemView;
        public TextView nameView;
        public TextView locationDescView;
        public TextView itemDescView;
        public ImageView checkIcon;
        public LinearLayout contentLayout;
    }

    class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {

        @Override
        public int getItemCount() {
            return locations.size();
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocationViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.senlocation_item_listview, parent, false));
        }

        /**
         * Clears the selected flag on every non-null entry so that only the tapped row stays
         * marked.
         */
        public void clearSelection() {
            for(int i=0;i<locations.size();i++) {
                LocationBean bean = locations.get(i);
                if(bean!=null) {
                    bean.setSelected(false);
                }
            }
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            // Rows without an address show only the name in itemDescView; rows with an address
            // show both name and address inside contentLayout.
            LocationBean bean  = locations.get(position);
            if(TextUtils.isEmpty(bean.getAddress())) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.itemDescView.setVisibility(View.VISIBLE);
                holder.itemDescView.setText(highlightKeyword(bean.getName()));
            }else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.itemDescView.setVisibility(View.GONE);
                holder.locationDescView.setText(highlightKeyword(bean.getAddress()));
                holder.nameView.setText(highlightKeyword(bean.getName()));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are selected.
            if(bean.isSelected()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the result is returned. LocationBean must
                    // implement Parcelable for the cast below to succeed.
                    clearSelection();
                    locations.get(position).setSelected(true);
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("location", (Parcelable) locations.get(position));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        /**
         * Colors only the first occurrence, found by indexOf, and matching is case-sensitive. For
         * keyword "park" in "Central park" the span covers indexes 8 to 12; a string without the
         * keyword is returned with no span.
         */
        private SpannableString highlightKeyword(String string) {
            SpannableString spannableString = new SpannableString(string);
            if(string.contains(keyword)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(64, 100,153)), string.indexOf(keyword), string.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }
}
