package com.gallafen.operation.api

/**
 * The app's operation (marketing) content: the launch splash.
 */
interface IOperationService {

    /** Refreshes the cached splash for the next launch. */
    fun loadSplash()

    /** Whether a splash is to be shown at this launch. */
    fun checkSplash(): Boolean
}
