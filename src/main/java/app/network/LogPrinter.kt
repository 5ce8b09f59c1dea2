/*
 * Sends each line from OkHttp's HttpLoggingInterceptor to the app Logger at debug level.
 */
package app.network

import com.pelmebex.core.util.Logger
import okhttp3.logging.HttpLoggingInterceptor

object LogPrinter : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Logger.logDebug("body ------->",message )
    }
}
