/*
 * Loads one page of the sponsor-and-join list for a play method and forwards the outcome to the
 * attached ViewController. Each call builds its own listener, which reads the view field only when
 * the response arrives. Responses that come after detachView are therefore dropped.
 */
package app.community

import app.base.Presenter
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.view.ViewController
import java.util.Locale

class LotteryListPresenter : Presenter<ViewController<Any>> {

    private var view: ViewController<Any>? = null

    override fun attachView(view: ViewController<Any>) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    fun loadSponsorPage(playMethod: String?, page: Int) {
        val responseListener = object : ResponseListener {

            override fun onSuccess(requestCode: Int, result: Any?, extra: Any?) {
                // Null successful results are not forwarded.
                if (result != null) {
                    view?.handleError(requestCode, result, null)
                }
            }

            override fun onError(requestCode: Int, result: Any?, extra: Any?): Boolean {
                view?.handleMessage(requestCode, result, null)
                return false
            }
        }

        // For example, playMethod "2" with page 3 requests
        // sponsorandjoinlist?play_method=2&page=3.
        var url = ApiUrlBuilder.getInstance().buildUrl("/v6/sendlottery/sponsorandjoinlist?play_method="
                + playMethod + "&page=" + page)

        url = String.format(Locale.CHINA, url)

        val spec = RequestSpec()
        spec.url = url
        spec.requestMethod = 0
        spec.responseListener = responseListener
        MasterRankApi.getInstance().makeRequest(spec)
    }
}
