/*
 * Shows one finished PK entry. onCreate opens a progress dialog and requests the detail for the id
 * passed in the intent. The reply goes either to detailCallback, which fills the views, or to
 * onRequestError, which shows the message, and both of them close the dialog. The status value
 * chooses which result and prediction views are visible, along with the status text and its color.
 * requestManager holds the request and is disposed in onDestroy.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.game.CompleteGameUserDetail
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PkService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.dealLogingout
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class CompleteCameDetailActivity : ActivityBase(), RequestListener {
    private val requestManager = RequestManager()

    /**
     * This is read on first use from the extra that createIntent writes; the cast to String fails
     * if the extra is missing or null, so the intent must carry it.
     */
    val id by lazy {
        intent.extras?.get("com.dlt.gamelist.intent_param_oriderid") as String
    }


    /**
     * This runs with the parsed detail on success. It hides the dialog, fills the user, lottery,
     * play and bet views, and then sets visibility by status. The refund line falls back to 0 when
     * winNum is null.
     */
    @SuppressLint("SetTextI18n")
    private val detailCallback: (CompleteGameUserDetail) -> Unit = {
        hideProgressDialog(  )
        // 设置头像

        findViewById<HeadPortraitView>(R.id.user_icon)!!.loadImage(it.user?.avatar,false)
        findViewById<TextView>(R.id.user_name)!!.text = it.user?.nickname
        findViewById<TextView>(R.id.rev_num)!!.text = it.user?.revNum
        findViewById<TextView>(R.id.fansNum)!!.text = it.user?.fansNum
        findViewById<TextView>(R.id.lottery_title)!!.text = it.lotteryName
        findViewById<TextView>(R.id.play)!!.text = it.issue + "期" + it.playName
        findViewById<TextView>(R.id.master_predict)!!.text = it.masterPredict?.name
        findViewById<TextView>(R.id.user_predict)!!.text = it.userPredict?.name
        findViewById<TextView>(R.id.refund)!!.text = "${it.winNum ?:0}"+"旺彩币"
        when (it.status) { //  -1, 0, 1,    待开奖, pk失败,  pk 胜利
            -1 -> {
                // Status -1 means waiting for the draw, so the result view and both prediction
                // views are hidden. A status other than -1, 0 or 1 leaves visibility as the layout
                // set it.
                findViewById<TextView>(R.id.result)!!.text = "待开奖"
                findViewById<TextView>(R.id.result)!!.setGone()
                findViewById<TextView>(R.id.master_predict)!!.setGone()
                findViewById<TextView>(R.id.user_predict)!!.setGone()
                findViewById<TextView>(R.id.pk_status)!!.text = "等待开奖"
                findViewById<TextView>(R.id.pk_status)!!.setTextColor(Color.parseColor("#222222"))
            }
            // Status 0 means the PK was lost, so the draw result and the master's prediction are
            // shown and the user's prediction is hidden.
            0 -> {
                findViewById<TextView>(R.id.result)!!.text = it.lotteryResult?.name
                findViewById<TextView>(R.id.result)!!.setVisible()
                findViewById<TextView>(R.id.master_predict)!!.setVisible()
                findViewById<TextView>(R.id.user_predict)!!.setGone()
                findViewById<TextView>(R.id.pk_status)!!.text = "PK失败"
                findViewById<TextView>(R.id.pk_status)!!.setTextColor(Color.parseColor("#539512"))
            }
            // Status 1 means the PK was won, so the draw result and the user's prediction are
            // shown and the master's prediction is hidden.
            1 -> {
                findViewById<TextView>(R.id.result)!!.text = it.lotteryResult?.name
                findViewById<TextView>(R.id.result)!!.setVisible()
                findViewById<TextView>(R.id.master_predict)!!.setGone()
                findViewById<TextView>(R.id.user_predict)!!.setVisible()
                findViewById<TextView>(R.id.pk_status)!!.text = "PK胜利"
                findViewById<TextView>(R.id.pk_status)!!.setTextColor(Color.parseColor("#DB5858"))
            }
        }
        findViewById<TextView>(R.id.user_predict_desc)!!.text =  "命中返" +it.userPredict?.cent +  '\u500d'
        findViewById<TextView>(R.id.limit)!!.text = it.betPrice+"旺彩币"

    }

    /**
     * Builds the PkService client from ApiClient.retrofit2 and subscribes to the detail call for
     * id. The call is tagged TYPE_GAME_DETAIL and uses this activity as listener, so success
     * reaches detailCallback and failure reaches onRequestError.
     */
    private fun requestDetail() {
        requestManager.subscribeFlowable(
                ApiClient.retrofit2.create(PkService::class.java).getItemDetail(id),
                RequestType.TYPE_GAME_DETAIL,
                this,
                detailCallback
        )
    }


    override fun onRequestStart(requestType: RequestType) {
        super.onRequestStart(requestType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_complete_game_detail)

        findViewById<ImageView>(R.id.back_btn)!!.setOnClickListener {
            finish()
        }

        // The dialog opened here is closed by whichever of detailCallback or onRequestError runs.
        showProgressDialog()
        requestDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        requestManager.dispose()
    }

    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        // dealLogingout receives the request type before the dialog is hidden and the error text
        // is toasted.
        dealLogingout(requestType)
        hideProgressDialog()
        CommonUtils.showToast(errorMessage, this)
    }


    companion object {
        /**
         * Puts ordersID under the same key that id reads; a null ordersID makes that read fail
         * when the screen opens.
         */
        fun createIntent(context: Context, ordersID: String?): Intent =
                Intent(context, CompleteCameDetailActivity::class.java).putExtras(
                        Bundle().apply {
                            putString("com.dlt.gamelist.intent_param_oriderid", ordersID)
                        }
                )
    }
}
