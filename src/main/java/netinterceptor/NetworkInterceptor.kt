package netinterceptor

import java.util.concurrent.Future

/**
 * Sees every request of the network layer before it is sent (NetworkInterceptorManager), and
 * passes it on, changed or not, with chain.proceed(request, chain.callback()).
 */
interface NetworkInterceptor {

    fun intercept(chain: Chain): Future<*>

    interface Chain {
        fun request(): NetworkRequest

        fun callback(): NetworkCallback?

        /** Hands [request] to the next interceptor; the future holds the request finally sent. */
        fun proceed(request: NetworkRequest, callback: NetworkCallback?): Future<*>
    }
}
