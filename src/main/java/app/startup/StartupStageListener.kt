/*
 * Adds named startup tasks to the launch pipeline as each stage is reported, using a fixed list of
 * task names for each stage name. Unlisted stage names add nothing, and a null pipeline is
 * skipped. Some task names are queued in more than one stage. Certain pairs are passed together to
 * addChainedTasks instead of being added one by one.
 */
package app.startup

import com.aligame.superlaunch.core.TaskChain
import launch.BaseStageListener

class StartupStageListener : BaseStageListener() {
    override fun onStage(onStageName: String?, startupPipeline: TaskChain<String>?) {
        // The base listener handles the stage first, before any task here is queued.
        super.onStage(onStageName, startupPipeline)
        // Stage names must match exactly; a null name matches no branch and adds nothing.
        when (onStageName) {
            "stage_main_boot_finish" -> {
                startupPipeline?.run {
                    addTask("InitHostOrange")
                    addTask("InitACCS")
                    addTask("InitAGOO")
                    // InitAliMember, InitIM and InitNotificationChannel are also queued at the
                    // schema-wake stage. When both stages fire, each of these names is passed to
                    // addTask twice.
                    addTask("InitAliMember")
                    addTask("InitIM")
                    addTask("InitNotificationChannel")
                }
            }
            "stage_main_schema_wake" -> {
                startupPipeline?.run {
                    addTask("InitAliMember")
                    addTask("InitIM")
                    addTask("InitNotificationChannel")
                    // InitPushAdapter is also queued at the async stage, so it is passed twice
                    // when both stages fire.
                    addTask("InitPushAdapter")
                }
            }
            "stage_main_app_launch" -> {
                startupPipeline?.run {
                    addTask("InitGundamX")
                    addTask("InitOaid")
                }

            }
            "stage_main_app_async" -> {
                startupPipeline?.run {
                    addTask("InitBizLog")
                    addTask("InitHomeCacheData")
                    addTask("InitLogin")
                    addTask("InitPushAdapter")
                    addTask("InitUpgrade")
                    addTask("InitNavigationJumpH5Config")
                    // This is the only task in the listener that goes through addDelayedTask
                    // rather than addTask.
                    addDelayedTask("InitBizLogEnable")

                }
            }
            "stage_main_app_attach_debug" -> {
                startupPipeline?.run {
                    addTask("InitDebug")
                }
            }
            "stage_channel_app_create" -> {
                startupPipeline?.run {
                    // InitACCS is also added on its own at the boot-finish stage.
                    addChainedTasks("InitSecurityGuard", "InitACCS")
                }

            }
            "stage_main_app_on_create" -> {
                startupPipeline?.run {
                    addTask("InitChannelId")
                    addTask("InitPhenix")
                    addTask("InitMtop")
                    addTask("InitGlobalNotify")
                    // InitMtop is added alone just above and is also the first name in two chained
                    // pairs. InitOnePatch and InitMtopIntercept are only queued through these
                    // pairs.
                    addChainedTasks("InitMtop", "InitOnePatch")
                    addChainedTasks("InitMtop", "InitMtopIntercept")
                    addTask("InitDLogTask")
                    addTask("InitBridge")
                    addTask("InitOrder")
                    addTask("InitSeller")
                    addTask("InitPowerPage")
                    addTask("DiabloPop")
                    addTask("InitWindVane")
                }
            }
            "stage_main_idle_10s" -> {
                startupPipeline?.run {
                    addTask("InitNotify")
                }
            }
            "stage_main_idle" -> {
                startupPipeline?.run {
                    addTask("InitShare")
                    addTask("InitDLogDelayTask")
                }
            }
            "stage_main_idle_5s" -> {
                startupPipeline?.run {
                    addTask("InitHeartBeat")
                }
            }
            "MainFragmentCreate" -> {
                // no tasks are scheduled at this stage
            }
            "indexFinish" -> {
                startupPipeline?.run {
                    addTask("InitOperation")
                    addTask("InitParse")
                    addTask("InitUserCenter")
                    addTask("InitPrivacyUpdate")
                    addTask("InitCheckUpgrade")
                    addTask("FetchAppStoreTrackTask")
                }
            }
        }
    }
}
