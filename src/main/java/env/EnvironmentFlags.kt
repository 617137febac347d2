package env

import com.gallafen.base.net.host.Env
import config.BuildConstants

/**
 * Which server environment the app runs against. A release build runs against ONLINE; a developer
 * build may switch [current].
 */
object EnvironmentFlags {

    @JvmStatic
    @Volatile
    var current: Env = Env.ONLINE

    @JvmStatic
    fun isTest(): Boolean = current == Env.TEST

    @JvmStatic
    fun isPre(): Boolean = current == Env.PREPARE

    @JvmStatic
    fun isOnline(): Boolean = current == Env.ONLINE

    /** A release build (no developer tools). */
    @JvmStatic
    fun isRelease(): Boolean = !BuildConstants.DEBUG
}
