/*
 * Runs keyword searches for a SearchView. performSearch checks the typed text and updates a
 * most-recent-first history list along with a matching row of keyword chips, then requests one
 * page of results. The response is parsed into a SearchResult whose articles are TaggedRecord or
 * ExtendedRecord objects filled by parseArticle, and the result is handed back through showResult.
 * The view is held only between attachView and detachView, and every callback uses a safe call, so
 * responses that arrive after detach are dropped. History entries and container children must stay
 * in the same order, because they are moved and removed by a shared index.
 */
package com.pelmebex.kotlin.ui.activity

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.base.Presenter
import com.pelmebex.common.model.ExtendedRecord
import com.pelmebex.common.model.RecordBase
import com.pelmebex.common.model.TaggedRecord
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.widget.AutoNewLineViewGroup
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.LinkedList
import java.util.Locale

class SearchPresenter : Presenter<SearchView<Any?>>, ResponseListener {
    var view: SearchView<Any?>? = null
    override fun attachView(view: SearchView<Any?>) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * Forwards failures of requests that use the presenter itself as listener. Search requests use
     * their own listener below, which reports errors the same way.
     */
    override fun onError(requestCode: Int, result: Any?, extra: Any?): Boolean {
        view?.onRequestError(requestCode, result, extra)
        return false
    }

    override fun onSuccess(requestCode: Int, result: Any?, extra: Any?) {
        view?.showResult(result, requestCode)
    }

    /**
     * Blank or missing text only shows a toast. Otherwise the trimmed keyword goes to the front of
     * both history and chips, the history area is shown or hidden as showHistory says, and the
     * page is requested.
     */
    fun performSearch(searchText: EditText?, container: AutoNewLineViewGroup?, history: LinkedList<String>?, page: Int, showHistory: Boolean) {
        if (searchText == null || searchText.text == null || searchText.text.trim().isEmpty()) {
            Toast.makeText(view?.context, ResourceUtil.getStringById(R.string.please_input_search), Toast.LENGTH_SHORT).show()
            return
        }

        CommonUtils.toggleSoftInput(searchText, true)
        val keyword = searchText.text.toString().trim()
        // A repeated keyword moves to the front, and the chip at the same index is replaced by a
        // new chip at position 0.
        if (history != null && history.contains(keyword)) {
            val index = history.indexOf(keyword)
            history.removeAt(index)
            history.add(0, keyword)
            container?.removeViewAt(index)
            container?.addView(createKeywordView(view?.context, keyword), 0)
        } else {
            history?.add(0, keyword)
            // The keyword is added first and the list is trimmed at exactly 10, which keeps at
            // most nine entries. A history of nine grows to ten, then loses its oldest entry and
            // its last chip.
            if (history != null && history.size == 10) {
                history.removeAt(history.size - 1)
                container?.removeViewAt(container.childCount - 1)
            }

            container?.addView(createKeywordView(view?.context, keyword), 0)
        }

        view?.setHistoryVisible(showHistory)

        searchArticles(keyword, page)
    }

    /**
     * Builds a centered, single-line chip with a fixed height, a capped width and an end ellipsis.
     * It returns null for a null context or an empty keyword. The click reads the presenter's
     * current view, so chips do nothing after detachView.
     */
    fun createKeywordView(context: Context?, keyword: String?): TextView? {
        if (context == null || TextUtils.isEmpty(keyword)) {
            return null
        }

        val keywordView = TextView(context)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ResourceUtil.getDimenById(R.dimen.dimens_30_dp).toInt())
        keywordView.setPadding(ResourceUtil.getDimenById(R.dimen.dimens_20_dp).toInt(),
                ResourceUtil.getDimenById(R.dimen.dimens_5_dp).toInt(),
                ResourceUtil.getDimenById(R.dimen.dimens_20_dp).toInt(),
                ResourceUtil.getDimenById(R.dimen.dimens_5_dp).toInt())
        keywordView.text = keyword
        keywordView.setTextColor(ResourceUtil.getColorById(R.color.color_222222))
        keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        keywordView.setBackgroundResource(R.drawable.round_app_btn)
        keywordView.gravity = Gravity.CENTER
        keywordView.layoutParams = layoutParams
        keywordView.setSingleLine(true)
        keywordView.maxWidth = ResourceUtil.getDimenById(R.dimen.dimens_300_dp).toInt()
        keywordView.ellipsize = TextUtils.TruncateAt.END
        keywordView.setOnClickListener { view?.onKeywordClicked(keyword!!) }
        return keywordView
    }

    private fun searchArticles(keyword: String?, page: Int) {
        if (keyword == null || keyword.isEmpty()) {
            return
        }

        // The template asks for ten results per page, and the keyword is URL-encoded as UTF-8. For
        // example, "a b" on page 2 gives keyword=a+b&pagelen=10&page=2. The fixed locale keeps %d
        // from being formatted with locale-specific digits.
        val url = ApiUrlBuilder.getInstance().buildUrl("v8/search/bykeyword?keyword=%s&pagelen=10&page=%d")
        val requestUrl = String.format(Locale.CHINA, url, URLEncoder.encode(keyword, Charsets.UTF_8.name()), page)
        val request = RequestSpec()
        request.url = requestUrl
        request.requestMethod = 0
        // For search requests this listener takes the place of the presenter's own onSuccess and
        // turns the raw JSON into a SearchResult.
        request.responseListener = object : ResponseListener {
            override fun onError(requestCode: Int, result: Any?, extra: Any?): Boolean {
                view?.onRequestError(requestCode, result, extra)
                return false
            }

            override fun onSuccess(requestCode: Int, result: Any?, extra: Any?) {
                val searchResult = SearchResult()
                // Expects a JSONObject whose data object holds keyword_parts and articles arrays,
                // with every keyword part cast to String.
                val root = result as JSONObject
                val content = root.optJSONObject("data")
                val keywords = content.optJSONArray("keyword_parts")
                var i = 0
                while (i < keywords.length()) {
                    val keyword = keywords[i] as String
                    searchResult.keywords.add(keyword)
                    i++
                }
                val articles = content.optJSONArray("articles")
                i = 0
                while (i < articles.length()) {
                    val article = articles[i] as JSONObject
                    val images = article.optJSONArray("images") ?: JSONArray()
                    val videoSrc = article.optString("video_src")
                    // An article with three or more images, or any video source, becomes a
                    // TaggedRecord carrying every image URL. Any other article becomes an
                    // ExtendedRecord whose extra is the first image, if there is one. For example,
                    // two images and no video give an ExtendedRecord with images[0], and a missing
                    // images array counts as empty.
                    if (images.length() >= 3 || !TextUtils.isEmpty(videoSrc)) {
                        val record = TaggedRecord()
                        val tags = ArrayList<String>()
                        for (j in 0 until images.length()) {
                            val image = images[j] as String
                            tags.add(image)
                        }

                        record.setTags(tags)
                        parseArticle(searchResult.articles, record, article)
                    } else {
                        val record = ExtendedRecord()
                        if (images.length() > 0) {
                            val coverImage = images[0].toString()
                            record.setExtra(coverImage)
                        }

                        parseArticle(searchResult.articles, record, article)
                    }
                    i++
                }

                // Delivered with request code 16, not the request's own code.
                view?.showResult(searchResult, 16)
            }
        }

        MasterRankApi.getInstance().makeRequest(request)
    }

    /**
     * Null data adds nothing. Missing fields fall back to the opt* defaults: 0 for numbers and ""
     * for strings. The read count goes to setType and the tag to setDescription.
     */
    fun parseArticle(articleList: ArrayList<Any>?, informationEntity: RecordBase, data: JSONObject?) {
        if (data != null) {
            val id = data.optInt("id")
            val readCount = data.optInt("read_count")
            val pubTime = data.optLong("author_pub_time")
            val title = data.optString("title")
            val author = data.optString("author_name")
            val tag = data.optString("tag")
            val videoSrc = data.optString("video_src")
            // id goes to setLevel, author_pub_time to setTimestamp, author_name to setSubtitle and
            // video_src to setRemark.
            informationEntity.setLevel(id)
            informationEntity.setType(readCount)
            informationEntity.setTimestamp(pubTime)
            informationEntity.setTitle(title)
            informationEntity.setSubtitle(author)
            informationEntity.setDescription(tag)
            informationEntity.setRemark(videoSrc)
            // With a null list the record is still filled but not collected.
            articleList?.add(informationEntity)
        }
    }
}
