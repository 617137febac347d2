package com.gallafen.browser.api

/**
 * The browser module's service. The app hands it its adapter once (InitBridge); the web pages and
 * the WindVane start-up read the adapter back.
 */
interface IBrowserService {
    /** The adapter given to [init]; null until then. */
    val iWindvaneAdapter: IBrowserAdapter?

    fun init(adapter: IBrowserAdapter)
}
