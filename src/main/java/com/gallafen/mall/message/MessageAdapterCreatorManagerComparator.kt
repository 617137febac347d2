/*
 * Orders message-centre section creators by descending priority. For example, priorities 1, 5, 3
 * sort as 5, 3, 1.
 */
package com.gallafen.mall.message

import com.gallafen.mall.message.api.MessageItemAdapterCreator

/** Higher priority first. */
class MessageAdapterCreatorManagerComparator : Comparator<MessageItemAdapterCreator> {
    override fun compare(o1: MessageItemAdapterCreator, o2: MessageItemAdapterCreator): Int {
        // The arguments are swapped to reverse the natural order.
        return o2.priority.compareTo(o1.priority)
    }
}
