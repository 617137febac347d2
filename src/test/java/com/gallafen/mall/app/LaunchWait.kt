package com.gallafen.mall.app

import com.aligame.superlaunch.core.TaskStates
import com.gallafen.mall.goodslist3.waitUntil

/**
 * Waits until the launch task [id] has finished in the current launch, as the scheduler records it (TaskStates):
 * stages run on the main thread and on the launch worker, which an earlier launch may still hold.
 */
fun awaitLaunchTask(id: String) = waitUntil("launch task $id finished", 20_000) { TaskStates.isFinished(id) }
