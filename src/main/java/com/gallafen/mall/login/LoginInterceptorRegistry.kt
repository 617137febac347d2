package com.gallafen.mall.login

import com.gallafen.mall.login.api.LoginInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/** The steps of the login/logout chain, in the order they were added (each added once). */
object LoginInterceptorRegistry {
    private val interceptors = CopyOnWriteArrayList<LoginInterceptor>()

    @JvmStatic
    fun add(interceptor: LoginInterceptor) {
        if (interceptors.none { it.javaClass == interceptor.javaClass }) {
            interceptors.add(interceptor)
        }
    }

    @JvmStatic
    fun remove(interceptor: LoginInterceptor) {
        interceptors.remove(interceptor)
    }

    @JvmStatic
    fun interceptors(): List<LoginInterceptor> = interceptors.toList()
}
