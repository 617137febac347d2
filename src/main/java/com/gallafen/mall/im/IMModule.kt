/*
 * Implements the IM service: it hooks four message-center adapter creators into the message
 * service, keeps the chat top banner creators and type strategies that other code registers, and
 * opens the VIP chat page after a login check. registerChatTopBanner fills two lists in pairs.
 * attachChatTopBannerViewHolder reads the creator list to fill a view holder factory, and
 * convertChatTopBannerBean reads the strategy list to turn raw banner data into typed entries
 * tagged with the conversation. A banner registered after attach has run reaches that factory only
 * when attach is called again.
 */
package com.gallafen.mall.im

import android.os.Bundle
import android.view.ViewGroup
import cn.gardero.im.core.entity.ConversationInfo
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.gallafen.mall.im.api.IMChatTopCardCreator
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.conversation.IMConsultMessageItemAdapterCreator
import com.gallafen.mall.im.conversation.IMTradeMessageItemAdapterCreator
import com.gallafen.mall.im.conversation.IMVipMessageItemAdapterCreator
import com.gallafen.mall.im.conversation.SystemMessageAdapterCreator
import com.gallafen.mall.im.manager.IMLoginManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.message.api.IMessageService
import com.gallafen.mall.message.api.MessageType
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import navigation.PageRoutes
import java.util.concurrent.CopyOnWriteArrayList

@ServiceRegister(serviceInterface = IMService::class)
class IMModule : IMService {

    var loginManager: IMLoginManager = IMLoginManager()

    /**
     * Copy-on-write lists let registration run while attach or convert iterate, with no
     * ConcurrentModificationException. Creators and strategies are added in pairs but are looked
     * up independently.
     */
    private val chatTopCardCreatorList: CopyOnWriteArrayList<IMChatTopCardCreator<*>> by lazy {
        CopyOnWriteArrayList()
    }
    private val chatTopCardStrategyList: CopyOnWriteArrayList<IChatTopBannerTypeStrategy<*>> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * Each service lookup is null-safe, so if no IMessageService is found that registration is
     * silently skipped.
     */
    override fun registerMessageList() {
        ServiceLocator.get(IMessageService::class.java)
            ?.registerMessageCenterAdapterCreator(MessageType.VIP, IMVipMessageItemAdapterCreator())
        ServiceLocator.get(IMessageService::class.java)
            ?.registerMessageCenterAdapterCreator(MessageType.TRADE, IMTradeMessageItemAdapterCreator())
        ServiceLocator.get(IMessageService::class.java)
            ?.registerMessageCenterAdapterCreator(
                MessageType.PRIVATE_CHAT,
                IMConsultMessageItemAdapterCreator()
            )
        ServiceLocator.get(IMessageService::class.java)
            ?.registerMessageCenterAdapterCreator(MessageType.SYSTEM, SystemMessageAdapterCreator())
    }

    fun attachChatTopBannerViewHolder(
        parentViewGroup: ViewGroup,
        factory: ItemViewHolderFactory<TypeEntry<ChatTopBannerBean<*>>>
    ) {
        // A non-null (type key, view holder creator) pair is added only if the factory has nothing
        // for that key yet. The first registered creator for a key wins, and repeated calls never
        // overwrite it.
        chatTopCardCreatorList.forEach { creator ->
            val cardViewHolderCreator = creator.createChatTopCardViewHolder(parentViewGroup)
            if (cardViewHolderCreator != null && factory.getViewHolderCreators()
                    .get(cardViewHolderCreator.first) == null
            ) {
                factory.add(cardViewHolderCreator.first, cardViewHolderCreator.second)
            }
        }
    }

    fun convertChatTopBannerBean(
        dataList: List<ChatTopBannerTypeBean>?,
        info: ConversationInfo
    ): List<TypeEntry<ChatTopBannerBean<*>>> {
        val reList = ArrayList<TypeEntry<ChatTopBannerBean<*>>>()
        // The first strategy whose checkType accepts the card type is used. Items with no matching
        // strategy or a null entry are dropped, and a null list gives an empty result. Each kept
        // entry gets the conversation's target id and extension, replacing any the strategy set.
        dataList?.forEach { data ->
            chatTopCardStrategyList.find { it.checkType(data.cardType) }?.getTypeEntry(data)?.let {
                it.entry.conversationId = info.getConversationIdentity().targetId
                it.entry.extension = info.getExtension()
                reList.add(it)
            }
        }
        return reList
    }

    override fun registerChatTopBanner(
        imChatTopCardCreator: IMChatTopCardCreator<*>,
        strategy: IChatTopBannerTypeStrategy<*>
    ) {
        chatTopCardCreatorList.add(imChatTopCardCreator)
        chatTopCardStrategyList.add(strategy)
    }

    override fun gotoVipCustomerService() {
        // After login, opens the VIP chat page for the currently selected game
        UserLoginHelper.doAfterLogin({
            // The game id is null when no onboard service or selected game exists, and it is
            // passed on as is.
            PageRoutes.router.getChatPage().jumpTo(Bundle().apply {
                putString(
                    "bundle_conversation_biz_id",
                    ServiceLocator.get(IOnBoardService::class.java)?.getCurrentSelectedGame()?.gameId
                )
                putString("bundle_conversation_biz_type", "tanhaoVip")
            })
        }, true)
    }
}
