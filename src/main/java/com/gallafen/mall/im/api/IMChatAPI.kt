/*
 * Declares the chat screen's network calls as suspend functions, so each must be called from a
 * coroutine. Every method posts a caller-built ApiParamsBuilder as the body to the MTOP API named
 * in @MtopPost. It returns the typed payload wrapped in ApiResponse and DiabloDataResult. All
 * methods carry @UseWua and @NeedLogin. All use version 1.0 except checkSendMessageStatus, which
 * uses 2.0. The methods share no state and need no call order.
 */
package com.gallafen.mall.im.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.im.bean.ChatTitleInfo
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.bean.ServerChatInfo
import com.gallafen.mall.im.bean.UrlWhitelistDto
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import params.ApiParamsBuilder

interface IMChatAPI {

    //    检查并转换消息中的链接，判断是否在白名单中

    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.impaas.biz.checkAndConvertUrlMessage")
    suspend fun checkUrlIsWhitelist(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<UrlWhitelistDto>>

    //检查接收方是否在自己的黑名单中

    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.appserver.user.checkReceiverInBlackList")
    suspend fun checkReceiverInBlackList(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>


    /**
     * 获取会话的信息
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.com.jym.imserver.IMPaasConversation.getConversation")
    suspend fun getServerChatInfo(
        @Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<ServerChatInfo>>


    /**
     * 检查可以发送IM消息的状态
     */
    @UseWua
    @ApiVersion("2.0")
    @NeedLogin
    @MtopPost("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle")
    suspend fun checkSendMessageStatus(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<SendMessageStatusDTO>>

    /**
     * 请求服务端发送商品卡片消息
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.tanhao.imserver.presale.goods.card.send")
    suspend fun requestServerSendGoodsMessage(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>



    /**
     * Sends a business event described by the body, and the payload comes back as a plain String.
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.com.jym.imserver.user.biz.send.event")
    suspend fun sendReportEvent(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<String>>



    /**
     * Fetches title data for a conversation as ChatTitleInfo, whose fields are all nullable, so
     * any of them may be absent.
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.presale.conversation.title.get")
    suspend fun getChatTitleInfo(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<ChatTitleInfo>>

    /**
     * Despite its name, this returns a list of ChatTopBannerTypeBean entries from the top-card API
     * rather than a single detail object.
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.jym.imserver.presale.conversation.top.card.get")
    suspend fun getConversationDetail(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<List<ChatTopBannerTypeBean>>>


    /**
     * Pairs with pullBlack on the same user service, and its Boolean payload reports the outcome
     * of the cancel call.
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.com.jym.imserver.core.IMPaasUserHSFService.cancelPullBlack")
    suspend fun cancelPullBlack(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>


    /**
     * Its Boolean payload reports the outcome, while checkReceiverInBlackList is a separate API
     * for querying blacklist state.
     */
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    @MtopPost("mtop.com.jym.imserver.core.IMPaasUserHSFService.pullBlack")
    suspend fun pullBlack(@Body data: ApiParamsBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>

}
