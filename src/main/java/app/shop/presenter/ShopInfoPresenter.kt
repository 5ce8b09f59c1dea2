/*
 * Fetches lottery shop details and an electronic chart over the network and hands the results to a
 * ViewController. Each load builds a RequestSpec from an ApiUrlBuilder path, attaches a
 * ResponseListener and sends the request through MasterRankApi. Parsed results go to handleError
 * and failures go to handleMessage. Code 0 marks shop data and code 1 marks the chart, so the view
 * tells the two requests apart by that code. Callbacks that arrive after detachView are ignored.
 */
package app.shop.presenter

import app.base.Presenter
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.kotlin.model.entity.KeyInfo
import com.pelmebex.kotlin.model.entity.LotteryIssue
import com.pelmebex.view.ViewController
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class ShopInfoPresenter : Presenter<ViewController<Any>?> {
    private var view: ViewController<Any>? = null
    override fun attachView(shopInfoView: ViewController<Any>?) {
        view = shopInfoView
    }

    override fun detachView() {
        view = null
    }

    fun loadShopMessage() {
        val shopMessageUrl =
            ApiUrlBuilder.getInstance().buildUrl("/v6/lotteryshop/searchlotteryshopmessage")
        // No format arguments are supplied, so this only passes the built url through the
        // formatter.
        val url = String.format(Locale.CHINA, shopMessageUrl)
        val requestSpec = RequestSpec()
        requestSpec.url = url
        requestSpec.requestMethod = 0
        requestSpec.responseListener = object : ResponseListener {
            override fun onSuccess(responseCode: Int, responseData: Any?, responseObject: Any?) {
                responseData?.let {
                    // A null responseData skips the whole block, so the view gets no call at all.
                    val jsonObject = (responseData as JSONObject).optJSONObject("data")
                    val keyInfo = KeyInfo()
                    // The four KeyInfo slots take user_name, phone, address and qr_code, in that
                    // order.
                    keyInfo.first = jsonObject.optString("user_name")
                    keyInfo.second = jsonObject.optString("phone")
                    keyInfo.third = jsonObject.optString("address")
                    keyInfo.fourth = jsonObject.optString("qr_code")
                    // Success is delivered through handleError with code 0 and the KeyInfo as its
                    // payload.
                    view?.handleError(
                        0,
                        keyInfo,
                        null
                    )
                }
            }

            override fun onError(
                errorCode: Int,
                errorMessage: Any?,
                responseObject: Any?
            ): Boolean {
                // Errors carry only the message, tagged with the same code as the matching
                // success.
                view?.handleMessage(0, errorMessage, null)
                return false
            }
        }
        MasterRankApi.getInstance().makeRequest(requestSpec)
    }

    fun loadElectronicChart() {
        val electronicChartUrl =
            ApiUrlBuilder.getInstance().buildUrl("/v6/lotteryshop/electronicchart")
        val url = String.format(Locale.CHINA, electronicChartUrl)
        val requestSpec = RequestSpec()
        requestSpec.url = url
        requestSpec.requestMethod = 0
        requestSpec.responseListener = object : ResponseListener {
            override fun onSuccess(responseCode: Int, responseData: Any?, responseObject: Any?) {
                if (responseData != null) {
                    // Each element of the data array is parsed into a LotteryIssue in order, e.g.
                    // three objects give a three-item list.
                    val jsonArray = (responseData as JSONObject).optJSONArray("data") as JSONArray
                    val list = ArrayList<LotteryIssue>()
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        list.add(LotteryIssue(jsonObject))
                    }
                    // Code 1 marks the chart result for the view.
                    view?.handleError(1, list, null)
                }
            }

            override fun onError(
                errorCode: Int,
                errorMessage: Any?,
                responseObject: Any?
            ): Boolean {
                // The chart error uses code 1, matching its success path.
                view?.handleMessage(1, errorMessage, null)
                return false
            }
        }
        MasterRankApi.getInstance().makeRequest(requestSpec)
    }

    companion object
}
