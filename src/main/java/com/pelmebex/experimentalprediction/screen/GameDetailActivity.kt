/*
 * Shows the detail screen for one PK game and lets the user pick a prediction and stake an amount
 * on it. On create it shows a progress dialog and requests the detail for the id in the intent
 * extras. The success handler fills the header, collect button, progress and prediction grid,
 * wires the click listeners, and starts a carousel news request. Submitting opens the payment
 * screen under request code 101; a successful result forwards its order id to the completion
 * screen and closes this one. The collect state is only toggled locally and is sent through
 * MasterRankApi once, in onDestroy.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmebex.common.util.ViewHolder
import com.pelmebex.common.util.ViewHolderAdapter
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DecimalInputFilter
import com.pelmebex.core.view.GrideViewForScrollView
import com.pelmebex.core.view.HeadPortraitView
import com.pelmebex.experimentalprediction.game.GameForm
import com.pelmebex.experimentalprediction.game.GameUserDetail
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PkService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.dealLogingout
import com.pelmebex.experimentalprediction.ext.start
import com.pelmebex.experimentalprediction.ext.startForResult
import com.pelmebex.experimentalprediction.view.CarouselView
import ui.widget.button.state.style.PkButtonStyler

class GameDetailActivity : ActivityBase(), RequestListener {

    val requestManager = RequestManager()
    /**
     * Index of the last tapped grid item; the submit handler also checks that item's select flag,
     * so an index of 0 alone does not count as a choice.
     */
    var currentIndex = 0
    /**
     * Read lazily under the same key newIntent writes; the cast to non-null String throws when the
     * extra is absent, so the activity must be started through newIntent.
     */
    val id: String by lazy { (intent.extras?.get("com.dlt.gamelist.intent_param_pkpubid")) as String }
    /**
     * Assigned only in detailHandler, which also attaches the grid and submit listeners that read
     * it, so no click can reach these before they are set.
     */
    lateinit var data: List<GameForm>
    lateinit var gridAdapter: ViewHolderAdapter<GameForm>
    /**
     * Keeps exactly one item selected: with four items, tapping position 2 clears items 0, 1 and
     * 3, sets item 2, stores 2 in currentIndex and redraws the grid.
     */
    val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        if (position < data.size) {
            for (item in data) {
                item.select = false
            }
            data[position].select = true
            this@GameDetailActivity.currentIndex = position
            gridAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Written only by updateCollectView, so it always matches what the collect button shows.
     */
    var collected = false
        private set
    val predictionClickHandler: (View) -> Unit = click@{ _ ->
        val editText = findViewById<EditText>(R.id.et_predict)!!
        val amount = editText.text.toString()
        if (TextUtils.isEmpty(amount)) {
            CommonUtils.showToast("请先写PK额度", this@GameDetailActivity)
            return@click
        }
        // Text that does not parse as an Int ends the handler silently, with no toast.
        val amountInt = amount.toIntOrNull() ?: return@click

        // Accepts only 1 to 20: "0" and "25" are rejected, "20" is accepted.
        if (amountInt > 20 || amountInt <= 0) {
            CommonUtils.showToast("请填写正确的PK额度", this@GameDetailActivity)
            return@click
        }
        // With an empty prediction list currentIndex 0 is out of range and the tap does nothing.
        if (currentIndex < data.size) {
            if (!data[currentIndex].select) {
                CommonUtils.showToast("请选择你要PK的方案", this@GameDetailActivity)
            } else {
                // Passes the amount as the raw string and an empty id when the form has none; the
                // 101 is matched in onActivityResult.
                startForResult(PayGameActivity.createIntent(this, data[currentIndex].id ?: "", amount, lotteryId), 101)
            }
        }
    }
    /**
     * These three stay empty until the detail arrives; userId and userName are later used by the
     * news request and by the favorite call in onDestroy.
     */
    var userId = ""
    var userName = ""
    var lotteryId = ""
    @SuppressLint("SetTextI18n")
    private val detailHandler : (GameUserDetail)-> Unit = {
            hideProgressDialog()
            userId = it.user?.signature ?: ""
            userName = it.lotteryKey ?: ""
            requestManager.subscribeSingle(ApiClient.retrofit2.create(PkService::class.java)
                    .getRecentNews(userName,userId), RequestType.TYPE_GAME_CAROUSEL, object : RequestListener {}){
                // Builds one carousel line per news entry from its user name, PK name and time.
                findViewById<CarouselView>(R.id.carouselview)!!.showNotices(it.map { "${it.userName} 刚刚PK了${it.pkName} ${it.time}" })
            }
            lotteryId = it.pkPubId ?: ""
            findViewById<HeadPortraitView>(R.id.user_icon)!!.loadImage(it.user?.avatar,false)
            findViewById<TextView>(R.id.user_name)!!.text = it.user?.nickname
            findViewById<TextView>(R.id.rev_num)!!.text = it.user?.revNum
            findViewById<TextView>(R.id.fansNum)!!.text = it.user?.fansNum
            updateCollectView(it.isFav == 1)
            findViewById<LinearLayout>(R.id.collect)!!.setOnClickListener(CollectClickListener())
            if(!TextUtils.isEmpty(it.user?.level)){
                // The reason badge is restyled and filled only when the user's level is non-empty.
                PkButtonStyler.applyInactive(findViewById<RelativeLayout>(R.id.reason)!!)
                findViewById<TextView>(R.id.tv_reason)!!.text = it.user?.level
            }
            findViewById<TextView>(R.id.lottery_title)!!.text = it.lotteryName
            findViewById<TextView>(R.id.play)!!.text = "${it.issue}期${it.playName}"

            findViewById<ProgressBar>(R.id.progress)!!.progress = it.pkProgress?:0
            findViewById<TextView>(R.id.tv_progress)!!.text = "当前PK进度:" + it.pkProgress + "%"
            findViewById<TextView>(R.id.paly_desc)!!.text = it.playDesc
            findViewById<TextView>(R.id.master_predict)!!.text = it.masterPredict?.name
            data= it.userPredict ?: mutableListOf()
            gridAdapter = PredictionGridAdapter(this ,data, R.layout.item_game_detail)
            findViewById<GrideViewForScrollView>(R.id.prediction_grid)!!.adapter = gridAdapter
            findViewById<GrideViewForScrollView>(R.id.prediction_grid)!!.onItemClickListener = itemClickListener
            findViewById<TextView>(R.id.submit)!!.setOnClickListener(predictionClickHandler)
    }
    private fun loadDetail(){
        // Errors for this request go to onRequestError through this activity as listener; success
        // goes to detailHandler.
        requestManager.subscribeFlowable(ApiClient.retrofit2.create(PkService::class.java)
                .getUserPk(id), RequestType.TYPE_GAME_DETAIL,this,detailHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries an intent moves on; a cancelled payment leaves this
        // screen open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val id = data.getStringExtra("order_id")
            start(CompleteCameDetailActivity.createIntent(this, id))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail)
        findViewById<ImageView>(R.id.back_btn)!!.setOnClickListener { finish() }
        findViewById<EditText>(R.id.et_predict)!!.filters = arrayOf(DecimalInputFilter(20.0, 0))
        showProgressDialog()
        loadDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the final collect state once, 1001 when collected and 1002 otherwise, then
        // disposes the pending requests.
        MasterRankApi.getInstance().setMasterFavorite(
                if (collected) 1001 else 1002, null, userId, userName)
        requestManager.dispose()
    }

    /**
     * Dismisses the dialog opened in onCreate so a failed load does not leave it spinning, then
     * lets dealLogingout react to the request type before showing the message.
     */
    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        hideProgressDialog()
        dealLogingout(requestType)
        CommonUtils.showToast(errorMessage, this)
    }

    /**更新收藏按钮的样式 */
    private fun updateCollectView(isCollected: Boolean) {
        // Collected shows grey text on the off background; not collected shows red text on the
        // normal background.
        if (isCollected) {
            findViewById<TextView>(R.id.tv_collect)!!.setTextColor(Color.rgb(136, 136, 136))
            findViewById<TextView>(R.id.tv_collect)!!.text = "已收藏"
            findViewById<LinearLayout>(R.id.collect)!!.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav_off)
            PkButtonStyler.applyActive(findViewById<ImageView>(R.id.iv_collect)!!)
        } else {
            findViewById<TextView>(R.id.tv_collect)!!.text = "收藏"
            findViewById<TextView>(R.id.tv_collect)!!.setTextColor(Color.rgb(218, 84, 84))
            findViewById<LinearLayout>(R.id.collect)!!.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav)
            PkButtonStyler.applyInactive(findViewById<ImageView>(R.id.iv_collect)!!)
        }
        // Set after the views change so the flag and the button agree.
        collected = isCollected
    }

    private inner class CollectClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Flips the state first, so the toast below reports the new state.
            updateCollectView(!collected)
            if (collected) {
                CommonUtils.showToast("已收藏", this@GameDetailActivity)
            } else {
                CommonUtils.showToast("取消收藏", this@GameDetailActivity)
            }
        }
    }

    private class PredictionGridAdapter(context: Context, items: List<GameForm>, layoutRes: Int) : ViewHolderAdapter<GameForm>(context, items, layoutRes) {
        override fun convert(holder: ViewHolder?, item: GameForm?) {
            // Skips binding when the adapter passes a null holder or item.
            if (item == null || holder == null) return
            holder.setText(R.id.content, item.name)
            holder.setText(R.id.desc, "命中返" + item.cent + "倍")
            holder.setSelected(R.id.content, item.select)
            // Selected items are drawn red, all others grey.
            holder.setTextColor(R.id.content, if (item.select) Color.parseColor("#DB5858") else Color.parseColor("#888888"))
        }
    }

    /**
     * newIntent stores pkpubid under the key that the id property reads.
     */
    companion object DetailIntentFactory {
        @JvmStatic
        fun newIntent(context: Context, pkpubid: String): Intent = Intent(context, GameDetailActivity::class.java).putExtras(
                Bundle().apply {
                    putString("com.dlt.gamelist.intent_param_pkpubid", pkpubid)
                })
    }
}
