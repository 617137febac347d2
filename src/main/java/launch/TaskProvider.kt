package launch

import com.aligame.superlaunch.core.task.Task
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the launch tasks by id; the scheduler asks [getTask] for each id a stage queues.
 */
open class TaskProvider {

    private var taskMap: MutableMap<String, Task<String, Void>>? = null

    /** Makes the task map ready; calling it again keeps the tasks already put. */
    @Synchronized
    fun prepare() {
        if (taskMap == null) {
            taskMap = ConcurrentHashMap()
        }
    }

    fun getTaskMap(): MutableMap<String, Task<String, Void>> {
        prepare()
        return taskMap!!
    }

    /** The task registered under [id], or null for an unknown id. */
    open fun getTask(id: String): Task<String, Void>? = getTaskMap()[id]
}
