package com.gallafen.common.mtop

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import response.ApiResponse

/**
 * Runs an mtop call in [owner]'s lifecycle scope and reports it to a [ResultBuilder]:
 * loading first, then success (a non-null DiabloDataResult.result), empty, or error (code, message),
 * and finally onFinish.
 */
fun <T> launch(
    owner: LifecycleOwner,
    request: suspend () -> ApiResponse<DiabloDataResult<T>>?,
    listenerBuilder: ResultBuilder<T>.() -> Unit,
): Job {
    val builder = ResultBuilder<T>().apply(listenerBuilder)
    builder.loadingAction.invoke()
    return owner.mtopScope().launch {
        val response = try {
            withContext(Dispatchers.IO) { request() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.failure<DiabloDataResult<T>>("ANDROID_SYS_EXCEPTION", e.message ?: e.toString())
        }
        builder.dispatch(response)
    }
}

/** Same as [launch]; the result handlers are given as the trailing lambda. */
fun <T> launchAndCollect(
    owner: LifecycleOwner,
    request: suspend () -> ApiResponse<DiabloDataResult<T>>?,
    listenerBuilder: ResultBuilder<T>.() -> Unit,
): Job = launch(owner, request, listenerBuilder)

/**
 * Runs [request] in this owner's lifecycle scope (network on Dispatchers.IO) and hands its value,
 * or null when it threw, to [onResult] on the main thread.
 */
fun <T> LifecycleOwner.execute(request: suspend () -> T, onResult: (T?) -> Unit): Job =
    mtopScope().launch {
        val value = try {
            withContext(Dispatchers.IO) { request() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        onResult(value)
    }

/**
 * A main-thread scope that is cancelled when this owner is destroyed (an already destroyed owner
 * gets a cancelled scope, so nothing runs).
 */
private fun LifecycleOwner.mtopScope(): CoroutineScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val lifecycle = this.lifecycle
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        scope.cancel()
        return scope
    }
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                scope.cancel()
            }
        }
    }
    scope.launch { lifecycle.addObserver(observer) }
    return scope
}
