package netinterceptor

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future

/**
 * The network layer's interceptors, run in the order they were added over each request before it
 * is sent (NetworkSetup hooks this into the mtop client).
 */
object NetworkInterceptorManager {

    private val interceptors = CopyOnWriteArrayList<NetworkInterceptor>()

    @JvmStatic
    fun addInterceptor(interceptor: NetworkInterceptor) {
        interceptors.addIfAbsent(interceptor)
    }

    @JvmStatic
    fun removeInterceptor(interceptor: NetworkInterceptor) {
        interceptors.remove(interceptor)
    }

    /** Runs [request] through every interceptor and returns the request to send. */
    @JvmStatic
    fun process(request: NetworkRequest, callback: NetworkCallback? = null): NetworkRequest {
        val result = RealChain(interceptors.toList(), 0, request, callback).proceed(request, callback)
        return result.get() as NetworkRequest
    }

    private class RealChain(
        private val list: List<NetworkInterceptor>,
        private val index: Int,
        private val request: NetworkRequest,
        private val callback: NetworkCallback?
    ) : NetworkInterceptor.Chain {
        override fun request(): NetworkRequest = request

        override fun callback(): NetworkCallback? = callback

        override fun proceed(request: NetworkRequest, callback: NetworkCallback?): Future<*> {
            if (index >= list.size) {
                callback?.onRequest(request)
                return CompletableFuture.completedFuture(request)
            }
            return list[index].intercept(RealChain(list, index + 1, request, callback))
        }
    }
}
