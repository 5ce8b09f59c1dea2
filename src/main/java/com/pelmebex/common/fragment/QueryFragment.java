/*
 * Builds a grid of query features for one lottery key. onCreateView reads the key, and loadData
 * then fills names from the item codes of the LotteryGameConfig game category whose title matches
 * the key. It also fills queryBeans from the columns of that lottery's "机选" selection type.
 * setupGrid shows each name in a text cell whose click reaches onClick. onClick matches the cell's
 * text against fixed labels and opens the matching screen, and four of those screens receive
 * queryBeans. An ad slot is set up last.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.ViewHolder;
import com.pelmebex.common.util.ViewHolderAdapter;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.QueryBean;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * 查询大师　fragment
 */
public class QueryFragment extends FragmentBase implements View.OnClickListener {

    private String lotteryKey;

    private GridView featureGrid;
    private TextView titleView;
    private ArrayList<String> names;
    /**
     * parseQueryBeans only appends to this list and never clears it.
     */
    private ArrayList<QueryBean> queryBeans =  new  ArrayList<QueryBean>();

    /**
     * Uses the first selection whose name equals lotteryKey and adds one bean per column (label as
     * key, default value as value) of each of its types named "机选". A matching selection with two
     * such columns yields 2 beans. The break stops the search at that selection even if it has no
     * such type. Null or empty input adds nothing, and lotteryKey must be non-null.
     */
    private void parseQueryBeans(ArrayList<SelectionNums> selections) {
        if (selections != null && selections.size() != 0) {
            for (int i = 0; i < selections.size(); i++) {
                SelectionNums selection = selections.get(i);
                if (lotteryKey.equals(selection.getName())) {
                    List<SelectionNums.SelectionType> types = selection.getTypes();
                    for (int j = 0; j < types.size(); j++) {
                        SelectionNums.SelectionType temp = types.get(j);
                        if ("机选".equals(temp.getName())) {
                            List<SelectionNums.SelectionType.SelectionColumn> columns = temp.getColumns();
                            for (int k = 0; k < columns.size(); k++) {
                                QueryBean queryBean = new QueryBean();
                                queryBean.setQueryKey(columns.get(k).getLabel());
                                queryBean.setQueryValue(columns.get(k).getDefaultValue());
                                queryBeans.add(queryBean);
                            }
                        }
                    }
                    break;

                }
            }
        }
    }

    /**
     * This must run after loadData, which creates names. Each cell's tv_name registers the
     * fragment as its click listener, so onClick receives that TextView.
     */
    private void setupGrid(){
        titleView.setText(TrendUtil.getLotteryName(lotteryKey));
        featureGrid.setAdapter(new ViewHolderAdapter<String>(getActivity(), names, R.layout.text_query) {

            @Override
            public void convert(ViewHolder holder, final String item) {
                holder.setText(R.id.tv_name, item);
                holder.setOnClickListener(R.id.tv_name, QueryFragment.this);
            }

        });
    }

    /**
     * names is rebuilt on each call. The grid labels are the item codes of the first category
     * whose title equals lotteryKey, in order. If no category matches, the grid is empty.
     */
    private void loadData() {
        names = new ArrayList<String>();
        parseQueryBeans(LotteryGameConfig.getInstance().getItems());
        ArrayList<GameCategory> gameCategories = LotteryGameConfig.getInstance().getGames();
        List<GameCategory.GameItem> gameItems = null;
        if(gameCategories!=null && gameCategories.size()>0) {
            for (int i = 0; i < gameCategories.size(); i++) {
                // getTitle() must be non-null for each category checked before a match.
                if (gameCategories.get(i).getTitle().equals(this.lotteryKey)) {
                    gameItems = gameCategories.get(i).getItems();
                    break;
                }
            }
            if (gameItems != null && gameItems.size() > 0) {
                for (int i = 0; i < gameItems.size(); i++) {
                    names.add(gameItems.get(i).getCode());
                }
            }
        }
    }

    /**
     * Dispatches on the tapped cell's text, so the item codes must equal these labels exactly; any
     * other text does nothing. The cast relies on only tv_name TextViews being registered.
     */
    @Override
    public void onClick(View v) {
        if(((TextView)v).getText().equals("号码DNA")){
            //号码DNA
            MultiTabActivity.startFragmentSpec(getActivity(),
                    new FragmentSpec(NumberCreateDNAFragment.class)
                            .putStringArg("lottery_key", this.lotteryKey));
        }else if (((TextView)v).getText().equals("开奖详情")){
            //开奖详情
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryDetailQueryFragment.class).putStringArg("lottery_key", this.lotteryKey));

        }else if(((TextView)v).getText().equals("最大遗漏")){
            //最大遗漏

            Bundle arguments=new Bundle();
            // The four miss and appearance queries all open LotteryQueryFilterAndOtherMainFragment
            // with queryBeans under "lottery_title". They differ only in lottery_kind: max_miss,
            // avg_miss, lian_hao and total_appear.
            arguments.putSerializable("lottery_title",queryBeans);
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryQueryFilterAndOtherMainFragment.class)
                            .putStringArg("lottery_key", this.lotteryKey)
                            .putStringArg("lottery_kind", "max_miss")
                            .putAllArgs(arguments));

        } else if(((TextView)v).getText().equals("平均遗漏")){
            Bundle arguments=new Bundle();
            arguments.putSerializable("lottery_title",queryBeans);
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryQueryFilterAndOtherMainFragment.class)
                            .putStringArg("lottery_key", this.lotteryKey)
                            .putStringArg("lottery_kind", "avg_miss")
                            .putAllArgs(arguments));
        }else if (((TextView)v).getText().equals("最大连号")){
            //最大连号
            Bundle arguments=new Bundle();
            arguments.putSerializable("lottery_title",queryBeans);
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryQueryFilterAndOtherMainFragment.class)
                            .putStringArg("lottery_key", this.lotteryKey)
                            .putStringArg("lottery_kind", "lian_hao")
                            .putAllArgs(arguments));

        } else if(((TextView)v).getText().equals("出球总次数")){
            //出球总次数
            Bundle arguments=new Bundle();
            arguments.putSerializable("lottery_title",queryBeans);
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryQueryFilterAndOtherMainFragment.class)
                            .putStringArg("lottery_key", this.lotteryKey)
                            .putStringArg("lottery_kind", "total_appear")
                            .putAllArgs(arguments));

        }else if(((TextView)v).getText().equals("同期查询")){
            //同期查询
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(SamePeriodDetailQueryFragment.class).putStringArg("lottery_key", this.lotteryKey));
        }else if(((TextView)v).getText().equals("开奖日查询")){
            //开奖日查询
            MultiTabActivity.startFragmentSpec(getContext(),
                    new FragmentSpec(LotteryWeekDetailMainFragment.class).putStringArg("lottery_key", this.lotteryKey));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_query, container, false);
        // getArguments must be non-null, and lotteryKey has to be set before loadData and
        // setupGrid use it.
        this.lotteryKey = this.getArguments().getString("lottery_key");

        // The title bar shows the lottery name followed by "查询大师".
        setupTitleBarWithText(v, TrendUtil.getLotteryName(this.lotteryKey)+"查询大师");
        featureGrid = (GridView) v.findViewById(R.id.featureview);
        titleView = (TextView) v.findViewById(R.id.tv_name);

        // loadData must come first, because the adapter built in setupGrid reads names.
        loadData();
        setupGrid();
        // The ad slot "haoma-chaxun" is placed into the ad_container view of this layout.
        AdManager.getInstance().simpleSetup("haoma-chaxun", (AdvertisementFrameLayout) v.findViewById(R.id.ad_container), getActivity());
        return v;
    }
}
