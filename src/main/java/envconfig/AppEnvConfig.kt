package envconfig

import com.gallafen.base.net.host.Env
import env.EnvironmentFlags
import environment.AppContext

/**
 * Per-environment lists of values of one config (e.g. the web hosts). [get] answers the entry of
 * the current environment at the index stored under `host_env_multiple_<name>` (0 when unset; an
 * index out of the current list's range falls back to 0).
 */
open class AppEnvConfig<T>(val name: String) {

    val map: MutableMap<Env, MutableList<T>> = LinkedHashMap()

    fun getEnvMap(): MutableMap<Env, MutableList<T>> = map

    fun indexKey(): String = "host_env_multiple_$name"

    fun getIndex(): Int = AppContext.getInstance().getStorage().get(indexKey(), 0)

    /** All entries of [env], in order. */
    fun getList(env: Env = EnvironmentFlags.current): List<T> = map[env] ?: emptyList()

    /** Every entry of every environment. */
    fun getAll(): List<T> = map.values.flatten()

    open fun get(env: Env): T? {
        val list = map[env] ?: return null
        if (list.isEmpty()) return null
        val index = getIndex()
        return if (index in list.indices) list[index] else list[0]
    }

    open fun get(): T? = get(EnvironmentFlags.current)
}
