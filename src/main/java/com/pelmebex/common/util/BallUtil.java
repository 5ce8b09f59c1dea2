/*
 * Static helpers for number-ball screens. They cover two-digit formatting, dp-to-pixel conversion,
 * random digits and random number sets, position labels for 3-, 5- and 7-position styles, and
 * vertical text built by inserting newlines. The methods share no state. Each random helper draws
 * from Math.random and retries until its constraint holds, so how long it runs depends on chance.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.common.model.Ball;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BallUtil {

    /**
     * Pads a single digit to two places: 7 gives "07", 0 gives "00" and -3 gives "-03", while 12
     * and -15 come out unchanged.
     */
    public static String formatTwoDigits(int n) {
        if (n >= 10) {
            return n + "";
        } else if (n > 0) {
            return "0" + n;
        } else if (n == 0) {
            return "00";
        } else if (n < 0 && n > -10) {
            return "-0" + (0 - n);
        } else {
            return n + "";
        }
    }

    /**
     * Uses a fixed scale of 0.5 for low-density screens.
     */
    public static int dpToPxScaled(Context context, float dp) {
        return BallUtil.scaleDp(context, dp, 0.5f);
    }

    /**
     * At 240 dpi or below, dp is multiplied by scale and truncated (15 with scale 0.5 gives 7);
     * above 240, dp is returned truncated and unscaled. The screen density factor is not applied
     * in either case.
     */
    public static int scaleDp(Context context, float dp, float scale) {
        if(context.getResources().getDisplayMetrics().densityDpi <= 240)
            return (int)(dp * scale);
        else
            return (int)((dp * 1));
    }

    /**
     * Adds 0.5 as dpToPx does, but without the int cast the half stays: 10 dp at density 1.5 gives
     * 15.5.
     */
    public static float dpToPxFloat(Context context, float dp) {
        final float scaleFactor = context.getResources().getDisplayMetrics().density;
        return (dp * scaleFactor + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        final float scaleFactor = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dp * scaleFactor + 0.5f);
    }

    //生成0~9随机数
    public static int randomDigitExcluding(int num1,int num2){
        // Rejection sampling: draws repeat until the digit differs from both arguments; arguments
        // outside 0..9 never reject a draw.
        int res = 0;
        boolean flag = false;
        while(!flag){
            // Math.random()*10 lies in [0,10), so the cast already gives 0..9 and the %10 leaves
            // it unchanged.
            res =(((int)(Math.random()*10))%10);//取0-9
            flag = res != num1 && res != num2;//不等于num1，num2打破死循环
        }
        return res;
    }
    public static int randomDigitNotEqual(int excluding){
        int res = 0;
        boolean flag = false;
        while(!flag){
            res =(((int)(Math.random()*10))%10);//取0-9
            flag = res != excluding;
        }
        return res;
    }

    // 随机数生成 不重复
    public static ArrayList<Integer> randomUniqueNumbers(int count, int offset, int range, boolean shouldSort) {
        // Draws count distinct values from offset to offset+range-1, so count must not exceed
        // range or the retry loop finds no new value. For example, count 6, offset 1 and range 33
        // give six distinct values in 1..33.
        ArrayList<Integer> result = new ArrayList<Integer>();

        for (int index = 0; index < count; index++) {
            boolean exist = true;
            while (exist) {
                int newOne = ((int)(Math.random()*range%range)) + offset;
                exist = false;
                for (int index_sub = 0; index_sub < result.size(); index_sub++) {
                    // The Integer from the list is unboxed for the comparison with the int, so
                    // values are compared numerically.
                    if (result.get(index_sub) == newOne) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    result.add(newOne);
                }
            }
        }
        if (shouldSort) {
            // The comparator gives ascending numeric order.
            Collections.sort(result, new Comparator() {
                public int compare(Object obj1, Object obj2) { // 实现接口中的方法
                    int ret = 0;
                    int p1 = 0, p2 = 0;
                    try {
                        p1 = (Integer)obj1; // 强制转型
                        p2 = (Integer)obj2;
                        if (p1 < p2) {
                            ret = -1;
                        } else if (p1 == p2){
                            ret = 0;
                        } else {
                            ret = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
        }
        return result;
    }

    // 随机数生成 不重复，结果包含已有号码
    public static ArrayList<Integer> randomUniqueNumbersExcluding(int count, int offset, int range, boolean shouldSort, ArrayList<String> excluding) {
        // The list is seeded with the parsed excluding strings, so new draws avoid them and the
        // result holds them plus count new values. A non-numeric entry throws
        // NumberFormatException.
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.clear();

        if (excluding != null && excluding.size() > 0) {
            for(int index = 0;index < excluding.size(); index++){
                int excludingInt = Integer.parseInt(excluding.get(index));
                result.add(excludingInt);
            }
        }
        for (int index = 0; index < count; index++) {
            boolean exist = true;
            while (exist) {
                int newOne = ((int)(Math.random()*range%range)) + offset;
                exist = false;
                for (int index_sub = 0; index_sub < result.size(); index_sub++) {
                    if (result.get(index_sub) == newOne) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    result.add(newOne);
                }
            }
        }
        if (shouldSort) {
            Collections.sort(result, new Comparator() {
                public int compare(Object obj1, Object obj2) { // 实现接口中的方法
                    int ret = 0;
                    int p1 = 0, p2 = 0;
                    try {
                        p1 = (Integer)obj1; // 强制转型
                        p2 = (Integer)obj2;
                        if (p1 < p2) {
                            ret = -1;
                        } else if (p1 == p2){
                            ret = 0;
                        } else {
                            ret = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
        }
        return result;
    }

    /**
     * Each position takes the fixed ball's text parsed as an int when the map has an entry for
     * that index; otherwise it takes a random value in offset..offset+range inclusive, and repeats
     * are allowed. With offset 0 and range 9, that gives 0..9.
     */
    public static ArrayList<Integer> randomNumbersWithFixed(int count, int offset, int range, HashMap<Integer, Ball> fixedBalls) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.clear();

        // 取值包含range本身
        int bound = range + 1;
        for (int index = 0; index < count; index++) {
            if(fixedBalls != null && fixedBalls.get(index) != null){
                int value = Integer.parseInt(fixedBalls.get(index).text);
                result.add(value);
            }else{
                int newOne = ((int)(Math.random()*bound%bound)) + offset;
                result.add(newOne);
            }

        }
        return result;
    }

    /**
     * Only styles 3, 5 and 7 have labels, and any other style returns ""; an index past the chosen
     * array's length throws ArrayIndexOutOfBoundsException.
     */
    public static String positionName(int style, int index) {
        String name = "";

        if(style == 3) {
            String[] nameArray = {"百位","十位","个位"};

            name = nameArray[index];
        }else if (style == 5) {
            String[] nameArray2 = {"万位", "千位", "百位", "十位","个位"};

            name = nameArray2[index];
        }else if(style == 7){
            String[] nameArray2 = {"第一位", "第二位", "第三位", "第四位","第五位","第六位","第七位"};

            name = nameArray2[index];
        }

        return name;
    }

    //文字逐字以"\n"分隔
    public static String withNewlinesBetweenChars(String text){
        // A null or empty text gives ""; "abc" becomes "a\nb\nc", with no trailing newline.
        if(TextUtils.isEmpty(text))
            return "";

        String res = "";
        for(int index = 0;index < text.length();index++){
            char cur = text.charAt(index);
            res += cur +(index < text.length() - 1?"\n":"");
        }
        return res;
    }

}
