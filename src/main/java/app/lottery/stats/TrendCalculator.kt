/*
 * Computes trend statistics over a list of draw results and keeps them in this singleton's shared
 * state until the next call. calculate resets everything and seeds a zero count for every possible
 * ball. For each draw it then tallies red-ball frequency, odd/even and big/small counts, sum and
 * span, and passes these per-draw figures to the update helpers that track the minimum and
 * maximum. It finishes with rounded averages and frequency lists sorted by count. The getters and
 * the two public lists hold meaningful values only after calculate has run on a non-empty list.
 */
package app.lottery.stats

import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult
import com.pelmebex.common.trend.TrendUtil
import com.pelmebex.common.util.CollectionUtil
import java.util.Collections
import java.util.Comparator
import java.util.Locale

object TrendCalculator {

    /**
     * Filled at the end of calculate from the count maps, ordered from most to least frequent;
     * reset empties them.
     */
    val redBallList = mutableListOf<MutableMap.MutableEntry<String, Int>>()
    val blueBallList = mutableListOf<MutableMap.MutableEntry<String, Int>>()

    /**
     * Numeric ratios kept beside the "a:b" strings so the next draw can be compared; 0.0 doubles
     * as "not set yet" for the maxima.
     */
    private var maxOddEvenRatioValue = 0.0
    private var minOddEvenRatioValue = 0.0
    private var maxBigSmallRatioValue = 0.0
    private var minBigSmallRatioValue = 0.0

    /**
     * -1 marks "no draw seen yet"; spans and sums can't be negative, so it never clashes with a
     * real value.
     */
    private var maxSpan = -1
    private var minSpan = -1
    private var averageSpan = -1

    private var minSum = -1
    private var maxSum = -1
    private var averageSum = -1

    /**
     * An empty string marks "no draw seen yet"; updateOddEvenRatio and updateBigSmallRatio test
     * for it.
     */
    private var minOddEvenRatio = ""
    private var maxOddEvenRatio = ""
    private var averageOddEven = ""

    private var minBigSmallRatio = ""
    private var maxBigSmallRatio = ""
    private var averageBigSmall = ""

    private val redBallCounts = HashMap<String, Int>()
    private val blueBallCounts = HashMap<String, Int>()

    fun getAverageBigSmall(): String {
        return averageBigSmall
    }

    fun getAverageSpan(): Int {
        return averageSpan
    }

    fun getAverageOddEven(): String {
        return averageOddEven
    }

    fun getAverageSum(): Int {
        return averageSum
    }

    fun getMaxBigSmallRatio(): String {
        return maxBigSmallRatio
    }

    fun getMaxSpan(): Int {
        return maxSpan
    }

    fun getMaxOddEvenRatio(): String {
        return maxOddEvenRatio
    }

    fun getMaxSum(): Int {
        return maxSum
    }

    fun getMinBigSmallRatio(): String {
        return minBigSmallRatio
    }

    fun getMinSpan(): Int {
        return minSpan
    }

    fun getMinOddEvenRatio(): String {
        return minOddEvenRatio
    }

    fun getMinSum(): Int {
        return minSum
    }

    /**
     * Called at the start of every non-empty calculate, so results never mix across lottery types
     * or calls.
     */
    fun reset() {
        maxSpan = -1
        minSpan = -1
        averageSpan = -1
        minSum = -1
        maxSum = -1
        averageSum = -1
        maxOddEvenRatioValue = 0.0
        minOddEvenRatioValue = 0.0
        minOddEvenRatio = ""
        maxOddEvenRatio = ""
        averageOddEven = ""
        maxBigSmallRatioValue = 0.0
        minBigSmallRatioValue = 0.0
        minBigSmallRatio = ""
        maxBigSmallRatio = ""
        averageBigSmall = ""
        redBallCounts.clear()
        blueBallCounts.clear()
        redBallList.clear()
        blueBallList.clear()
    }

    /**
     * A draw with no even numbers ranks highest through Double.MAX_VALUE; one with no odd numbers
     * ranks lowest at 0.0. For example, 3 odd and 2 even gives 1.5, stored as "3:2".
     */
    private fun updateOddEvenRatio(odd: Int, even: Int) {
        val ratio = when {
            even == 0 -> Double.MAX_VALUE
            odd == 0 -> 0.0
            else -> odd.toDouble() / even
        }
        if (maxOddEvenRatioValue == 0.0 || ratio > maxOddEvenRatioValue) {
            maxOddEvenRatioValue = ratio
            maxOddEvenRatio = String.format(Locale.CHINA, "%d:%d", odd, even)
        }
        // Only the emptiness of the string, not the value, marks the minimum as unset, because 0.0
        // is a real minimum.
        if (minOddEvenRatio.isEmpty() || ratio < minOddEvenRatioValue) {
            minOddEvenRatioValue = ratio
            minOddEvenRatio = String.format(Locale.CHINA, "%d:%d", odd, even)
        }
    }

    /**
     * A null or empty list returns before reset, so the statistics from the previous call stay
     * readable.
     */
    fun calculate(lotteryType: String, results: List<LotteryResult>?) {
        if (CollectionUtil.isNullOrEmpty(results)) {
            return
        }
        reset()
        // Throws NullPointerException if no trend config exists for this type.
        val config = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(lotteryType))!!
        val redMaxNumber = config.blueRange
        // Digit games get 0 here, which turns off blue-ball seeding, counting and listing.
        val blueMaxNumber = if (isBallLottery(lotteryType)) config.blueRangeShown else 0
        initBallCounts(lotteryType, redMaxNumber, blueMaxNumber)
        // Numbers above this value count as big, the others as small
        val middle = ((if (redMaxNumber % 2 != 0) redMaxNumber - 1 else redMaxNumber) / 2).toDouble()
        val resultList = results!!
        var totalBig = 0
        var totalSum = 0
        var totalSpan = 0
        var totalOdd = 0
        var totalEven = 0
        var totalSmall = 0
        for (result in resultList) {
            var span = 0
            var sum = 0
            var odd = 0
            var even = 0
            var big = 0
            var small = 0
            // This type is tested before the generic red/blue branch, so its minimum and maximum
            // come from a scan rather than from the list order.
            if (lotteryType == "qixingcai" && result is RedBlueLotteryResult) {
                var maxNumber = 0
                var minNumber = -1
                for (ball in result.redBalls) {
                    val number = ball.toInt()
                    // The ball string must match a key seeded by initBallCounts (zero-padded for
                    // ball lotteries, plain digits otherwise); any other string makes !! throw.
                    redBallCounts[ball] = redBallCounts[ball]!! + 1
                    if (maxNumber == 0 || number > maxNumber) {
                        maxNumber = number
                    }
                    if (minNumber == -1 || number < minNumber) {
                        minNumber = number
                    }
                    if (number % 2 == 0) {
                        even++
                    } else {
                        odd++
                    }
                    if (number > middle) {
                        big++
                    } else {
                        small++
                    }
                    sum += number
                }
                // For example, balls 3, 9 and 0 give a span of 9 - 0 = 9.
                span = maxNumber - minNumber
            } else if (result is RedBlueLotteryResult) {
                for (ball in result.redBalls) {
                    val number = ball.toInt()
                    redBallCounts[ball] = redBallCounts[ball]!! + 1
                    if (number % 2 == 0) {
                        even++
                    } else {
                        odd++
                    }
                    if (number > middle) {
                        big++
                    } else {
                        small++
                    }
                    sum += number
                }
                // Blue balls only add to frequency; sum, span and the ratios use red balls alone.
                if (blueMaxNumber > 0) {
                    for (ball in result.blueBalls) {
                        blueBallCounts[ball] = blueBallCounts[ball]!! + 1
                    }
                }
                // Red balls are stored in ascending order
                val redBalls = result.redBalls
                // Needs at least one red ball; an empty list throws IndexOutOfBoundsException.
                span = redBalls[redBalls.size - 1].toInt() - result.redBalls[0].toInt()
            } else if (result is RedOnlyLotteryResult) {
                var maxNumber = 0
                var minNumber = -1
                for (ball in result.redBalls) {
                    val number = ball.toInt()
                    redBallCounts[ball] = redBallCounts[ball]!! + 1
                    if (maxNumber == 0 || number > maxNumber) {
                        maxNumber = number
                    }
                    if (minNumber == -1 || number < minNumber) {
                        minNumber = number
                    }
                    if (number % 2 == 0) {
                        even++
                    } else {
                        odd++
                    }
                    if (number > middle) {
                        big++
                    } else {
                        small++
                    }
                    sum += number
                }
                // A result that matches none of the branches contributes 0 to every total but
                // still counts toward the averages below.
                span = maxNumber - minNumber
            }
            totalSpan += span
            totalSum += sum
            totalOdd += odd
            totalEven += even
            totalBig += big
            totalSmall += small
            updateOddEvenRatio(odd, even)
            updateBigSmallRatio(big, small)
            updateSum(sum)
            updateSpan(span)
        }
        // Averages are rounded half up. For example, a total sum of 1000 over 7 draws is 142.86,
        // which gives 143.
        averageSum = Math.round(totalSum / resultList.size.toDouble()).toInt()
        averageSpan = Math.round(totalSpan / resultList.size.toDouble()).toInt()
        // The two sides are rounded separately. For example, 17 odd and 18 even over 5 draws give
        // 3.4 and 3.6, stored as "3:4".
        averageOddEven = String.format(
            Locale.CHINA,
            "%d:%d",
            Math.round(totalOdd / resultList.size.toDouble()).toInt(),
            Math.round(totalEven / resultList.size.toDouble()).toInt()
        )
        averageBigSmall = String.format(
            Locale.CHINA,
            "%d:%d",
            Math.round(totalBig / resultList.size.toDouble()).toInt(),
            Math.round(totalSmall / resultList.size.toDouble()).toInt()
        )
        redBallList.addAll(redBallCounts.entries)
        // Collections.sort is stable, so balls with equal counts keep the HashMap's iteration
        // order, which is unspecified.
        Collections.sort(redBallList, CountDescendingComparator())
        if (blueMaxNumber > 0) {
            blueBallList.addAll(blueBallCounts.entries)
            Collections.sort(blueBallList, CountDescendingComparator())
        }
    }

    private fun updateSum(sum: Int) {
        // The first draw sets both the maximum and the minimum because of the -1 sentinel; equal
        // sums leave the minimum unchanged.
        maxSum = if (maxSum == -1 || sum > maxSum) sum else maxSum
        minSum = if (minSum != -1 && sum >= minSum) minSum else sum
    }

    /**
     * Works like updateOddEvenRatio: no small numbers gives Double.MAX_VALUE and no big numbers
     * gives 0.0. For example, 4 big and 1 small gives 4.0, stored as "4:1".
     */
    private fun updateBigSmallRatio(big: Int, small: Int) {
        val ratio = when {
            small == 0 -> Double.MAX_VALUE
            big == 0 -> 0.0
            else -> big.toDouble() / small
        }
        if (maxBigSmallRatioValue == 0.0 || ratio > maxBigSmallRatioValue) {
            maxBigSmallRatioValue = ratio
            maxBigSmallRatio = String.format(Locale.CHINA, "%d:%d", big, small)
        }
        if (minBigSmallRatio.isEmpty() || ratio < minBigSmallRatioValue) {
            minBigSmallRatioValue = ratio
            minBigSmallRatio = String.format(Locale.CHINA, "%d:%d", big, small)
        }
    }

    private fun updateSpan(span: Int) {
        maxSpan = if (maxSpan == -1 || span > maxSpan) span else maxSpan
        minSpan = if (minSpan != -1 && span >= minSpan) minSpan else span
    }

    // Lotteries drawn as numbered balls (two-digit keys, optional blue balls), unlike the digit games
    private fun isBallLottery(lotteryType: String): Boolean {
        return "n7xingcai" != lotteryType && "qixingcai" != lotteryType &&
            "fucai3d" != lotteryType && "pailie3" != lotteryType &&
            "pailie5" != lotteryType
    }

    /**
     * Seeding every possible number means balls that were never drawn still appear in the sorted
     * lists with a count of 0. Ball lotteries use keys "01" to the maximum; digit games use "0" to
     * the maximum without padding.
     */
    private fun initBallCounts(lotteryType: String, redMaxNumber: Int, blueMaxNumber: Int) {
        if (isBallLottery(lotteryType)) {
            for (number in 1..redMaxNumber) {
                val key = if (number < 10) {
                    String.format(Locale.CHINA, "0%d", number)
                } else {
                    number.toString()
                }
                redBallCounts[key] = 0
            }
        } else {
            for (number in 0..redMaxNumber) {
                redBallCounts[number.toString()] = 0
            }
        }
        if (blueMaxNumber > 0) {
            for (number in 1..blueMaxNumber) {
                val key = if (number < 10) {
                    String.format(Locale.CHINA, "0%d", number)
                } else {
                    number.toString()
                }
                blueBallCounts[key] = 0
            }
        }
    }

    // Orders entries by count, highest first
    private class CountDescendingComparator : Comparator<Map.Entry<String, Int>> {
        /**
         * Subtraction gives a positive result when n's count is larger, which puts m after n, so
         * higher counts come first.
         */
        override fun compare(m: Map.Entry<String, Int>, n: Map.Entry<String, Int>): Int {
            return n.value - m.value
        }
    }
}
