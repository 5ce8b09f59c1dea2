/*
 * A popup whose clicks either open the prediction-ranking help dialog or dismiss the popup, chosen
 * by the clicked view's id; other ids do nothing. It also exposes static name and key arrays for
 * lotteries and modes.
 */
package com.pelmebex.common.trend;

import android.view.View;
import android.widget.PopupWindow;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;

public class LotteryPickerPopup extends PopupWindow
        implements
            View.OnClickListener {
    /**
     * Each name array has the same length as its key array: five entries for lotteries and two for
     * modes.
     */
    public static String[] lotteryNames = { "双色球", "大乐透", "福彩3D", "排列3", "七乐彩" };
    public static String[] lotteryKeys = { "shuangseqiu", "daletou", "fucai3d", "pailie3", "qilecai" };
    public static String[] modeNames = { "收费专家", "免费专家" };
    public static String[] modeKeys = { "paid", "free" };

    static {
        String[] orderNames = { "最近中率", "最近连中", "排名变化", "查看次数" };
        String[] orderKeys = { "recent_result", "recent_hit", "rank_change", "views" };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rank_des_btn) {
            CommonDialogs.showPredictionRankHelp(v.getContext());
        } else if (v.getId() == R.id.ok_btn) {
            dismiss();
        }
    }
}
