package appconfig

import env.AppEnv

/**
 * The app's current configuration, reached as `AppConfigHolder.current.getConfig()` or
 * `AppConfigHolder.appConfig()`: both read the same environment from [AppEnv].
 */
object AppConfigHolder {

    /** The configuration at one moment: [env] is AppEnv.ONLINE, PREPARE or TEST. */
    class AppConfig(@JvmField val env: Int)

    @JvmStatic
    val current: AppConfigHolder
        get() = this

    fun getConfig(): AppConfig = AppConfig(AppEnv.getInstance().getEnvironment())

    @JvmStatic
    fun appConfig(): AppConfig = getConfig()
}
