// Stand-in for the Diablo base library's install-channel lookup (not served by any registry).
package com.r2.diablo.arch.library.base.util

/**
 * The install channel. The app installs a provider that knows it; without one, or when the
 * provider has none, the channel id is null and the channel text is empty.
 */
object ChannelUtil {

    fun interface ChannelIdProvider {
        fun getChannelId(): String?
    }

    @Volatile
    private var provider: ChannelIdProvider? = null

    @JvmStatic
    fun setChannelIdProvider(provider: ChannelIdProvider?) {
        this.provider = provider
    }

    @JvmStatic
    fun getChannelId(): String? = provider?.getChannelId()?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getChannel(): String = getChannelId() ?: ""

    /** Short form of [getChannel]. */
    @JvmStatic
    fun a(): String = getChannel()
}
