/*
 * Shows a paid prediction order and lets the user pay for it with coins, recharging first if the
 * balance is too low. The screen starts from createIntent's three extras, and onCreate calls
 * loadGameDetail, whose postBet response drives detailCallback. That callback fills in the order,
 * saves orderid and coinBalance, and only then wires the pay button. Paying calls payOrder and
 * returns the order id to the caller, while a recharge returns through onActivityResult and
 * reloads the order. Failures from both requests come back through onRequestError, keyed by
 * RequestType.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.pelmebex.common.fragment.CoinRecharge2Fragment
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.Dialog1
import com.pelmebex.experimentalprediction.game.GameOrder
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PkService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.dealLogingout
import kotlinx.android.synthetic.main.activity_pay_game.*
import mango.common.navigation.MultiTabActivity

class PayGameActivity : ActivityBase(), RequestListener {

    /**
     * Read from the extras on first access; createIntent stores all three values as strings, which
     * these casts expect.
     */
    val userPreid: String by lazy {
        intent.extras?.get(INTENT_PARAM_USER_PREDICT) as String
    }

    val price: String by lazy {
        intent.extras?.get(INTENT_PARAM_PRICE) as String
    }

    val gameid: String by lazy {
        intent.extras?.get(INTENT_PARAM_GAME_ID) as String
    }

    /**
     * Assigned only in detailCallback, which also sets the pay listener, so a tap always comes
     * after it is set.
     */
    lateinit var orderid: String

    /**
     * Set from caibi, with 0 when the server sends none.
     */
    var coinBalance: Int = 0

    /**
     * Each reload runs this again and replaces the pay listener, so a tap always sees the latest
     * balance and price.
     */
    @SuppressLint("SetTextI18n")
    private val detailCallback: (GameOrder) -> Unit = {
        hideProgressDialog()
        order_name.text = it.description
        order_price.text = it.betPrice.toString()

        orderid = it.orderId.orEmpty()
        coinBalance = it.caibi ?: 0
        number.text = coinBalance.toString() + "个"
        pay.setOnClickListener { _ ->
            if (coinBalance >= (it.betPrice ?: 0)) {
                val dialog = Dialog1(this@PayGameActivity)
                dialog.hideTitle()
                        .setContentText("本次pk需要" + it.betPrice + "旺彩币，是否继续进行查看")
                        .setButtonTexts("确定", "取消")
                        .setOnButtonClickListener(DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The success block runs only when the payment completes. A
                                // failure goes to onRequestError as TYPE_PAY_GAME.
                                requestManager.subscribeCompletable(ApiClient.retrofit2.create(PkService::class.java).payOrder(orderid), RequestType.TYPE_PAY_GAME, this@PayGameActivity) {
                                    CommonUtils.showToast("支付成功", this@PayGameActivity)
                                    val data = Intent()
                                    data.putExtra("order_id", orderid)
                                    // The caller gets RESULT_OK with the paid order's id under
                                    // "order_id".
                                    setResult(Activity.RESULT_OK, data)
                                    finish()
                                }
                            }
                            // Runs for either button. For the positive button the payment is only
                            // subscribed at this point, not finished.
                            dialog.dismiss()
                        })
                // Skips showing the dialog if the click arrives while the activity is closing.
                if (!isFinishing) {
                    dialog.show()
                }
            } else {
                val dialog = Dialog1(this@PayGameActivity)
                dialog.hideTitle()
                        .setContentText("本次pk需要" + it.betPrice + "旺彩币，您的旺彩币不足，是否进行购买")
                        .setButtonTexts("确定", "取消")
                        .setOnButtonClickListener(DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Code 2001 matches the check in onActivityResult.
                                MultiTabActivity.startFragmentForResult(this@PayGameActivity, 2001, CoinRecharge2Fragment::class.java, null)
                            }
                            dialog.dismiss()
                        })
                if (!isFinishing) {
                    dialog.show()
                }
            }
        }
    }

    private fun loadGameDetail() {
        showProgressDialog()
        // The callback is invoked on a successful response, and errors arrive as TYPE_GAME_DETAIL.
        requestManager.subscribeFlowable(ApiClient.retrofit2.create(PkService::class.java).postBet(gameid, userPreid, price), RequestType.TYPE_GAME_DETAIL, this, detailCallback)
    }

    override fun onRequestStart(requestType: RequestType) {
        super.onRequestStart(requestType)
    }

    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        hideProgressDialog()
        // Runs before the toast for every request type.
        dealLogingout(requestType)
        if (requestType == RequestType.TYPE_PAY_GAME) {
            CommonUtils.showToast("支付失败", this)
        } else {
            // Order-loading errors show the server's message, while payment errors show a fixed
            // text.
            CommonUtils.showToast(errorMessage, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the coin recharge screen: reload the order
        if (requestCode == 2001) {
            // Reloads whatever resultCode the recharge screen returned, so the balance is fetched
            // again even after a cancel.
            loadGameDetail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_game)

        back_btn.setOnClickListener { finish() }
        loadGameDetail()
    }

    /**
     * Shared by the order and payment requests and disposed in onDestroy.
     */
    val requestManager: RequestManager = RequestManager()

    override fun onDestroy() {
        super.onDestroy()
        requestManager.dispose()
    }

    companion object {
        private const val INTENT_PARAM_USER_PREDICT = "com.dlt.paygame.intent_param_user_predict"
        private const val INTENT_PARAM_GAME_ID = "com.dlt.paygame.intent_param_game_id"
        private const val INTENT_PARAM_PRICE = "com.dlt.paygame.intent_param_price"

        fun createIntent(context: Context, userPredictID: String, price: String, gameID: String): Intent {
            return Intent(context, PayGameActivity::class.java).putExtras(Bundle().apply {
                putString(INTENT_PARAM_USER_PREDICT, userPredictID)
                putString(INTENT_PARAM_PRICE, price)
                putString(INTENT_PARAM_GAME_ID, gameID)
            })
        }
    }

}
