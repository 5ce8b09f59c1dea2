/*
 * Gson model with two nullable strings read from the JSON keys shop_icon and top_data; their
 * setters are private.
 */
package app.community

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShopInfo : Serializable {
    /**
     * 门店等级icon
     */
    @SerializedName("shop_icon")
    var shopIcon: String? = null
        private set

    /**
     * 用户等级
     */
    @SerializedName("top_data")
    var topData: String? = null
        private set
}
