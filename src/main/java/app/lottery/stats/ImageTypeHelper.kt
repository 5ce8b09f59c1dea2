/*
 * Reads an image file's format from its header and turns the MIME type into a file extension,
 * using "jpg" when no type can be found.
 */
package app.lottery.stats

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.pelmebex.common.util.LogUtil

object ImageTypeHelper {

    fun getImageExtension(path: String): String {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Only the bounds are decoded, so no pixel buffer is allocated; outMimeType stays null
        // when the file can't be decoded.
        BitmapFactory.decodeFile(path, options)
        val mimeType: String? = options.outMimeType
        // Strips the "image/" prefix of the MIME type
        val extension = if (TextUtils.isEmpty(mimeType)) {
            "jpg"
        } else {
            // For example, "image/png" gives "png".
            mimeType!!.substring(6, mimeType.length)
        }
        LogUtil.logMessage(extension)
        return extension
    }
}
