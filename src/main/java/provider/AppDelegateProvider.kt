package provider

import android.app.Application
import android.os.Build
import com.gallafen.mall.launch.startup.LaunchSchedulerAppDelegate
import com.gallafen.mall.launch.startup.MainProcessPrivacyAppDelegate
import delegate.AppDelegate
import java.io.File

/**
 * Chooses the launch delegate of the running process.
 *
 * The main process gets [MainProcessPrivacyAppDelegate]: its launch work waits until the user has
 * agreed to the privacy policy (IPrivacyService calls executeLaunchInit, at once when consent was
 * given before). Any other process (e.g. ":channel") gets [LaunchSchedulerAppDelegate], which raises
 * that process's own create stage.
 */
object AppDelegateProvider {

    @Volatile
    private var delegate: AppDelegate? = null

    @JvmStatic
    @Synchronized
    fun getDelegate(): AppDelegate? {
        delegate?.let { return it }
        val created = if (isMainProcess(currentProcessName())) {
            MainProcessPrivacyAppDelegate()
        } else {
            LaunchSchedulerAppDelegate()
        }
        delegate = created
        return created
    }

    /** A process name without ":" is the main process; an unknown name counts as main. */
    @JvmStatic
    fun isMainProcess(processName: String?): Boolean = processName.isNullOrEmpty() || !processName.contains(':')

    private fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()?.let { if (it.isNotEmpty()) return it }
        }
        return try {
            File("/proc/self/cmdline").readText().trimEnd('\u0000').substringBefore('\u0000').takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
