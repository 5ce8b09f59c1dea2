/*
 * Lets the user pick prediction filters for one lottery key and opens
 * FilterPredictionResultActivity with the chosen ids, a numeric range and a readable label. On
 * create it shows a progress dialog and requests the filter options. resultListener then either
 * sends the user to the pay page (when isTaocan is 0) or fills three single-choice grids,
 * preselecting the first option of each. Submit reads the selected ids from the three adapters and
 * the two number fields. Reset clears the grid selections and both fields. Every request runs
 * through RequestManager, which is disposed in onDestroy.
 */
package com.pelmebex.experimentalprediction.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pelmebex.activity.WebViewForPayActivity
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.domain.User
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.DecimalInputFilter
import com.pelmebex.core.view.GrideViewForScrollView
import com.pelmebex.experimentalprediction.adapter.SingleChoiceAdapter
import com.pelmebex.experimentalprediction.module.PredictRanking
import com.pelmebex.experimentalprediction.net.ApiClient
import com.pelmebex.experimentalprediction.net.PredictFilterService
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestManager
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.experimentalprediction.ext.isNotEmpty

class FilterPredictionActivity : ActivityBase(), RequestListener {

    companion object {
        /**
         * The extra key written here must match the one lotteryKey reads, or the lazy cast fails.
         */
        fun createIntent(context: Context, lotteryKey: String): Intent {
            val intent = Intent(context, FilterPredictionActivity::class.java)
            val bundle = Bundle()
            bundle.putString("com.dlt.gamelist.intent_param_lottery_key", lotteryKey)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Each adapter is null until its option list first arrives; submit then falls back to an empty
     * id and an empty label.
     */
    private var predictAdapter: SingleChoiceAdapter? = null
    private var masterAdapter: SingleChoiceAdapter? = null
    private var rankingAdapter: SingleChoiceAdapter? = null

    private val requestManager = RequestManager()

    val lotteryKey: String by lazy {
        intent.extras?.get("com.dlt.gamelist.intent_param_lottery_key") as String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_prediction)

        findViewById<ImageView>(R.id.back_btn)!!.setOnClickListener {
            finish()
        }

        // Both fields share one filter array, so they enforce the same DecimalInputFilter limits.
        arrayOf<InputFilter>(DecimalInputFilter(100.0, 0)).let {
            findViewById<EditText>(R.id.et_first)!!.filters = it
            findViewById<EditText>(R.id.et_second)!!.filters = it
        }

        findViewById<TextView>(R.id.replace)!!.setOnClickListener {
            resetInputs()
        }

        // The range applies only when both fields are filled. For first "80" and second "20",
        // upper becomes "20" and lower "80", and the label ends "20至80". With one field empty,
        // both stay empty and the label uses the ranking text instead.
        findViewById<TextView>(R.id.submit)!!.setOnClickListener {
            var upper: String? = ""
            var lower: String? = ""
            var isDouble = false

            var firstInput = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_first)!!.text.toString())) "" else findViewById<EditText>(R.id.et_first)!!.text.toString()
            var secondInput = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_second)!!.text.toString())) "" else findViewById<EditText>(R.id.et_second)!!.text.toString()

            //都不为空
            if (!TextUtils.isEmpty(firstInput) && !TextUtils.isEmpty(secondInput)) {
                isDouble = true
                //判断大小
                try {
                    if (Integer.parseInt(firstInput) > Integer.parseInt(secondInput)) {
                        upper = secondInput
                        lower = firstInput
                    } else {
                        upper = firstInput
                        lower = secondInput
                    }
                } catch (e: Exception) {
                    upper = ""
                    lower = ""
                }
            }

            startActivity(FilterPredictionResultActivity.createIntent(
                    this,
                    lotteryKey,
                    predictAdapter?.getSelectedId() ?: "",
                    masterAdapter?.getSelectedId() ?: "",
                    rankingAdapter?.getSelectedId() ?: "",
                    upper,
                    lower,
                    (predictAdapter?.getSelectedText() ?: "") + "-" + (masterAdapter?.getSelectedText() ?: "") + "-"
                            + if (isDouble) upper + "至" + lower else (rankingAdapter?.getSelectedText() ?: "")
            ))
        }

        showProgressDialog()
        requestPredictFilter()
    }

    override fun onDestroy() {
        super.onDestroy()
        requestManager.dispose()
    }

    /**
     * Runs on a successful filter request and always hides the progress dialog first.
     */
    @SuppressLint("SetTextI18n")
    private val resultListener = { b: PredictRanking ->
        hideProgressDialog()

        if (b.isTaocan == 0) {
            openPayPage()
        } else {
            if (isNotEmpty(b.predictItem)) {
                // Marks the first option checked before it is handed to the adapter, so each grid
                // opens with a default choice.
                b.predictItem?.firstOrNull()?.apply {
                    checked = true
                }
                // apply returns the existing adapter, so run executes only when no adapter exists
                // yet. In that case it creates the adapter and attaches it to its grid; later
                // replies only swap the items.
                predictAdapter?.apply {
                    setItems(b.predictItem)
                } ?: run {
                    predictAdapter = SingleChoiceAdapter(this, b.predictItem!!, R.layout.item_filterpredict)
                    findViewById<GrideViewForScrollView>(R.id.grid_prediction)!!.apply {
                        adapter = predictAdapter
                    }
                }
            }
            if (isNotEmpty(b.rankType)) {
                b.rankType?.firstOrNull()?.apply {
                    checked = true
                }
                masterAdapter?.apply {
                    setItems(b.rankType)
                } ?: run {
                    masterAdapter = SingleChoiceAdapter(this, b.rankType!!, R.layout.item_filterpredict)
                    findViewById<GrideViewForScrollView>(R.id.grid_master)!!.apply {
                        adapter = masterAdapter
                    }
                }
            }
            if (isNotEmpty(b.ranking)) {
                b.ranking?.firstOrNull()?.apply {
                    checked = true
                }
                rankingAdapter?.apply {
                    setItems(b.ranking)
                } ?: run {
                    rankingAdapter = SingleChoiceAdapter(this, b.ranking!!, R.layout.item_filterpredict)
                    findViewById<GrideViewForScrollView>(R.id.grid_ranking)!!.apply {
                        adapter = rankingAdapter
                    }
                }
            }
        }
    }

    private fun requestPredictFilter() {
        val service = ApiClient.retrofit2.create(PredictFilterService::class.java)
        requestManager.subscribeFlowable(
                service.getIntegralAnalysis(lotteryKey),
                RequestType.TYPE_PREDICT_FILTER,
                this,
                resultListener
        )
    }

    fun resetInputs() {
        predictAdapter?.resetSelection()
        masterAdapter?.resetSelection()
        rankingAdapter?.resetSelection()

        findViewById<EditText>(R.id.et_first)!!.setText("")
        findViewById<EditText>(R.id.et_second)!!.setText("")
    }

    /**
     * Adds the sid parameter only when a current user exists, then finishes this screen so Back
     * does not return to the unpaid filter page.
     */
    fun openPayPage() {
        startActivity(Intent(this, WebViewForPayActivity::class.java).apply {
            putExtra("url", ApiUrlBuilder.getInstance().buildUrl("v7/predict/predictcountindex?lottery_key=$lotteryKey${if (User.getCurrentUser() == null) "" else "&sid=${User.getCurrentUser().sessionId}"}"))
            putExtra("lottery_key", lotteryKey)
        })
        finish()
    }

    /**
     * A TYPE_LOGIN_OUT error goes to the pay page, as a zero isTaocan does; any other error is
     * shown as a toast and the screen stays open.
     */
    override fun onRequestError(type: RequestType, errorMessage: String) {
        hideProgressDialog()

        if (type == RequestType.TYPE_LOGIN_OUT) {
            openPayPage()
        } else {
            CommonUtils.showToast(errorMessage, this)
        }
    }
}
