/*
 * Lists finished games with one tab for each lottery key. A ViewPager backed by
 * CompleteGameListPageAdapter is tied to a TabLayout and opens on the tab whose key came in the
 * intent. The RequestListener overrides here only call the base behaviour.
 */
package com.pelmebex.experimentalprediction.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.pelmebex.common.fragment.AccountCaibiFragment
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.experimentalprediction.adapter.CompleteGameListPageAdapter
import com.pelmebex.experimentalprediction.net.RequestListener
import com.pelmebex.experimentalprediction.net.RequestType
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

class CompleteGameListActivity : ActivityBase(), RequestListener{
    /**
     * The order of this list fixes the page and tab order, and a key's index is its page position.
     */
    private val lotteryKeys = listOf<String>("shuangseqiu", "daletou", "fucai3d","pailie3")

    /**
     * This is a required extra written by newIntent; the String cast fails if the extra is absent.
     */
    val lotteryKey by lazy {
        intent.extras?.get("com.dlt.completegamelist.intent_param_lotterykey") as String
    }

    override fun onRequestError(requestType: RequestType, errorMessage: String) {
        super.onRequestError(requestType, errorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_game_list)
        initViews()
    }

    override fun onRequestStart(requestType: RequestType) {
        super.onRequestStart(requestType)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.introduction)!!.setOnClickListener {
            MultiTabActivity.startFragmentSpec(this,  FragmentSpec(AccountCaibiFragment::class.java))
        }


        findViewById<ImageView>(R.id.back_btn)!!.setOnClickListener {
            finish()
         }

        findViewById<ViewPager>(R.id.pager)!!.adapter =
                CompleteGameListPageAdapter(lotteryKeys, supportFragmentManager)
        // The limit equals the page count, which is 4, so every page stays loaded while swiping
        // between tabs.
        findViewById<ViewPager>(R.id.pager)!!.offscreenPageLimit = lotteryKeys.size
        findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(findViewById<ViewPager>(R.id.pager)!!)
        // A key not in lotteryKeys leaves the pager on its first page. Passing false makes the
        // jump unanimated; for example, "daletou" opens page 1.
        if(lotteryKeys.contains(lotteryKey)) {
            findViewById<ViewPager>(R.id.pager)!!.setCurrentItem(lotteryKeys.indexOf(lotteryKey),false)
        }

    }

    companion object {
        /**
         * Writes lotteryKey under the same key that the lotteryKey property reads.
         */
        fun newIntent(context: Context, lotteryKey: String): Intent =
                Intent(context, CompleteGameListActivity::class.java).putExtras(
                        Bundle().apply {
                            putString("com.dlt.completegamelist.intent_param_lotterykey", lotteryKey)
                        }

                )
    }
}
