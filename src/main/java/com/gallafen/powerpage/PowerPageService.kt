/*
 * Sets up the PowerPage container when initialize() runs. It first registers PowerPageObserver
 * under the "baseBizFragment" key, then passes PowerPageRegistrar two identifier strings, a
 * monitor and a container config. The monitor sends each stage timing and each stat event to two
 * places: a log line through AppLogger and a StatTracker record that it commits right away. The
 * config supplies the loading animation values, the loading layout resource and the classes used
 * for the base config and the error view. The service keeps no state of its own.
 */
package com.gallafen.powerpage

import com.gallafen.common.stat.StatTracker
import com.gallafen.powerpage.api.IPowerPageService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.powerpage.core.IContainerBaseConfig
import com.r2.diablo.arch.powerpage.core.IErrorViewAdapter
import com.r2.diablo.arch.powerpage.core.IPowerPageMonitor
import logging.AppLogger
import container.PowerPageRegistrar
import config.LoadingAnimConfig
import config.PowerPageContainerConfig
import java.text.MessageFormat

/**
 * PowerPage相关服务
 *
 */
@ServiceRegister(serviceInterface = IPowerPageService::class)
class PowerPageService: IPowerPageService {

    override fun initialize() {
        GundamEnvironmentHolder.getInstance().registerObserver( "baseBizFragment", PowerPageObserver::class.java)

        PowerPageRegistrar.initialize(
            "jiaoyimao",
            "jym",
            object : IPowerPageMonitor {
                // Logs the stage, then commits a stat event named after the stage, with the cost
                // under "duration". Example: stage "render" with cost 1234 logs "cost=1,234",
                // because MessageFormat groups digits by locale, and it commits event "render"
                // with duration 1234. A null argument appears as "null" in the log.
                override fun stageAnalyse(
                    pageCode: String?,
                    spm: String?,
                    spmUrl: String?,
                    spmPre: String?,
                    stage: String?,
                    cost: Long
                ) {
                    AppLogger.log(
                        "PowerPageContainer=>" +
                                MessageFormat.format(
                                    "page={0} spm={1} spmUrl={2} spmPre={3} stage={4} cost={5}",
                                    pageCode,
                                    spm,
                                    spmUrl,
                                    spmPre,
                                    stage,
                                    cost
                                )
                    )
                    // A null stage is passed straight to StatTracker.create; nothing here guards
                    // against it.
                    StatTracker.create(stage).setPageInfo(
                        pageCode,
                        spm,
                        spmUrl,
                        spmPre
                    ).addParam("duration", cost)
                        .commit()
                }

                override fun stat(
                    pageName :String?,
                    pageCode: String?,
                    spm: String?,
                    spmUrl: String?,
                    spmPre: String?,
                    action: String?,
                    data: HashMap<String, Any>
                ) {
                    // Plain concatenation is used here, so numbers in data are not
                    // locale-formatted the way the cost is in stageAnalyse.
                    AppLogger.log("PowerPageContainer=>pageName=" + pageName + ",pageCode=" + pageCode + ",spm=" + spm + ",spmUrl=" + spmUrl + ",spmPre=" + spmPre + ",action=" + action + ",data=" + data)
                    // Unlike stageAnalyse, this passes pageName as the first page-info argument,
                    // so pageCode reaches only the log line. All entries of data are added as
                    // parameters.
                    StatTracker.create(action).setPageInfo(
                        pageName,
                        spm,
                        spmUrl,
                        spmPre
                    ).addParams(data)
                        .commit()
                }
            },
            object : PowerPageContainerConfig() {
                // Builds a new LoadingAnimConfig on every call from the four LoadingAnimDefaults
                // constants.
                override fun getLoadingAnimConfig(): LoadingAnimConfig {
                    return LoadingAnimConfig(
                        LoadingAnimDefaults.ANIM_RES,
                        LoadingAnimDefaults.ANIM_FILE,
                        LoadingAnimDefaults.ANIM_WIDTH,
                        LoadingAnimDefaults.ANIM_HEIGHT
                    )
                }

                // Returns the class object, not an instance.
                override fun getContainerBaseConfig():
                        Class<out IContainerBaseConfig>? {
                    return PowerPageContainerBaseConfig::class.java
                }

                override fun getContainerErrorViewConfig():
                        Class<out IErrorViewAdapter>? {
                    return PowerPageErrorView::class.java
                }

                // Returns a layout resource id, not an inflated view.
                override fun getLoadingViewLayout(): Int {
                    return LoadingLayoutDefaults.LAYOUT
                }
            }
        )

    }

}
