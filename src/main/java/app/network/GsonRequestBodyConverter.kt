package app.network

import android.util.Base64
import com.google.gson.Gson
import com.pelmebex.common.util.StringUtil
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Serializes a request object to JSON and wraps it in a SignedRequestBody that carries a token and
 * a signature, both derived from the current time.
 */
class GsonRequestBodyConverter<T>(
    private val gson: Gson
) :
    Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        val jsonRequest = try {
            gson.toJson(value)
        } catch (e: Exception) {
            Logger.logException("request", e)
            null
        }
        return SignedRequestBody.create(jsonMediaType, jsonRequest!!).apply {
            // One timestamp string feeds both values: token is its Base64 form without line
            // breaks. Sign hashes the timestamp joined with the same JSON string that becomes the
            // body, so the signature is tied to both the exact body and that moment.
            val timestamp = System.currentTimeMillis().toString()
            token =
                Base64.encodeToString(
                    timestamp.toByteArray(),
                    Base64.NO_WRAP
                )
            sign = CommonUtils.hashToHex(
                StringUtil.concat(
                    timestamp, jsonRequest
                )
            )
            Logger.logDebug("request-------->: ", jsonRequest)
        }
    }

    companion object {

        private val jsonMediaType = MediaType.parse("application/json; charset=UTF-8")
    }
}
