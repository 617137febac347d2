package com.gallafen.developers.api

/**
 * What the developer tools ask the app about its environment: an env description for the env log
 * and the web host in use.
 */
interface EnvAdapter {
    /** Appends this app's env lines to [stringBuilder] and returns the whole text. */
    fun appendEnvLog(stringBuilder: StringBuilder): String

    fun getWebHost(): String?
}
