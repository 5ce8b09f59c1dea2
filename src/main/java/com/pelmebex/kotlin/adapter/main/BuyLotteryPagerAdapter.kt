/*
 * Pages through the ticket image URLs of one LotteryOrder, one full-size ImageView per page loaded
 * with Glide. Tapping any page opens BuyLotteryListDetailFragment for the order, passing its ids
 * and the two flags given to the constructor. Each page view is itself the key returned from
 * instantiateItem, so isViewFromObject compares by identity.
 */
package com.pelmebex.kotlin.adapter.main

import android.content.Context
import android.os.Build
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pelmebex.common.DoubleBallApplication
import com.pelmebex.core.R
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel
import com.pelmebex.core.base.glidemodule.GlideUrlModel
import com.pelmebex.kotlin.ui.fragment.lottery.BuyLotteryListDetailFragment
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

class BuyLotteryPagerAdapter(
    val context: Context,
    val order: LotteryOrder?,
    val isNeedPersonId: Boolean?,
    val needOrderId: Boolean?
) : PagerAdapter() {

    private val tickets = order?.lotteryTickets

    override fun getCount(): Int {
        // There are no pages when order or its ticket list is null.
        return tickets?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val model = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) GlideUrlModel(tickets?.get(position)) else GlideLegacyUrlModel(tickets?.get(position))
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Null flags count as false. toString on a null id or orderId passes the text
                // null, so every argument is set.
                MultiTabActivity.startFragmentSpec(
                    context,
                    FragmentSpec(BuyLotteryListDetailFragment::class.java)
                        .putStringArg("id", order?.id.toString())
                        .putBooleanArg("isNeedPersonId", isNeedPersonId == true)
                        .putBooleanArg("needOrderId", needOrderId == true)
                        .putStringArg("order_id", order?.orderId.toString())
                )
            }
        })
        // Loads through the application instance, so the request follows the application's
        // lifecycle rather than a screen's. The same placeholder covers loading and failure, and
        // the image is cropped to fill the page.
        val request = Glide.with(DoubleBallApplication.getInstance()).load(model)
        request.dontAnimate()
        request.placeholder(R.drawable.information_placeholder)
        request.error(R.drawable.information_placeholder)
        request.centerCrop()
        request.into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
