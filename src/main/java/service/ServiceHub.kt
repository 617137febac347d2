package service

import android.net.Uri

/**
 * The passport's components, as the web container reaches them. [connectComponent] tells which
 * links belong to the passport "connect" flow (sign-in handed over from another app).
 */
class ServiceHub private constructor() {

    val connectComponent = ConnectComponent()

    /**
     * The link schemes (e.g. "jymconnect") the connect flow answers. A scheme is added by the part of
     * the passport that can handle it; with none added, no link is a connect link.
     */
    class ConnectComponent {
        private val schemes = LinkedHashSet<String>()

        @Synchronized
        fun registerScheme(scheme: String) {
            schemes.add(scheme.lowercase())
        }

        @Synchronized
        fun isSupportScheme(uri: Uri?): Boolean {
            val scheme = uri?.scheme?.lowercase() ?: return false
            return scheme in schemes
        }
    }

    companion object {
        private val INSTANCE = ServiceHub()

        @JvmStatic
        fun get(): ServiceHub = INSTANCE
    }
}
