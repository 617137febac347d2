package netinterceptor

/**
 * One request as the network layer sends it: its address (the API name for mtop calls) and its
 * headers. Member names are the short ones the interceptors call: g() headers, q() address,
 * u() a builder for a changed copy.
 */
@Suppress("FunctionName")
class NetworkRequest(private val url: String, headers: Map<String, String>) {

    private val headers: Map<String, String> = LinkedHashMap(headers)

    /** The headers. */
    fun g(): Map<String, String> = headers

    /** The address. */
    fun q(): String = url

    /** A builder starting from this request. */
    fun u(): Builder = Builder(url, headers)

    override fun toString(): String = "NetworkRequest($url, $headers)"

    class Builder internal constructor(private val url: String, headers: Map<String, String>) {
        private val headers = LinkedHashMap(headers)

        /** Sets a header, replacing the value it had. */
        fun I(key: String, value: String?): Builder {
            if (value == null) headers.remove(key) else headers[key] = value
            return this
        }

        /** Builds the request. */
        fun K(): NetworkRequest = NetworkRequest(url, headers)
    }
}
