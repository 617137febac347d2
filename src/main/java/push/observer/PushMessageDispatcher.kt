/*
 * Receives push messages, logs each one, and lets a registered notification processor decide
 * whether to show a notification, logging the outcome. The message is then passed to every global
 * observer, then to observers registered for its bizType, then to those registered for its
 * msgType. Observers are kept per key in sets, so one observer under several keys is notified once
 * for each key that matches.
 */
package push.observer

import com.gallafen.push.agoo.AgooMessageHandler
import com.gallafen.push.api.INotificationProcessor
import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.model.AgooMessage
import pushlog.PushLogger
import pushstat.MessageMapper
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

object PushMessageDispatcher : AgooMessageHandler {
    override fun onAgooMessage(message: AgooMessage?) {
        PushLogger.logReceive(MessageMapper.map(message))
        // With no processor, or when the processor returns false, the message is logged as not
        // shown with reason "not need". Observers are still notified in every case.
        if (notificationProcessor?.showNotification(message) == true) {
            PushLogger.logShow(MessageMapper.map(message))

        } else {
            PushLogger.logNotShow(MessageMapper.map(message), "not need")
        }
        if (globalObservers.isNotEmpty()) {
            globalObservers.forEach {
                it.onMessage(message?.bizType, message?.msgType, message)
            }
        }

        if (bizTypeObservers.isNotEmpty()) {
            // A null message gives null keys. The add methods never register null keys, so such a
            // message reaches only global observers.
            bizTypeObservers.get(message?.bizType)?.forEach {
                it.onMessage(message?.bizType, message?.msgType, message)
            }
        }

        if (msgTypeObservers.isNotEmpty()) {
            msgTypeObservers.get(message?.msgType)?.forEach {
                it.onMessage(message?.bizType, message?.msgType, message)
            }
        }

    }

    /**
     * Synchronized so two callers adding to the same new key cannot each create a set and lose
     * one. The set for a key is created once and then reused.
     */
    @Synchronized
    fun addBizTypeObserver(bizTypes: Array<String>, observer: IPushMessageObserver) {
        bizTypes.forEach {
            if (bizTypeObservers[it] == null) {
                bizTypeObservers[it] = CopyOnWriteArraySet()
            }
            bizTypeObservers[it]!!.add(observer)
        }

    }

    @Synchronized
    fun addMsgTypeObserver(msgTypes: Array<Int>, observer: IPushMessageObserver) {
        msgTypes.forEach {
            if (msgTypeObservers[it] == null) {
                msgTypeObservers[it] = CopyOnWriteArraySet()
            }
            msgTypeObservers[it]!!.add(observer)
        }
    }

    fun removeBizTypeObserver(bizTypes: Array<String>, observer: IPushMessageObserver) {
        bizTypes.forEach {
            // Removing an observer leaves its set in the map even when the set becomes empty.
            bizTypeObservers[it]?.remove(observer)
        }
    }

    fun removeMsgTypeObserver(msgType: Array<Int>, observer: IPushMessageObserver) {
        msgType.forEach {
            msgTypeObservers[it]?.remove(observer)
        }
    }


    private val bizTypeObservers = Collections.synchronizedMap(HashMap<String?, MutableSet<IPushMessageObserver>>())
    private val msgTypeObservers = Collections.synchronizedMap(HashMap<Int?, MutableSet<IPushMessageObserver>>())
    /**
     * A copy-on-write list lets dispatch iterate while observers are added or removed. An observer
     * added twice is stored twice and notified twice.
     */
    private val globalObservers = CopyOnWriteArrayList<IPushMessageObserver>()

    fun addGlobalObserver(observer: IPushMessageObserver) {
        globalObservers.add(observer)
    }

    fun removeGlobalObserver(observer: IPushMessageObserver) {
        globalObservers.remove(observer)
    }

    private var notificationProcessor: INotificationProcessor? = null

    fun registerNotificationProcessor(processor: INotificationProcessor?) {
        notificationProcessor = processor
    }

}
