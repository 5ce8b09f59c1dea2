/*
 * Lists the lottery help topics from a string array. Tapping a topic opens a web page under the
 * app's HTML base URL in a web view fragment.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmebex.common.adapter.HelpAdapter;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.webview.WebviewFragment;

public class LearnFragment extends FragmentBase implements  AdapterView.OnItemClickListener{

    /**
     * Kept as a field so onItemClick can reuse the same array the adapter shows.
     */
    private String[] helpItems;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_page_1, container, false);
        helpItems = getResources().getStringArray(R.array.help_items);
        listView = (ListView) view.findViewById(R.id.list);
        HelpAdapter adapter = new HelpAdapter(container.getContext());
        adapter.setItems(helpItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupTitleBarWithText(view, "彩票学堂");
        setupBackButtonHidden(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row index picks both the title and the page path. This relies on help_items
        // and LotteryWebUtil.htmlPages being in the same order with at least as many pages as
        // items.
        WebviewFragment.open(helpItems[i], CommonUtils.joinPaths(AppConfig.getInstance().htmlBaseUrl, LotteryWebUtil.htmlPages[i]), view.getContext());
    }
}
