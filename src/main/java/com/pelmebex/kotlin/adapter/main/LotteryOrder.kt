/*
 * Order model that can be filled in two ways: by Gson through the SerializedName keys, or by hand
 * from an org.json JSONObject in fromJson. fromJson also reads keys that have no annotated field,
 * and it gives missing values their own defaults. The class is Serializable, so it can be written
 * as a whole with Java serialization.
 */
package com.pelmebex.kotlin.adapter.main

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

/**
 * 订单数据模型
 */
class LotteryOrder: Serializable {

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("total_co_pur_price")
    var totalCoPurPrice: Double? = null

    @SerializedName("total_sell_price")
    var totalSellPrice: Double? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("shop_icon")
    var shopIcon: String? = null

    @SerializedName("shop_name")
    var shopName: String? = null

    @SerializedName("shop_weixin")
    var shopWeixin: String? = null

    @SerializedName("withdraw_cash_code")
    var withdrawCashCode: String? = null

    @SerializedName("withdraw_cash_price")
    var withdrawCashPrice: Double? = null

    @SerializedName("order_state")
    var orderState: Int? = null

    @SerializedName("buy_count")
    var buyCount: Int? = null

    /**
     * Holds ticket image URLs; it stays null when the key is absent, which BuyLotteryPagerAdapter
     * treats as zero pages.
     */
    @SerializedName("lottery_ticket")
    var lotteryTickets: ArrayList<String>? = null


    /**
     * Unlike the fields above, these start at zero rather than null. A freshly built order, or one
     * Gson fills without these keys through the no-argument constructor, therefore reports 0.
     */
    @SerializedName("create_time")
    var createTime: Long? = 0

    @SerializedName("award_price")
    var awardPrice: Double? = 0.0

    @SerializedName("state")
    var state: Int? = 0

    @SerializedName("order_id")
    var orderId: Int? = 0

    @SerializedName("remain_count")
    var remainCount: Int? = 0

    @SerializedName("unit_price")
    var unitPrice: Double? = 0.0


    companion object Factory {
        /**
         * Returns an order with initial values when json is null. opt calls without a default use
         * org.json's own: 0 for optInt, an empty string for optString and NaN for optDouble. So a
         * missing total_sell_price becomes NaN, while the other prices become 0.0.
         */
        fun fromJson(json: JSONObject?): LotteryOrder {
            val lotteryOrder = LotteryOrder()
            if (json != null) {
                json.run {
                    lotteryOrder.shopId = optLong("shop_id", 0L)
                    lotteryOrder.totalCoPurCount = optInt("total_co_pur_count", 0)
                    lotteryOrder.awardPrice = optDouble("award_price", 0.0)
                    lotteryOrder.totalCoPurPrice = optDouble("total_co_pur_price", 0.0)
                    lotteryOrder.description = optString("description")
                    lotteryOrder.shopIcon = optString("shop_icon")
                    lotteryOrder.totalSellPrice = optDouble("total_sell_price")
                    lotteryOrder.remainCount = optInt("remain_count")
                    lotteryOrder.unitPrice = optDouble("unit_price", 0.0)
                    lotteryOrder.shopName = optString("shop_name")
                    lotteryOrder.state = optInt("state")
                    lotteryOrder.orderId = optInt("order_id")
                    lotteryOrder.sendAwardTime = optLong("send_award_time", 0L)
                    lotteryOrder.createTime = optLong("create_time", 0L)
                    lotteryOrder.endTime = optLong("end_time", 0L)
                    lotteryOrder.netAwardPrice = optDouble("net_award_price", 0.0)

                    lotteryOrder.id = optLong("id", 0L)
                    lotteryOrder.withdrawedCashPeople = optInt("withdrawed_cash_people", 0)
                    lotteryOrder.withdrawCashCode = optString("withdraw_cash_code")
                    lotteryOrder.withdrawCashPrice = optDouble("withdraw_cash_price", 0.0)
                    lotteryOrder.buyCount = optInt("buy_count", 0)
                    lotteryOrder.orderState = optInt("order_state", 0)
                    lotteryOrder.shopWeixin = optString("shop_weixin")

                    // A missing lottery_ticket leaves lotteryTickets null. An empty array gives an
                    // empty list, because 0..-1 is an empty range. Elements are read with
                    // getString in array order.
                    val jsonArray = optJSONArray("lottery_ticket")
                    if (jsonArray != null) {
                        lotteryOrder.lotteryTickets = ArrayList<String>()
                        for (x in 0..jsonArray.length()-1) {
                            lotteryOrder.lotteryTickets?.add(jsonArray.getString(x))
                        }
                    }
                }
            }
            return lotteryOrder
        }
    }

    var shopId: Long? = null
        set(value) {

        }

    var totalCoPurCount: Int? = null
        set(value) {

        }

    var withdrawedCashPeople: Int? = null
        set(value) {

        }

    var netAwardPrice: Double? = null
        set(value) {

        }

    var endTime: Long? = null
        set(value) {

        }

    var sendAwardTime: Long? = null
        set(value) {

        }

}
