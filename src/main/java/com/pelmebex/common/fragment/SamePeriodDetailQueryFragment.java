package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.LotteryResultList;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.LotteryResultView2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Description : 同期查询详情Fragment
 */
public class SamePeriodDetailQueryFragment extends FragmentBase implements View.OnClickListener,ResponseListener{


    private View rootView;
    /* 期号输入框*/
    private EditText issueInput;
    /*提交查询按钮*/
    private TextView submitQueryButton;
    /*同期查询列表*/
    private ListView queryListView;
    /*Adapter*/
    private ResultAdapter resultAdapter;
    /*彩种号*/
    private String lotteryKey;
    /*lotteryResultList*/
    private LotteryResultList lotteryResultList = new LotteryResultList();
    private LotteryResult lotteryResult;

    /**
     * Shows the progress dialog before sending, so every call must be answered by onSuccess or
     * onError, which hide it. Request code 0 is the only code this fragment sends.
     */
    private void requestSamePeriod(int requestCode, ResponseListener listener, LotteryConfig config, String issue) {
        showProgressDialog2();
        MasterRankApi.getInstance().loadSameIssue(requestCode,listener,config,issue  );
    }



    private void initViews(View view) {
        // lotteryKey must be read here before setupQuery() runs, since setupQuery looks up the config
        // and the latest result by this key. setupTitleBarWithText uses rootView, which
        // onCreateView assigns before calling initViews.
        lotteryKey = getArguments().getString("lottery_key");
        setupTitleBarWithText(rootView, TrendUtil.getLotteryName(lotteryKey) + "同期查询");
        issueInput = (EditText) view.findViewById(R.id.fragment_same_period_issue_et);
        submitQueryButton = (TextView) view.findViewById(R.id.fragment_same_period_submit_query_btn);
        queryListView = (ListView) view.findViewById(R.id.fragment_same_period_query_list);
    }

    private LotteryConfig lotteryConfig;

    private void setupQuery() {
        // If the shared config tables are not loaded yet, or hold no item for this key, the
        // fragment stops here: the submit button gets no click listener, no request is sent, and
        // the input keeps its layout hint.
        if(LotteryConfigManager.lotteryConfigs == null || LotteryConfigManager.lotteryItems == null || LotteryConfigManager.lotteryItems.get(lotteryKey)==null){
            return;
        }
        submitQueryButton.setOnClickListener(this);
        lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryKey);
        lotteryResult = LotteryConfigManager.lotteryItems.get(lotteryKey).latestResult;
        // On open, the list is filled with results for the same issue as the latest draw, before
        // the user types anything.
        requestSamePeriod(0,this, lotteryConfig, lotteryResult.issue );
        issueInput.setHint("请输入您要查询的期号，如"+formatIssue(lotteryResult.issue)+"。");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_same_period_submit_query_btn) {
            if(TextUtils.isEmpty(issueInput.getText().toString())){
                CommonUtils.showToast("请输入正确的期号", getActivity());
                return;
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            // Nothing may hold the focus: fall back to the input field.
            android.view.View focus = getActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow((focus != null ? focus : issueInput).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);


            // The typed text is sent as entered; the hint's three-digit form is not applied to it.
            requestSamePeriod(0,this, lotteryConfig, issueInput.getText().toString() );

        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called after
     * {@link #onCreate(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupQuery, which uses submitQueryButton, issueInput and
        // lotteryKey.
        rootView = inflater.inflate(R.layout.fragment_same_period_query_detail, container, false);
        initViews(rootView);
        setupQuery();
        return   rootView;
    }

    @Override
    public boolean onError(int requestCode, Object data, Object load) {
        hideProgressDialog2();
        CommonUtils.showToast("未成功获取数据, 请稍后重试", getContext());
        return true ;
    }

    @Override
    public void onSuccess(int requestCode, Object data, Object load) throws Exception {
        hideProgressDialog2();
        //填充结果
        lotteryResultList.results = (ArrayList)data;
        resultAdapter = new ResultAdapter(lotteryResultList.results ,getActivity());
        queryListView.setAdapter(resultAdapter);
    }

    /**
     * 格式化期号
     * */
    private String formatIssue(String str) {
        // Left-pads a short issue to three digits: "7" gives "007", "45" gives "045". Strings of
        // three or more characters are returned as they are.
        if(str.length() == 2){
            return "0"+str;
        }else{
            if(str.length() == 1){
                return "00"+str;
            }else{
                return str;
            }
        }
    }
    /**
     * Shows one row per result. Rows whose remark is non-empty use a layout with an extra ball
     * view; all other rows use the plain result layout.
     */
    class ResultAdapter extends BaseAdapter {

        LotteryResultList dataHolder;
        LayoutInflater inflater;

        /**
         * The holder points at the list it is given; the list is not copied.
         */
        public ResultAdapter(ArrayList<LotteryResult> results,Context context) {
            dataHolder = new LotteryResultList();
            dataHolder.results = results;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return dataHolder.results.size();
        }

        @Override
        public Object getItem(int position) {
            return dataHolder.results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must be larger than every value getItemViewType returns. It returns 0 (the
            // BaseAdapter default) or 2, so 3 covers both and lets ListView recycle each layout
            // only into rows of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is chosen only for a LotteryResult with a non-empty remark. getView relies on
            // this to know which layout convertView holds.
            if (getItem(position) instanceof LotteryResult) {
                if(!TextUtils.isEmpty(((LotteryResult) getItem(position)).remark)){
                    return 2;
                }

            }

            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 2) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_week_lottery_f3d_result, parent, false);
                }
                LotteryResult lotteryResult = (LotteryResult) getItem(position);

                TextView issueText= (TextView)convertView.findViewById(R.id.issue);
                issueText.setText(lotteryResult.issue + "期");
                TextView timeText = (TextView)convertView.findViewById(R.id.time);
                timeText.setText(lotteryResult.result + "开奖");
                TextView weekText =  (TextView)convertView.findViewById(R.id.week);
                weekText.setText(DateUtils.formatWeekdayChinese(lotteryResult.startTime));
                LotteryResultView2 lotteryResultView = (LotteryResultView2)convertView.findViewById(R.id.lottery_view);
                lotteryResultView.setLotteryResult(lotteryResult);

                if(!TextUtils.isEmpty(lotteryResult.remark)) {
                    CommonUtils.setVisibilityAll(View.VISIBLE , new View[]{convertView.findViewById(R.id.shiji_container)});
                    RedOnlyLotteryResult redOnlyLotteryResult = new RedOnlyLotteryResult();
                    // The remark is a comma-separated list. Each part becomes one red ball in the
                    // extra view, e.g. "03,11,27" gives three balls.
                    redOnlyLotteryResult.redBalls = lotteryResult.remark.split(",");
                    LotteryResultView2 shijiResultView2 = (LotteryResultView2)convertView.findViewById(R.id.extra_lottery_view);
                    shijiResultView2.setLotteryResult(redOnlyLotteryResult);
                }else {
                    CommonUtils.setVisibilityAll(View.GONE , new View[]{convertView.findViewById(R.id.shiji_container)});

                }
            } else {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_week_lottery_item_result, parent, false);
                }
      
                LotteryResult lotteryResult = (LotteryResult) getItem(position);
                TextView issueText= (TextView)convertView.findViewById(R.id.issue);
                issueText.setText(lotteryResult.issue + "期");
                TextView timeText = (TextView)convertView.findViewById(R.id.time);
                timeText.setText(lotteryResult.result + "开奖");
                Calendar c = Calendar.getInstance();
                c.setTime(new Date(lotteryResult.startTime));
                TextView weekText =  (TextView)convertView.findViewById(R.id.week);
                weekText.setText(DateUtils.formatWeekdayChinese(lotteryResult.startTime));

                LotteryResultView2 lotteryResultView = (LotteryResultView2)convertView.findViewById(R.id.lottery_result);
                lotteryResultView.setLotteryResult(lotteryResult);
            }
            return convertView;
        }
    }

}
