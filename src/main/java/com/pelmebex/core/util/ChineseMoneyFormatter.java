/*
 * Turns a BigDecimal amount into an uppercase Chinese money string. It rounds to whole cents, then
 * reads the digits from the lowest place upward, putting each nonzero digit in front of its unit
 * and handling zero runs and group markers as it goes.
 */
package com.pelmebex.core.util;

import java.math.BigDecimal;

public class ChineseMoneyFormatter {

  private static final String[] digits = new String[]{
      "零",
      "壹",
      "贰",
      "叁",
      "肆",
      "伍",
      "陆",
      "柒",
      "捌", "玖"};

  private static final String[] units = new String[]{
      "分",
      "角",
      "元",
      "拾",
      "佰",
      "仟",
      "万",
      "拾",
      "佰",
      "仟",
      "亿",
      "拾",
      "佰",
      "仟",
      "兆",
      "拾",
      "佰",
      "仟"
  };


  public static String toChineseMoney(BigDecimal money) {
    StringBuffer sb = new StringBuffer();
    int signum = money.signum();
    if (signum == 0) {
      return "零元整";
    }

    // Works in whole cents, so 1.005 becomes 101 after HALF_UP; the sign is dropped here and added
    // back at the end.
    long number = money.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP)
        .abs().longValue();
    long scale = number % 100;
    int numUnit = 0;
    int numIndex = 0;
    boolean getZero = false;
    // 判断最后两位数，一共四种情况：0=》无、1=》角、2=》分、3=>角分
    if (!(scale > 0)) {
      // With no cents, both cent places are dropped and reading starts at the yuan unit, so 100.00
      // gives 壹佰元 plus the trailing 整.
      numIndex = 2;
      number = number / 100;
      getZero = true;
    }
    if ((scale > 0) && (!(scale % 10 > 0))) {
      numIndex = 1;
      number = number / 10;
      getZero = true;
    }
    int zeroSize = 0;
    while (true) {
      if (number <= 0) {
        break;
      }
      if (numUnit >= digits.length || numIndex >= units.length) {
        break;
      }

      // 每次获取到最后一个数
      numUnit = (int) (number % 10);
      if (numUnit > 0) {
        // A nonzero digit at the 仟万 or 仟亿 place after three or more zeros adds the group marker
        // that the zero branch skipped: 10000000 gives 壹仟万元整.
        if ((numIndex == 9) && (zeroSize >= 3)) {
          sb.insert(0, units[6]);
        }
        if ((numIndex == 13) && (zeroSize >= 3)) {
          sb.insert(0, units[10]);
        }
        sb.insert(0, units[numIndex]);
        sb.insert(0, digits[numUnit]);
        getZero = false;
        zeroSize = 0;
      } else {
        ++zeroSize;
        // Only the first zero after a nonzero digit writes 零, because getZero suppresses the rest
        // of the run: 1.05 reads 伍分, then 零, then 壹元, giving 壹元零伍分.
        if (!(getZero)) {
          sb.insert(0, digits[numUnit]);
        }
        // 若大于角分
        if (numIndex == 2) {
          if (number > 0) {
            sb.insert(0, units[numIndex]);
          }
          // 若大于万
        } else if (((numIndex - 2) % 4 == 0) && (number % 1000 > 0)) {
          sb.insert(0, units[numIndex]);
        }
        getZero = true;
      }
      // 让number每次都去掉最后一个数
      number = number / 10;
      ++numIndex;
    }
    // 金额为负数时在前面加上"负"
    if (signum == -1) {
      sb.insert(0, "负");
    }
    // 输入的数字小数点后两位为"00"的情况，则要在最后加上"整"
    if (!(scale > 0)) {
      sb.append("整");
    }
    return sb.toString();
  }
}
