/*
 * Shows Articles as a feed of rows, each titled with lotteryName, issue and title. A row with an
 * image string loads it through Glide at a fixed size; a row without one hides the image and lets
 * the title wrap without limit. Tapping a row opens either an ImageBrowseDialog over the whole
 * list or an image-browse fragment fed every item's image string and title, plus the tapped index.
 * isSelected only travels to the dialog.
 */
package channel.manage.adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.data.model.Article
import com.bumptech.glide.Glide
import com.pelmebex.common.adapter.base.BaseViewHolder
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter
import com.pelmebex.common.fragment.ImageBrowseFragment
import com.pelmebex.core.R
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel
import com.pelmebex.core.base.glidemodule.GlideUrlModel
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.widget.dialog.ImageBrowseDialog
import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

class LotteryPhotoAdapter(private val context: Context?, private val items: ArrayList<Article>, private val lotteryName: String) : ItemRecyclerAdapter<Article>(context, items) {
    private var imageHeight: Int = 0
    var isSelected: Boolean = false

    init {
        // Keeps a 424:990 height ratio on the screen width less 30: a width of 1080 gives 1050 *
        // 424 / 990 = 449.69, truncated to 449. A context that is not an Activity throws here.
        imageHeight = ((CommonUtils.getScreenWidth(context as Activity) - 30).toFloat() * 424 / 990).toInt()
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.information_fresh_list_item
    }

    override fun bindItem(holder: BaseViewHolder?, position: Int, item: Article?) {
        // Formats as name, issue, "期", a space and title; a null issue or title prints as "null".
        holder?.setText(R.id.title, String.format("%s%s期 %s", lotteryName, item?.issue, item?.title))

        val image = holder?.getImageView(R.id.image)
        // Fresh LinearLayout params are set on each bind, so the image's parent must be a
        // LinearLayout.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight)
        image?.layoutParams = layoutParams

        // With an image, the title is limited to two lines.
        if (item?.images != null && item?.images!!.isNotEmpty()) {
            holder?.getTextView(R.id.title)?.maxLines = 2
            image?.visibility = View.VISIBLE
            val imageModel: Any
            imageModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                GlideUrlModel(item?.images)
            } else {
                GlideLegacyUrlModel(item?.images)
            }
            val builder = Glide.with(context).load(imageModel)
            builder.dontAnimate()
            // Requests the bitmap at the same width and imageHeight the view was given, so the
            // decoded size matches the slot.
            builder.override(CommonUtils.getScreenWidth(context as Activity) - 30, imageHeight)
            builder.placeholder(R.drawable.information_placeholder)
            builder.error(R.drawable.information_placeholder)
            builder.centerCrop()
            builder.into(image)
        } else {
            holder?.getTextView(R.id.title)?.maxLines = Integer.MAX_VALUE
            // Cancels any pending load so a recycled row does not receive an earlier item's image
            // after being hidden.
            Glide.clear(image)
            image?.setImageDrawable(null)
            image?.visibility = View.GONE
        }

        holder?.setOnClickListener(R.id.ll_content, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog branch runs for rows with no image string; rows with one open the
                // fragment.
                if (item?.images == null || item?.images!!.length == 0) {
                    ImageBrowseDialog(context as Activity, lotteryName, items, position, isSelected, R.style.common_dialog).show()
                } else {
                    var urls: ArrayList<String?> = ArrayList<String?>()
                    var titles: ArrayList<String> = ArrayList<String>()

                    // Entries for every item are collected, including null or empty image strings,
                    // so the tapped position lines up with the same index in both lists.
                    for (article in items) {
                        urls.add(article.images)
                        titles.add(String.format("%s%s期 %s", lotteryName, article.issue, article.title))
                    }

                    MultiTabActivity.startFragmentSpec(context, FragmentSpec(ImageBrowseFragment::class.java)
                            .putIntArg("item_type", 201)
                            .putIntArg("item_position", position)
                            .putSerializableArg("item_list", urls)
                            .putSerializableArg("from_picture_secret", titles))
                }
            }
        })
    }
}
