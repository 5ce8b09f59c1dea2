/*
 * Builds a ball-picking screen for one lottery play type and hands the picks back to the calling
 * activity. onCreateView reads the arguments and resolves the play type through LotteryGameConfig.
 * It then adds one NumsView panel per column, or a single panel for Jinuo lotteries, and marks
 * earlier picks either from the ball_number string or from the saved BallMapHolder. Each pick
 * change runs updateSelectableNumbers, which locks unpicked numbers once the overall cap
 * maxSelectCount or a panel's own cap is reached. On submit, the picked balls go into a HashMap
 * keyed by panel offset plus pick order and are returned with RESULT_OK before the activity
 * finishes.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.fragment.more.BallMapHolder;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.Ball;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.SelectionNums.SelectionType;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 创建单号界面
 *
 */
public class NumberCreateDingDanFragment extends FragmentBase implements View.OnClickListener {
    private LinearLayout       numsLayout;
    private TextView           randomButton;
    private TextView           submitCheckButton;
    private String             lotteryKey           = "";                      //彩种名称
    private ArrayList<NumsView> numsViews          = new ArrayList<>();       //号码框(分区)
    /**
     * Set by loadPlayItem to the second type of the matching SelectionNums; nearly every other
     * method reads its columns, so it must be set before createNumsViews runs.
     */
    private SelectionType      currentItem;                              //当前玩法类型（具体玩法）
    /**
     * Overall cap on picks across all panels, compared with the summed pick counts in
     * updateSelectableNumbers.
     */
    private int                maxSelectCount;                              //最大能选择的数量
    private String             preselectedNumbers   = "";                      //不为空，则添加选中内容
    /**
     * Read from the kuai8RedNumber argument; for Jinuo lotteries it selects column redNumberCount
     * - 1, which is column 9 with the default 10.
     */
    private int                redNumberCount       = 10;                      //快乐8 红色球
    /**
     * Filled on submit; each key is the sum of getSelectAmountMax of the earlier panels plus the
     * pick's order inside its own panel, the same scheme restoreSelection reads back.
     */
    private HashMap<Integer, Ball> selectedBalls = new HashMap<>(); //选中的号码集合
    private int                redStart;                                   //红球准备数
    private int                blueStart;                                  //蓝球准备数
    /**
     * Earlier picks keyed like selectedBalls; read only when restoring red panels of a play type
     * that is not single-digit.
     */
    private BallMapHolder savedBalls;

    /**
     * Matches the configured item whose name equals lotteryKey and takes its second type; if
     * nothing matches, currentItem keeps its previous value.
     */
    private void loadPlayItem() { //玩法内容
        ArrayList<SelectionNums> itemSelectionNums = LotteryGameConfig.getInstance().getItems();
        if(itemSelectionNums != null && itemSelectionNums.size() > 0) {
            for(int i = 0; i < itemSelectionNums.size(); i++) {
                SelectionNums selectionNums = itemSelectionNums.get(i);
                if(selectionNums.getName().equals(lotteryKey)) {
                    currentItem = selectionNums.getTypes().get(1);
                    break;
                }
            }
        }

        // Single-digit case: the cap is red start + blue start - 1, so column values "5-…" and
        // "2-…" give 5 + 2 - 1 = 6; blue start is 0 when there is only one column.
        if (isSingleDigit()) {  //最多可选择数量 = 红球数 + 蓝球数 - 1
            redStart = getStartNumber(currentItem);
            blueStart = parseSecondStart(currentItem);
            maxSelectCount = redStart + blueStart - 1;
        } else {
            // Positional play types allow one fewer pick than the number of columns, so 3 columns
            // give a cap of 2.
            maxSelectCount = currentItem.getColumns().size() - 1;
        }
    }

    private void bindListeners() {
        randomButton.setOnClickListener(this);
        submitCheckButton.setOnClickListener(this);
    }

    /**
     * Rebuilds all panels from currentItem in column order; the order of numsViews decides the key
     * offsets used on submit and on restore.
     */
    private void createNumsViews() {
        numsLayout.removeAllViews();
        this.numsViews.clear();
        boolean isSingle = isSingleDigit();
        for(int i = 0; i < currentItem.getColumns().size(); i++) {
            // Jinuo lotteries always read column redNumberCount - 1, and the loop stops after one
            // panel through the break at its end.
            final SelectionType.SelectionColumn column = currentItem.getColumns().get(TrendUtil.isJinuo(lotteryKey) ? redNumberCount - 1 : i);
            NumsView numsView = NumsView.createDefault(getActivity());
            if(column.getDefaultValue().equals("red")) {  //红球
                numsView.setTag("red");
                // Red numbers span the start-end pair parsed from column 0's width, so "1-80"
                // gives 1 to 80; the panel's cap is the start of the column's value.
                numsView.addNumberRangeWithFlag(parseFirstRange(currentItem)[0], parseFirstRange(currentItem)[1], true, isSingle); //起始项、结束项
                numsView.setSelectAmountMax(getStartNumber(currentItem));

                // TextUtils.isEmpty also skips a missing ball_number argument; restoreSelection
                // runs before this panel joins numsViews, so its offset covers only the earlier
                // panels.
                if(!TextUtils.isEmpty(preselectedNumbers)) {
                    if(isSingle) {
                        applySelection(preselectedNumbers, numsView, 1);
                    } else {
                        restoreSelection(i, numsView);
                    }
                }
                // With a single column, the shown upper limit is one below the panel's cap.
                numsView.setTitleAndDes(currentItem.getColumns().get(TrendUtil.isJinuo(lotteryKey) ? redNumberCount - 1 : i).getLabel(),
                        "可选0-" + (currentItem.getColumns().size() == 1 ? getStartNumber(currentItem) - 1 : getStartNumber(currentItem)) + "个");
            } else { //蓝球
                numsView.setTag("blue");
                // Blue range: 0-14 for qixingcai, zodiac items for digit-code lotteries outside
                // the listed names, otherwise the start-end of column 1's width, with the end
                // forced to 1 for heilongjiang_fucaip62.
                if("qixingcai".equals(lotteryKey)) { //不同彩中类型
                    numsView.addNumberRangeWithFlag(0, 14, false,isSingle);
                } else if(TrendUtil.isDigitCode(lotteryKey) && !TrendUtil.getLotteryName(lotteryKey).equals("黑龙江体彩6+1") && !TrendUtil.getLotteryName(lotteryKey).equals("黑龙江P62") &&!TrendUtil.getLotteryName(lotteryKey).equals("黑龙江P62") && !TrendUtil.getLotteryName(lotteryKey).equals("浙江体彩6+1")) { //生肖类
                    numsView.addZodiacItems();
                } else {
                    int leftRange = parseRangeAt(currentItem, true)[0];
                    int rightRange = lotteryKey.equals("heilongjiang_fucaip62") ? 1 : parseRangeAt(currentItem, true)[1];
                    numsView.addNumberRangeWithFlag(leftRange, rightRange, false,isSingle);
                }
                numsView.setSelectAmountMax(parseSecondStart(currentItem));

                if(!TextUtils.isEmpty(preselectedNumbers)) {
                    // Blue picks always come from the part after "+", whatever the play style.
                    applySelection(preselectedNumbers, numsView, 3);
                }
                numsView.setTitleAndDes(currentItem.getColumns().get(i).getLabel(), "可选0-" + parseSecondStart(currentItem) + "个");
            }
            // Every pick change re-evaluates the caps across all panels.
            numsView.setSelectionListener(new NumsView.SelectionListener() {

                @Override
                public void onSelected(NumberView numberView, int selected) {
                    updateSelectableNumbers();
                }
            });

            numsLayout.addView(numsView);
            numsViews.add(numsView);

            // Runs after each panel is added, so the locks already account for preselected picks.
            updateSelectableNumbers();
            if(TrendUtil.isJinuo(lotteryKey)) {
                break;
            }
        }
    }

    /**
     * 所有分栏标题均不含“个位”“第一位”时返回 true
     */
    private boolean isSingleDigit() {
        boolean isSingleDigit = true;
        // Evaluated again on each call, including once per picked ball on submit.
        for(int i = 0; i < currentItem.getColumns().size(); i++) {
            if(currentItem.getColumns().get(i).getLabel().contains("个位") || currentItem.getColumns().get(i).getLabel().contains("第一位")) {
                isSingleDigit = false;
                break;
            }
        }
        return isSingleDigit;
    }

    /**
     * Called after restoring saved picks; unlike updateSelectableNumbers, its first test compares
     * the number of panels in numsViews, not the number of picks, with maxSelectCount.
     */
    private void refreshUnselectedNums() {
        if(numsViews != null && numsViews.size() > 0) {
            for(NumsView numsView : numsViews) {
                if(numsViews.size() >= maxSelectCount) { //最大数不超过
                    numsView.setUnselectedNumsEnable(false);
                } else if(numsView.getSelectCount() >= numsView.getSelectAmountMax()) {//最大数如果超过了自身最大数
                    numsView.setUnselectedNumsEnable(false);
                } else {////其他 均是可选
                    numsView.setUnselectedNumsEnable(true);
                }
            }
        }
    }

    /**
     * Reads the fragment arguments and resolves the play type; it must run before createNumsViews,
     * which depends on currentItem, lotteryKey and redNumberCount.
     */
    private void initViews(View root) {
        lotteryKey = getArguments().getString("lottery_key");
        preselectedNumbers = getArguments().getString("ball_number");
        redNumberCount = getArguments().getInt("kuai8RedNumber", 10);
        savedBalls = ((BallMapHolder) getArguments().getSerializable("map"));

        randomButton = (TextView) root.findViewById(R.id.create_random_btn);
        submitCheckButton = (TextView) root.findViewById(R.id.create_submit_check_btn);
        numsLayout = (LinearLayout) root.findViewById(R.id.create_nums_layout);

        loadPlayItem();
        setupTitleBarWithText(root, "胆码选择");
    }

    /**
     * Calls resetSelection(true) on every panel; which numbers end up picked is left to NumsView.
     */
    private void randomSelect() {
        if(numsViews != null) {
            for(int i = 0; i < numsViews.size(); i++) {
                numsViews.get(i).resetSelection(true);
            }
        }
    }

    /**
     * Parses a "start-end" width into two ints, from column 1 when the flag is true and from
     * column 2 otherwise, so "0-9" gives {0, 9}; a width without "-" or with non-digits throws.
     */
    public int[] parseRangeAt(SelectionType selectionType, Boolean isSingleDigit) {
        int[] start_end;
        if (isSingleDigit) {
            String str = selectionType.getColumns().get(1).getWidth().split("-")[0];
            String str2 = selectionType.getColumns().get(1).getWidth().split("-")[1];
            start_end = new int[]{
                    Integer.parseInt(str),
                    Integer.parseInt(str2)
            };
        } else {
            String str = selectionType.getColumns().get(2).getWidth().split("-")[0];
            String str2 = selectionType.getColumns().get(2).getWidth().split("-")[1];
            start_end = new int[]{
                    Integer.parseInt(str),
                    Integer.parseInt(str2)
            };
        }
        return start_end;
    }

    /**
     * Returns the number before "-" in the column's value, so "5-10" gives 5; Jinuo lotteries read
     * column redNumberCount - 1, all others column 0.
     */
    public int getStartNumber(SelectionType selectionType) {
        String str = TrendUtil.isJinuo(lotteryKey) ? selectionType.getColumns().get(redNumberCount - 1).getValue().split("-")[0] : selectionType.getColumns().get(0).getValue().split("-")[0];
        return Integer.parseInt(str);
    }

    /**
     * Same "start-end" parse as parseRangeAt, but for column 0's width.
     */
    public int[] parseFirstRange(SelectionType selectionType) {
        String str = selectionType.getColumns().get(0).getWidth().split("-")[0];
        String str2 = selectionType.getColumns().get(0).getWidth().split("-")[1];
        int[] start_end = new int[]{
                Integer.parseInt(str),
                Integer.parseInt(str2)
        };
        return start_end;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.create_random_btn) {
            randomSelect();
        } else if(id == R.id.create_submit_check_btn) {
            // Cleared first so that a second tap does not keep picks from an earlier submit.
            selectedBalls.clear();
            int red = 0, blue = 0;
            for(int i = 0; i < numsViews.size(); i++) {
                NumsView numsView = numsViews.get(i);
                for(NumberView v : numsView.getSubItems()) {
                    if(v.isSelected()) {
                        // Each ball records the play style, the number text, and 1 for a red panel
                        // or 2 for a blue one.
                        Ball ball = new Ball(isSingleDigit(), v.getText().toString(), numsView.getTag().equals("red") ? 1 : 2);
                        // Key trace: panel 0 with cap 5 and three picks gives keys 0, 1 and 2;
                        // panel 1 then starts at 5, so its picks get 5 and 6.
                        selectedBalls.put(red + blue++, ball);
                    }
                }
                // red carries the running offset, and blue restarts at 0 for the next panel.
                red += numsView.getSelectAmountMax();
                blue = 0;
            }
            // The result map travels back in the activity's own launch intent as the "result"
            // extra.
            Intent data = getActivity().getIntent();
            data.putExtra("result", selectedBalls);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_ding_dan, container, false);
        // Order matters: initViews sets currentItem, which createNumsViews needs to build the
        // panels.
        initViews(root);
        bindListeners();
        createNumsViews();

        return root;
    }

    /**
     * 具体的基本方法 （红蓝球各自可选个数限制）
     */
    public void updateSelectableNumbers() {
        // The first pass sums picks per colour across panels; the second locks a panel when the
        // total reaches maxSelectCount or the panel reaches its own cap, so a cap of 6 with 4 red
        // and 2 blue picks locks every panel.
        int redNum = 0, blue = 0;
        if(numsViews != null && numsViews.size() > 0) {
            for(NumsView numsView : numsViews) {
                if(numsView.getTag().equals("red")) {
                    redNum += numsView.getSelectCount();
                } else if(numsView.getTag().equals("blue")) {
                    blue += numsView.getSelectCount();
                }
            }
        }
        if(numsViews != null) {
            for(NumsView numsView : numsViews) {
                if(redNum + blue >= maxSelectCount) {
                    numsView.setUnselectedNumsEnable(false); //最大数不超过
                } else if(numsView.getSelectCount() >= numsView.getSelectAmountMax()) {
                    numsView.setUnselectedNumsEnable(false); //最大数如果超过了自身最大数
                } else {
                    numsView.setUnselectedNumsEnable(true); //其他 均是可选
                }
            }
        }
    }

    public int parseSecondStart(SelectionType selectionType) {
        // Number before "-" in column 1's value, or 0 when the play type has only one column.
        return selectionType.getColumns().size() > 1 ? Integer.parseInt(selectionType.getColumns().get(1).getValue().split("-")[0]) : 0;
    }

    /**
     * 将已经保存的号码还原至控件上
     */
    private void restoreSelection(int i, NumsView numsView) {
        int index = -1;
        Ball ball;
        Set<Integer> selectedKeys = savedBalls.getBalls().keySet();
        // Keys of this column start after the summed getSelectAmountMax of the columns already added.
        int offset = 0;
        // Sums the caps of the panels already added, which excludes this panel because it is added
        // to numsViews only after this call.
        for(NumsView view : numsViews) {
            offset += view.getSelectAmountMax();
        }
        for(Integer key : selectedKeys) {
            // Only keys in [offset, offset + this panel's cap) belong to this panel, so offset 5
            // with cap 2 accepts keys 5 and 6.
            if(key < offset || key >= offset + numsView.getSelectAmountMax()) continue;
            index = key;
            ball = savedBalls.getBalls().get(index);
            if(ball != null && !TextUtils.isEmpty(ball.text)) {
                // The ball text is parsed and passed on as the item position unchanged; a
                // non-numeric text throws.
                numsView.setItemSelected(Integer.parseInt(ball.text), true);
            }
        }
        refreshUnselectedNums();
    }

    /**
     * 字符串拆分：type 为 1 时取“+”前的第一组号码，为 3 时取“+”后的第一组号码，按逗号拆分后返回
     */
    public String[] splitBallNumbers(int type, String result) {
        // Example: "01,05&x+03,07" yields {"01","05"} for type 1 and {"03","07"} for type 3; null
        // comes back when that side is missing or empty, or for any other type.
        String one = null, two = null;
        String[] strings = new String[0];
        String[] strings1 = new String[0];
        String[] array = result.split("\\+");
        if(array.length > 0) {
            one = array[0];
        }
        if(array.length > 1) {
            two = array[1];
        }

        if(!TextUtils.isEmpty(one)) {
            strings = one.split("&");
        }
        if(!TextUtils.isEmpty(two)) {
            strings1 = two.split("&");
        }

        String oneStr = strings.length > 0 ? strings[0] : null;
        String twoStr = strings1.length > 0 ? strings1[0] : null;

        if(type == 1) {
            if(!TextUtils.isEmpty(oneStr)) {
                return oneStr.split(",");
            }
        } else if(type == 3) {
            if(!TextUtils.isEmpty(twoStr)) {
                return twoStr.split(",");
            }
        }

        return null;
    }

    /**
     * 注入当前已经选择的号码到控件上
     */
    private void applySelection(String preselectedNumbers, NumsView numsView, int i) {
        // The string is split again on each access, with the same result each time.
        if(splitBallNumbers(i, preselectedNumbers) != null && splitBallNumbers(i, preselectedNumbers).length > 0) {
            for(int j = 0; j < splitBallNumbers(i, preselectedNumbers).length; j++) {
                try {
                    // Each token is read as a 1-based number, so "05" marks item 4.
                    numsView.setItemSelected(Integer.valueOf(splitBallNumbers(i, preselectedNumbers)[j]) - 1, true);
                } catch(NumberFormatException e) {
                    // A token that is not a number is turned into a position by
                    // NumsSelectionBaseClass.toZodiacIndex.
                    numsView.setItemSelected(NumsSelectionBaseClass.toZodiacIndex(splitBallNumbers(i, preselectedNumbers)[j]), true);
                }
            }
        }
    }
}
