/*
 * Launch task that initialises the image loader, passing a warm-up strategy only on Android P (API
 * 28) and above.
 */
package com.gallafen.mall.launch.task

import android.app.Application
import android.os.Build
import androidx.annotation.Keep
import environment.AppContext
import com.aligame.superlaunch.task.LaunchTask
import com.gallafen.common.imageloader.ImageUtils

@Keep
class InitPhinex : LaunchTask("InitPhenix") {
    override fun run() {
        // Below API 28 the argument is null; otherwise the strategy returns 500 from
        // warmUpWithinMillis and the application read when run executes.
        ImageUtils.init(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val application = AppContext.getInstance().application
                object : ApplicationWarmUpStrategy {
                    override fun warmUpWithinMillis(): Int = 500

                    override fun application(): Application = application

                }
            } else
                null
        )

    }

}
