package app.network

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.Retrofit
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type

/**
 * Retrofit converter factory that claims every request and response type, so Retrofit never
 * consults later factories. Request bodies are serialized with the given Gson and signed.
 * Responses are parsed by GsonResponseBodyConverter using its own Gson and the target type, so
 * settings on the passed Gson do not affect parsing.
 */
class GsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return GsonRequestBodyConverter<Any>(gson)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        return GsonResponseBodyConverter<Any>(type)
    }

    companion object {

        fun create(gson: Gson = Gson()): GsonConverterFactory {
            return GsonConverterFactory(gson)
        }
    }
}
