/*
 * Callback that receives channel entity lists, either as a fresh full list or as entries to
 * append.
 */
package com.pelmebex.kotlin.view.callback

import com.pelmebex.kotlin.model.entity.ChannelEntity

import java.util.ArrayList

/**
 * 通用数据返回的接口
 */
interface EntityListCallback {
    fun onEntitiesLoaded(entitys: ArrayList<ChannelEntity>)
    fun onEntitiesAppended(entitys: ArrayList<ChannelEntity>)
}
