/*
 * Holds one system message record. Every field is nullable, so absent values stay null. @Keep
 * protects the class and its members from removal or renaming during shrinking.
 */
package com.gallafen.mall.message.bean

import androidx.annotation.Keep

@Keep
class SysMesDto {

    /**
     * id
     */
    var id: Long? = null

    var title: String? = null

    /**
     * 用户id
     */
    var uid: Long? = null

    /**
     * 模板id
     */
    var templateId: Long? = null
    var content: String? = null
    var mediaUrl: Map<String, String>? = null
    var messageCategory: Int? = null

    var readStatus: Int? = null

    /**
     * 更新时间
     */
    var utime: Int? = null

    /**
     * 创建时间
     */
    var ctime: Int? = null

    /**
     * Maps string keys to redirect targets, each described by a VariableUrlDto.
     */
    var sysMesRedirectUrl: Map<String, VariableUrlDto>? = null
}
