package com.pelmebex.experimentalprediction.game

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor and select starts false
 * after parsing.
 */
data class GameForm (
        @field:Expose
        @field:SerializedName("name")
        val name: String? = null,

        @field:Expose
        @field:SerializedName("cent")
        val cent: String? = null,

        @field:Expose
        @field:SerializedName("id")
        val id: String? = null,

        // Selection state; not annotated with @Expose
        var select :Boolean=false
)
