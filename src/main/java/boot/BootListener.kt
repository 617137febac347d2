package boot

import com.alibaba.fastjson.JSONObject

/**
 * Told the launch timings: each stage's record once its tasks have finished, and the boot's
 * duration (milliseconds from the launch start) once the first screen has settled.
 */
interface BootListener {
    fun onBootFinished(duration: Long?)

    fun onStageFinished(startupData: JSONObject?)
}
