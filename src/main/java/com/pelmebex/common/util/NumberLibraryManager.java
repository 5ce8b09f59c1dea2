/*
 * Turns a stored number string for a lottery game and style into lists of number groups.
 * convertNumbers finds the matching SelectionType in LotteryGameConfig and splits the string into
 * per-column entries through splitNumbers, merging columns that have an extra value into the
 * previous entry. It then rebuilds a normalized string, putting "+" before the entry at the
 * red-area count from getRedBallCount and adding parentheses when type 1 has three or more
 * columns. It picks a NumberTypeEnum and hands the string to parse, which dispatches to one of
 * four private parsers. The singleton keeps no state.
 */
package com.pelmebex.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.SelectionNums.SelectionType;
import com.pelmebex.common.model.SelectionNums.SelectionType.SelectionColumn;
import com.pelmebex.common.trend.TrendUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NumberLibraryManager {

    /**
     * Chooses which private parser parse dispatches to.
     */
    public enum NumberTypeEnum {
        SINGLE_BALL,
        DOUBLE_BALL,
        TRIPLE_BALL,
        MORE
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created lazily.
     */
    private static final class SingletonHolder {
        public static final NumberLibraryManager instance = new NumberLibraryManager();
    }

    private NumberLibraryManager() {

    }

    public static NumberLibraryManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 转化为一般格式
     *
     * @param lotteryName 玩法名称
     * @param styleName   样式
     * @param numberStr   数据
     */
    public ArrayList<List<String>> convertNumbers(String lotteryName, String styleName, String numberStr) {
        ArrayList<List<String>> arrayList = null;
        List<SelectionNums> selectionNumsList = LotteryGameConfig.getInstance().getItems();
        // 判断样式，拆分数据

        SelectionType selectionType = null;
        SelectionType selectionDanType = null;
        ArrayList<String> splitNumbers = null;
        // Within a game whose name matches, the first type whose style equals styleName is used.
        // The type at index 1 is kept for the bracket decision below, so the loop runs past it.
        for (int i = 0; i < selectionNumsList.size(); i++) {
            if (selectionNumsList.get(i).getName().equals(lotteryName)) {
                List<SelectionType> selectionTypeList = selectionNumsList.get(i).getTypes();
                for (int j = 0; j < selectionTypeList.size(); j++) {
                    SelectionType tmp = selectionTypeList.get(j);
                    // For games where TrendUtil.isJinuo is true, type 1 is replaced by a copy made
                    // through a Gson round trip that keeps only its first column, so the shared
                    // config object is not changed.
                    if (TrendUtil.isJinuo(lotteryName) && j == 1) {

                        if (tmp != null) {
                            if (tmp.getColumns() != null && tmp.getColumns().size() > 0) {
                                String tmpStr = new Gson().toJson(tmp);
                                SelectionType tmp2 = new Gson().fromJson(tmpStr, SelectionType.class);
                                List<SelectionColumn> list = new ArrayList<>();
                                list.add(tmp2.getColumns().get(0));
                                tmp2.setColumns(list);
                                tmp = tmp2;
                            }
                        }

                    }

                    // The matched game must have a type at index 1 and a type whose style equals
                    // styleName; otherwise selectionDanType or selectionType is still null when it
                    // is used after the loop.
                    if (j == 1) {
                        selectionDanType = tmp;

                    }
                    // Only the first matching style is split, using the numberStr passed in.
                    if (selectionType == null && styleName.equals(tmp.getStyle())) {
                        selectionType = tmp;
                        // 添加数据拆分
                        splitNumbers = splitNumbers(selectionType, numberStr);
                    }
                    // Stops once a style match exists and index 1 has been visited: a match at j=0
                    // still runs j=1 before breaking.
                    if (selectionType != null && j >= 1) {
                        break;
                    }
                }
            }
        }

        ArrayList<String> splitNumbers2 = new ArrayList<>();
        // Entries for columns with a non-empty extra are joined onto the previous entry:
        // ["02","01"], where column 1 has an extra, gives ["02,01"]. Column 0 therefore needs no
        // extra, and splitNumbers must yield at least one entry per column.
        List<SelectionColumn> tmp = selectionType.getColumns();
        for (int i = 0; i < tmp.size(); i++) {
            SelectionColumn selectionColumn = tmp.get(i);
            boolean needMerge = false;
            if (selectionColumn.getExtra() != null && !selectionColumn.getExtra().equals("")) {
                needMerge = true;
            }
            if (needMerge) {
                String head = splitNumbers2.get(splitNumbers2.size() - 1);
                String tail = splitNumbers.get(i);
                // 合并数字   "02" "01",合并为02,01
                tail = joinWithComma(head, tail);
                splitNumbers2.set(splitNumbers2.size() - 1, tail);
            } else {
                splitNumbers2.add(splitNumbers.get(i));
            }
        }

        int count = getRedBallCount(selectionType);
        // Brackets are used when the type at index 1 has three or more columns.
        boolean canBracket = selectionDanType.getColumns().size() >= 3 ? true : false;

        NumberTypeEnum numberTypeEnum;
        String number = "";

        // One merged entry means SINGLE_BALL; a red count of 1 means DOUBLE_BALL; three or more
        // entries with count 0 means TRIPLE_BALL; anything else means MORE.
        if (splitNumbers2.size() == 1) {
            numberTypeEnum = NumberTypeEnum.SINGLE_BALL;
        } else if (count == 1) {
            numberTypeEnum = NumberTypeEnum.DOUBLE_BALL;
        } else if (splitNumbers2.size() >= 3 && count == 0) {
            numberTypeEnum = NumberTypeEnum.TRIPLE_BALL;
        } else {
            numberTypeEnum = NumberTypeEnum.MORE;
        }
        //拼接数据
        for (int j = 0; j < splitNumbers2.size(); j++) {
            String str = splitNumbers2.get(j);
            // "+" goes before the entry whose index equals count, never before index 0; with
            // entries ["01,02","03"], count 1 and brackets, the result is "(01,02)+(03)".
            if (j != 0 && j == count) { // 红球区之后插入+
                number = StringUtil.concat(number, "+");
                if (canBracket) {
                    number = number + StringUtil.concat("(", str, ")");
                } else {
                    number = StringUtil.concat(number, str);
                }
            } else {
                if (canBracket) {
                    number = number + StringUtil.concat("(", str, ")");
                } else {
                    number = StringUtil.concat(number, str);
                }
            }
        }
        Log.e("lsy", "转换后 ===" + number + "typeEnum ===" + numberTypeEnum);
        arrayList = parse(number, numberTypeEnum);
        return arrayList;
    }


    /**
     * An empty or null string yields null instead of an empty list.
     */
    public ArrayList<List<String>> parse(String handicap, NumberTypeEnum numberTypeEnum) {
        if (TextUtils.isEmpty(handicap)) {
            return null;
        }

        ArrayList<List<String>> numbers = new ArrayList<List<String>>();
        switch (numberTypeEnum) {
            case SINGLE_BALL:
                numbers = parseSingleBall(handicap);
                break;
            case DOUBLE_BALL:
                numbers = parseDoubleBalls(handicap);
                break;
            case TRIPLE_BALL:
                numbers = parseTripleBalls(handicap);
                break;
            case MORE:
                numbers = parseMoreBalls(handicap);
                break;
        }
        return numbers;
    }

    public ArrayList<String> splitNumbers(SelectionType selectionType, String yourNumbers) {

        ArrayList<String> yourNumberList = new ArrayList<>();
        // The string is split on "+", then "&", then ")(", and leftover parentheses are stripped:
        // "(1,2)(3)+(4)" gives ["1,2","3","4"]. If the entry count differs from the column count,
        // it is re-split on "+", "&" and "," instead, so "1,2,3" gives ["1","2","3"]; the second
        // result is not checked against the columns.
        String[] yourBallText = yourNumbers.split("\\+");
        for (int i = 0; i < yourBallText.length; i++) {
            String[] splitAnd = yourBallText[i].split("&");
            for (int j = 0; j < splitAnd.length; j++) {
                String[] splitRow = splitAnd[j].split("\\)\\(");
                for (int k = 0; k < splitRow.length; k++) {
                    splitRow[k] = splitRow[k].replace("(", "");
                    splitRow[k] = splitRow[k].replace(")", "");
                    yourNumberList.add(splitRow[k]);
                }
            }
        }
        //修改列表内数据不相等的情况
        if (yourNumberList.size() != selectionType.getColumns().size()) {
            yourNumberList.clear();
            String[] yourBallText2 = yourNumbers.split("\\+");
            for (int i = 0; i < yourBallText2.length; i++) {
                String[] splitAnd = yourBallText2[i].split("&");
                for (int j = 0; j < splitAnd.length; j++) {
                    String[] splitRow = splitAnd[j].split(",");
                    for (int k = 0; k < splitRow.length; k++) {
                        yourNumberList.add(splitRow[k]);
                    }
                }
            }
        }
        Log.e("lsy", "数据===" + yourNumberList.toString());
        return yourNumberList;
    }

    // 获取红球或者胆拖区域+的数量
    public int getRedBallCount(SelectionType selectionType) {
        // Counts the columns with an empty extra that come before the first column whose
        // defaultValue is "blue". If every column was counted, the result is 0: three plain
        // columns then a blue one give 3, and three plain columns alone give 0. getExtra must not
        // be null here.
        List<SelectionColumn> list = selectionType.getColumns();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDefaultValue().equals("blue")) {
                break;
            } else if (list.get(i).getExtra().length() <= 0) {
                count = count + 1;
            }
        }
        if (count == list.size()) {
            count = 0;
        }
        return count;
    }

    //数字之间逗号拼接
    public String joinWithComma(String split, String str) {
        return StringUtil.concat(split, ",", str);
    }


    // 一组单个号码 2,3,1,8,9
    private ArrayList<List<String>> parseSingleBall(String singleBallMsg) {
        // "2,3,1" gives [["2","3","1"]].
        if (TextUtils.isEmpty(singleBallMsg)) {
            return null;
        }

        ArrayList<List<String>> numbers = new ArrayList<List<String>>();

        numbers.add(Arrays.asList(singleBallMsg.split(",")));

        return numbers;
    }

    // 两组号码 1,2,3,4 + 1,2,3
    private ArrayList<List<String>> parseDoubleBalls(String doubleBallsMsg) {
        if (TextUtils.isEmpty(doubleBallsMsg)) {
            return null;
        }

        ArrayList<List<String>> numbers = new ArrayList<List<String>>();

        // "1,2+3" gives [["1","2"],["3"]].
        String[] doubleBalls = doubleBallsMsg.split("\\+");

        for (String balls : doubleBalls) {
            numbers.add(Arrays.asList(balls.split(",")));
        }

        return numbers;
    }

    // 三组号码 (3,7,8)(1,9,0)(5,7)
    private ArrayList<List<String>> parseTripleBalls(String tripleBallsMsg) {
        if (TextUtils.isEmpty(tripleBallsMsg)) {
            return null;
        }

        ArrayList<List<String>> numbers = new ArrayList<List<String>>();

        // Parentheses become spaces before splitting on spaces, and pieces whose first value is
        // empty after trimming are skipped: "(3,7,8)(1,9,0)" gives [["3","7","8"],["1","9","0"]].
        String[] tripleBalls = tripleBallsMsg.replace("(", " ").replace("\\+", " ").replace(")", " ").split(" ");

        for (String balls : tripleBalls) {
            String[] ball = balls.split(",");
            for (int i = 0; i < ball.length; i++) {
                ball[i] = ball[i].trim();
            }
            if (!ball[0].equals("")) {
                numbers.add(Arrays.asList(ball));
            }

        }

        return numbers;
    }

    // 多组号码 （1,5,7）(1,3,4)(2,3)
    private ArrayList<List<String>> parseMoreBalls(String moreBallsMsg) {
        if (TextUtils.isEmpty(moreBallsMsg)) {
            return null;
        }

        ArrayList<List<String>> numbers = new ArrayList<List<String>>();

        // Splits on "+" first and then on parentheses, skipping empty pieces: "(1,5)(2)+(3)" gives
        // [["1","5"],["2"],["3"]]. Unlike parseTripleBalls, values here are not trimmed.
        String[] moreBallsGroup = moreBallsMsg.split("\\+");
        for (String moreBallsText : moreBallsGroup) {
            moreBallsText = moreBallsText.replace("(", " ").replace(")", " ");
            String[] moreBalls = moreBallsText.split(" ");

            for (String balls : moreBalls) {
                String[] ball = balls.split(",");
                if (!ball[0].equals("")) {
                    numbers.add(Arrays.asList(ball));
                }
            }
        }

        return numbers;
    }
}
