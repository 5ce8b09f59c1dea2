/*
 * Gson envelope for every response: the payload is read from data or groups, and only status 0
 * counts as success.
 */
package app.network

import com.google.gson.annotations.SerializedName

class ApiResponse<E> {

    @SerializedName(alternate = ["groups"], value = "data")
    val data: E? = null
    @SerializedName("status")
    val status: Int = 0
    @SerializedName("msg")
    val msg: String? = null
    val isSuccess: Boolean
        get() = status == 0


}
