/*
 * Fills the inherited environment map at construction with the web host lists for the test, online
 * and prepare environments; any other Env value gets no entry here.
 */
package app.hostconfig

import com.gallafen.base.net.host.Env
import envconfig.AppEnvConfig

/**
 * 各环境对应的 web host 列表
 */
class EnvHostList(name: String) : AppEnvConfig<String>(name) {
    init {
        getEnvMap()[Env.TEST] =
            mutableListOf<String>("web12.test.example", "web14.test.example", "web15.test.example", "web16.test.example", "web17.test.example")
        getEnvMap()[Env.ONLINE] = mutableListOf<String>("m.shop-one.example", "m.shop-two.example")
        getEnvMap()[Env.PREPARE] = mutableListOf<String>("pre-m.shop-one.example", "pre-m.shop-two.example", "pre-m2.shop-one.example")
    }

}
