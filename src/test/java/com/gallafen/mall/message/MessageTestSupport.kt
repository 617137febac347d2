package com.gallafen.mall.message

import android.os.Looper
import com.gallafen.mall.app.inittask.TaskRegistry
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs a launch task the way the app does: looked up by id in the task registry. */
fun runLaunchTask(id: String) {
    val task = TaskRegistry().getTask(id) ?: error("no launch task $id")
    task.run()
}

/** A host activity in front (the page container the app's pages open in). */
fun startHost(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

fun idleMain(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** A push message as the push channel delivers it. */
fun pushMessage(bizType: String, showStyle: Int, title: String, text: String, peer: String = "u1"): AgooMessage {
    return AgooMessage().apply {
        messageId = "m-$title"
        messageSource = "agoo"
        messageBody = PushMsg().apply {
            this.title = title
            this.text = text
            exts = PushMsgExts(PushProData(bizType, PushData().apply {
                msgId = "m-$title"
                this.showStyle = showStyle
                navigationUrl = "https://m.example.com/conversation/$peer"
                userId = peer
            }))
        }
    }
}

/**
 * Puts [service] in the service locator as the login service and gives back a restore action that
 * leaves the locator exactly as it was (no instance is made by looking the old one up).
 */
fun swapLoginService(service: com.gallafen.mall.login.api.ILoginService): () -> Unit {
    val locator = com.r2.diablo.arch.componnent.axis.ServiceLocator::class.java
    @Suppress("UNCHECKED_CAST")
    fun map(name: String) = locator.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<Class<*>, Any>
    val key = com.gallafen.mall.login.api.ILoginService::class.java
    val impl = map("IMPLEMENTATIONS")[key]
    val instance = map("INSTANCES")[key]
    com.r2.diablo.arch.componnent.axis.ServiceLocator.register(key, service)
    return {
        if (impl == null) map("IMPLEMENTATIONS").remove(key) else map("IMPLEMENTATIONS")[key] = impl
        if (instance == null) map("INSTANCES").remove(key) else map("INSTANCES")[key] = instance
    }
}
