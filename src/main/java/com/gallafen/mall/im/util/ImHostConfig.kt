/*
 * Holds the IM host settings for each environment. Each of the test, prepare and online
 * environments gets exactly one HostEntry in the inherited map, keyed by Env. The prepare and
 * online entries share one download host, while their other hosts differ.
 */
package com.gallafen.mall.im.util

import cn.gardero.netadapter.host.NGEnv

import com.gallafen.base.net.host.Env

import envconfig.AppEnvConfig
import hostentry.HostEntry

class ImHostConfig(name: String) : AppEnvConfig<HostEntry>(name) {

    /** The IM cloud settings of the current environment (the online ones when it has none). */
    val imConfig: HostEntry
        get() = get() ?: getList(Env.ONLINE).first()

    /**
     * Runs at construction, so the map is filled before any imConfig read. The online list must
     * stay non-empty, because imConfig calls first() on it, which throws on an empty list.
     */
    init {
        // ==========================
        // Test 环境
        // ==========================
        map[Env.TEST] = mutableListOf(
            HostEntry(
                hostKey = NGEnv.TEST,
                tenant = "h966g6",
                httpHost = "tls://h966g6-static.im.aliyuncs.com",  //IM资源加速域名
                httpsHost = "tls://h966g6.im.aliyuncs.com",  // IM短链域名
                downloadHost = "https://h966g6-down.im.aliyuncs.com",  // IM资源存储下载域名
                suid = "IM_TEST",
                tenantCode = "h966g6"
            )
        )

        // ==========================
        // Prepare 环境
        // ==========================
        map[Env.PREPARE] = mutableListOf(
            HostEntry(
                hostKey = NGEnv.PREPARE,
                tenant = "ih5xb9",
                httpHost = "tls://static.im.dingtalk.cn",  //IM资源加速域名
                httpsHost = "tls://tls.im.dingtalk.cn",  // IM短链域名
                downloadHost = "https://down.im.dingtalk.cn",  // IM资源存储下载域名
                suid = "IM_PREPARE",
                tenantCode = "ih5xb9"
            )
        )

        // ==========================
        // Online 环境
        // ==========================
        map[Env.ONLINE] = mutableListOf(
            HostEntry(
                hostKey = NGEnv.ONLINE,
                tenant = "gs21wx",
                httpHost = "tls://gs21wx-static.im.aliyuncs.com",  //IM资源加速域名
                httpsHost = "tls://gs21wx.im.aliyuncs.com",  // IM短链域名
                downloadHost = "https://down.im.dingtalk.cn",  // IM资源存储下载域名
                suid = "IM_ONLINE",
                tenantCode = "gs21wx"
            )
        )
    }
}
