/*
 * Walks the user through a four-step pick for a 3D lottery prediction and then submits it. Step 1
 * takes seven dan numbers on redsView, step 2 takes two sha numbers on the same grid, step 3 takes
 * five numbers for each of three position grids, and step 4 shows eleven derived pick lines before
 * sending them. onSelected copies each tap into five ArrayLists in tap order. Those lists, not the
 * grids, feed refreshStepUi, restoreSelection, the result text and the submitted JSON. The step
 * field is changed only by the save button and stepBack, and every handler branches on it.
 */
package com.pelmebex.common.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.tag.TagManager;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;
import app.share.ShareContent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 大师榜，投注3D 选号结果录入
 *
 */
public class MasterSubmit3DFragment extends FragmentBase implements EventCallback, View.OnClickListener, NumsView.SelectionListener{

    private View rootView;
    private TextView setBtn;

    protected TrendUtil.TrendConfig lotteryConfig = null;
    /**
     * Set to the 3D lottery type in onCreateView with this fragment as listener, and cleared and
     * dropped in onDestroy.
     */
    LotteryResultLoader lotteryHelper;

    private ImageView backBtn;
    private TextView saveBtn;
    private LinearLayout numbersRootLayout;
    protected NumsView redsView;
    protected LinearLayout numsLayout;

    private CheckBox shareCheckBox;
    private LinearLayout shareContainer;

    private TextView titleView;
    private TextView resultView;

    private TextView numberTextView;
    private RelativeLayout redTitleLayout;

    private String lotteryKey;

    private LinearLayout containerLayout;

    private int step = 1;                       //1 独胆，2 杀，3 定位，4 结果确认
    /**
     * The dan picks in the order they were tapped. The order matters because buildResultTexts
     * takes the first 1, 2, 3, 5, 6 and 7 entries as the ranked choices.
     */
    private ArrayList<Integer> selectedDanNums = new ArrayList();
    /**
     * The sha picks in tap order. Step 3 disables these numbers in every position grid.
     */
    private ArrayList<Integer> selectedShaNums = new ArrayList();
    /**
     * Per-position picks in tap order. The hundreds list pairs with positionViews index 0, tens
     * with 1 and units with 2.
     */
    private ArrayList<Integer> hundredsNums = new ArrayList();
    private ArrayList<Integer> tensNums = new ArrayList();
    private ArrayList<Integer> unitsNums = new ArrayList();
    /**
     * Labels for the confirmation screen, matched by index to the eleven strings that
     * buildResultTexts returns, so the two must stay the same length and order.
     */
    private String[] optionNames = new String[]{"独胆", "双胆", "三胆", "杀一", "杀二",
            "五码组选", "六码组选", "七码组选", "定位3*3*3",
            "定位4*4*4 ", "定位5*5*5 "};

    /**
     * Index 0 is hundreds, 1 tens and 2 units, added in that order by createPositionViews.
     */
    protected ArrayList<NumsView> positionViews = new ArrayList<>();

    @Override
    public void onClick(View view) {

        // Back hides the share option, then steps back one stage. The activity finishes only when
        // stepBack reports that step 1 was already showing.
        if(view.getId() == R.id.back_btn){
            shareContainer.setVisibility(View.GONE);
            if(!stepBack()){
                getActivity().finish();
            }
        }else if(view.getId() == R.id.checkbox_share_txt){
            shareCheckBox.setChecked(!shareCheckBox.isChecked());
        }else if(view.getId() == R.id.set_btn){

            // Submit acts only on the confirmation screen, and at that point the lists hold a full
            // pick.
            if(step == 4){

                // Joins the dan list with commas, so [5, 2, 8] becomes "5,2,8". An empty list
                // gives "".
                String dan = "";
                for(int i=0;i< selectedDanNums.size();i++){
                    if(i != selectedDanNums.size()-1){
                        dan = dan + String.valueOf(selectedDanNums.get(i))+",";
                    }else{
                        dan = dan + String.valueOf(selectedDanNums.get(i));
                    }
                }

                String sha = "";
                for(int i=0;i< selectedShaNums.size();i++){
                    if(i != selectedShaNums.size()-1){
                        sha = sha + String.valueOf(selectedShaNums.get(i))+",";
                    }else{
                        sha = sha + String.valueOf(selectedShaNums.get(i));
                    }
                }

                JSONObject object = null;
                object = new JSONObject();
                // Takes the first five of each position list joined by commas and separates the
                // positions with "*", for example "1,2,3,4,5*0,6,7,8,9*2,3,4,5,6".
                String dingwei = joinNumbers(hundredsNums,5) + "*" + joinNumbers(tensNums,5) + "*" + joinNumbers(unitsNums,5);

                try {
                    object.put("dan",dan);
                    object.put("sha",sha);
                    object.put("dingwei",dingwei);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // info is the JSON text sent with the prediction, e.g.
                // {"dan":"5,2,8,0,9,1,4","sha":"3,6","dingwei":"..."}.
                String info = object.toString();
                // The button stays disabled while the request is pending so a second tap cannot
                // resend. Both callbacks turn it back on.
                setBtn.setEnabled(false);

                MasterRankApi.getInstance().publishPrediction(1, new ResponseListener(){

                    @Override
                    public boolean onError(int statusCode, Object extraString, Object requestMark)
                    {
                        setBtn.setEnabled(true);
                        // Error handling is passed to the fragment's own onError, and its result
                        // is returned.
                        return MasterSubmit3DFragment.this.onError(statusCode, extraString, requestMark);
                    }

                    @Override
                    public void onSuccess(int requestCode, Object respObj, Object requestMark) throws Exception
                    {

                        if(getContext() != null){
                            // 添加发预测 tag
                            TagManager.getInstance().addTag(getContext(), "g_master", 1);
                        }

                        setBtn.setEnabled(true);

                        // The response can arrive after the fragment has left its activity. In
                        // that case it stops here, after the tag and the button state are handled.
                        if(getActivity() == null){
                            return;
                        }

                        CommonUtils.showToast("提交成功", getActivity());

                        if(shareCheckBox.isChecked())
                        {
                            String shareTitle = TrendUtil.getLotteryName(lotteryKey) + "大师预测";
                            // Without a lottery key or a logged-in user id no share link can be
                            // built. It returns here, the activity stays open, and the success
                            // toast has already shown.
                            if (TextUtils.isEmpty(lotteryKey) || User.getCurrentUser() == null || TextUtils.isEmpty(User.getCurrentUser().id))
                            {
                                return;
                            }
                            // The link carries the lottery key and the current user's id, filled
                            // in through String.format, with the app package name appended.
                            String shareUrl = ApiUrlBuilder
                                    .getInstance()
                                    .buildUrl(new String[]{String.format(Locale.CHINA, "v8/share/prediction?lottery_key=%s&master_id=%s&max_id=0&is_hit=0&packageName="+SysInfo.packageName, lotteryKey, User.getCurrentUser().id)});
                            ShareContent vo= new ShareContent("", shareTitle, "3000位真实专家实时预测，命中率超高。", shareUrl);

                            String shareDialogTitle = TrendUtil.getLotteryName(lotteryKey) + "预测详情";

                            CommonDialogs.showShareDialog2(getActivity(), vo, "向你的朋友炫耀一下，让他们来见证你的神预测！！！", new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    // Whichever way the share dialog is closed, the activity
                                    // finishes.
                                    getActivity().finish();
                                }
                            });
                        }else{
                            getActivity().finish();
                        }

                    }
                },lotteryKey,info);
            }

        }

        // A separate if, not else-if. View ids differ, so at most one of the two button branches
        // runs per click.
        if(view.getId() == R.id.save_btn){
            if(step == 1){
                ArrayList<Integer> selectNums = redsView.getSelectNums();
                // Step 1 checks the grid's own selection count, not selectedDanNums, so exactly
                // seven must be selected before moving on.
                if(selectNums.size() != 7){
                    CommonUtils.showToast("必须选出7个号码!",getActivity());
                }else{
                    step = 2;
                    refreshStepUi();
                }
            }else if(step == 2){
                // restoreSelection(2) disables the step-1 numbers in this same grid. This count
                // uses getEnableSelectNums, so it measures the two new sha picks.
                ArrayList<Integer> selectNums = redsView.getEnableSelectNums();
                if(selectNums.size() != 2){
                    CommonUtils.showToast("必须选出2个号码!",getActivity());
                }else{
                    step = 3;
                    refreshStepUi();
                }
            }else if(step == 3){

                // Reads indexes 0 to 2, so createPositionViews must have built at least three
                // grids.
                NumsView num1 = positionViews.get(0);
                NumsView num2 = positionViews.get(1);
                NumsView num3 = positionViews.get(2);

                // Each position needs exactly five, checked in hundreds, tens, units order. The
                // first failure shows its toast and stops, leaving step at 3.
                if(num1.getEnableSelectNums().size() != 5){
                    CommonUtils.showToast("百位必须选出了5个号码",getActivity());
                    return;
                }

                if(num2.getEnableSelectNums().size() != 5){
                    CommonUtils.showToast("十位必须选出了5个号码",getActivity());
                    return;
                }

                if(num3.getEnableSelectNums().size() != 5){
                    CommonUtils.showToast("个位必须选出了5个号码",getActivity());
                    return;
                }

                step = 4;
                // step is set before showResultConfirm, so stepBack and the submit button see the
                // confirmation state.
                showResultConfirm();
            }
        }
    }


    @Override
    public void onSelected(NumberView view, int position)
    {
        if(step == 1){
            // The toast fires when the tap makes the count exactly seven. Counts above seven are
            // only refused later by the save button.
            ArrayList<Integer> selectNums = redsView.getSelectNums();
            updateSelectedCount(selectNums.size());
            if (selectNums.size() == 7) {
                CommonUtils.showToast("已经选出了7个号码",getActivity());
            }
            // The number is read from the tapped view's text and boxed as an Integer. remove(data)
            // therefore removes that value and not the element at that index: removing 3 from [5,
            // 3, 8] gives [5, 8].
            Integer data = Integer.valueOf(view.getText().toString());
            // The view's selected state after the tap decides whether the number joins or leaves
            // the list, so the list follows the grid in tap order.
            if(view.isSelected()){
                selectedDanNums.add(data);
            }else{
                selectedDanNums.remove(data);
            }
            updateResultText(step);

        }else if(step == 2){
            ArrayList<Integer> selectNums = redsView.getEnableSelectNums();
            updateSelectedCount(selectNums.size());
            if (selectNums.size() == 2) {
                CommonUtils.showToast("已经选出了2个号码",getActivity());
            }

            Integer data = Integer.valueOf(view.getText().toString());

            if(view.isSelected()){
                selectedShaNums.add(data);
            }else{
                selectedShaNums.remove(data);
            }

            updateResultText(step);

        }else if(step == 3){

            //杀的还要不能选
            for(int i=0;i< selectedShaNums.size();i++){
                // Repeated on every tap so the sha numbers stay disabled in all three position
                // grids.
                for(int j=0;j<positionViews.size();j++){
                    NumsView itemView = positionViews.get(j);
                    NumberView view1 = itemView.getNumberItem(selectedShaNums.get(i));
                    view1.setEnabled(false);
                }
            }

            NumsView num1 = positionViews.get(0);
            NumsView num2 = positionViews.get(1);
            NumsView num3 = positionViews.get(2);

            // Shows the total across the three grids, e.g. 5 + 5 + 3 = 13, not the count for the
            // grid that was tapped.
            updateSelectedCount(num1.getEnableSelectNums().size() + num2.getEnableSelectNums().size() + num3.getEnableSelectNums().size());

            Integer data = Integer.valueOf(view.getText().toString());

            // Finds which position grid owns the tapped view by checking each grid's items. The
            // view's number alone does not tell, because every grid holds the same range.
            if(num1.getSubItems().contains(view)){
                if (num1.getEnableSelectNums().size() == 5) {
                    CommonUtils.showToast("百位已经选出了5个号码",getActivity());
                }

                if (view.isSelected()) {
                    hundredsNums.add(data);
                }else{
                    hundredsNums.remove(data);
                }

            }else if(num2.getSubItems().contains(view)){
                if (num2.getEnableSelectNums().size() == 5) {
                    CommonUtils.showToast("十位已经选出了5个号码",getActivity());
                }

                if (view.isSelected()) {
                    tensNums.add(data);
                }else{
                    tensNums.remove(data);
                }

            }else if(num3.getSubItems().contains(view)){
                if (num3.getEnableSelectNums().size() == 5) {
                    CommonUtils.showToast("个位已经选出了5个号码",getActivity());
                }

                if (view.isSelected()) {
                    unitsNums.add(data);
                }else{
                    unitsNums.remove(data);
                }
            }

            updateResultText(step);

        }
    }

    /**
     * Guarded because the text view is looked up from the layout and may be absent.
     */
    private void updateSelectedCount(int count) {
        if(numberTextView != null) {
            numberTextView.setText("已经选了" + count + "个号码");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the container passed in is not used for layout params.
        rootView = inflater.inflate(R.layout.fragment_master_3dselection, null);

        // The lottery key comes from the "lotterykey" argument. It is sent with the prediction and
        // used to build the share title and link.
        lotteryKey = getArguments().getString("lotterykey");

        setupTitleBarWithText(rootView, "独胆");

        setBtn = (TextView) rootView.findViewById(R.id.set_btn);
        setBtn.setOnClickListener(this);
        // The set button starts with empty text. showResultConfirm later sets it to the submit
        // label and makes it visible.
        setBtn.setText("");
        setBtn.setBackgroundResource(R.drawable.btn_title_bg);

        lotteryHelper = LotteryResultLoader.getInstance();
        lotteryHelper.lotteryType = TrendUtil.getLotteryCode(LotteryType.FUCAI3D);
        lotteryHelper.addListener(this);
        // lotteryConfig must be set here before setupNumsView and createPositionViews run, since both read
        // its ranges.
        lotteryConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryHelper.lotteryType));

        numbersRootLayout = (LinearLayout) rootView.findViewById(R.id.numbersRootLayout);
        numsLayout = (LinearLayout) rootView.findViewById(R.id.nums_layout);
        redsView = (NumsView) rootView.findViewById(R.id.selection_reds_view);
        backBtn = (ImageView) rootView.findViewById(R.id.back_btn);
        resultView = (TextView) rootView.findViewById(R.id.result_view);
        saveBtn = (TextView) rootView.findViewById(R.id.save_btn);

        titleView = (TextView) rootView.findViewById(R.id.title_view);

        redTitleLayout = (RelativeLayout) rootView.findViewById(R.id.red_title_layout);

        numberTextView = (TextView) rootView.findViewById(R.id.numberTextView);

        containerLayout = (LinearLayout) rootView.findViewById(R.id.containerLayout);

        setBtn = (TextView) rootView.findViewById(R.id.set_btn);

        shareCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_share);
        shareContainer = (LinearLayout) rootView.findViewById(R.id.checkbox_share_container);
        CommonUtils.setClickListenerById(rootView, R.id.checkbox_share_txt, this);


        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);

        // Both calls read lotteryConfig and add this fragment as selection listener. The step-1
        // grid is set up first, then the three position grids.
        setupNumsView();
        createPositionViews();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            // The helper is cleared and the field set to null so the loader no longer refers to
            // this fragment once it is destroyed.
            if(lotteryHelper != null){
                lotteryHelper.clear();
                lotteryHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //EventCallback

    @Override
    public void dispatchEvent(int eventCode, Object... args)
    {
    }


    @Override
    public boolean isCustomTitleBar()
    {
        // Passes the call to stepBack. Each call moves back one step when possible and returns
        // true if it did, false at step 1.
        return stepBack();
    }

    /**
     * Going back from 3 to 2 drops the position picks. Going back from 2 to 1 also drops the sha
     * picks.
     */
    private boolean stepBack(){
        if(step == 3){
            //回到第二步?
            step = 2;
            // refreshStepUi runs before the lists are cleared.
            refreshStepUi();
            hundredsNums.clear();
            unitsNums.clear();
            tensNums.clear();

            return true;
        }else if(step == 2){
            //回到第一步?
            step = 1;
            // refreshStepUi(1) runs before selectedShaNums is cleared so that restoreSelection(1)
            // can still find the sha numbers and deselect them in the shared grid. If the clear
            // came first, those numbers would stay selected.
            refreshStepUi();
            hundredsNums.clear();
            unitsNums.clear();
            tensNums.clear();
            selectedShaNums.clear();

            return true;
        }else if(step == 4){
            // Leaving the confirmation screen only swaps layouts back. It does not call
            // refreshStepUi, so the step-3 grids and lists keep their picks.
            step = 3;
            numbersRootLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            setBtn.setVisibility(View.GONE);

            return true;
        }else{
            return false;
        }
    }

    protected void createPositionViews()
    {

        // One grid per drawn position, excluding special numbers.
        int cc = lotteryConfig.drawCount - lotteryConfig.special;
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < cc; i++)
        {
            LinearLayout itemInputView = (LinearLayout) layoutInflater.inflate(R.layout.selection_item_layout, null);

            String position = BallUtil.positionName(lotteryConfig.redCount, i);

            TextView tvPosition = (TextView) itemInputView.findViewById(R.id.item_title);
            tvPosition.setText(BallUtil.withNewlinesBetweenChars(position));

            CommonUtils.setChildVisibility(itemInputView, R.id.item_subtitle, View.GONE);

            // Columns per row are half the number range, rounded down. For a range of 0 to 9 that
            // is (9 - 0 + 1) / 2 = 5, giving two rows of five.
            int nc = (lotteryConfig.blueRange - lotteryConfig.redRange + 1) / 2;

            NumsView bv = (NumsView) itemInputView.findViewById(R.id.item_nums);

            bv.setGridLayout(nc, BallUtil.dpToPxScaled(getActivity(), (float) 4.0), 0, 2.5f);

            bv.addNumberRangeWithFlag(lotteryConfig.redRange, lotteryConfig.blueRange, true, false);
            bv.setSelectionListener(this);
            numsLayout.addView(itemInputView);

            // Grids are appended in position order, which fixes the hundreds, tens, units indexing
            // used everywhere else.
            positionViews.add(bv);

        }
    }


    protected void setupNumsView()
    {

        // The step-1/2 grid shows the same number range as the position grids, five per row with 4
        // dp spacing.
        redsView.columnCount = 5;
        redsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), (float) 4.0);

        redsView.itemScale = 2.5f;

        redsView.addNumberRangeWithFlag(lotteryConfig.redRange, lotteryConfig.blueRange, true, false);
        redsView.setSelectionListener(this);
        redsView.setAllNumbersClickable(true);

    }

    private void showResultConfirm() {

        // Shows the confirmation screen: hides the number grids, shows the list container, and
        // shows the submit button and the share checkbox.
        shareContainer.setVisibility(View.VISIBLE);
        numbersRootLayout.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);

        setupTitleBarWithText(rootView, "选号结果确认");

        setBtn.setText("提交");
        setBtn.setVisibility(View.VISIBLE);

        ArrayList<String> nums = buildResultTexts();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Titles get a 20-pixel top gap and values a 7-pixel gap, since setMargins takes pixels.
        params.setMargins(0, 20, 0,0);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 7, 0, 0);

        // Emptied first so that going back to step 3 and returning does not add the eleven rows a
        // second time.
        containerLayout.removeAllViews();
        for(int i=0;i< optionNames.length;i++){
            String title = optionNames[i];
            // Each label takes the string at the same index from buildResultTexts.
            String txt = nums.get(i);

            TextView titleTxt = new TextView(getActivity());
            titleTxt.setTextSize(13);
            titleTxt.setTextColor(Color.parseColor("#999999"));
            titleTxt.setText(title);

            TextView numTxt = new TextView(getActivity());
            numTxt.setTextSize(15);
            if (TextUtils.isEmpty(title) == false && title.contains("蓝球")) {
                numTxt.setTextColor(Color.parseColor("#2786f6"));
            } else {
                numTxt.setTextColor(Color.parseColor("#ea2a2f"));
            }

            numTxt.setText(txt);

            containerLayout.addView(titleTxt, params);
            containerLayout.addView(numTxt, params1);

        }
    }

    private ArrayList<String> buildResultTexts() {

        // Builds cumulative pick lines. With dan [5, 2, 8, 0, 9, 1, 4], the lines for one, two and
        // three dan are "5", "5  2" and "5  2  8", and the five-, six- and seven-number lines add
        // "  0  9", then "  1", then "  4".
        ArrayList<String> nums = new ArrayList<>();

        String num1 = "";
        // Assumes at least seven dan, two sha and five per position. ArrayList.get throws
        // IndexOutOfBoundsException if a list is shorter.
        num1 = num1 + String.valueOf(selectedDanNums.get(0));

        String num2 = "";
        num2 = num1 + "  " + String.valueOf(selectedDanNums.get(1));

        String num3 = "";
        num3 = num2 + "  " + String.valueOf(selectedDanNums.get(2));

        String num4 = "";
        num4 = num4 + String.valueOf(selectedShaNums.get(0));

        String num5 = "";
        // The two-sha line is built from scratch, e.g. sha [3, 6] gives "3  6". The one-sha line
        // holds only the first entry.
        num5 = String.valueOf(selectedShaNums.get(0)) + "  " + String.valueOf(selectedShaNums.get(1));

        String num6 = "";
        num6 = num3 + "  " + String.valueOf(selectedDanNums.get(3)) + "  " + String.valueOf(selectedDanNums.get(4));

        String num7 = "";
        num7 = num6 + "  " + String.valueOf(selectedDanNums.get(5));

        String num8 = "";
        num8 = num7 + "  " + String.valueOf(selectedDanNums.get(6));

        String num9 = "";
        // The 3x3x3, 4x4x4 and 5x5x5 lines take the first three, four and five picks of each
        // position, so tap order decides which numbers stay in the smaller sets.
        num9 = formatTopNumbers(hundredsNums,3) + " *  " + formatTopNumbers(tensNums,3) + " *  " + formatTopNumbers(unitsNums,3);

        String num10 = "";
        num10 = formatTopNumbers(hundredsNums,4) + " *  " + formatTopNumbers(tensNums,4) + " *  " + formatTopNumbers(unitsNums,4);

        String num11 = "";
        num11 = formatTopNumbers(hundredsNums,5) + " *  " + formatTopNumbers(tensNums,5) + " *  " + formatTopNumbers(unitsNums,5);

        nums.add(num1);
        nums.add(num2);
        nums.add(num3);
        nums.add(num4);
        nums.add(num5);
        nums.add(num6);
        nums.add(num7);
        nums.add(num8);
        nums.add(num9);
        nums.add(num10);
        nums.add(num11);

        return nums;
    }

    /**
     * Adds two spaces after each of the first count entries. [1, 2, 3, 4, 5] with count 3 gives "1
     * 2  3  ", including the trailing spaces.
     */
    private String formatTopNumbers(ArrayList<Integer> nums,int count){

        String str = "";
        for(int i=0;i<count;i++){
            str = str + String.valueOf(nums.get(i)) + "  ";
        }

        return str;
    }

    /**
     * Joins the first count entries with commas and no trailing separator: [1, 2, 3] with count 2
     * gives "1,2". A count of 0 gives "".
     */
    private String joinNumbers(ArrayList<Integer> nums,int count){

        String str = "";
        for(int i=0;i<count;i++){
            if(i == count-1){
                str = str + String.valueOf(nums.get(i));
            }else{
                str = str + String.valueOf(nums.get(i)) + ",";
            }
        }

        return str;
    }


    /**
     * Rebuilds the screen for the current step from the lists, so it can be called both when
     * moving forward and when going back.
     */
    private void refreshStepUi(){

        if(step == 1){

            // Going back to step 1 shows the number of dan picks still kept.
            updateSelectedCount(selectedDanNums.size());

            redTitleLayout.setVisibility(View.VISIBLE);

            redsView.setVisibility(View.VISIBLE);
            numsLayout.setVisibility(View.GONE);
            redsView.setVisibility(View.VISIBLE);

            shareContainer.setVisibility(View.GONE);

            titleView.setText("选出7个胆码，先选出最可能出现的号码，再选次可能出现的号码，以此类推");
            setupTitleBarWithText(rootView, "选出胆码");
            saveBtn.setText("下一步");

            updateResultText(step);

            // All numbers are enabled again before restoreSelection reselects the dan picks,
            // undoing the disabling done at step 2.
            redsView.enableAllItems();

            restoreSelection(step);

        }else if(step == 2){

            updateSelectedCount(selectedShaNums.size());

            shareContainer.setVisibility(View.GONE);

            numsLayout.setVisibility(View.GONE);
            redsView.setVisibility(View.VISIBLE);
            updateResultText(step);

            redTitleLayout.setVisibility(View.VISIBLE);
            redsView.setVisibility(View.VISIBLE);

            titleView.setText("选出2个杀码，优先选出最不可能出现的号码，然后选出次不可能出现的号码");

            // Marks the sha picks and disables the dan picks in the shared grid, so only the
            // remaining numbers can be chosen as sha.
            restoreSelection(step);

            setupTitleBarWithText(rootView, "选出杀码");
            saveBtn.setText("下一步");

        }else if(step == 3){

            updateSelectedCount(hundredsNums.size()+tensNums.size()+unitsNums.size());

            numsLayout.setVisibility(View.VISIBLE);
            // The position grids are cleared and then restoreSelection reselects them from the
            // lists, so the grids end up matching the lists exactly.
            positionViews.get(0).clearSelection();
            positionViews.get(1).clearSelection();
            positionViews.get(2).clearSelection();

            redsView.setVisibility(View.GONE);

            titleView.setText("选出百位十位个位上最可能出现的5个数字，先选出最可能出现的号码，再选次可能出现的号码，以此类推");

            redTitleLayout.setVisibility(View.GONE);
            redsView.setVisibility(View.GONE);

            shareContainer.setVisibility(View.GONE);

            setupTitleBarWithText(rootView, "选出定位码");

            resultView.setText("");
            saveBtn.setText("查看选号结果");

            updateResultText(step);

            restoreSelection(step);

        }
    }

    /**
     * Writes the current step's picks to the result line. It reads only the lists, so it does not
     * depend on the grids.
     */
    private void updateResultText(int step)
    {
        if(step == 1){

            StringBuffer buffer = new StringBuffer();

            for(int i=0;i< selectedDanNums.size();i++){

                buffer.append(""+String.valueOf(selectedDanNums.get(i)));

                if(i != selectedDanNums.size()-1){
                    buffer.append(",");
                }
            }

            resultView.setText(buffer.toString());

        }else if(step == 2){
            StringBuffer buffer = new StringBuffer();

            for(int i=0;i< selectedShaNums.size();i++){

                buffer.append(""+String.valueOf(selectedShaNums.get(i)));

                if(i != selectedShaNums.size()-1){
                    buffer.append(",");
                }
            }

            resultView.setText(buffer.toString());

        }else if(step == 3){

            StringBuffer buffer = new StringBuffer();

            for(int i=0;i< hundredsNums.size();i++){

                buffer.append(""+String.valueOf(hundredsNums.get(i)));

                if(i != hundredsNums.size()-1){
                    buffer.append(",");
                }
            }

            // A "*" is added only after a non-empty group. Hundreds [1, 2], tens [] and units [4]
            // give "1,2*4".
            if(hundredsNums.size() != 0){
                buffer.append("*");
            }

            for(int i=0;i< tensNums.size();i++){

                buffer.append(""+String.valueOf(tensNums.get(i)));

                if(i != tensNums.size()-1){
                    buffer.append(",");
                }
            }

            if(tensNums.size() != 0){
                buffer.append("*");
            }

            for(int i=0;i< unitsNums.size();i++){

                buffer.append(""+String.valueOf(unitsNums.get(i)));

                if(i != unitsNums.size()-1){
                    buffer.append(",");
                }
            }

            resultView.setText(buffer.toString());

        }
    }

    /**
     * Copies the lists back onto the grids. It looks up each number by value and changes only the
     * selected or enabled flags.
     */
    private void restoreSelection(int step){

        if(step == 1){

            for(int i=0;i< selectedDanNums.size();i++){
                NumberView view = redsView.getNumberItem(selectedDanNums.get(i));
                view.setSelected(true);
            }

            // Returning to step 1 deselects the sha numbers in the shared grid. This needs
            // selectedShaNums to still hold them when stepBack calls here.
            for(int i=0;i< selectedShaNums.size();i++){
                NumberView view = redsView.getNumberItem(selectedShaNums.get(i));
                view.setSelected(false);
            }

        }else if(step == 2){

            for(int i=0;i< selectedShaNums.size();i++){
                NumberView view = redsView.getNumberItem(selectedShaNums.get(i));
                view.setSelected(true);
            }

            for(int i=0;i< selectedDanNums.size();i++){
                NumberView view = redsView.getNumberItem(selectedDanNums.get(i));
                view.setEnabled(false);
            }

        }else if(step == 3){

            // The sha numbers are disabled in all three position grids before the position picks
            // are reselected.
            for(int i=0;i< selectedShaNums.size();i++){
                for(int j=0;j<positionViews.size();j++){
                    NumsView itemView = positionViews.get(j);
                    NumberView view = itemView.getNumberItem(selectedShaNums.get(i));
                    view.setEnabled(false);
                }
            }

            for(int i=0;i< hundredsNums.size();i++){
                NumsView itemView = positionViews.get(0);
                NumberView view = itemView.getNumberItem(hundredsNums.get(i));
                view.setSelected(true);
            }

            for(int i=0;i< tensNums.size();i++){
                NumsView itemView = positionViews.get(1);
                NumberView view = itemView.getNumberItem(tensNums.get(i));
                view.setSelected(true);
            }

            for(int i=0;i< unitsNums.size();i++){
                NumsView itemView = positionViews.get(2);
                NumberView view = itemView.getNumberItem(unitsNums.get(i));
                view.setSelected(true);
            }

        }
    }

}
