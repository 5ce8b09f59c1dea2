/*
 * RequestBody that carries sign and token strings for AuthHeaderInterceptor to send as headers.
 * Its factory encodes text into an in-memory byte body.
 */
package app.network

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.BufferedSink
import java.io.IOException

abstract class SignedRequestBody : RequestBody() {
    var sign = ""
    var token = ""

    companion object {
        /**
         * If the media type names no charset, UTF-8 is used and appended to the type so the
         * declared and actual encodings match. A null type keeps UTF-8 and the body then has no
         * content type.
         */
        fun create(type: MediaType?, content: String): SignedRequestBody {
            var type = type
            var charset = Util.UTF_8
            if (type != null) {
                charset = type.charset()
                if (charset == null) {
                    charset = Util.UTF_8
                    type = MediaType.parse("$type; charset=utf-8")
                }
            }
            val bytes = content.toByteArray(charset!!)
            return create(type, bytes)
        }

        private fun create(type: MediaType?, content: ByteArray): SignedRequestBody {
            return create(type, content, 0, content.size)
        }

        private fun create(
            type: MediaType?,
            content: ByteArray,
            offset: Int,
            byteCount: Int
        ): SignedRequestBody {
            if (content == null) throw NullPointerException("content == null")
            // Throws when offset or byteCount fall outside the array, before any body is built.
            Util.checkOffsetAndCount(
                content.size.toLong(),
                offset.toLong(),
                byteCount.toLong()
            )
            return BytesRequestBody(type, byteCount, content, offset)
        }

        private class BytesRequestBody(
            private val type: MediaType?,
            private val byteCount: Int,
            private val bytes: ByteArray?,
            private val offset: Int
        ) : SignedRequestBody() {
            override fun contentType(): MediaType? {
                return type
            }

            /**
             * Reports the exact byte count in place of the base -1, so OkHttp can send a
             * Content-Length instead of using chunked encoding.
             */
            override fun contentLength(): Long {
                return byteCount.toLong()
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                sink.write(bytes!!, offset, byteCount)
            }

        }
    }

    /**
     * -1 tells OkHttp the length is unknown; the byte-backed subclass overrides this.
     */
    override fun contentLength(): Long {
        return -1L
    }
}
