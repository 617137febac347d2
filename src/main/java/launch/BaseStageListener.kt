package launch

import android.util.Log
import com.aligame.superlaunch.core.StageListener
import com.aligame.superlaunch.core.TaskChain
import com.gallafen.mall.app.stat.StartupTimeData

/**
 * Base of the app's stage listener: notes when each stage was raised (in [StartupTimeData]);
 * subclasses queue the stage's tasks after calling it.
 */
open class BaseStageListener : StageListener<String> {

    override fun onStage(stageName: String?, pipeline: TaskChain<String>?) {
        if (stageName == null) return
        StartupTimeData.getInstance().recordStage(stageName)
        Log.d(TAG, "stage $stageName")
    }

    companion object {
        private const val TAG = "Startup"
    }
}
