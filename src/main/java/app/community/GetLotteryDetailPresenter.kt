/*
 * Loads one lottery order's details and its participant list from the sendlottery endpoints
 * through MasterRankApi, each request with its own inline ResponseListener. Non-null successes
 * reach the view's handleError, tagged 0 for details and 1 for participants. Failures go to
 * handleMessage with the request's own code. The view is only present between attachView and
 * detachView.
 */
package app.community

import app.base.Presenter
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.view.ViewController
import java.util.Locale

/**
 * Description :获取夺彩详情的Presenter
 */

class GetLotteryDetailPresenter : Presenter<ViewController<Any>> {

    private var view: ViewController<Any>? = null


    /**
     * 获取夺彩订单详情
     */
    fun requestDetail(orderId: String?) {
        // The detail load calls refresh before sending and dismiss on either outcome;
        // requestMembers does neither.
        view?.refresh()
        // A null orderId is embedded as the text "null".
        val url = ApiUrlBuilder.getInstance().buildUrl("/v6/sendlottery/orderdetails?order_id=$orderId")
        val url_format = String.format(Locale.CHINA, url)

        val spec = RequestSpec()
        spec.url = url_format
        spec.requestMethod = 0

        spec.responseListener = object : ResponseListener {
            override fun onError(requestCode: Int, obj: Any?, extra: Any?): Boolean {
                view?.dismiss()
                view?.handleMessage(requestCode, obj, null)
                return false
            }

            override fun onSuccess(requestCode: Int, obj: Any?, extra: Any?) {
                view?.dismiss()
                // A null success body is dropped, so the view gets no callback at all.
                if (obj != null) {
                    view?.handleError(0, obj, null)
                }
            }
        }

        MasterRankApi.getInstance().makeRequest(spec)
    }

    /**
     * 载入参加人列表
     */
    fun requestMembers(orderId: String?) {
        val url = ApiUrlBuilder.getInstance().buildUrl("/v6/sendlottery/joinpersonlist?order_id=$orderId")
        val url_format = String.format(Locale.CHINA, url)

        val spec = RequestSpec()
        spec.url = url_format
        spec.requestMethod = 0

        spec.responseListener = object : ResponseListener {
            override fun onError(requestCode: Int, obj: Any?, extra: Any?): Boolean {
                view?.handleMessage(requestCode, obj, null)
                return false
            }

            override fun onSuccess(requestCode: Int, obj: Any?, extra: Any?) {
                if (obj != null) {
                    view?.handleError(1, obj, null)
                }
            }
        }

        MasterRankApi.getInstance().makeRequest(spec)
    }

    override fun attachView(view: ViewController<Any>) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }
}
