/*
 * Serializable article holding title, issue, images and content; parseJson overwrites all four,
 * setting them to null when json is null and to empty strings for missing keys.
 */
package app.data.model

import java.io.Serializable
import org.json.JSONObject

class Article : Serializable {
    var issue: String? = ""
    var images: String? = ""
    var title: String? = ""
    var content: String? = ""
    fun parseJson(json: JSONObject?) {
        title = json?.optString("title")
        issue = json?.optString("issue")
        images = json?.optString("images")
        json?.optString("caizhong")
        content = json?.optString("content")
        json?.optString("author")
    }
}
