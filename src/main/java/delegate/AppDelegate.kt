package delegate

import android.app.Application

/**
 * Runs the launch of one process. The Application hands itself and the launch options over once,
 * from its onCreate.
 */
interface AppDelegate {
    fun bindApp(application: Application?, options: AppDelegateOptions?)
}
