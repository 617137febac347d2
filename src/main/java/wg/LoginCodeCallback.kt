package wg

import androidx.lifecycle.MutableLiveData

/**
 * What a sign-in request by code reports back to its page: [loadingLiveData] is switched on while
 * the request runs, and [resultReceived] is set once the result has arrived.
 */
class LoginCodeCallback @JvmOverloads constructor(
    @JvmField val loadingLiveData: MutableLiveData<Boolean>? = null
) {
    @JvmField
    val resultReceived: MutableLiveData<Boolean> = MutableLiveData()
}
