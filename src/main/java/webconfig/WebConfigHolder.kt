package webconfig

/**
 * Holds the app's [WebConfig] for InitWindVane. Until one is set, [getWebConfig] gives null and the
 * web container starts without those extras.
 */
object WebConfigHolder {

    @Volatile
    private var webConfig: WebConfig? = null

    @JvmStatic
    fun setWebConfig(config: WebConfig?) {
        webConfig = config
    }

    @JvmStatic
    fun getWebConfig(): WebConfig? = webConfig
}
