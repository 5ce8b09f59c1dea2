/*
 * Drives the co-purchasing lottery screens: each load method builds an endpoint URL or a Retrofit
 * call, sends it, and hands the outcome to the attached ViewController tagged with a numeric
 * request code. URL requests go through MasterRankApi with this object as ResponseListener, while
 * Retrofit calls run through ApiCaller with inline callbacks. On both paths, success payloads go
 * to the view's handleError and failures to handleMessage. The view is held only between
 * attachView and detachView, so replies outside that window are dropped. Parsing helpers turn
 * "data" arrays into BuyerProfile or LotteryOrder lists, and the companion supplies buy-button
 * styling and a confirmation dialog.
 */
package app.community

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base.Presenter
import app.network.ApiCaller
import app.network.ResultCallback
import purchase.api.CoPurchasingApi
import app.network.RetrofitClient
import com.pelmebex.common.util.CollectionUtil
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.kotlin.adapter.main.BuyerProfile
import com.pelmebex.kotlin.adapter.main.LotteryOrder
import com.pelmebex.view.ViewController
import org.json.JSONObject

class BuyLotteryPresenter : Presenter<ViewController<Any>>, ResponseListener {

    /**
     * Set by attachView and cleared by detachView; every response callback reaches it through a
     * safe call, so a reply arriving after detach is discarded.
     */
    private var view: ViewController<Any>? = null
    /**
     * Runs the Retrofit calls of loadCoPurchaseList, fetchShopInfo and loadShareText.
     */
    private val dataSource = ApiCaller()


    /**
     * Receives failures of the MasterRankApi requests sent here and passes them on with their own
     * request code (64, 80, 96, 128, 32 or 48); it always returns false.
     */
    override fun onError(requestCode: Int, obj: Any?, extra: Any?): Boolean {
        view?.handleMessage(requestCode, obj, extra)
        return false
    }

    /**
     * The view must branch on the request code, because success payloads arrive through
     * handleError.
     */
    override fun onSuccess(requestCode: Int, obj: Any?, extra: Any?) {
        view?.handleError(requestCode, obj, extra)
    }

    override fun attachView(view: ViewController<Any>) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }


    /**
     * 共同购买详情
     */
    fun loadCoPurchaseDetail(coPurId: String?, myHome: Boolean, orderId: String?) {
        // Nothing is sent without a co-purchase id. The query always has co_pur_id, adds my_home=1
        // only when myHome is true and order_id only when orderId is non-null; for example, id 7
        // with myHome true and orderId null gives copurdetail?co_pur_id=7&my_home=1.
        if (coPurId == null)
            return
        var url: String?
        if (myHome) {
            if (orderId != null) {
                url = ApiUrlBuilder.getInstance().buildUrl(
                        "v6/co_purchasing/copurdetail?co_pur_id=" + coPurId
                                + "&my_home=1&order_id=" + orderId)
            } else {
                url = ApiUrlBuilder.getInstance().buildUrl(
                        "v6/co_purchasing/copurdetail?co_pur_id=" + coPurId
                                + "&my_home=1")
            }
        } else {
            if (orderId != null) {
                url = ApiUrlBuilder.getInstance().buildUrl(
                        "v6/co_purchasing/copurdetail?co_pur_id=" + coPurId
                                + "&order_id=" + orderId)
            } else {
                url = ApiUrlBuilder.getInstance().buildUrl(
                        "v6/co_purchasing/copurdetail?co_pur_id=" + coPurId)
            }
        }
        val coPurchaseDetail = RequestSpec()
        // Code 64 marks this reply in onSuccess and onError.
        coPurchaseDetail.requestCode = 64
        coPurchaseDetail.url = url
        coPurchaseDetail.responseListener = this
        MasterRankApi.getInstance().makeRequest(coPurchaseDetail)
    }

    /**
     * 总夺彩包含
     */
    fun loadOrderListByCoPurchase(coPurId: String?) {
        if (coPurId == null)
            return
        // Lists the orders under one co-purchase; the reply is tagged 80, and a null id sends
        // nothing.
        var url: String = ApiUrlBuilder.getInstance().buildUrl("v6/co_purchasing/orderlistbyco?co_pur_id=$coPurId")
        val coPurchaseDetail = RequestSpec()
        coPurchaseDetail.requestCode = 80
        coPurchaseDetail.url = url
        coPurchaseDetail.responseListener = this
        MasterRankApi.getInstance().makeRequest(coPurchaseDetail)
    }

    /**
     * Unlike the plain loads, this sets requestMethod 1; the reply is tagged 96, and a null id
     * sends nothing.
     */
    fun createPreorderQrcode(coPurId: String?) {

        if (coPurId == null) {
            return
        }

        var url = ApiUrlBuilder.getInstance().buildUrl("v6/co_purchasing/createpreqrcode?co_pur_id=$coPurId")

        var spec = RequestSpec()

        spec.requestCode = 96
        spec.requestMethod = 1
        spec.url = url
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    fun addToPreorder(prevUuid: String?, uuid: String?) {
        // Both values must be non-empty, and TextUtils.isEmpty also treats null as empty. prevUuid
        // is sent as co_pur_id and uuid as uuid; the reply is tagged 128.
        if (TextUtils.isEmpty(prevUuid) || TextUtils.isEmpty(uuid)) {
            return
        }
        val url = ApiUrlBuilder.getInstance().buildUrl("v6/co_purchasing/addtopreorder?uuid=$uuid&co_pur_id=$prevUuid")
        val spec = RequestSpec()
        spec.requestCode = 128
        spec.requestMethod = 1
        spec.url = url
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    /**
     * 总计共浏览
     */
    fun loadTotalView(orderId: Int?) {
        // Pages of 20. Without orderId the first page is asked for; otherwise it goes in max_id,
        // so 105 gives totalcopurview?max_id=105&size=20. The reply is tagged 32.
        var url: String?
        if (orderId == null) {
            url = ApiUrlBuilder.getInstance().buildUrl(
                    "v6/co_purchasing/totalcopurview?size=20")
        } else {
            url = ApiUrlBuilder.getInstance().buildUrl(
                    "v6/co_purchasing/totalcopurview?max_id=" + orderId
                            + "&size=20")
        }
        val coPurchaseList = RequestSpec()
        coPurchaseList.requestCode = 32
        coPurchaseList.url = url
        coPurchaseList.responseListener = this
        MasterRankApi.getInstance().makeRequest(coPurchaseList)
    }

    /**
     * 我的所有夺彩
     */
    fun loadUserAllBuy(out: Boolean, orderId: Long?) {
        // out takes precedence: with out true the query is only out=1, with no size or max_id.
        // Otherwise paging works as in loadTotalView. The reply is tagged 48.
        var url: String?
        if (out) {
            url = ApiUrlBuilder.getInstance().buildUrl(
                    "v6/co_purchasing/getuserallbuy?out=1")
        } else if (orderId == null) {
            url = ApiUrlBuilder.getInstance().buildUrl(
                    "v6/co_purchasing/getuserallbuy?size=20")
        } else {
            url = ApiUrlBuilder.getInstance().buildUrl(
                    "v6/co_purchasing/getuserallbuy?max_id=" + orderId
                            + "&size=" + 20)
        }
        val coPurchaseList = RequestSpec()
        coPurchaseList.requestCode = 48
        coPurchaseList.url = url
        coPurchaseList.responseListener = this
        MasterRankApi.getInstance().makeRequest(coPurchaseList)
    }

    fun loadCoPurchaseList(coPurchasingId: String?) {
        // A non-empty id selects getPurchasesAfter(id), and null or empty selects
        // getAllTopPurchases. Both report under code 16: the list via handleError, the failure
        // text or Throwable via handleMessage.
        val factory = RetrofitClient.createService(CoPurchasingApi::class.java)
        if (coPurchasingId != null && !TextUtils.isEmpty(coPurchasingId)) {
            dataSource.execute(factory.getPurchasesAfter(coPurchasingId), object : ResultCallback<ArrayList<LotteryOrder>> {
                override fun onSuccess(orderList: ArrayList<LotteryOrder>?) {
                    view?.handleError(16, orderList, null)
                }

                override fun onFailure(msg: String?, statusCode: Int) {
                    view?.handleMessage(16, msg, null)
                }

                override fun onError(ex: Throwable) {
                    view?.handleMessage(16, ex, null)
                }
            })
        } else {
            dataSource.execute(factory.getAllTopPurchases(), object : ResultCallback<ArrayList<LotteryOrder>> {
                override fun onSuccess(orderList: ArrayList<LotteryOrder>?) {
                    view?.handleError(16, orderList, null)
                }

                override fun onFailure(msg: String?, statusCode: Int) {
                    view?.handleMessage(16, msg, null)
                }

                override fun onError(ex: Throwable) {
                    view?.handleMessage(16, ex, null)
                }
            })
        }
    }

    /**
     * Calls getTopPurchases through ApiCaller; onFailure passes the message text and onError the
     * Throwable.
     */
    fun fetchShopInfo() {
        // This also reports under code 16, with a ShopInfo list, so the code alone does not
        // tell the view which load answered.
        dataSource.execute(RetrofitClient.createService(CoPurchasingApi::class.java).getTopPurchases(), object : ResultCallback<ArrayList<ShopInfo>> {
            override fun onSuccess(itemList: ArrayList<ShopInfo>?) {
                view?.handleError(16, itemList, null)
            }

            override fun onFailure(msg: String?, statusCode: Int) {
                view?.handleMessage(16, msg, null)
            }

            override fun onError(ex: Throwable) {
                view?.handleMessage(16, ex, null)
            }
        })
    }

    /**
     * Returns an empty list, never null, for a null object or a missing "data" array. Elements are
     * gathered first and then mapped with BuyerProfile.fromJson in server order; getJSONObject
     * throws JSONException for a non-object element, and that exception reaches the caller.
     */
    fun parseProducts(productsJson: JSONObject?): java.util.ArrayList<BuyerProfile> {
        val products =java.util.ArrayList<BuyerProfile>()
        if (productsJson == null) return products
        val jsonArray = productsJson.optJSONArray("data")
        if (jsonArray != null) {
            val productList = ArrayList<JSONObject>()
            for (i in 0 until jsonArray.length()) {
                val subjson = jsonArray.getJSONObject(i)
                if (subjson != null) {
                    productList.add(subjson)
                }
            }
            for (jsonObject in productList) {
                val profile = BuyerProfile.fromJson(jsonObject)
                products.add(profile)
            }
        }
        return products
    }

    /**
     * Same two passes as parseProducts, mapping each element with LotteryOrder.fromJson.
     */
    fun parseCoPurchaseList(arrayJson: JSONObject?): java.util.ArrayList<LotteryOrder> {
        val array =java.util.ArrayList<LotteryOrder>()
        if (arrayJson == null)
            return array
        val jsonArray = arrayJson.optJSONArray("data")
        if (jsonArray != null) {
            val productList = ArrayList<JSONObject>()
            for (i in 0 until jsonArray.length()) {
                val subjson = jsonArray.getJSONObject(i)
                if (subjson != null) {
                    productList.add(subjson)
                }
            }
            for (jsonObject in productList) {
                val order = LotteryOrder.fromJson(jsonObject)
                array.add(order)
            }
        }
        return array
    }

    /**
     * 解析 "前缀,Base64数据" 形式的图片字符串
     */
    fun decodeBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Only the text between the first and any second comma is decoded, with Base64 flags
            // 0. A string with no comma throws an index error, and bad Base64 throws as well; both
            // are caught below. Bytes that are not an image make decodeByteArray return null, so
            // each of these cases returns null.
            val image = Base64.decode(string.split(",")[1], 0)
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }


    /**
     * 汇总当前用户的购买数量，记到其最后一条记录上并返回该记录
     */
    fun sumCurrentUserItems(productlist: java.util.ArrayList<BuyerProfile>): BuyerProfile? {
        // Returns null when the list is empty, nobody is logged in, or no entry matches. For
        // example, two entries for the current user with buyCount 2 and 3 make the later
        // entry's lotteryCount 5, and that entry is returned. The entry is changed in place, and a
        // null buyCount throws.
        var amount = 0
        var buyItem: BuyerProfile? = null
        if (!CollectionUtil.isNullOrEmpty(productlist)) {
            if (User.isCurrentUserLogin()) {
                val id = User.getCurrentUser().id
                // Ids are compared as strings, the user's id against userId.toString(). Matching
                // indexes keep list order, so the last match becomes buyItem.
                val counts = (0 until productlist.size).filter { i ->
                    id == productlist[i].userId.toString()
                }
                for (i in counts) {
                    amount += productlist[i].buyCount!!
                    buyItem = productlist[i]
                }
            }
        }
        buyItem?.lotteryCount = amount
        return buyItem
    }

    /**
     * Fetches getCustomServiceWechat as a String under code 112, a code no other load here uses.
     */
    fun loadShareText() {
        dataSource.execute(RetrofitClient.createService(CoPurchasingApi::class.java).getCustomServiceWechat(), object : ResultCallback<String> {
            override fun onSuccess(response: String?) {
                view?.handleError(112, response, null)
            }

            override fun onFailure(msg: String?, statusCode: Int) {
                view?.handleMessage(112, msg, null)
            }

            override fun onError(ex: Throwable) {
                view?.handleMessage(112, ex, null)
            }
        })
    }

    /**
     * 抢购按钮状态与弹窗
     */
    companion object ShareDialogHelper {

        /**
         * Only state 0 allows buying; null and every other value do not.
         */
        fun isBuyAvailable(state: Int?): Boolean {
            return state != null && state == 0
        }

        /**
         * Null and 0 get the red background and any other state the gray one; getButtonTextColor
         * splits the same way for white versus dark text.
         */
        fun getButtonBackground(state: Int?): Int {
            return if ((state == null || state == 0)) R.drawable.red_ract_bg else R.drawable.gray_rect_bg
        }

        fun getButtonTextColor(state: Int?): Int {
            return if (state == null || state == 0) ResourceUtil.getColorById(R.color.white) else ResourceUtil.getColorById(R.color.color_222222)
        }


        /**
         * Null gives an empty label, 0 the buy-now label and any other value the view-details
         * label.
         */
        fun getButtonText(state: Int?): String {
            if (state != null) {
                return if (state == 0) "立即抢购" else "查看详情"
            } else {
                return ""
            }
        }


        /**
         * 显示弹窗
         */
        fun showDialog(title:String, rightBtnText:String, context: Context, clickListener: View.OnClickListener?): Dialog {
            // context must be an Activity, because it is cast below to check isFinishing; any
            // other Context throws ClassCastException.
            var shareDialog = Dialog(context, R.style.common_dialog)
            shareDialog.setContentView(R.layout.buy_lottery_dialog)
            // Both buttons share one listener. It dismisses the dialog and then forwards the
            // clicked View, so the caller tells OK from cancel by the view's id.
            var btnListener = ButtonDismissListener(shareDialog, clickListener)
            shareDialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(btnListener)
            shareDialog.findViewById<Button>(R.id.btn_ok)?.text = rightBtnText
            shareDialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(btnListener)
            shareDialog.findViewById<TextView>(R.id.content)?.text = title
            // A new dialog is not yet showing, so the Activity's finishing state decides; the
            // dialog is returned either way.
            if (!shareDialog.isShowing && !(context as Activity).isFinishing) {
                shareDialog.show()
            } else {
                shareDialog.dismiss()
            }
            return shareDialog
        }

        /**
         * Dismisses before the caller's listener runs, so the dialog is already closed when that
         * listener sees the click.
         */
        private class ButtonDismissListener(private val dialog: Dialog, private val clickListener: View.OnClickListener?): View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                clickListener?.onClick(v)
            }
        }
    }

    /**
     * Same dismiss-then-forward behaviour as ButtonDismissListener, used by showBuyDialog.
     */
    private class DialogDismissListener(private val dialog: Dialog, private val clickListener: View.OnClickListener?): View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            clickListener?.onClick(v)
        }

    }


    /**
     * Takes its context from the attached view, so attachView must have run (view!! throws
     * otherwise), and getContext2 must return an Activity.
     */
    fun showBuyDialog(title: String, rightBtnText: String, clickListener: View.OnClickListener?): Dialog {
        var shareDialog = Dialog(view!!.getContext2(), R.style.common_dialog)
        shareDialog.setContentView(R.layout.buy_lottery_dialog)
        var btnListener = DialogDismissListener(shareDialog, clickListener)
        shareDialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener(btnListener)
        shareDialog.findViewById<Button>(R.id.btn_ok)?.text = rightBtnText
        shareDialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(btnListener)
        shareDialog.findViewById<TextView>(R.id.content)?.text = title
        if (!shareDialog.isShowing && !(view?.getContext2() as Activity).isFinishing) {
            shareDialog.show()
        } else {
            shareDialog.dismiss()
        }
        return shareDialog
    }
}
