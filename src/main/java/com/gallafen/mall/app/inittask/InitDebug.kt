/*
 * Launch task that sets up debug tooling: it writes a log line and starts DevTools with the
 * application. When an IDevelopersService is registered, it hands the service an environment
 * adapter and registers an mtop intercept for "tanhao".
 */
package com.gallafen.mall.app.inittask

import app.hostconfig.AppConfig
import environment.AppContext
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.developers.api.EnvAdapter
import com.gallafen.developers.api.IDevelopersService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import devtools.DevTools
import logging.AppLogger

class InitDebug : LaunchTask("InitDebug") {
    override fun run() {
        AppLogger.info("InitDebug");
        DevTools.init(AppContext.getInstance().getApplication())
        ServiceLocator.getService(IDevelopersService::class.java)?.init(object : EnvAdapter {
            // Appends a line of the form base_web_domain: <domain> to the caller's builder and
            // returns the builder's whole text, not only the appended part.
            override fun appendEnvLog(stringBuilder: StringBuilder): String {
                return stringBuilder.append("base_web_domain").append(": ").append(AppConfig.getBaseWebDomain())
                    .toString()
            }

            override fun getWebHost(): String? {
                return AppConfig.getWebHost()
            }
        })
        ServiceLocator.getService(IDevelopersService::class.java)?.registerMTopIntercept("tanhao")
    }

    companion object {
    }
}
