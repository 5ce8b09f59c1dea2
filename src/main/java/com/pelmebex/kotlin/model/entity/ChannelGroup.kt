/*
 * Serializable holder for a titled group of articles and a flag for whether it is expanded. It
 * only stores what it is given, so the items list is the caller's own list, and a null title or
 * null items are allowed.
 */
package com.pelmebex.kotlin.model.entity

import app.data.model.Article
import java.io.Serializable

class ChannelGroup : Serializable {
    private var title: String? = null
    private var expanded = false
    private var items: ArrayList<Article>? = null

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun getItems(): ArrayList<Article>? {
        return items
    }

    fun setItems(items: ArrayList<Article>?) {
        this.items = items
    }

}
