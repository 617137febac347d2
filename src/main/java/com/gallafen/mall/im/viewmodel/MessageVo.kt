/*
 * Pairs one chat message with the fields used to show it, such as avatar, sender side, time
 * visibility and extra JSON; T is the type held in data.
 */
package com.gallafen.mall.im.viewmodel

import androidx.annotation.Keep

import cn.gardero.im.core.entity.MessageInfo

import com.alibaba.fastjson.JSONObject

/**
 * Keeps shrinking tools from removing or renaming this class and its fields.
 */
@Keep
data class MessageVo<T>
    (
    var messageInfo: MessageInfo? = null,
    var data: T? = null,
    var avatar: String? = null,
    var isSender:Boolean = false,
    var isShowMessageTime:Boolean = false,
    var bizId:String? = null,
    var toUId: String? = null,
    var thumbnailUrl: String? = null,
    var extJSON:JSONObject? = null,
    var subScene: String? = null
    )
