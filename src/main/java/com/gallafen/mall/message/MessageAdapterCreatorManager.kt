/*
 * Singleton registry that keeps, for each message type, a list of item adapter creators whose
 * priorities are unique within that type. registerAdapterCreator adds creators to the list, and
 * getCreators reads them back as a sorted copy, so callers never reorder the stored list. The
 * instance is created lazily without locking, and the map is not synchronized.
 */
package com.gallafen.mall.message

import com.gallafen.mall.message.api.MessageItemAdapterCreator
import com.gallafen.mall.message.api.MessageType
import kotlin.LazyThreadSafetyMode
import logging.logInfo

class MessageAdapterCreatorManager private constructor() {

    /**
     * 注册的消息类型的引用
     */
    private val adapterCreatorListMap by lazy { mutableMapOf<MessageType, ArrayList<MessageItemAdapterCreator>>() }

    companion object {
        private val instance = lazy(LazyThreadSafetyMode.NONE) { MessageAdapterCreatorManager() }

        fun getInstance(): MessageAdapterCreatorManager = instance.value

        /**
         * Returns the same instance as getInstance.
         */
        fun getInstanceLazy(): MessageAdapterCreatorManager = instance.value
    }

    fun getCreators(message: MessageType): List<MessageItemAdapterCreator> {
        // sort list
        adapterCreatorListMap[message]?.toMutableList()?.let {
            // Sorting works on the copy, so the registered order stays as inserted. The sort order
            // is set by MessageAdapterCreatorManagerComparator.
            if (it.size > 1) {
                it.sortWith(MessageAdapterCreatorManagerComparator())
            }
            return it
        }
        return emptyList()
    }

    fun registerAdapterCreator(message: MessageType, creator: MessageItemAdapterCreator): Boolean {
        if (adapterCreatorListMap[message] == null) {
            adapterCreatorListMap[message] = arrayListOf()
        }
        // A creator whose priority equals one already registered for this type is rejected. For
        // example, a second creator with priority 5 returns false, and the first one stays.
        val temp = adapterCreatorListMap[message]?.find { it.getPriority() == creator.getPriority() }
        if (temp != null) {
            "TAN_HAO_MSG_IM: registerAdapterCreator".logInfo()
            return false
        }
        adapterCreatorListMap[message]?.add(creator)
        return true
    }
}
