package app.hostconfig

/**
 * The app's web host. [HOST] lists the web hosts of each environment ([EnvHostList]); the one in
 * use is the current environment's entry at the index that the "tanHaoHost" config stores
 * (`host_env_multiple_web_host`, see InitHostOrangeTask).
 */
open class AppConfig {

    /** The web host in use, e.g. "m.shop-one.example". */
    fun getHost(): String = Companion.getHost()

    fun getWebHost(): String = Companion.getHost()

    companion object {

        @JvmField
        val HOST: EnvHostList = EnvHostList("web_host")

        @JvmField
        val instance: AppConfig = AppConfig()

        fun getHost(): String = HOST.get() ?: ""

        @JvmStatic
        fun host(): String = getHost()

        @get:JvmName("hostValue")
        @JvmStatic
        val host: String
            get() = getHost()

        fun getWebHost(): String = getHost()

        /** The web host without its first label, e.g. "shop-one.example" for "m.shop-one.example". */
        @JvmStatic
        fun getBaseWebDomain(): String {
            val parts = getHost().split('.')
            return if (parts.size <= 2) getHost() else parts.takeLast(2).joinToString(".")
        }

        /** Every web host of every environment. */
        @JvmStatic
        fun allowedHosts(): List<String> = HOST.getAll().distinct()
    }
}
