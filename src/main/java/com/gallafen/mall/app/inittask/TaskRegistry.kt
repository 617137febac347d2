/*
 * Maps string ids to launch-task instances. The init block calls prepare(), then fills
 * getTaskMap() with one new instance per id. getTask returns the entry for an id, cast to
 * Task<String, Void>. Every task is constructed when the registry is built, so constructor work
 * such as InitGundamXTask's shouldRunImmediately call runs at that point, not when the task runs.
 */
package com.gallafen.mall.app.inittask

import com.aligame.superlaunch.core.task.Task
import com.gallafen.common.mtop.MtopInitTask
import com.gallafen.mall.InitUserCenter
import com.gallafen.mall.app.browser.InitWindVaneJym
import com.gallafen.mall.launch.task.InitPhinex
 import com.gallafen.mall.launch.task.InitPushAdapter
import com.gallafen.mall.launch.task.InitShare
import com.gallafen.mall.launch.task.InitOaidTask
import com.gallafen.mall.order.InitOrder
import com.gallafen.mall.parse.utils.InitParse
import com.gallafen.mall.seller.InitSeller
 import com.gallafen.push.agoo.init.InitAGOO
import com.gallafen.mall.InitLogin
import com.gallafen.mall.im.IMInitTask
import com.gallafen.mall.launch.task.InitAliMemberTask
import com.gallafen.mall.launch.task.InitBizLogTask as InitBizLogEnableTask
import com.gallafen.mall.launch.task.InitHomeCacheTask
import com.gallafen.mall.launch.task.InitSecurityGuardTask
import com.gallafen.mall.launch.task.InitGlobalNotifyTask
import com.gallafen.mall.user.device.FetchAppStoreTrackTask
 import com.gallafen.notificaiton.InitNotifyTask
import com.gallafen.operation.InitOperationTask
 import com.gallafen.powerpage.InitPowerPageTask
import com.gallafen.privacy.PrivacyUpdateInitTask
 import com.gallafen.push.agoo.init.InitACCSTask
import com.gallafen.upgrade.InitCheckUpgradeTask
import com.gallafen.upgrade.InitUpgradeTask
import app.hostconfig.InitHostOrangeTask
import app.heartbeat.HeartBeatTask
import launch.TaskProvider
import app.jym.router.InitNavigationJumpH5ConfigTask

class TaskRegistry : TaskProvider() {
    init {
        // prepare() runs before the first put, and all registrations follow it.
        prepare()
        // InitDebug, InitBizLogTask, InitMtopIntercept, OnePatchTask and InitDiabloPop have no
        // import, so they resolve from this package.
        getTaskMap().put("InitDebug", InitDebug())

        // Where a task has a NAME constant, that constant is the key, so the key matches the name
        // the task passes to LaunchTask.
        getTaskMap().put(InitChannelIdTask.NAME, InitChannelIdTask())
        getTaskMap().put(InitGundamXTask.NAME, InitGundamXTask())

        getTaskMap().put("InitAliMember", InitAliMemberTask())
        // "InitBizLog" maps to this package's InitBizLogTask. "InitBizLogEnable" maps to the
        // launch.task class of the same simple name, imported under the InitBizLogEnableTask alias
        // to avoid the clash.
        getTaskMap().put("InitBizLog", InitBizLogTask())
        getTaskMap().put("InitBizLogEnable", InitBizLogEnableTask())
        getTaskMap().put(InitBridgeTask.NAME, InitBridgeTask())
        getTaskMap().put("InitHomeCacheData", InitHomeCacheTask())
        // Callers must look this up by the key "InitPhenix", not by the class name.
        getTaskMap().put("InitPhenix", InitPhinex())
        getTaskMap().put("InitIM", IMInitTask())

        getTaskMap().put(InitNotificationChannelTask.NAME, InitNotificationChannelTask())

        getTaskMap().put("InitLogin", InitLogin())

        getTaskMap().put("InitMtopIntercept", InitMtopIntercept())
        getTaskMap().put("InitMtop", MtopInitTask())

         getTaskMap().put("InitPushAdapter", InitPushAdapter())

        getTaskMap().put("InitNavigationJumpH5Config", InitNavigationJumpH5ConfigTask())

        getTaskMap().put("InitCheckUpgrade", InitCheckUpgradeTask())
        getTaskMap().put("InitUpgrade", InitUpgradeTask())
        getTaskMap().put("InitOperation", InitOperationTask())
         getTaskMap().put("InitNotify", InitNotifyTask())

        getTaskMap().put("InitParse", InitParse())
        getTaskMap().put("InitGlobalNotify", InitGlobalNotifyTask())
        getTaskMap().put("InitOaid", InitOaidTask())

        getTaskMap().put("InitShare", InitShare())

         getTaskMap().put("InitPowerPage", InitPowerPageTask())
        getTaskMap().put("InitPrivacyUpdate", PrivacyUpdateInitTask())

        getTaskMap().put("InitOnePatch", OnePatchTask())

        // The immediate and delayed DLog tasks get separate keys, so each can be requested on its
        // own.
        getTaskMap().put(InitDLogTask.NAME, InitDLogTask())
        getTaskMap().put(InitDLogDelayTask.NAME, InitDLogDelayTask())

        getTaskMap().put("InitOrder", InitOrder())

        getTaskMap().put("InitUserCenter", InitUserCenter())

         getTaskMap().put("InitAGOO", InitAGOO())
         getTaskMap().put("InitACCS", InitACCSTask())
        // This key is the class's simple name, unlike the "Init…" keys around it.
        getTaskMap().put("FetchAppStoreTrackTask", FetchAppStoreTrackTask())
        getTaskMap().put("InitHeartBeat", HeartBeatTask())
        getTaskMap().put("InitWindVane", InitWindVaneJym())
        getTaskMap().put("InitSeller", InitSeller())

        getTaskMap().put("InitHostOrange", InitHostOrangeTask())

        // This key has no "Init" prefix, so lookups must use "DiabloPop" exactly.
        getTaskMap().put("DiabloPop", InitDiabloPop())

        getTaskMap().put(InitSecurityGuardTask.NAME, InitSecurityGuardTask())
    }

    /**
     * An unknown id gives null, because the cast targets a nullable type. The generic arguments
     * are erased and never checked, and an entry that is not a Task at all would throw
     * ClassCastException.
     */
    override fun getTask(id: String): Task<String, Void>? {
        return getTaskMap()[id] as Task<String, Void>?
    }
}
