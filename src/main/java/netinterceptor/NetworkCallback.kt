package netinterceptor

/** Told the request that leaves the interceptor chain, as the last interceptor passed it on. */
fun interface NetworkCallback {
    fun onRequest(request: NetworkRequest)
}
