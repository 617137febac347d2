package params

import java.net.URLEncoder

/**
 * The parameters of one mtop API call (the `@Body` of every service method). Built with
 * `ApiParamsBuilder.builder()` (also `newBuilder()` / `createBuilder()`), then `put...` and `build()`.
 * It is a read-only map: the mtop client sends its entries as the call's "data" object.
 */
class ApiParamsBuilder private constructor(
    private val params: Map<String, Any?>
) : Map<String, Any?> by params {

    /** The parameters as `k=v&k2=v2` (URL-encoded), for logs. */
    fun toQueryString(): String = params.entries.joinToString("&") { (k, v) ->
        URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v?.toString() ?: "", "UTF-8")
    }

    fun toMap(): Map<String, Any?> = LinkedHashMap(params)

    override fun toString(): String = "ApiParamsBuilder$params"

    class Builder {
        private val params = LinkedHashMap<String, Any?>()

        /** A null value leaves the key out. */
        fun put(key: String, value: Any?): Builder {
            if (value != null) params[key] = value
            return this
        }

        fun put(values: Map<String, Any?>?): Builder {
            values?.forEach { (k, v) -> put(k, v) }
            return this
        }

        fun putString(key: String, value: String?): Builder = put(key, value)

        fun putInt(key: String, value: Int): Builder = put(key, value)

        fun putLong(key: String, value: Long): Builder = put(key, value)

        fun putBoolean(key: String, value: Boolean): Builder = put(key, value)

        fun putDouble(key: String, value: Double): Builder = put(key, value)

        fun putValue(key: String, value: Any?): Builder = put(key, value)

        fun putAll(values: Map<String, Any?>?): Builder = put(values)

        fun remove(key: String): Builder {
            params.remove(key)
            return this
        }

        fun build(): ApiParamsBuilder = ApiParamsBuilder(LinkedHashMap(params))
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        @JvmStatic
        fun newBuilder(): Builder = Builder()

        @JvmStatic
        fun createBuilder(): Builder = Builder()
    }
}
