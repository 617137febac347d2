package hostentry

import cn.gardero.netadapter.host.NGEnv

/**
 * The IM cloud settings of one environment (see ImHostConfig): its tenant and tenant code, the
 * resource (static) host, the long-link host, the file download host and the service user key.
 */
data class HostEntry(
    val hostKey: NGEnv,
    val tenant: String,
    val httpHost: String,
    val httpsHost: String,
    val downloadHost: String,
    val suid: String,
    val tenantCode: String,
)
