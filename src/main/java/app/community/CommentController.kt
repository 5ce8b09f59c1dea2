/*
 * Sends lottery-detail and reply requests through the shared network clients and relays each
 * response to the attached ViewController, tagged by request code. It also turns a JSON response's
 * data array into Article objects.
 */
package app.community

import app.base.Presenter
import app.data.model.Article
import com.pelmebex.core.net.MasterRankApi
import com.pelmebex.core.net.RequestDispatcher
import com.pelmebex.core.net.ResponseListener
import com.pelmebex.view.ViewController
import org.json.JSONObject

class CommentController : Presenter<ViewController<Any>>, ResponseListener {

    private var view: ViewController<Any>? = null

    override fun attachView(view: ViewController<Any>) {
        this.view = view
    }

    override fun detachView() {

    }

    companion object {
        var sendCode: Int = 0x0100
        var replyCode: Int = 0x0200
    }

    fun sendComment(lotteryId: String?) {
        // A null or empty id sends nothing, so no callback follows.
        if (lotteryId == null || lotteryId.isEmpty()) return

        MasterRankApi.getInstance().loadLotteryDetail(sendCode, this, lotteryId)
    }

    /**
     * Failures reach handleMessage and successes reach handleError, both with the original request
     * code and extra.
     */
    override fun onError(requestCode: Int, result: Any?, extra: Any?): Boolean {
        view?.handleMessage(requestCode, result, extra)
        return false
    }

    override fun onSuccess(requestCode: Int, result: Any?, extra: Any?) {
        view?.handleError(requestCode, result, extra)
    }

    fun sendReply(commentId: Int, content: String?, reply: Int) {
        RequestDispatcher.getInstance().requestTuzimi(replyCode, this, commentId, content, reply)
    }

    fun parseComments(jsonObject: JSONObject): ArrayList<Article>? {
        // A missing or non-array data field returns null, and an empty array returns an empty
        // list. A non-object element makes getJSONObject throw JSONException.
        val jsonArray = jsonObject.optJSONArray("data") ?: return null

        val comments = ArrayList<Article>()

        for (i in 0 until jsonArray.length()) {
            val comment = Article()

            comment.parseJson(jsonArray.getJSONObject(i))

            comments.add(comment)
        }

        return comments
    }

}
