package launch

import android.os.Process
import android.util.Log
import boot.BootListener
import com.alibaba.fastjson.JSONObject
import com.aligame.superlaunch.core.LaunchMonitor
import com.gallafen.mall.app.stat.StartupTimeData
import security.SecurityConfig

/**
 * The launch framework's settings for this process, given once by the Application: when the launch
 * began, the security and web settings the launch tasks use, who hears the launch timings, and how
 * long one task may take before it is reported as slow. The schedulers read them through
 * [getLaunchMonitor], [getStartTime] and [getTimeoutMillis].
 */
object SuperLaunch {

    private const val TAG = "SuperLaunch"

    @Volatile
    private var started = false

    @Volatile
    private var startTime: Long = 0L

    @Volatile
    private var securitySettings: SecurityConfig.Settings? = null

    @Volatile
    private var windvaneAdapter: Any? = null

    @Volatile
    private var bootListener: BootListener? = null

    @Volatile
    private var perfSettings: Any? = null

    @Volatile
    private var appName: String? = null

    @Volatile
    private var timeoutMillis: Long = 0L

    private val monitor = object : LaunchMonitor {
        override fun onStageFinished(stageName: String, data: Map<String, Any?>) {
            val json = JSONObject()
            appName?.let { json.put("app", it) }
            for ((key, value) in data) {
                json.put(key, value)
            }
            bootListener?.onStageFinished(json)
        }

        override fun onBootFinished(durationMillis: Long) {
            StartupTimeData.getInstance().recordBootFinished(durationMillis)
            bootListener?.onBootFinished(durationMillis)
        }
    }

    /**
     * Sets the launch up. [startTime] is the SystemClock.uptimeMillis at which the Application
     * began; a second call is ignored.
     */
    @JvmStatic
    @Synchronized
    fun start(
        startTime: Long,
        securitySettings: SecurityConfig.Settings?,
        windvaneAdapter: Any?,
        bootListener: BootListener?,
        perfSettings: Any?,
        appName: String?,
        timeoutMillis: Long = 0L
    ) {
        if (started) {
            Log.w(TAG, "start called again, ignored")
            return
        }
        this.startTime = startTime
        this.securitySettings = securitySettings
        this.windvaneAdapter = windvaneAdapter
        this.bootListener = bootListener
        this.perfSettings = perfSettings
        this.appName = appName
        this.timeoutMillis = timeoutMillis
        started = true
    }

    @JvmStatic
    fun isStarted(): Boolean = started

    /** Uptime at which the launch began; the process start when [start] was not called. */
    @JvmStatic
    fun getStartTime(): Long = if (started) startTime else Process.getStartUptimeMillis()

    @JvmStatic
    fun getTimeoutMillis(): Long = timeoutMillis

    @JvmStatic
    fun getSecuritySettings(): SecurityConfig.Settings? = securitySettings

    @JvmStatic
    fun getWindvaneAdapter(): Any? = windvaneAdapter

    @JvmStatic
    fun getPerfSettings(): Any? = perfSettings

    @JvmStatic
    fun getAppName(): String? = appName

    @JvmStatic
    fun getLaunchMonitor(): LaunchMonitor = monitor
}
