package com.pelmebex.experimentalprediction.game

class PredictUserProfile {
    val fansNum: String
        get() { throw NullPointerException() }

    val avatar: String
        get() { throw NullPointerException() }


    val revNum: String
        get() { throw NullPointerException() }


    val signature: String
        get() { throw NullPointerException() }


    val level: String
        get() { throw NullPointerException() }


    val nickname: String
        get() { throw NullPointerException() }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

}
