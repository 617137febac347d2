package security

/**
 * Builds the security settings handed to the launch (SuperLaunch.start).
 */
object SecurityConfig {

    /** Security settings: where the security component reports an error (code, message). */
    class Settings internal constructor(private val errorHandler: (Int, String?) -> Unit) {
        fun reportError(code: Int, message: String?) {
            errorHandler(code, message)
        }
    }

    @JvmStatic
    fun createSettings(errorHandler: (Int, String?) -> Unit): Settings = Settings(errorHandler)
}
