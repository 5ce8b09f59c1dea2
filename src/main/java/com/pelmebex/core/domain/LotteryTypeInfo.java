/*
 * Maps an int type onto a game using five ranges of eleven, eleven, eleven, eleven and eight
 * values. resolveKey gives the game's key and getTypeName its display name, and both use the same
 * bounds. getRankName looks up the key and type in LotteryCatalog and returns the entry's
 * nickname.
 */
package com.pelmebex.core.domain;

import com.pelmebex.rank.LotteryCatalog;
import com.pelmebex.rank.dom.MasterInfo;

public class LotteryTypeInfo {

    public int type;
    public String title;
    public int position;

    /**
     * Worked example: type 25 falls in 23 to 33 and gives "daletou". Zero, negative values and
     * anything above 52 give the empty string.
     */
    private String resolveKey() {
        if (this.type >= 1 && this.type <= 11) {
            return "shuangseqiu";
        } else if (this.type >= 12 && this.type <= 22) {
            return "fucai3d";
        } else if (this.type >= 23 && this.type <= 33) {
            return "daletou";
        } else if (this.type >= 34 && this.type <= 44) {
            return "pailie3";
        } else if (this.type >= 45 && this.type <= 52) {
            return "qilecai";
        } else {
            return "";
        }
    }

    public String getRankName() {
        MasterInfo info = LotteryCatalog.getItem(resolveKey(), String.valueOf(type));

        // A null lookup result yields "" rather than null.
        if (info == null) {
            return "";
        }

        return info.nickname;
    }

    public String getTypeName() {
        if (this.type >= 1 && this.type <= 11) {
            return "双色球";
        } else if (this.type >= 12 && this.type <= 22) {
            return "福彩3D";
        } else if (this.type >= 23 && this.type <= 33) {
            return "大乐透";
        } else if (this.type >= 34 && this.type <= 44) {
            return "排列3";
        } else if (this.type >= 45 && this.type <= 52) {
            return "七乐彩";
        } else {
            return "";
        }
    }
}
