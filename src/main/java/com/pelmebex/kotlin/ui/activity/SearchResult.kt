/*
 * Holds the parsed keyword parts and article records of one search.
 */
package com.pelmebex.kotlin.ui.activity

class SearchResult {
    val keywords: ArrayList<String> = ArrayList()
    val articles: ArrayList<Any> = ArrayList()
}
