package com.gallafen.mall.login.api

import com.gallafen.mall.login.api.callback.LoginCallback
import event.LoginEvent

/**
 * One step of the chain run on every login and logout (cookies, device upload, badge ...). A step
 * must continue the chain with chain.process(event, chain.callback()) or end it through the callback.
 */
interface LoginInterceptor {
    fun intercept(chain: Chain)

    interface Chain {
        fun loginEvent(): LoginEvent

        fun callback(): LoginCallback

        /** Runs the next step with the event; after the last step the callback hears success. */
        fun process(loginEvent: LoginEvent, callback: LoginCallback)
    }
}
