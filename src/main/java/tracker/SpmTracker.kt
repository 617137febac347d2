package tracker

import metalog.MetaLog

/**
 * Builds one business log of the passport's web side by its spm parts ("realman" / "start" ...):
 * getInstance() starts a new log, commitToCustom() hands it to the app's statistics.
 */
class SpmTracker private constructor() {
    private var spmB: String? = null
    private var spmC: String? = null
    private var spmD: String? = null
    private val args = LinkedHashMap<String, String>()

    fun addSpmB(spmB: String?): SpmTracker = apply { this.spmB = spmB }

    fun addSpmC(spmC: String?): SpmTracker = apply { this.spmC = spmC }

    fun addSpmD(spmD: String?): SpmTracker = apply { this.spmD = spmD }

    fun add(key: String, value: Any?): SpmTracker = apply { if (value != null) args[key] = value.toString() }

    fun commitToCustom() = MetaLog(spmB, spmC, spmD).add(args).commitToCustom()

    companion object {
        @JvmStatic
        fun getInstance(): SpmTracker = SpmTracker()
    }
}
