/*
 * Reads the whole response body as a string and logs a readable copy with unicode escapes
 * expanded. It then parses the original, unmodified string into the requested type.
 */
package app.network

import android.util.Log
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type

class GsonResponseBodyConverter<T>(private val type: Type) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        val response= value.string()
        Log.d("response------->: ", unescapeUnicode(response))
        return Gson().fromJson(response, type)

    }

    private fun unescapeUnicode(str: String): String {
        val sbBuffer = StringBuffer()
        try {
            val length = str.length
            var i = 0
            while (i < length) {
                if (str[i] == '\\') {
                    if (i < length - 5 && (str[i + 1] == 'u' || str[i + 1] == 'U')) {
                        try {
                            val hexStr = str.substring(i + 2, i + 6)
                            val code = Integer.parseInt(hexStr,16)
                            sbBuffer.append(code.toChar())
                            // Skips the u and the four hex digits; together with the loop's i++,
                            // the index moves six places past the backslash.
                            i += 5
                        } catch (e: NumberFormatException) {
                            sbBuffer.append(str[i])
                        }

                    } else {
                        sbBuffer.append(str[i])
                    }
                } else {
                    sbBuffer.append(str[i])
                }
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return sbBuffer.toString()
    }
}
