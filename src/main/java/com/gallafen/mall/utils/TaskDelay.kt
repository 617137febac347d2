package com.gallafen.mall.utils

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * TaskDelay 是一个延迟任务调度器，
 * 用于在指定协程作用域中延迟执行某个操作，并支持取消和去重重复任务。
 *
 * -> TaskDelay 的核心作用
 * 延迟任务调度：
 *  对某个动作进行延迟执行，并且只保留最后一次任务有效
 * 天然去重控制
 * 支持取消机制
 */
class TaskDelay(private val delayMillis:Long) {

    // 待执行的action
    private val pendingAction = AtomicReference<(()-> Unit)?>()
    private var job: Job? = null

    /**
     * cancel()控制任务取消
     *
     * 用于手动取消当前的任务逻辑
     * 取消协程本身
     * 清空 pendingAction
     * 可以让后续的任务无需执行
     */
    fun cancel() {
        AppLogger.log("GoodsOptionViewMode ===cancel")
        job?.cancel()
        // Clearing the pending action means a job that has already finished its delay but is not
        // yet cancelled invokes nothing.
        pendingAction.set(null)
    }

    /**
     * runDelayed(scope: CoroutineScope, action: () -> Unit)
     * 它的作用是：
     * ·延迟执行某个任务，
     * ·保证不会重复执行，
     * ·支持取消旧任务
     *
     * 流程：
     * ·保存新的action 到 pending
     * ·取消上一个job，无论之前有没有被执行过
     * ·启动新的delay 任务
     *    ·先 delay(delayMillis)
     *    ·在主线程执行 pending 中的 action
     */
    fun runDelayed(scope: CoroutineScope , action: () -> Unit) {
        // Only the latest action is kept. Any earlier job that still reaches invoke runs this
        // newest action, not its own.
        pendingAction.set(action)
        job?.cancel()
        job = null

        // Each call restarts the full delay. With delayMillis 300 and calls at 0 and 200 ms, the
        // action runs once, at 500 ms.
        job = scope.launch(Dispatchers.Main) {
            AppLogger.log("GoodsOptionViewModel ======== task start")
            delay(delayMillis)
            pendingAction.get()?.invoke()
            AppLogger.log("GoodsOptionViewModel ======== task end")
        }
    }
}
