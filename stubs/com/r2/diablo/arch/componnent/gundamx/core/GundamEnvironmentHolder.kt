// Stand-in for the Diablo GundamX SDK's environment holder (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core

/**
 * Entry point to the one [Environment]. Callers reach it as getInstance()/get(), then
 * getEnvironment()/environment/getCurrentEnvironment()/getBus(), or through the static getEnvironment().
 */
class GundamEnvironmentHolder private constructor() {

    @get:JvmName("environmentValue")
    val environment: Environment
        get() = Environment.get()

    fun getEnvironment(): Environment = Environment.get()

    fun getCurrentEnvironment(): Environment = Environment.get()

    fun getBus(): Environment = Environment.get()

    val navigator: Environment
        get() = Environment.get()

    val router: Environment
        get() = Environment.get()

    val notifier: Environment
        get() = Environment.get()

    fun fragmentLoader(): Environment = Environment.get()

    fun registerObserver(name: String, observerClass: Class<*>) {
        Environment.get().registerObserver(name, observerClass)
    }

    companion object {
        private val INSTANCE = GundamEnvironmentHolder()

        @JvmStatic
        fun getInstance(): GundamEnvironmentHolder = INSTANCE

        @JvmStatic
        fun get(): GundamEnvironmentHolder = INSTANCE

        fun getEnvironment(): Environment = Environment.get()
    }
}
