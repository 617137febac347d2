package network

import android.content.Context
import mtopsdk.mtop.intf.Mtop
import netinterceptor.NetworkInterceptorManager
import netinterceptor.NetworkRequest

/**
 * Sets up the network layer (launch task InitMtopIntercept): from now on the headers of every mtop
 * call pass the [NetworkInterceptorManager] interceptors before the call is sent.
 */
object NetworkSetup {

    @JvmStatic
    fun init(context: Context?) {
        Mtop.setHeaderFilter { api, headers ->
            NetworkInterceptorManager.process(NetworkRequest(api, headers)).g()
        }
    }
}
