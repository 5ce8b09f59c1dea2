/*
 * Runs a four-step number-picking wizard for the SHUANGSEQIU lottery type, then a confirmation
 * page, then a submit to the server. currentStep drives everything: refreshStepUi swaps which grid
 * and texts are shown, syncSelections rebuilds grid state from the four pick lists, and onSelected
 * appends numbers to, or removes them from, the current step's list as balls are tapped. The save
 * button advances only when the grid holds the exact count for the step (25, 6, 5, 5), and
 * goBackStep steps back while clearing the lists of the steps being left. On step 5 the submit
 * button joins the four lists into comma strings, posts them as JSON through MasterRankApi, and
 * finishes the activity, optionally after a share dialog.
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
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.tag.TagManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.lotteryinfo.LotteryBase;
import app.share.ShareContent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, for ball taps from both NumsView grids, and for loader
 * events, so all wizard state lives in the fields below and is read and written from these
 * callbacks on the UI thread.
 */
public class MasterSelectSubmitFragment extends FragmentBase implements EventCallback, View.OnClickListener, NumsView.SelectionListener {
   private TextView resultView;
   private TextView countView;


    private TextView cleanButton;
    private TextView saveButton;
    private TextView titleView;
    private TextView submitButton;
    private RelativeLayout redTitleLayout;
    private RelativeLayout blueTitleLayout;
    protected NumsView redNumsView;
    private LinearLayout numbersLayout;
    private LinearLayout containerLayout;
    protected NumsView blueNumsView;
    private ImageView backButton;
    private View rootView;
    private LinearLayout shareContainer;
    private CheckBox shareCheckBox;

    /**
     * Shared singleton obtained in onCreateView; its lotteryType is overwritten there and this
     * fragment registers as a listener, and onDestroy clears it and drops the reference.
     */
    LotteryResultLoader selectionManager;
    /**
     * Stays null until onCreateView, and setupNumberGrids reads its ranges, so the grids can only
     * be built after the config is resolved.
     */
    protected TrendUtil.TrendConfig ballConfig = null;
    // 当前是第几步  1,2,3,4,5
    private int currentStep = 1;
    //红球胆码
    private ArrayList<Integer> redSelected = new ArrayList<>();
    //红球杀码
    private ArrayList<Integer> redKilled = new ArrayList<>();

    /**
     * Blue picks for step 3, kept in tap order like the red lists, so the first entries are the
     * numbers chosen first.
     */
    private ArrayList<Integer> blueSelected = new ArrayList<>();
    /**
     * Blue kills for step 4, in tap order; the submit sends them joined with commas.
     */
    private ArrayList<Integer> blueKilled = new ArrayList<>();

    // 11种选号方式
    private String playTypeNames[] = {"红球独胆", "红球双胆", "红球三胆", "红球12码", "红球20码", "红球25码", "红球杀三", "红球杀六", "蓝球定三", "蓝球定五", "蓝球杀五"};

    /**
     * Read once when the fragment object is built, not when the view is created; the share path in
     * onSuccess reads User.getCurrentUser() again instead.
     */
    private User currentUser = User.getCurrentUser();
    /**
     * Suffix of the per-user guide preference key; it is overwritten with the user's id in
     * onCreateView when a user exists.
     */
    private String userId = "";

    /**
     * 生成选号结果页各项的号码文本
     */
    private ArrayList<String> buildResultStrings(){
        // Must stay in the same order as playTypeNames, because showResultPage pairs the two by
        // index; both hold 11 entries.
        ArrayList<String> tempData = new ArrayList<>();
        // Each entry is a prefix of a pick list in tap order. For example, with redSelected
        // starting 7, 3, 19, the first three entries are "7", "7 3" and "7 3 19". Indexes go up to
        // 24 in redSelected, 5 in redKilled and 4 in each blue list, so a shorter list throws
        // IndexOutOfBoundsException; the save button's count checks run before this page is
        // reached.
        String redDaner = ""+String.valueOf(redSelected.get(0));
        String red2 = String.valueOf(redSelected.get(0)) + " " +String.valueOf(redSelected.get(1));
        String red3 = String.valueOf(redSelected.get(0)) + " " +String.valueOf(redSelected.get(1))+ " " +String.valueOf(redSelected.get(2));
        String red12 = "";
        // The loop-built strings end with a trailing space, unlike the first three entries.
        for (int i = 0 ; i < 12; i++){
            red12 = red12 + String.valueOf(redSelected.get(i)) + " ";
        }
        String red20 = "";
        for (int i = 0 ; i < 20; i++){
            red20 = red20 + String.valueOf(redSelected.get(i)) + " ";
        }
        String red25 = "";
        for (int i = 0 ; i < 25; i++){
            red25 = red25 + String.valueOf(redSelected.get(i)) + " ";
        }
        String redKill3 = "";
        for (int i = 0 ; i < 3; i++){
            redKill3 = redKill3 + String.valueOf(redKilled.get(i)) + " ";
        }

        String redKill6 = "";
        for (int i = 0 ; i < 6; i++){
            redKill6 = redKill6 + String.valueOf(redKilled.get(i)) + " ";
        }
        String blueDan = "";
        for (int i = 0 ; i < 3; i++){
            blueDan = blueDan + String.valueOf(blueSelected.get(i)) + " ";
        }
        String blue5 = "";
        for (int i = 0 ; i < 5; i++){
            blue5 = blue5 + String.valueOf(blueSelected.get(i)) + " ";
        }
        String blueKill = "";
        for (int i = 0 ; i < 5; i++){
            blueKill = blueKill + String.valueOf(blueKilled.get(i)) + " ";
        }
        tempData.add(redDaner);
        tempData.add(red2);
        tempData.add(red3);
        tempData.add(red12);
        tempData.add(red20);
        tempData.add(red25);
        tempData.add(redKill3);
        tempData.add(redKill6);
        tempData.add(blueDan);
        tempData.add(blue5);
        tempData.add(blueKill);



        return tempData;
    }

   /**
    * Entered only from the step-4 save branch after currentStep is set to 5; it hides the number
    * grids and shows a two-row text block per play type plus the submit button.
    */
   private void showResultPage(){
       shareContainer.setVisibility(View.VISIBLE);
       numbersLayout.setVisibility(View.GONE);
       containerLayout.setVisibility(View.VISIBLE);
       setupTitleBarWithText(rootView, "选号结果确认");
       submitButton.setText("提交");
       submitButton.setVisibility(View.VISIBLE);
       ArrayList<String> resultData = buildResultStrings();
       LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       tipLayoutParams.setMargins(0, 20, 0, 0);
       LinearLayout.LayoutParams contentLayoutParam =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       contentLayoutParam.setMargins(0,7,0,0);

       // Clearing first keeps rows from piling up when the user goes back from step 5 and returns
       // to this page.
       containerLayout.removeAllViews();
       for (int i = 0 ; i < playTypeNames.length; i++){
           String playTypeName = playTypeNames[i];
           String resultText = resultData.get(i);

           TextView tipsTextView = new TextView(getActivity());
           tipsTextView.setTextSize(13.0f);
           tipsTextView.setTextColor(Color.parseColor("#999999"));
           tipsTextView.setText(playTypeName);

           TextView resultTextView = new TextView(getActivity());
           resultTextView.setTextSize(15.0f);
           // Only the last three play type names contain 蓝球, so those rows are drawn blue and the
           // first eight red.
           if (TextUtils.isEmpty(playTypeName) || !playTypeName.contains("蓝球")){
               resultTextView.setTextColor(Color.parseColor("#ea2a2f"));
           }else {
               resultTextView.setTextColor(Color.parseColor("#2786f6"));
           }
           resultTextView.setText(resultText);

           containerLayout.addView(tipsTextView, tipLayoutParams);
           containerLayout.addView(resultTextView, contentLayoutParam);
       }
   }

    /**
     * 根据步骤改变选择
     */
    private void refreshStepUi(){
        // Each branch also calls syncSelections. For steps 1 and 3 it first calls enableAllItems
        // on the grid, which re-enables the items the following step disabled when the user comes
        // back.
        if (currentStep == 1){
            updateCountText(redSelected.size());
            redTitleLayout.setVisibility(View.VISIBLE);
            redNumsView.setVisibility(View.VISIBLE);
            blueTitleLayout.setVisibility(View.GONE);
            blueNumsView.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            titleView.setText("请根据红球号码出现的可能性从大到小，先选最可能出现的号码，再选次可能出现的号码，依此类推，最终选出25个号码。");
            setupTitleBarWithText(rootView, "选出红球胆码");
            saveButton.setText("下一步");
            refreshSelectedText(currentStep);
            // Enabling happens before syncSelections so that the red picks disabled in step 2
            // become tappable again, and then the sync re-selects the picks and deselects the
            // kills.
            redNumsView.enableAllItems();
            syncSelections(currentStep);
        }
        else if (currentStep == 2){
            updateCountText(redKilled.size());
            refreshSelectedText(currentStep);
            shareContainer.setVisibility(View.GONE);
            redTitleLayout.setVisibility(View.VISIBLE);
            redNumsView.setVisibility(View.VISIBLE);
            blueTitleLayout.setVisibility(View.GONE);
            blueNumsView.setVisibility(View.GONE);
            titleView.setText("请选出6个你想要杀掉的红球号码，先选最不可能出现的，再选次不可能出现的，依此类推。");
            syncSelections(currentStep);
            setupTitleBarWithText(rootView, "选出红球杀码");
            saveButton.setText("下一步");

        } else if (currentStep == 3){
            updateCountText(blueSelected.size());
            shareContainer.setVisibility(View.GONE);
            redTitleLayout.setVisibility(View.GONE);
            redNumsView.setVisibility(View.GONE);
            blueTitleLayout.setVisibility(View.VISIBLE);
            blueNumsView.setVisibility(View.VISIBLE);
            blueNumsView.enableAllItems();
            titleView.setText("请根据蓝球号码出现的可能性从大到小，先选最可能出现的号码，再选次可能出现的号码，依此类推，最终选出5个号码。");
            setupTitleBarWithText(rootView, "选出蓝球胆码");
            saveButton.setText("下一步");
            refreshSelectedText(currentStep);
            syncSelections(currentStep);

        } else if (currentStep == 4){
            updateCountText(blueKilled.size());
            titleView.setText("请选出5个你想要杀掉的蓝球号码，先选最不可能出现的，再选次不可能出现的，依此类推。");
            redTitleLayout.setVisibility(View.GONE);
            redNumsView.setVisibility(View.GONE);
            blueTitleLayout.setVisibility(View.VISIBLE);
            blueNumsView.setVisibility(View.VISIBLE);
            setupTitleBarWithText(rootView, "选出蓝球杀码");
            // Cleared and then refilled by refreshSelectedText a few lines down from blueKilled.
            resultView.setText("");
            shareContainer.setVisibility(View.GONE);
            saveButton.setText("查看选号结果");
            refreshSelectedText(currentStep);
            syncSelections(currentStep);
        }

    }
    /**
     * 每俩个步骤必须同步数据
     */
    private void syncSelections(int step){
        // 号码从1开始，号码视图的下标从0开始
        if (step == 1){
            for (int i = 0; i < redSelected.size(); i++){
                redNumsView.getNumberItem(redSelected.get(i)- 1).setSelected(true);
            }
            for (int i = 0; i < redKilled.size(); i++){
                redNumsView.getNumberItem(redKilled.get(i)- 1).setSelected(false);
            }
            // Steps 1 and 2 show only the red grid, so any blue selection is wiped here.
            blueNumsView.clearSelection();
        }else if (step == 2){
            for (int i = 0; i < redKilled.size(); i++){
                redNumsView.getNumberItem(redKilled.get(i)- 1).setSelected(true);
            }
            for (int i = 0; i < redSelected.size(); i++){
                redNumsView.getNumberItem(redSelected.get(i)- 1).setEnabled(false);
            }
            blueNumsView.clearSelection();
        }else if (step == 3){
            for (int i = 0; i < blueSelected.size(); i++){
                blueNumsView.getNumberItem(blueSelected.get(i)- 1).setSelected(true);
            }
            for (int i = 0; i < blueKilled.size(); i++){
                blueNumsView.getNumberItem(blueKilled.get(i)- 1).setSelected(false);
            }

        }else if (step == 4){
            for (int i = 0; i < blueKilled.size(); i++){
                blueNumsView.getNumberItem(blueKilled.get(i)- 1).setSelected(true);
            }
            for (int i = 0; i < blueSelected.size(); i++){
                blueNumsView.getNumberItem(blueSelected.get(i)- 1).setEnabled(false);
            }
        }
    }

    /**
     * Shows the current step's list as a comma string in tap order, for example picks 7, 3, 19
     * give "7,3,19" with no trailing comma.
     */
    private void refreshSelectedText(int step){
        if (step == 1){
            StringBuffer str = new StringBuffer();
            for (int i =  0; i < redSelected.size(); i++){
                str.append("" + String.valueOf(redSelected.get(i)));
                if (i != redSelected.size() - 1){
                    str.append(",");
                }
            }
            resultView.setText(str.toString());
        }
        else if (step == 2){
            StringBuffer str = new StringBuffer();
            for (int i =  0; i < redKilled.size(); i++){
                str.append("" + String.valueOf(redKilled.get(i)));
                if (i != redKilled.size() - 1){
                    str.append(",");
                }
            }
            resultView.setText(str.toString());
        }else if (step == 3){
            StringBuffer str = new StringBuffer();
            for (int i =  0; i < blueSelected.size(); i++){
                str.append("" + String.valueOf(blueSelected.get(i)));
                if (i != blueSelected.size() - 1){
                    str.append(",");
                }
            }
            resultView.setText(str.toString());
        }else if (step == 4){
            StringBuffer str = new StringBuffer();
            for (int i =  0; i < blueKilled.size(); i++){
                str.append("" + String.valueOf(blueKilled.get(i)));
                if (i != blueKilled.size() - 1){
                    str.append(",");
                }
            }
            resultView.setText(str.toString());
        }

    }

    private void updateCountText(int count){
        // Tolerates a layout without numberTextView by doing nothing.
        if (countView != null)
            countView.setText("已经选了" + count + "个号码");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root element are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_master_selection, null);
        setupTitleBarWithText(rootView, "选出红球胆码");
        submitButton = (TextView) rootView.findViewById(R.id.set_btn);
        submitButton.setOnClickListener(this);
        submitButton.setText("");
        submitButton.setBackgroundResource(R.drawable.btn_title_bg);
        // The loader's lotteryType must be set before ballConfig is looked up from it, and
        // ballConfig must be ready before setupNumberGrids runs below.
        selectionManager = LotteryResultLoader.getInstance();
        selectionManager.lotteryType = TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHUANGSEQIU);
        selectionManager.addListener(this);
        ballConfig = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(selectionManager.lotteryType));

        numbersLayout  = (LinearLayout) rootView.findViewById(R.id.numbersLayout);

        redNumsView = (NumsView) rootView.findViewById(R.id.selection_reds_view);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        blueNumsView = (NumsView) rootView.findViewById(R.id.selection_blues_view);
        resultView = (TextView) rootView.findViewById(R.id.result_view);
        cleanButton = (TextView) rootView.findViewById(R.id.clean_btn);
        saveButton = (TextView) rootView.findViewById(R.id.save_btn);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        redTitleLayout = (RelativeLayout)rootView.findViewById(R.id.red_title_layout);
        blueTitleLayout = (RelativeLayout)rootView.findViewById(R.id.blue_title_layout);
        countView = (TextView) rootView.findViewById(R.id.numberTextView);

        containerLayout = (LinearLayout)rootView.findViewById(R.id.containerLayout);
        // set_btn is looked up and given this listener a second time; both calls point at the same
        // view and listener.
        submitButton = (TextView)rootView.findViewById(R.id.set_btn);

        shareCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_share);
        shareContainer = (LinearLayout) rootView.findViewById(R.id.checkbox_share_container);
        CommonUtils.setClickListenerById(rootView, R.id.checkbox_share_txt, MasterSelectSubmitFragment.this);
        cleanButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        setupNumberGrids();

        // The guide flag is stored per user id, so each user who opens this page once gets it set
        // to true.
        if (currentUser != null) {
            userId = currentUser.id;
        }

        boolean hasShow = PrefsHelper.getInstance().getBooleanWithContext(getActivity(), "show_guide" + userId);
        if (!hasShow) {
            PrefsHelper.getInstance().putBoolean("show_guide" + userId, true);
        }
        return rootView;
    }


    @Override
    public void dispatchEvent(int what, Object... params) {

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception while clearing the shared loader is printed and swallowed so teardown
        // still completes.
        try {
            if (selectionManager != null) {
                selectionManager.clear();
                selectionManager = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCustomTitleBar() {
        // Calling this changes state: it moves the wizard back one step and returns true, or
        // returns false on step 1, where nothing changes.
        return goBackStep();
    }




    /**
     * Both grids use 7 columns, 4 dp spacing scaled by BallUtil and item scale 2.5. The red grid
     * takes redRange and blueRange, and the blue grid takes redRangeShown and blueRangeShown, each
     * with a different flag.
     */
    protected void setupNumberGrids(){
        redNumsView.columnCount = 7;
        redNumsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 4.0f);
        redNumsView.itemScale = 2.5f;
        redNumsView.addNumberRange(ballConfig.redRange, ballConfig.blueRange, true);
        redNumsView.setSelectionListener( this);
        redNumsView.setAllNumbersClickable(true);

        blueNumsView.columnCount = 7;
        blueNumsView.itemSpacing = BallUtil.dpToPxScaled(getActivity(), 4.0f);
        blueNumsView.itemScale = 2.5f;
        blueNumsView.addNumberRange(ballConfig.redRangeShown, ballConfig.blueRangeShown, false);
        blueNumsView.setSelectionListener( this);
        redNumsView.setAllNumbersClickable(true);


    }

    /**
     * 点击返回键或者标题栏左边返回键
     */
    private boolean goBackStep(){
        // From steps 2 to 4, refreshStepUi runs before the lists are cleared, because
        // syncSelections still needs the kill lists to deselect those balls in the grid. Each
        // branch clears the lists of every step after the one it returns to.
        if (currentStep == 4){
            currentStep = 3;
            refreshStepUi();
            blueKilled.clear();
            return true;
        }else if (currentStep == 3){
            currentStep = 2;
            refreshStepUi();
            blueKilled.clear();
            blueSelected.clear();
            return true;
        }else if (currentStep == 2){
            currentStep = 1;
            refreshStepUi();
            blueKilled.clear();
            blueSelected.clear();
            redKilled.clear();
            return true;
        }
        else if (currentStep == 5){
            currentStep = 4;
            setupTitleBarWithText(rootView, "选出蓝球杀码");
            numbersLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onSelected(NumberView view, int postion) {
        // The toast at the limit only warns and does not block more taps; the exact count is
        // enforced later by the save button. Step 1 counts with getSelectNums, while later steps
        // use getEnableSelectNums because earlier picks stay selected but disabled in the grid.
        if (currentStep == 1){
            ArrayList<Integer> selections = redNumsView.getSelectNums();
            updateCountText(selections.size());
            if (selections.size() >= 25){
                CommonUtils.showToast("已经选出了25个号码", getActivity());
            }
            // The tapped number is parsed from the ball's text, so that text must be a plain
            // integer or Integer.valueOf throws NumberFormatException.
            Integer result = Integer.valueOf(view.getText().toString());
            if (view.isSelected()){
                redSelected.add(result);
            }else {
                // result is an Integer, so this calls remove(Object) and removes the value, not
                // the item at that index. For example, untapping 7 removes the entry 7 wherever it
                // sits in the list.
                redSelected.remove(result);
            }
            refreshSelectedText(currentStep);
        }
        else if  (currentStep == 2){
            ArrayList<Integer> selections = redNumsView.getEnableSelectNums();
            updateCountText(selections.size());
            if (selections.size() >= 6){
                CommonUtils.showToast("已经选出了6个号码", getActivity());
            }

            Integer result = Integer.valueOf(view.getText().toString());
            if (view.isSelected()){
                redKilled.add(result);
            }else {
                redKilled.remove(result);
            }
            refreshSelectedText(currentStep);

        }else if  (currentStep == 3){
            ArrayList<Integer> selections = blueNumsView.getEnableSelectNums();
            updateCountText(selections.size());
            if (selections.size() >= 5){
                CommonUtils.showToast("已经选出了5个号码", getActivity());
            }
            Integer result = Integer.valueOf(view.getText().toString());
            if (view.isSelected()){
                blueSelected.add(result);
            }else {
                blueSelected.remove(result);
            }
            refreshSelectedText(currentStep);

        }else if (currentStep == 4){
            ArrayList<Integer> selections = blueNumsView.getEnableSelectNums();
            updateCountText(selections.size());
            if (selections.size() >= 5){
                CommonUtils.showToast("已经选出了5个号码", getActivity());
            }
            Integer result = Integer.valueOf(view.getText().toString());
            if (view.isSelected()){
                blueKilled.add(result);
            }else {
                blueKilled.remove(result);
            }
            refreshSelectedText(currentStep);

        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn){
            shareContainer.setVisibility(View.GONE);
            // Steps back inside the wizard first; the activity is closed only from step 1.
            if (!goBackStep()){
                getActivity().finish();
            }
        }else if (view.getId() == R.id.checkbox_share_txt){
            shareCheckBox.setChecked(!shareCheckBox.isChecked());
        }else if (view.getId() == R.id.set_btn){
           // set_btn does nothing outside step 5.
           if (currentStep == 5){

                // Joins each list in tap order with commas and no trailing comma, the same format
                // refreshSelectedText shows, for example 7, 3, 19 gives "7,3,19".
                String redDan1 = "";
                for (int i = 0 ; i < redSelected.size(); i++){
                    if (i != redSelected.size() - 1){
                        redDan1 = redDan1 + String.valueOf(redSelected.get(i)) + ",";
                    }else{
                        redDan1 = redDan1 + String.valueOf(redSelected.get(i));
                    }
                }

               String redKill = "";
               for (int i = 0 ; i < redKilled.size(); i++){
                   if (i != redKilled.size() - 1){
                       redKill = redKill + String.valueOf(redKilled.get(i)) + ",";
                   }else{
                       redKill = redKill + String.valueOf(redKilled.get(i));
                   }
               }


                String blueDan = "";
                for (int i = 0 ; i < blueSelected.size(); i++){
                    if (i != blueSelected.size() - 1){
                        blueDan = blueDan + String.valueOf(blueSelected.get(i)) + ",";
                    }else{
                        blueDan = blueDan + String.valueOf(blueSelected.get(i));
                    }
                }
                String blueKill = "";
                for (int i = 0 ; i < blueKilled.size(); i++){
                    if (i != blueKilled.size() - 1){
                        blueKill = blueKill + String.valueOf(blueKilled.get(i)) + ",";
                    }else{
                        blueKill = blueKill + String.valueOf(blueKilled.get(i));
                    }
                }

                JSONObject jsonObject = new JSONObject();
                // A failing put is only printed, so the request may go out with fewer keys.
                try {
                    jsonObject.put("hong_dan" , redDan1);
                    jsonObject.put("hong_sha" , redKill);
                    jsonObject.put("lan_dan" , blueDan);
                    jsonObject.put("lan_sha" , blueKill);
                } catch (Exception e) {
                    e.printStackTrace();
                }
               String str = jsonObject.toString();
               // Disabled while the request is pending so a second tap cannot send a second
               // publish; both callbacks re-enable it.
               submitButton.setEnabled(false);
               MasterRankApi.getInstance().publishPrediction(1, new ResponseListener() {
                   @Override
                   public boolean onError(int errorCode, Object result, Object params) {
                       submitButton.setEnabled(true);
                       // Error handling falls through to the fragment's own onError, and its
                       // result is returned to the listener.
                       return MasterSelectSubmitFragment.this.onError(errorCode, result, params);
                   }

                   @Override
                   public void onSuccess(int requestCode, Object result, Object params) throws Exception {

                       if (getContext() != null){
                           TagManager.getInstance().addTag(getContext(), "g_master", 1);
                       }
                       submitButton.setEnabled(true);
                       // The fragment may be detached by the time the response arrives, so nothing
                       // touching the activity runs without it.
                       if (getActivity() == null){
                           return;
                       }
                       CommonUtils.showToast("提交成功", getActivity());
                       if (shareCheckBox.isChecked()){
                           String key = TrendUtil.getLotteryName("shuangseqiu") + "大师预测";
                           String lotteryKey = "shuangseqiu";
                           // lotteryKey is a fixed literal, so in practice this only stops when
                           // there is no current user or the user id is empty, and the activity is
                           // then left open.
                           if (TextUtils.isEmpty(lotteryKey) || User.getCurrentUser() == null || TextUtils.isEmpty(User.getCurrentUser().id)) {
                               return;
                           }
                           // Locale.CHINA fixes formatting of the two %s values; the relative path
                           // is turned into a full URL by ApiUrlBuilder.
                           String shareUrl = String.format(Locale.CHINA,
                                   "v8/share/prediction?lottery_key=%s&master_id=%s&max_id=0&is_hit=0&packageName=" + SysInfo.packageName,
                                   lotteryKey, User.getCurrentUser().id);
                           String url = ApiUrlBuilder.getInstance().buildUrl(shareUrl);
                           ShareContent shareContent = new ShareContent("", key, "3000位真实专家实时预测，命中率超高。", url);
                           // The activity is finished only when the share dialog is dismissed, so
                           // the user stays on this page until the dialog closes.
                           CommonDialogs.showShareDialog2(getActivity(), shareContent,"向你的朋友炫耀一下，让他们来见证你的神预测！！！", new DialogInterface.OnDismissListener() {
                               @Override
                               public void onDismiss(DialogInterface dialog) {
                                   getActivity().finish();
                               }
                           });
                       }else {
                           getActivity().finish();
                       }
                   }

               }, TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHUANGSEQIU), str);


           }
        }
        // A separate if, not else-if, so it runs after the branches above; the view ids differ, so
        // only one block acts per click.
        if (view.getId() == R.id.clean_btn) {
            resultView.setText("");
            updateCountText(0);
            // Each branch deselects only the current step's balls and empties that list; on step 5
            // only the texts are reset.
            if (currentStep == 1){
                for (int i = 0; i < redSelected.size(); i++){
                    redNumsView.getNumberItem(redSelected.get(i)- 1).setSelected(false);
                }
                redSelected.clear();
            }
            else if (currentStep == 2){
                for (int i = 0; i < redKilled.size(); i++){
                    redNumsView.getNumberItem(redKilled.get(i)- 1).setSelected(false);
                }
                redKilled.clear();

            }else if (currentStep == 3){
                for (int i = 0; i < blueSelected.size(); i++){
                    blueNumsView.getNumberItem(blueSelected.get(i)- 1).setSelected(false);
                }
                blueSelected.clear();
            }
            else if (currentStep == 4){
                for (int i = 0; i < blueKilled.size(); i++){
                    blueNumsView.getNumberItem(blueKilled.get(i)- 1).setSelected(false);
                }
                blueKilled.clear();

            }

        } else if (view.getId() == R.id.save_btn) {
            // Each step checks the grid's count, not the list, and must match exactly: 25 red
            // picks, 6 red kills, 5 blue picks, then 5 blue kills before moving to the
            // confirmation page.
            if (currentStep == 1){
                if (redNumsView.getSelectNums().size() != 25){
                    CommonUtils.showToast("必须选出25个号码!", getActivity());
                    return;
                }
                currentStep = 2;
                refreshStepUi();
            }
            else if (currentStep == 2){
                if (redNumsView.getEnableSelectNums().size() != 6){
                    CommonUtils.showToast("必须选出6个号码!", getActivity());
                    return;
                }
                currentStep = 3;
                refreshStepUi();

            }else if (currentStep == 3){
                if (blueNumsView.getEnableSelectNums().size() != 5){
                    CommonUtils.showToast("必须选出5个号码!", getActivity());
                    return;
                }
                currentStep = 4;
                refreshStepUi();

            }else if (currentStep == 4){
                if (blueNumsView.getEnableSelectNums().size() != 5){
                    CommonUtils.showToast("必须选出5个号码!", getActivity());
                    return;
                }
                // Step 5 goes through showResultPage rather than refreshStepUi, which has no
                // branch for step 5.
                currentStep = 5;
                 showResultPage();
            }
        }
    }
}
