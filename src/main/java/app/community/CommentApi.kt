/*
 * Builds comment-service requests and sends them through the shared request client, with this
 * object as the listener. Each request method fills a RequestSpec with its own request code. The
 * single pair of callbacks then passes every response to the attached JsonCallback, tagged with
 * that code. Responses that arrive before attachView are dropped by the null-safe calls.
 */
package app.community

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.pelmebex.core.R
import com.pelmebex.core.net.ApiUrlBuilder
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestSpec
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.kotlin.ui.activity.InformationCommentDetailActivity
import com.pelmebex.kotlin.view.callback.JsonCallback
import app.base.Presenter
import java.util.Locale

class CommentApi : Presenter<JsonCallback<Any>>, ResponseListener {

    private var view: JsonCallback<Any>? = null

    override fun attachView(view: JsonCallback<Any>) {
        this.view = view
    }

    override fun detachView() {

    }

    /**
     * These request codes tag each spec so the view can tell which call a response came from; all
     * five values differ.
     */
    companion object {
        var replyListKind = 1
        var commentPostKind = 2
        private var upvoteKind = 3
        private var thumbUpKind = 0x10
        var totalCountKind = 0x30
    }

    //评论数量
    fun loadArticleDetail(articleId: String) {
        // The %s placeholder survives buildUrl and is filled afterwards, so articleId itself never
        // passes through buildUrl.
        var url = ApiUrlBuilder.getInstance().buildUrl("/v7/comment/tsctotal?to_obj_id=%s")

        url = String.format(Locale.CHINA, url, articleId)

        val spec = RequestSpec()
        spec.requestCode = totalCountKind
        spec.url = url
        spec.requestMethod = 0
        spec.resultType = 3
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    /**
     * Failures go to the view's onResult and successes go to its onError2, both keyed by request
     * code; false is what this listener returns to the request client.
     */
    override fun onError(requestCode: Int, result: Any?, extra: Any?): Boolean {
        view?.onResult(requestCode, result)
        return false
    }

    override fun onSuccess(requestCode: Int, result: Any?, extra: Any?) {
        view?.onError2(requestCode, result)
    }

    fun loadReplies(id: Int, count: Int, maxId: Int, type: String) {
        // Matching type against the detail screen's source tag chooses between a comment's reply
        // list and an object's comment list, and id fills whichever key is chosen.
        val isReplyType = type == InformationCommentDetailActivity.getSourceTag()
        var urlExp = if (isReplyType)
            "/v7/comment/newreplieslist?to_comment_id=" else
            "/v7/comment/newcommentlist?to_obj_id="

        // For example, a reply type with id 5, count 20 and maxId 0 gives
        // newreplieslist?to_comment_id=5&count=20; a maxId of 40 appends &max_id=40.
        var url = ApiUrlBuilder.getInstance().buildUrl(urlExp + id
                + "&count=" + count
                + if (maxId != 0) "&max_id=" + maxId else "")

        val spec = RequestSpec()
        spec.requestCode = replyListKind
        spec.url = url
        spec.requestMethod = 0
        spec.resultType = 3
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    fun likeArticle(articleId: String) {
        val url = ApiUrlBuilder.getInstance().buildUrl("v7/information/articlethumbup")

        val spec = RequestSpec()
        val data = CommonUtils.buildParams("id", articleId)
        spec.requestCode = thumbUpKind
        spec.url = url
        spec.requestMethod = 1
        spec.resultType = 3
        // The id goes out as a UTF-8 query string in postBody, not through parameters as the other
        // write calls do.
        spec.postBody = CommonUtils.buildQueryString(data).toByteArray(Charsets.UTF_8)
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }


    fun upvoteComment(commit_id: String) {
        val url = ApiUrlBuilder.getInstance().buildUrl("/v7/comment/upcomment")

        val spec = RequestSpec()
        spec.requestCode = upvoteKind
        spec.url = url
        spec.requestMethod = 1
        spec.parameters = CommonUtils.buildParams("comment_id", commit_id)
        spec.resultType = 3
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    fun postComment(article_id: String,
                    comment_id: String,
                    reply_id: String,
                    content: String,
                    model: String) {
        val url = ApiUrlBuilder.getInstance().buildUrl("/v7/comment/comment")
        val spec = RequestSpec()
        spec.requestCode = commentPostKind
        spec.url = url
        spec.requestMethod = 1
        // The string "0" marks an absent id. If comment_id is "0", a top-level comment is posted
        // and reply_id is ignored. Otherwise, if reply_id is "0", comment_id is added. Otherwise
        // both ids are sent. For example, ("7","12","0",…) sends obj_id 7 and comment_id 12.
        spec.parameters = when {
            comment_id == "0" -> CommonUtils.buildParams(
                    "obj_id", article_id,
                    "content", content,
                    "model", model)

            reply_id == "0" -> CommonUtils.buildParams(
                    "obj_id", article_id,
                    "comment_id", comment_id,
                    "content", content,
                    "model", model)

            else -> CommonUtils.buildParams(
                    "obj_id", article_id,
                    "comment_id", comment_id,
                    "reply_id", reply_id,
                    "content", content,
                    "model", model)
        }

        spec.resultType = 3
        spec.responseListener = this
        MasterRankApi.getInstance().makeRequest(spec)
    }

    //加载动画
    fun createFavorAnimation(targetView: View?): Animation {
        // The context is taken from the attached view.
        val animation = AnimationUtils.loadAnimation(view?.getContext(), R.anim.favor)

        // The listener shows targetView while the animation runs and sets it to GONE when it ends.
        animation.setAnimationListener(VisibilityAnimationListener(targetView))

        return animation
    }
}
