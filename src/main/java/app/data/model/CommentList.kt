/*
 * Parses a comment feed from a JSONObject into Comment objects. parseComments walks the "data"
 * array, copies each element's fields and its optional "user" and "replies_obj" objects onto a new
 * Comment, and returns a fresh CommentList holding them. Comment is a plain serializable holder
 * whose unset fields keep their defaults.
 */
package app.data.model

import java.io.Serializable
import org.json.JSONObject

class CommentList : Serializable {
    var comments: ArrayList<Comment> = ArrayList()

    /**
     * Builds and returns a new CommentList, leaving the receiver's own comments untouched. A null
     * json or a missing "data" array yields an empty list.
     */
    fun parseComments(json: JSONObject?): CommentList {
        val resultList = CommentList()
        var comments: ArrayList<Comment> = ArrayList()
        if (json != null) {
            var array = json.optJSONArray("data")
            if (array != null) {
                var i = 0
                // l is the last index, so an empty array gives -1 and the loop body never runs;
                // for three elements i runs 0, 1, 2.
                var l = array.length() - 1
                while (i <= l) {
                    // Each array element must be a JSON object, since any other value makes this
                    // cast throw.
                    var js = array.get(i) as JSONObject
                    var c = Comment()
                    var obj = js.optJSONObject("user")
                    if(obj!=null){
                        c.userName = obj.optString("name")
                        c.userIcon= obj.optString("icon")
                        // The level sits in a nested "user_level" object; when that object is
                        // absent userLevel becomes null rather than 0.
                        c.userLevel= obj.optJSONObject("user_level")?.optInt("user_level", 0)
                    }
                    c.content = js.optString("content")
                    c.createTime = js.optLong("create_time", 0)
                    c.thumbUpCount = js.optInt("thumbup_count", 0)
                    c.repliesCount = js.optInt("replies_count", 0)
                    c.objId = js.optInt("obj_id")
                    c.commentId = js.optInt("id")
                    c.userId = js.optInt("user_id")

                    // toCommentId keeps its default 0 when the key is absent.
                    if (js.has("to_comment_id"))
                        c.toCommentId = js.optInt("to_comment_id")
                    if (js.has("replies_obj")) {
                        js.optJSONObject("replies_obj")?.let {
                            c.replyContent = it.optString("content")
                            c.replyUsername = it.optString("username")
                        }
                    }
                    comments.add(c)
                    i++
                }
                resultList.comments = comments
            }
        }
        return resultList
    }

    class Comment(var position: Int = 0) : Serializable {
        var userName: String? = null
        var content: String? = null
        var userIcon: String? = null
        var thumbUpCount: Int? = null
        var repliesCount: Int? = 0
        var createTime: Long? = null
        var objId: Int = 0
        var commentId: Int = 0 //该评论在服务器端的id
        var toCommentId: Int = 0//回复的id
        var replyUsername: String? = null
        var replyContent: String? = null
        var userLevel: Int? = 0
        var userId: Int = 0
    }
}
