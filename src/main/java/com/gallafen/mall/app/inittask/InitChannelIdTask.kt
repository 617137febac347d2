/*
 * Installs a channel-id provider backed by ChannelHelper.getHumeChannelId. It then reads the
 * channel id and, when one is returned, logs it and stores it in the Diablobase app options.
 */
package com.gallafen.mall.app.inittask

import com.aligame.superlaunch.task.LaunchTask
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import com.gallafen.mall.utils.ChannelHelper
import logging.AppLogger

class InitChannelIdTask : LaunchTask(NAME) {

    override fun run() {
        ChannelUtil.setChannelIdProvider {
            ChannelHelper.getHumeChannelId()
        }
        // A null id leaves options.channelId as it was and logs nothing.
        ChannelUtil.getChannelId()?.let {
            AppLogger.log("channel id = $it")
            Diablobase.app.options.channelId = it
        }
    }

    companion object {
        const val NAME = "InitChannelId"
    }
}
