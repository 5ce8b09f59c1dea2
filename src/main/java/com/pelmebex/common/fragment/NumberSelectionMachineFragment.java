/*
 * Generates random lottery number rows and lets the user copy, save or note them. showNumberPopup
 * subscribes to a cached observable that builds up to 100 candidate rows on an io thread, pauses
 * 200 ms before each one, drops rows whose number string repeats within that run, and delivers the
 * rest on the main thread, limited to selectionAmount. Each delivered row goes through
 * addSelectionView into randNumsLayout and numsViews, gets an ActionClickListener menu, and
 * updates the bet and cost summary. Fixed picks returned by the picker are read by parseResult
 * into redSelections, blueSelections and ballMap, and createNumsView uses them for every new row.
 * The running subscription is disposed before each new run and when the view or the fragment is
 * destroyed.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.Ball;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BallUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NumberSelectionMachineFragment extends NumsSelectionBaseClass{
    /**
     * Set by initNumberPopup and stored in each saved LotteryOrder.
     */
    private int playMode = 0;//0单式 1复式
    private LinearLayout luckyLayout;
   /**
    * Slot count given to createNumsView; clearSelection lowers it for some lottery names, and
    * names it does not list keep the current value.
    */
   private int itemsPerRow = 7;//随机生成一注，包含7个号码
    private String resultText = "";
    /**
     * Set when handleResult receives request code 100, so the next refreshNumbers skips the
     * empty-map reset for Jinuo codes; refreshNumbers clears it again.
     */
    private boolean returnedFromPicker = false;
    private Disposable subscription;
    /**
     * Cold observable built once; every subscribe restarts the range with a fresh distinct filter.
     */
    private Observable<NumsView> numsObservable;
    /**
     * Cost multiplier per row, written by initAmountPopup and read by ActionClickListener when a
     * row is deleted.
     */
    long totalCost;
    // 停止正在进行的机选
    private void showAmountPopup() {
        // Disposes the current generation run; with no run, or one already disposed, nothing
        // happens.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void showNumberPopup() {
        // 先停止之前的生成，并释放 subscription
        showAmountPopup();
        if (numsObservable == null) {
            numsObservable = openNumberCreate();
        }
        // take caps the delivered rows at selectionAmount; if fewer distinct rows turn up among
        // the 100 attempts, fewer rows are added.
        subscription = numsObservable
                .take(selectionPopup.selectionAmount)
                .subscribe(new Consumer<NumsView>() {
                    @Override
                    public void accept(NumsView viewGroup) throws Exception {
                        // Runs on the main thread because of observeOn, so views can be touched
                        // here.
                        addSelectionView(viewGroup);
                        // 刷新一次号码选择统计
                        refreshWithCounts(counts, blueCounts, countMatrix, 0);
                        // 应用miss显示偏好
                        setMissVisible(PrefsHelper.getInstance().getBooleanOrDefault("_vct_show_miss", false));
                    }
                });
    }

    // 核心生成流
    private Observable<NumsView> openNumberCreate() {
        // Attempts 0..99, each preceded by a 200 ms sleep on the io thread, so a full run of
        // attempts takes at least 20 seconds.
        return Observable.range(0, 100) // 最多尝试一百次，重复的号码由distinct过滤
                .map(new Function<Integer, NumsView>() {
                    @Override
                    public NumsView apply(Integer integer) throws Exception {
                        Thread.sleep(200);
                        NumsView v = createNumsView(itemsPerRow);
                        // A null row is replaced by an empty NumsView so the stream keeps going.
                        return v == null ? new NumsView(getContext()) : v;
                    }
                })
                .subscribeOn(Schedulers.io())
                .distinct(new Function<NumsView, String>() {
                    @Override
                    public String apply(NumsView numsView) throws Exception {
                        if (numsView != null) {
                            try {
                                return numsView.getSubItemsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Used both for the red count in createNumsView and for two-digit blue numbers in
     * addBlueNumbers.
     */
    private boolean isSpecialLottery() {
        return TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球") ||
                TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透") ||
                TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8");
    }


    /**
     * Builds one number string per row, writes each row as its own record to the local database,
     * then shows the number library. For daletou or a draw with blue columns, "+" follows the item
     * at index size − (selectedColumn + 1): with 7 items and selectedColumn 2 that is index 4,
     * giving "01,02,03,04,05+06,07". Only items whose isSelected() is true are included.
     */
    private void saveSelections() {
        MyNumsDbManager myNumsDbManager = new MyNumsDbManager(getActivity());
        String result = "";
        for (NumsView numsView : numsViews){
            // Reset per row so each record holds only its own numbers.
            result = "";
            for (int i = 0; i < numsView.getSubItems().size(); i++) {
                TextView item = numsView.getNumberItem(i);
                if (item.isSelected()) {
                    //这里查看是否是大乐透
                    if (lotteryData.getName().equals("daletou")) {
                        result = result + item.getText() +
                                (i != numsView.getSubItems().size() - (numberPopup.selectedColumn+1) ?
                                        (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                    } else if (hasBlueBall(drawInfo)) {
                        result = result + item.getText() +
                                (i != numsView.getSubItems().size() - (numberPopup.selectedColumn+1) ?
                                        (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                    } else {
                        // Without blue balls the numbers are comma-joined, with no comma after the
                        // last index.
                        result = result + item.getText() + (i < numsView.getSubItems().size() - 1 ? "," : "");
                    }
                }
            }

                // playMode comes from initNumberPopup, so every record in one save shares the same
                // play mode.
                LotteryOrder numsViews1 = new LotteryOrder(trendSpec.code, customIssue, initNumberPopup(), result);
                myNumsDbManager.addRecord(MyNumsDbManager.getTableName(),numsViews1);
        }
        //保存完显示选号库dialog
        CommonDialogs.showNumberLibraryDialog(getActivity(),trendSpec.code);
    }
    /**
     * Same per-row string building as saveSelections, but the orders are collected into a list for
     * the note dialog and nothing is written to the database here.
     */
    private void saveSelectionsWithDialog(){
        List<LotteryOrder> numsViews1 = new ArrayList<>();
        String result = "";
        for (NumsView numsView : numsViews){
            result = "";
            for (int i = 0; i < numsView.getSubItems().size(); i++) {
                TextView item = numsView.getNumberItem(i);
                if (item.isSelected()) {
                    //这里查看是否是大乐透
                    if (lotteryData.getName().equals("daletou")) {
                        result = result + item.getText() +
                                (i != numsView.getSubItems().size() - (numberPopup.selectedColumn+1) ?
                                        (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                    } else if (hasBlueBall(drawInfo)) {
                        result = result + item.getText() +
                                (i != numsView.getSubItems().size() - (numberPopup.selectedColumn+1) ?
                                        (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                    } else {
                        result = result + item.getText() + (i < numsView.getSubItems().size() - 1 ? "," : "");
                    }
                }
            }

                numsViews1.add(new LotteryOrder(trendSpec.code, customIssue, initNumberPopup(), result));

        }
        CommonDialogs.saveLotteryNote(getContext(),pendingRefresh,trendSpec.code,fallbackText,numsViews1);
    }
    /**
     * Builds one row with subItemCount slots. When isHighRange holds, the red count is selectedRow
     * (for the three special lotteries) or the first value of sumRedBlue, minus the fixed red
     * picks, and redSelections is passed to the draw; for example selectedRow 6 with 2 fixed reds
     * draws 4. Otherwise the full red count from sumRedBlue is drawn through
     * randomNumbersWithFixed together with ballMap. The blue part depends on the lottery name, as
     * handled below.
     */
    private NumsView createNumsView(int subItemCount){
        NumsView v = new NumsView(getActivity(), subItemCount,
                BallUtil.dpToPxScaled(getActivity(), 10), BallUtil.dpToPxScaled(getActivity(), 0));
        v.itemScale = 2.2f;
        boolean more10 = isHighRange(drawInfo);
        int red;
        ArrayList<Integer> random;
        if (more10){
            if (isSpecialLottery()){
                //双色球、大乐透和快乐8
                red = numberPopup.selectedRow - redSelections.size();
            }else {
                //其他彩种
                red = sumRedBlue(drawInfo)[0]- redSelections.size();
            }
            random = BallUtil.randomUniqueNumbersExcluding(red, parseRangePair(drawInfo)[0], parseRangePair(drawInfo)[1],true,redSelections);
        }else {
            red = sumRedBlue(drawInfo)[0];
            random = BallUtil.randomNumbersWithFixed(red, parseRangePair(drawInfo)[0], parseRangePair(drawInfo)[1],ballMap);
        }
        // The same more10 flag decides whether reds are shown with two digits.
        addRedNumbers(v,random,more10);
        //看是否有蓝球
        if (hasBlueBall(drawInfo)){
            //判断是否是东方6+1
            if (lotteryData.getName().equals("huadong_dongfang6jia1")){
                addZodiacBall(v);
            }else {
                //如果是七星彩
                if (lotteryData.getName().equals("qixingcai")){
                    int blue = numberPopup.selectedColumn - blueSelections.size();
                    ArrayList<Integer> blueRandom = BallUtil.randomUniqueNumbersExcluding(blue, 0, 14,true,blueSelections);
                    addBlueNumbers(v, blueRandom);
                }else {
                    //其他彩种
                    int blue = numberPopup.selectedColumn - blueSelections.size();
                    ArrayList<Integer> blueRandom = BallUtil.randomUniqueNumbersExcluding(blue, parseRangeBy(drawInfo,true)[0], lotteryData.getName().equals("heilongjiang_fucaip62") ? 2:parseRangeBy(drawInfo,true)[1],true,blueSelections);
                    addBlueNumbers(v, blueRandom);
                }
            }
        }
        return v;

    }

    /**
     * True as soon as one column's default value is "blue"; a null drawInfo or an empty column
     * list gives false.
     */
    private boolean hasBlueBall(SelectionNums.SelectionType drawInfo) {
        //判断是否有蓝球
        if (drawInfo ==null) return false;
        boolean hasBlueBall = false;
        if (drawInfo.getColumns()!=null&&drawInfo.getColumns().size()>0){
            for (SelectionNums.SelectionType.SelectionColumn  c : drawInfo.getColumns()) {
                if (c.getDefaultValue().equals("blue")) {
                    hasBlueBall = true;
                    break;
                }
            }
        }
        return hasBlueBall;
    }

    @Override
    protected boolean isSelectionValid() {
        return true;
    }

    @Override
    protected void updateSelectionSummary() {

    }



    @Override
    protected void onEmptyFilter() {

    }

    @Override
    protected void onEmptyCopy() {

    }

    /**
     * Picks the slot count from the lottery name, then starts a new generation run with it.
     */
    @Override
    protected void clearSelection() {
        //福彩3D, 排列三, 燕赵风采好运彩3
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("福彩3D") || TrendUtil.getLotteryName(lotteryData.getName()).equals("排列三") || TrendUtil.getLotteryName(lotteryData.getName()).equals("燕赵风采好运彩3")) {
            itemsPerRow = 3;
            //名称含列5、选5或五
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).contains("列5") || TrendUtil.getLotteryName(lotteryData.getName()).contains("选5") || TrendUtil.getLotteryName(lotteryData.getName()).contains("五")) {
            itemsPerRow = 5;
            //福彩天天彩选四
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("福彩天天彩选4")) {
            itemsPerRow = 4;
            //燕赵风采好运彩2
        } else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("燕赵风采好运彩2")) {
            itemsPerRow = 2;
        }
        showNumberPopup();
    }

    /**
     * For Jinuo codes, unless just back from the picker, an empty ball map is fed through
     * parseResult, which clears the fixed picks and shows the unselected tip before the base
     * refresh runs.
     */
    @Override
    public void refreshNumbers() {
      if (TrendUtil.isJinuo(trendSpec.code)&&!returnedFromPicker){
          Intent intent = new Intent();
          HashMap<Integer, Ball> ballMap = new HashMap<>();
          intent.putExtra("result",ballMap);
          parseResult(intent);
      }
        returnedFromPicker = false;
        super.refreshNumbers();
    }

    @Override
    protected void clearSelections() {
       randNumsLayout.removeAllViews();
    }

    /**
     * Needs at least one generated row. With pendingRefresh the rows go straight to the note
     * dialog; otherwise a dialog offers saving to the library (asking for a custom issue first
     * when there is none) or saving a note.
     */
    @Override
    protected void bet() {
        //判断是否有生成号码
        if (randNumsLayout == null || randNumsLayout.getChildCount() <= 0){
            CommonUtils.showToast("未生成号码, 无法进行保存", getActivity());
            return;
        }
        if (pendingRefresh){
            saveSelectionsWithDialog();
        }else {
            CommonDialogs.showNoteAndNumLibraryDialog(getContext(),(view)->{
                        if (TextUtils.isEmpty(customIssue)) {
                            showCustomIssueDialog((v) -> {
                                saveSelections();
                            });
                        } else {
                            saveSelections();
                        }
                    },(view)->{
                        saveSelectionsWithDialog();
                    }
            );
        }
    }

    /**
     * For the two listed names, totalCost is C(selectedRow, parseFirstCommaValue) ×
     * C(selectedColumn, parseSecondFirst); if those values are 6 and 1, a 7+1 pick gives
     * C(7,6)×C(1,1) = 7, so 2 rows read 2 bets and ¥28. Other lotteries count 1 per row, at ¥2
     * each.
     */
    public void initAmountPopup(){
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")|| TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")) {
            //组合数计算
            totalCost = NumsSelectionBaseClass.combination(numberPopup.selectedRow, parseFirstCommaValue(drawInfo)) * NumsSelectionBaseClass.combination(numberPopup.selectedColumn, parseSecondFirst(drawInfo));
            hasSelectedView.setText(Html.fromHtml("共<font color = \"red\">" + numsViews.size() + "</font>注" + " " + "合计<font color = \"red\">¥" + totalCost*numsViews.size()*2 + "</font>"));
        } else {
            totalCost = 1;
            hasSelectedView.setText(Html.fromHtml("共<font color = \"red\">" + numsViews.size() + "</font>注" + " " + "合计<font color = \"red\">¥" + totalCost*numsViews.size()*2 + "</font>"));
        }
    }
    /**
     * Jinuo codes return selectedRow itself. Otherwise exactly 6+1 or 5+2 returns 0 (single),
     * checked without regard to the lottery name, and any other pick returns 1 (multiple).
     */
    public int initNumberPopup() {
        if (TrendUtil.isJinuo(trendSpec.code)) {
            playMode = numberPopup.selectedRow;
            return playMode;
        }
        if (numberPopup.selectedRow == 6&&numberPopup.selectedColumn == 1||(numberPopup.selectedRow == 5&&numberPopup.selectedColumn==2)) {
            playMode =0;//0代表单式
        }else {
            playMode =1;//1代表复式
        }
        return playMode;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //luckyLayout是机选出来的号码区域
        luckyLayout = view.findViewById(R.id.lucky_layout);
        luckyLayout.setVisibility(View.VISIBLE);
        jixuanHaoma.setVisibility(View.VISIBLE);
        //隐藏条件选号和按序选号
        filterBtn.setVisibility(View.GONE);
        numsLayout.setVisibility(View.GONE);
        //显示机选注数
        randNumView.setText(getString(R.string.selection_amount,String.valueOf(selectionPopup.selectionAmount)));
        // 快乐8 shows a fixed label; others show "row+column", for example "6+1".
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("快乐8")){
            selectNumView.setText(" 选十 ");
        }else {
            selectNumView.setText(String.valueOf(numberPopup.selectedRow)+"+"+String.valueOf(numberPopup.selectedColumn));
        }
        //刷新选号结果
        refreshNumbers();
        return view;
    }
    @Override
    public void onDestroyView() {
        // Stops delivery so no further rows are added after the view is gone.
        showAmountPopup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Generation is also stopped when the fragment itself is destroyed.
        showAmountPopup();
        super.onDestroy();
    }

    @Override
    protected String getSelectedText() {
        // Empty text when rows exist, otherwise the no-numbers message.
        if (numsViews.size()>0){
            return "";
        }else {
            return "没有生成号码";
        }
    }

    @Override
    protected String getCopyText() {
        String result = trendSpec.displayName+"选号: ";
        if (numsViews != null && numsViews.size() > 0) {
            for (NumsView numsView : numsViews){
                result = result + "\n";
                for (int i = 0; i < numsView.getSubItems().size(); i++) {
                    TextView item = numsView.getNumberItem(i);
                    if (item.isSelected()) {
                        //这里查看是否是大乐透
                        if (lotteryData.getName().equals("daletou")){
                            result = result + item.getText() +
                                    (i != numsView.getSubItems().size() - ((numberPopup.selectedColumn)+1) ?
                                            (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                        }else if (hasBlueBall(drawInfo)){
                            result = result + item.getText() +
                                    (i != numsView.getSubItems().size() - ((numberPopup.selectedColumn)+1) ?
                                            (i < numsView.getSubItems().size() - 1 ? "," : "") : "+");
                        } else {
                            result = result + item.getText() +(i < numsView.getSubItems().size() - 1 ? "," : "");
                        }
                    }
                }
            }
        }
        // The seven listed names are reformatted as tickets, marked single when initNumberPopup
        // returns 0; 快乐8 is always marked single; other names keep the raw lines.
        if ("双色球".equals(trendSpec.displayName) || "大乐透".equals(trendSpec.displayName)|| "福彩3D".equals(trendSpec.displayName) || "排列三".equals(trendSpec.displayName)
                || "排列五".equals(trendSpec.displayName) || "七乐彩".equals(trendSpec.displayName) || "七星彩".equals(trendSpec.displayName)) {
            result = formatTicketText(result, trendSpec.displayName, initNumberPopup()==0);
        }else if ("快乐8".equals(trendSpec.displayName)){
            result = formatTicketText(result, trendSpec.displayName, true);
        }
        return result;
    }
    /**
     * Picks one of the 12 symbols at random; if blue picks exist, the last of them replaces the
     * random symbol. The ball is tagged "blue" so formatSelection puts it after "+".
     */
    private void addZodiacBall(NumsView view) {
        String[] symbols = { "鼠", "牛", "虎", "兔", "龙", "蛇",
                "马", "羊", "猴", "鸡", "狗", "猪" };

        int randomIndex = (int) (Math.random() * symbols.length);
        String redText = symbols[randomIndex];
        if (blueSelections != null && blueSelections.size() > 0) {
            for (int i = 0; i < blueSelections.size(); i++) {
                redText = blueSelections.get(i);
            }
        }
        NumberView numberView = NumberView.createBlueSized( getActivity(),
                "" + redText, 1f, true, 16);
        numberView.setTag("blue");
        view.addNumberItems(numberView);
    }
    /**
     * The order matters: numsViews gets the row before initAmountPopup runs, so the summary counts
     * the new row, and layoutIndex is incremented before it picks the row's ball colors.
     */
    private void addSelectionView(NumsView numsView) {
        // 为每个选号结果创建一个 LinearLayout
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 顶部间距
        linearLayoutParams.topMargin = (int) ResourceUtil.getDimenById(R.dimen.dimens_8_dp);
        layout.setLayoutParams(linearLayoutParams);
        // 添加号码到 LinearLayout
        layout.addView(numsView);
        // 添加操作按钮
        addActionButtons(layout, numsView);
        // 添加布局到主布局
        randNumsLayout.addView(layout);
        numsViews.add(numsView);
        layoutIndex++;
        // 设置不可点击
        numsView.setAllNumbersClickable(false);
        // 根据行索引设定球的颜色
        numsView.applyBallColors(layoutIndex, ballMap);
        initAmountPopup();
    }

    /**
     * Only the three special lotteries format blues with BallUtil.formatTwoDigits; others show the
     * plain integer.
     */
    private void addBlueNumbers(NumsView view, ArrayList<Integer> randomBlueNumbers) {

        for (int i = 0; i < randomBlueNumbers.size(); i++) {
            String number = randomBlueNumbers.get(i)+"";
            if (isSpecialLottery()){
                int value = randomBlueNumbers.get(i);
                number = BallUtil.formatTwoDigits(value);
            }
            NumberView ballView = NumberView.createBlueSized(
                    getActivity(), "" + number, 1f, true, 18);
            ballView.setTag("blue");
            view.addNumberItems(ballView);
        }
    }

    /**
     * True only for an exact 6+1 on 双色球 or 5+2 on 大乐透; any other name gives true unless its code
     * is Jinuo or a digit code. The result is passed as the selected flag of the more-menu popup.
     */
    private boolean matchesLayout(int selectedRow, int selectedColumn) {
        if (TrendUtil.getLotteryName(lotteryData.getName()).equals("双色球")) {
            return selectedRow == 6 && selectedColumn == 1;
        }else if (TrendUtil.getLotteryName(lotteryData.getName()).equals("大乐透")) {
            return selectedRow == 5 && selectedColumn == 2;
        }
        return !TrendUtil.isJinuo(trendSpec.code) && !TrendUtil.isDigitCode(trendSpec.code);
    }

    /**
     * ball is createNumsView's isHighRange result; the "red" tag is what formatSelection groups
     * by.
     */
    private void addRedNumbers(NumsView view, ArrayList<Integer> randomNumbers, boolean ball) {
        for (int i = 0; i < randomNumbers.size(); i++) {
            Integer integer = randomNumbers.get(i);
            String number  = integer + "";
            // 按两位数格式显示球号
            if (ball){
                number = BallUtil.formatTwoDigits(integer);
            }
            NumberView ballView = NumberView.createRedSized(
                    getActivity(), "" + number,1f, true, 18);
            ballView.setTag("red");
            view.addNumberItems(ballView);
        }

    }
    /**
     * Groups items by their "red" or "blue" tag, ignores any other tag, and joins each group with
     * commas. Reds 01,02,03 with blue 04 give "01,02,03+04", or "01,02,03,04" when dnaFlag is
     * true. It expects at least one red item, since the trailing comma is cut with substring.
     */
    String formatSelection(NumsView selection,boolean dnaFlag) {
        if (selection == null || selection.getSubItems() == null) {
            return "";
        }
        //按红球、蓝球标签分别拼接
        String red = "";
        String blue = "";
        for (int i = 0; i < selection.getSubItems().size(); i++) {
            TextView textView = selection.getNumberItem(i);
            if ("red".equals(textView.getTag().toString())){
                red += textView.getText().toString()+",";
            }else if ("blue".equals(textView.getTag().toString())){
                blue  += textView.getText().toString()+",";
            }
        }
        return dnaFlag
                ?(red.substring(0,red.length()-1)+(!TextUtils.isEmpty(blue) ? ","+blue.substring(0,blue.length()-1) : ""))
                :(red.substring(0,red.length()-1)+(!TextUtils.isEmpty(blue) ? "+"+blue.substring(0,blue.length()-1) : ""));
    }

    private String formatTicketText(String input, String lotteryName, boolean isSingle) {
        StringBuilder sb = new StringBuilder();
        String[] lines = input.split("\n");
        if (lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    if (lotteryName.equals("快乐8")){
                        // Every entry after the first starts with an extra newline, which leaves a
                        // blank line after the previous "1倍".
                        sb.append(i == 1 ? "" : "\n").append(lotteryName).append(" ").append(CommonUtils.formatIndexLabel(numberPopup.selectedRow,false)).append("单式").append("\n");
                    }else {
                        sb.append(i == 1 ? "" : "\n").append(CommonUtils.normalizeText(lotteryName)).append(" ").append("福彩3D".equals(trendSpec.displayName) || "排列三".equals(trendSpec.displayName)
                                || "排列五".equals(trendSpec.displayName) ?  "直选" :""  ).append(isSingle ? "单式" : "复式").append("\n");
                    }
                    sb.append(lotteryName.equals("大乐透") || lotteryName.equals("双色球")|| lotteryName.equals("七星彩") ? ((lotteryName.equals("双色球")?"红球 ":"前区 ")+lines[i].replace(",", " ").replace("+","\n"+(lotteryName.equals("双色球")?"蓝球 ":"后区 "))) : (lotteryName.equals("七乐彩") ? "红球 "+lines[i].replace(",", " ") : (lotteryName.equals("快乐8") ? "选号 "+lines[i].replace(",", " ") :"选号 " + lines[i].replace(",", "")))).append("\n1倍\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sorting is lexicographic on strings, so "10" sorts before "9"; two-digit strings such as
     * "09" and "10" keep numeric order.
     */
    private void sortNumbers(ArrayList<String> numbers) {
        Collections.sort(numbers);
        Collections.sort(numbers, new Comparator<String>() {
            @Override
            public int compare(String num1, String num2) {
               return num1.compareTo(num2);
            }
        });
    }
    // 添加更多操作按钮（复制、DNA、保存、删除）
    public void addActionButtons(LinearLayout numsLayout, NumsView numsView) {
        // A new ActionClickListener per row binds the menu to this row and its wrapping layout.
        numsLayout.addView(createMoreButton(getActivity(), lotteryData.getName(), matchesLayout(numberPopup.selectedRow, numberPopup.selectedColumn), new ActionClickListener(this,numsView,numsLayout)));
    }
    /**
     * Builds a 41dp square button centered vertically; tapping it opens the more-menu popup, and
     * listener receives that popup's item clicks.
     */
    public ImageView createMoreButton(Context context, String playType, boolean selected, View.OnClickListener listener) {

        ImageView moreButton = new ImageView(context);
        moreButton.setImageResource(R.drawable.image_more);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                        (int) ResourceUtil.getDimenById(R.dimen.dimens_41_dp),
                        (int) ResourceUtil.getDimenById(R.dimen.dimens_41_dp))
        );
        moreButton.setLayoutParams(buttonParams);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示更多操作菜单
                CommonDialogs.showNumberSelectionPopup(context, playType, selected,listener);
            }
        });

        return moreButton;
    }
    /**
     * Builds the order for one row. The library branch writes it to the database and then shows
     * the library; the note branch builds a fresh one-element list for the note dialog.
     */
    public void showSaveOptions(NumsView selection) {
        // The order uses lotteryData's type, while the bulk saves use trendSpec.code.
        LotteryOrder numsView = new LotteryOrder(lotteryData.getName(), customIssue, initNumberPopup(), formatSelection(selection,false));
        CommonDialogs.showNoteAndNumLibraryDialog( getContext(),
            (view)-> {
                // 保存到本地选号库
                MyNumsDbManager myNumsDbManager = new MyNumsDbManager(getActivity());
                myNumsDbManager.addRecord(MyNumsDbManager.getTableName(),numsView);
                //保存完显示选号库dialog
                CommonDialogs.showNumberLibraryDialog(getActivity(),trendSpec.code);
            }, (view)->{
                List<LotteryOrder> lotteryOrders = new ArrayList<>();
                lotteryOrders.add(new LotteryOrder(lotteryData.getName(),customIssue,initNumberPopup(), formatSelection(selection,false)));
                CommonDialogs.saveLotteryNote(getContext(),pendingRefresh,trendSpec.code,fallbackText,lotteryOrders);
                    }
        );
    }
    /**
     * Stops generation before the picks change; request code 100 marks a picker return so
     * refreshNumbers keeps the new picks.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 先停止正在进行的机选，再更新选号结果
        showAmountPopup();
        if (requestCode == 100) {
            returnedFromPicker = true;
        }
        parseResult(data);
        // 刷新选号结果
        refreshNumbers();
    }

    /**
     * Reads the picker's ball map from the "result" extra. Balls with number 1 become fixed reds
     * and balls with number 2 fixed blues, then the tip view is refreshed. isRandom ends as the
     * negated selected flag of the last entry visited, and an empty map takes the sorted branch
     * and shows 未选择 in gray. A null intent returns before the picks are touched.
     */
    private void parseResult(Intent data) {
        resultText = "";
        if (data == null) return;
        redSelections = redSelections == null ? new ArrayList<>() : redSelections;
        blueSelections = blueSelections == null ? new ArrayList<>() : blueSelections;
        blueSelections.clear();
        redSelections.clear();
        ballMap = (HashMap<Integer, Ball>) data.getSerializableExtra("result");
        boolean isRandom =false;
        for (int i: ballMap.keySet()) {
            Ball temp  = ballMap.get(i);
            if (temp.number==1) {
                redSelections.add(temp.text);
            }
            if (temp.number == 2) {
                blueSelections.add(temp.text);
            }
            isRandom = !temp.selected;
        }
        StringBuilder result = new StringBuilder();
        if (isRandom){
            //未选的位置用X占位
            for (int i = 0; i < drawInfo.getColumns().size(); i++) {
                if (ballMap.get(i) == null) {
                    result.append("X");
                }else {
                    result.append(ballMap.get(i).text);
                }
            }
            //东方6+1：没有选蓝球时去掉最后一位
            String temp = result.toString();
            // For 东方6+1 the last position is the blue slot: it is dropped when no blue is picked,
            // and shown in blue otherwise.
            if (TrendUtil.getLotteryName(lotteryData.getName()).equals("东方6+1")) {
                if (blueSelections.size() == 0) {
                    //去掉最后一位
                    temp = temp.substring(0, temp.length()-1);
                    selectionTipView.setTextColor(Color.rgb(217, 29, 54));
                    selectionTipView.setText(temp);
                } else {
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), spannableString.length()-1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    selectionTipView.setTextColor(Color.rgb(217, 29, 54));
                    selectionTipView.setText(spannableString);
                }
            } else {
                if (!TextUtils.isEmpty(temp)){
                    selectionTipView.setTextColor(Color.rgb(217, 29, 54));
                    selectionTipView.setText(Html.fromHtml(temp));
                }
            }
        }else {
            // Reds are joined with two spaces and one trailing space is cut, so "03" and "11" give
            // "03  11 "; each blue is wrapped in a blue font tag for Html.fromHtml.
            sortNumbers(redSelections);
            sortNumbers(blueSelections);
            String redSelectionResult = "";
            String blueSelectionResult = "";
            if(redSelections!=null&&redSelections.size()>0){
                for (int i = 0; i < redSelections.size(); i++) {
                    redSelectionResult = redSelectionResult +  redSelections.get(i) + "  ";
                }
            }
            if (!TextUtils.isEmpty(redSelectionResult)){
                redSelectionResult = redSelectionResult.substring(0, redSelectionResult.length()-1);
            }
            if(blueSelections!=null&&blueSelections.size()>0){
                for (int i = 0; i < blueSelections.size(); i++) {
                    blueSelectionResult = blueSelectionResult + "<font color = \"blue\">" + blueSelections.get(i) + "  </font>";
                }
            }
            resultText = redSelectionResult+blueSelectionResult;
            if (!TextUtils.isEmpty(resultText)){
                selectionTipView.setTextColor(Color.rgb(217, 29, 54));
                selectionTipView.setText(Html.fromHtml(resultText));
            }else {
                selectionTipView.setTextColor(ResourceUtil.getColorById(R.color.color_999999));
                selectionTipView.setText("未选择");
            }
        }
    }
}
