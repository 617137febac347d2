/*
 * Declares two suspend MTOP POST calls for the message module. Each one requires login, sends a
 * body built by ApiParamsBuilder and returns an ApiResponse that wraps a DiabloDataResult.
 */
package com.gallafen.mall.message.api

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body

import response.ApiResponse

import params.ApiParamsBuilder

/**
 * Both methods suspend, so they must be called from a coroutine. The message list comes back as an
 * untyped JSONObject, while clearing unread counts returns only a String payload.
 */
interface MessageApi {

    /**
     * 按分类清除系统消息未读数
     */
    @MtopPost("mtop.jym.appserver.message.clearSysMesUnreadCountByCategory")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun clearSysMesUnreadCount(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<String>>

    /**
     * 获取系统消息列表
     */
    @MtopPost("mtop.com.jym.appserver.hsf.dx.messagedxservice.msglist")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getSystemMessageList(@Body data: ApiParamsBuilder): ApiResponse<DiabloDataResult<JSONObject>>
}
