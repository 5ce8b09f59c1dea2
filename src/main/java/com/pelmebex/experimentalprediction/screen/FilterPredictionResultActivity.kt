/*
 * Shows filtered prediction results for one lottery as swipeable tabs, one page per result.
 * createIntent packs seven string extras, and the lazy properties read them back on first access.
 * onCreate wires the back, close and introduction controls, shows a progress dialog and starts the
 * request. The Retrofit call goes to RequestManager with this activity as listener; success
 * reaches resultsCallback, which builds the pager, and failure reaches onRequestError, and both
 * hide the dialog. onDestroy disposes the manager.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import com.pelmebex.activity.WebViewForPayActivity
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.experimentalprediction.adapter.FilterResultPageAdapter
import com.pelmebex.experimentalprediction.module.FilterPredictionResult
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PredictFilterService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.isNotEmpty
import common.helper.view.extension.visibility.setGone
import common.helper.view.extension.visibility.setVisible

class FilterPredictionResultActivity : ActivityBase(), RequestListener {

    private var pageAdapter: FilterResultPageAdapter? = null

    /**
     * Each extra is read once per activity instance and cast to a non-null String, so the key must
     * match what createIntent puts.
     */
    private val lotteryKeyLazy by lazy<String> { this.intent.extras?.get("intent_param_lottery_key") as String }

    private val predictKeyLazy by lazy<String> { this.intent.extras?.get("intent_param_predictkey") as String }

    private val rankKeyLazy by lazy<String> { this.intent.extras?.get("intent_param_rankkey") as String }

    private val rankingKeyLazy by lazy<String> { this.intent.extras?.get("intent_param_rankingkey") as String }

    private val startLazy by lazy<String> { this.intent.extras?.get("intent_param_start") as String }

    private val endLazy by lazy<String> { this.intent.extras?.get("intent_param_end") as String }

    private val titleLazy by lazy<String> { this.intent.extras?.get("intent_param_title") as String }

    private val requestManager = RequestManager()

    /**
     * With an empty list no adapter is set, so the pager and tabs keep their layout defaults after
     * the dialog closes.
     */
    @SuppressLint("SetTextI18n")
    private val resultsCallback: (List<FilterPredictionResult>) -> Unit = {
        hideProgressDialog()
        if (it.isNotEmpty()) {
            setupViewPager(it)
        }
    }

    private fun setupViewPager(resultList: List<FilterPredictionResult>) {
        // Blue tint for titles containing "蓝", red otherwise
        val tabFontColor = if (this.title2.contains(other = "蓝")) {
            Color.parseColor("#41a1fc")
        } else {
            Color.parseColor("#df6969")
        }

        // The same color goes to every page; the title decides it once per setup.
        this.pageAdapter = FilterResultPageAdapter(tabFontColor = tabFontColor,
                                                   list = resultList,
                                                   fm = supportFragmentManager)
        findViewById<ViewPager>(R.id.pager)!!.adapter = this.pageAdapter
        // A limit equal to the page count keeps every page's fragment alive while swiping, so a
        // page is not rebuilt when the user comes back to it.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = resultList.size

        // A single result needs no tab strip, so one result hides it and two or more results show
        // it, linked to the pager.
        if (resultList.size > 1) {
            findViewById<TabLayout>(R.id.tabs)!!.setVisible()
            findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager)!!)
        } else {
            findViewById<TabLayout>(R.id.tabs)!!.setGone()
        }
    }

    private fun requestResults() {
        // Arguments follow the service method's order, which puts rankingKey before rankKey,
        // unlike createIntent's order.
        val observer = ApiClient.retrofit2
                .create(PredictFilterService::class.java)
                .getFilterPredictionResult(lotteryKey,
                                           predictKey,
                                           rankingKey,
                                           rankKey,
                                           start,
                                           end)
        // The request type tags this call so the listener methods below know which request they
        // concern.
        this.requestManager.subscribeSingle(observer = observer,
                                            requestType = RequestType.TYPE_PREDICT_FILTER_RESULT,
                                            listener = this,
                                            callback = this.resultsCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_prediction_result)
        findViewById<ImageView>(R.id.back_btn)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.go_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title)!!.text = title2
        // Opens the instruction page for this lottery in a web view, with an empty title and a URL
        // built from lotteryKey.
        findViewById<TextView>(R.id.introduction)!!.setOnClickListener {
            val intent = Intent(this@FilterPredictionResultActivity,
                                WebViewForPayActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", ApiUrlBuilder.getInstance()
                    .buildUrl("v7/predict/predictcountinstruction?lottery_key=" + lotteryKey))
            startActivity(intent)
        }
        // The dialog must be up before the request, since both the callback and onRequestError
        // hide it.
        showProgressDialog()
        requestResults()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here ties the pending request to the activity's lifetime.
        this.requestManager.dispose()
    }

    /**
     * Only delegates to the default start handling.
     */
    override fun onRequestStart(requestType: RequestType) {
        super.onRequestStart(requestType)
    }

    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        hideProgressDialog()
        CommonUtils.showToast(errorMessage, this)
    }

    companion object IntentFactory {
        /**
         * Keys written here must match the ones the lazy readers above use; start and end are the
         * only nullable inputs.
         */
        fun createIntent(context: Context,
                         lotteryKey: String,
                         predictKey: String,
                         rankKey: String,
                         rankingKey: String,
                         start: String?,
                         end: String?,
                         title: String): Intent {

            return Intent(context, FilterPredictionResultActivity::class.java).putExtras(
                    Bundle().apply {
                        putString("intent_param_lottery_key", lotteryKey)
                        putString("intent_param_predictkey", predictKey)
                        putString("intent_param_rankkey", rankKey)
                        putString("intent_param_rankingkey", rankingKey)
                        putString("intent_param_start", start)
                        putString("intent_param_end", end)
                        putString("intent_param_title", title)
                    }
            )
        }
    }

    /**
     * Public read-only access to the lazily read extras; title2 feeds both the header text and the
     * tab color choice.
     */
    val lotteryKey get() = this.lotteryKeyLazy

    val predictKey get() = this.predictKeyLazy

    val rankKey get() = this.rankKeyLazy

    val rankingKey get() = this.rankingKeyLazy

    val start get() = this.startLazy

    val end get() = this.endLazy

    val title2 get() = this.titleLazy
}
